package kds.szkingdom.android.phone.util;

import java.util.ArrayList;
import java.util.List;

/** Orders of the user-stock and group lists: ascending positions, drag moves and move-to-top. */
public class SortUtil {
	/** The positions in ascending order (insertion sort), as a new list. */
	public static List<Integer> insertSortArray(List<Integer> list) {
		List<Integer> sorted = new ArrayList<Integer>();
		for (Integer value : list) {
			int i = sorted.size();
			while (i > 0 && sorted.get(i - 1) > value) {
				i--;
			}
			sorted.add(i, value);
		}
		return sorted;
	}

	/** The names with the one at from moved to to, as a new list. */
	public static List<String> dragSortGroupNameList(List<String> list, int from, int to) {
		List<String> sorted = new ArrayList<String>(list);
		sortDragForList(sorted, from, to);
		return sorted;
	}

	/** Moves the item at from to to in place; the items between shift by one. */
	public static <T> void sortDragForList(List<T> list, int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
			return;
		}
		list.add(to, list.remove(from));
	}

	public static <T> void setItem2Top(List<T> list, int position) {
		sortDragForList(list, position, 0);
	}
}
