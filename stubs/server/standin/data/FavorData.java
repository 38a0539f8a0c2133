package standin.data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * The favourites the stand-in keeps for its one phone: per group, the "market:code" entries in order;
 * and the fund account bound to each device id.
 */
public final class FavorData {
	public static final Map<String, LinkedHashSet<String>> groups = new LinkedHashMap<String, LinkedHashSet<String>>();
	public static final Map<String, String> boundAccounts = new HashMap<String, String>();

	public static synchronized LinkedHashSet<String> group(String name) {
		String key = name == null || name.isEmpty() ? "自选" : name;
		LinkedHashSet<String> g = groups.get(key);
		if (g == null) {
			g = new LinkedHashSet<String>();
			groups.put(key, g);
		}
		return g;
	}
}
