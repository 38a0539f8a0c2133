package standin.handlers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.AppointmentData;

/**
 * The older app's appointment account opening (type 2): sfcx the provinces and their cities, yybcx
 * a city's branches, yykh books an appointment (known branch, name, digits for the phone, a date
 * "y-M-d" not before today).
 */
public class AppointmentHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/news/sfcx", "/api/news/yybcx", "/api/news/yykh" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		if (call.path.startsWith("/api/news/sfcx")) {
			JSONArray names = new JSONArray(), codes = new JSONArray(), counts = new JSONArray(), cityNames = new JSONArray(),
					cityCodes = new JSONArray();
			for (int i = 0; i < AppointmentData.provinces.length; i++) {
				codes.put(AppointmentData.provinces[i][0]);
				names.put(AppointmentData.provinces[i][1]);
				JSONArray cn = new JSONArray(), cc = new JSONArray();
				for (String[] city : AppointmentData.cities[i]) {
					cc.put(city[0]);
					cn.put(city[1]);
				}
				counts.put(cn.length());
				cityNames.put(cn);
				cityCodes.put(cc);
			}
			return Reply.json(new JSONObject().put("provinceCount", names.length()).put("provinceNames", names).put("provinceCodes", codes)
					.put("cityCounts", counts).put("cityNames", cityNames).put("cityCodes", cityCodes));
		}
		if (call.path.startsWith("/api/news/yybcx")) {
			JSONArray names = new JSONArray(), codes = new JSONArray();
			for (String[] b : AppointmentData.branches) {
				if (b[0].equals(req.optString("provinceCode")) && b[1].equals(req.optString("cityCode"))) {
					codes.put(b[2]);
					names.put(b[3]);
				}
			}
			return Reply.json(new JSONObject().put("branchCount", names.length()).put("branchNames", names).put("branchCodes", codes));
		}
		String branch = req.optString("branchCode");
		boolean known = false;
		for (String[] b : AppointmentData.branches) {
			known |= b[2].equals(branch);
		}
		if (!known) {
			return Reply.error(-1, "营业部不存在");
		}
		if (req.optString("name").trim().length() == 0 || !req.optString("phone").matches("\\d{7,12}")) {
			return Reply.error(-2, "请填写姓名和正确的联系电话");
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		Date date = new SimpleDateFormat("y-M-d").parse(req.optString("appointmentDate"));
		if (day.format(date).compareTo(day.format(new Date())) < 0) {
			return Reply.error(-3, "预约日期至少为当天");
		}
		int number;
		synchronized (AppointmentData.appointments) {
			AppointmentData.appointments.add(new String[] { branch, req.optString("name"), req.optString("phone"), req.optString("manager"),
					day.format(date) });
			number = AppointmentData.appointments.size();
		}
		return Reply.json(new JSONObject().put("message", "预约成功,预约号" + number));
	}
}
