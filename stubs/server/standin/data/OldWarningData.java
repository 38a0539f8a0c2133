package standin.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The older app's stock warnings kept per account: each condition {stock code, market, field id, value, direction}. */
public final class OldWarningData {
	public static final Map<String, List<String[]>> warnings = new HashMap<String, List<String[]>>();

	private OldWarningData() {
	}

	public static synchronized List<String[]> of(String account) {
		List<String[]> list = warnings.get(account);
		if (list == null) {
			list = new ArrayList<String[]>();
			warnings.put(account, list);
		}
		return list;
	}
}
