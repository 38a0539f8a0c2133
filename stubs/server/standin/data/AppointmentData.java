package standin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The older app's account-opening appointments: provinces (code, name) with their cities (code,
 * name), branches per city (province code, city code, branch code, name), and the appointments made.
 */
public final class AppointmentData {
	public static String[][] provinces = { { "44", "广东" }, { "31", "上海" } };
	public static String[][][] cities = { { { "4401", "广州" }, { "4403", "深圳" } }, { { "3101", "上海" } } };
	public static String[][] branches = { { "44", "4401", "0101", "广州天河营业部" }, { "44", "4403", "0201", "深圳福田营业部" },
			{ "44", "4403", "0202", "深圳南山营业部" }, { "31", "3101", "0301", "上海陆家嘴营业部" } };
	/** Appointments made: branch code, name, phone, manager, date. */
	public static final List<String[]> appointments = new ArrayList<String[]>();

	private AppointmentData() {
	}
}
