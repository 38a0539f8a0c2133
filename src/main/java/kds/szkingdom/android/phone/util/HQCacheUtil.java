/*
 * Turns quote-list protocol responses into rows of nine display strings and nine colour ints. It
 * writes them as two named JSON arrays and merges them into one JSON object kept in an app-private
 * file. Reads parse the whole file and return the array stored under the requested key, or null
 * when the key is absent or the text does not parse. Per-name timestamps in a SharedPreferences
 * store let callers limit rewrites to once a minute through isTimeToCache. The file name is static
 * state shared by every read and write.
 */
package kds.szkingdom.android.phone.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennovik.android.phone.view.Theme;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQBKProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.util.KFloatUtils;
import com.fennovik.commons.lang.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;

import kds.szkingdom.commons.android.theme.SkinManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存工具类
 * 
 */
public class HQCacheUtil {

	// config file
	private static final String HQCacheConfig = "HQCacheConfig";

	// 缓存文件名
	private static String FILE_NAME = "HQCache.json";

	/**
	 * Because FILE_NAME is static, this redirects every later read and write in the class; content
	 * already written under the previous name stays where it is.
	 */
	public static void setFileName(String fileName) {
		FILE_NAME = fileName;
	}

	// 获取上次缓存时间
	public static long getCacheTime(Context context, String timeName) {
		// A name that was never stored reads as 0, so the first isTimeToCache check for that name
		// succeeds once the current time is at least 60000.
		SharedPreferences sh = context.getSharedPreferences(HQCacheConfig, 0);
		if (sh != null) {
			return sh.getLong(timeName, 0);
		}
		return 0;
	}

	// 将缓存时间更新
	public static void setCacheTime(Context context, String timeName, long time) {
		SharedPreferences sh = context.getSharedPreferences(HQCacheConfig, 0);
		SharedPreferences.Editor se = sh.edit();
		se.putLong(timeName, time);
		// commit persists synchronously, so the new time is stored before isTimeToCache returns
		// true.
		se.commit();
	}

	// 判断距上次缓存是否已满1分钟，是则更新缓存时间
	public static boolean isTimeToCache(Context context, String timeName) {
		long nowTime = DateUtils.getTime();
		long lastTime = getCacheTime(context, timeName);

		// Example: last 1,000,000 and now 1,059,999 gives 59,999, so false with nothing stored; at
		// 1,060,000 it returns true and stores the new time, so the next true needs another full
		// minute. A clock earlier than the stored time gives a negative gap and keeps returning
		// false.
		if ((nowTime - lastTime) >= 60000) {
			setCacheTime(context, timeName, nowTime);
			return true;
		}
		return false;
	}

	/**
	 * flag selects the cast and the column mapping, and ptl must really be that protocol type or
	 * the cast throws; a flag matching none of the three strings writes nothing. Every branch
	 * builds count rows of nine data strings and nine colours in the layout the private overload
	 * serialises.
	 */
	public static void addToCache(Context context, String dataName, String colorName, AProtocol ptl, String flag) {
		if (flag.equals("HQZX")) {
			int[] dataDims = new int[2];
			int[] colorDims = new int[2];
			HQZXProtocol hqzxPtl = (HQZXProtocol) ptl;
			// A count of zero gives empty arrays, which serialise to an empty fragment, so
			// writeToFile rewrites the existing content unchanged.
			short count = hqzxPtl.resp_wCount;
			dataDims[0] = count;
			dataDims[1] = 9;
			colorDims[0] = count;
			colorDims[1] = 9;
			String[][] data = (String[][]) Array.newInstance(String.class, dataDims);
			int[][] color = (int[][]) Array.newInstance(int.class, colorDims);
			for (int i = 0; i < count; i++) {
				data[i][0] = hqzxPtl.resp_pszName_s[i];
				data[i][1] = hqzxPtl.resp_pszCode_s[i];
				data[i][2] = new KFloat(hqzxPtl.resp_nZjcj_s[i]).toString();
				data[i][3] = new KFloat(hqzxPtl.resp_nZd_s[i]).toString();
				data[i][4] = new KFloat(hqzxPtl.resp_nZdf_s[i]).toString();
				data[i][5] = new KFloat(hqzxPtl.resp_nHsl_s[i]).toString();
				data[i][6] = new KFloat(hqzxPtl.resp_n5Min_s[i]).toString();
				// Column 7 is left null in this branch, so the writer emits it as the text null.
				data[i][8] = new KFloat(hqzxPtl.resp_nLb_s[i]).toString();

				color[i][0] = SkinManager.getColor("normalTextColor");
				color[i][1] = SkinManager.getColor("normalTextColor");
				// The index is 1 plus the comparison of resp_nZjcj_s with resp_nZrsp_s, so a
				// result of -1, 0 or 1 selects entry 0, 1 or 2 of Theme.hqDPZColors; columns 2
				// through 8 all get that same colour.
				color[i][2] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqzxPtl.resp_nZjcj_s[i]), new KFloat(hqzxPtl.resp_nZrsp_s[i]))];// 涨跌颜色1
				color[i][3] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqzxPtl.resp_nZjcj_s[i]), new KFloat(hqzxPtl.resp_nZrsp_s[i]))];
				color[i][4] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqzxPtl.resp_nZjcj_s[i]), new KFloat(hqzxPtl.resp_nZrsp_s[i]))];
				color[i][5] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqzxPtl.resp_nZjcj_s[i]), new KFloat(hqzxPtl.resp_nZrsp_s[i]))];
				color[i][6] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqzxPtl.resp_nZjcj_s[i]), new KFloat(hqzxPtl.resp_nZrsp_s[i]))];
				color[i][7] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqzxPtl.resp_nZjcj_s[i]), new KFloat(hqzxPtl.resp_nZrsp_s[i]))];
				color[i][8] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqzxPtl.resp_nZjcj_s[i]), new KFloat(hqzxPtl.resp_nZrsp_s[i]))];
			}
			addToCache(context, dataName, colorName, data, color);

		} else if (flag.equals("HQPX")) {
			int[] dataDims = new int[2];
			int[] colorDims = new int[2];
			HQPXProtocol hqpx = (HQPXProtocol) ptl;
			short count = hqpx.resp_wCount;
			dataDims[0] = count;
			dataDims[1] = 9;
			colorDims[0] = count;
			colorDims[1] = 9;
			String[][] data = (String[][]) Array.newInstance(String.class, dataDims);
			int[][] color = (int[][]) Array.newInstance(int.class, colorDims);
			for (int i = 0; i < count; i++) {
				data[i][0] = hqpx.resp_pszName_s[i];
				data[i][1] = hqpx.resp_pszCode_s[i];
				data[i][2] = new KFloat(hqpx.resp_nZjcj_s[i]).toString();
				data[i][3] = new KFloat(hqpx.resp_nZd_s[i]).toString();
				data[i][4] = new KFloat(hqpx.resp_nZdf_s[i]).toString();
				data[i][5] = new KFloat(hqpx.resp_nHsl_s[i]).toString();
				data[i][6] = new KFloat(hqpx.resp_n5Min_s[i]).toString();
				// Unlike the HQZX branch, this one fills column 7 from resp_nZf_s, so all nine
				// columns carry values.
				data[i][7] = new KFloat(hqpx.resp_nZf_s[i]).toString();
				data[i][8] = new KFloat(hqpx.resp_nLb_s[i]).toString();

				color[i][0] = SkinManager.getColor("normalTextColor");
				color[i][1] = SkinManager.getColor("normalTextColor");
				color[i][2] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqpx.resp_nZjcj_s[i]), new KFloat(hqpx.resp_nZrsp_s[i]))];// 涨跌颜色1
				color[i][3] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqpx.resp_nZjcj_s[i]), new KFloat(hqpx.resp_nZrsp_s[i]))];
				color[i][4] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqpx.resp_nZjcj_s[i]), new KFloat(hqpx.resp_nZrsp_s[i]))];
				color[i][5] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqpx.resp_nZjcj_s[i]), new KFloat(hqpx.resp_nZrsp_s[i]))];
				color[i][6] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqpx.resp_nZjcj_s[i]), new KFloat(hqpx.resp_nZrsp_s[i]))];
				color[i][7] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqpx.resp_nZjcj_s[i]), new KFloat(hqpx.resp_nZrsp_s[i]))];
				color[i][8] = Theme.hqDPZColors[1
						+ KFloatUtils.compare(new KFloat(hqpx.resp_nZjcj_s[i]), new KFloat(hqpx.resp_nZrsp_s[i]))];
			}
			addToCache(context, dataName, colorName, data, color);

		} else if (flag.equals("HQBK")) {
			int[] dataDims = new int[2];
			int[] colorDims = new int[2];
			HQBKProtocol hqbk = (HQBKProtocol) ptl;
			short count = hqbk.resp_wCount;
			dataDims[0] = count;
			dataDims[1] = 9;
			colorDims[0] = count;
			colorDims[1] = 9;
			String[][] data = (String[][]) Array.newInstance(String.class, dataDims);
			int[][] color = (int[][]) Array.newInstance(int.class, colorDims);
			for (int i = 0; i < count; i++) {
				// Only columns 0 to 4 are filled here, so data columns 5 to 8 are written as null
				// and colour columns 5 to 8 as 0.
				data[i][0] = hqbk.resp_pszBKName_s[i];
				data[i][1] = new KFloat(hqbk.resp_nBKzdf_s[i]).toString();
				data[i][2] = hqbk.resp_nLZStockName_s[i];
				data[i][3] = new KFloat(hqbk.resp_nFirstPrice_s[i]).toString();
				data[i][4] = new KFloat(hqbk.resp_nFirstZdf_s[i]).toString();

				KFloat kfTmp = new KFloat();
				kfTmp.init(hqbk.resp_nBKzdf_s[i]);
				int colorIndex;
				// The colour follows the sign of the row's resp_nBKzdf_s value: positive picks
				// index 2, zero index 1, negative index 0; for example an nValue of -35 picks
				// entry 0.
				if (kfTmp.nValue > 0)
					colorIndex = 2;
				else if (kfTmp.nValue == 0)
					colorIndex = 1;
				else
					colorIndex = 0;
				color[i][0] = SkinManager.getColor("normalTextColor");
				color[i][1] = Theme.hqDPZColors[colorIndex];
				color[i][2] = SkinManager.getColor("normalTextColor");
				color[i][3] = Theme.hqDPZColors[colorIndex];
				color[i][4] = Theme.hqDPZColors[colorIndex];
			}
			addToCache(context, dataName, colorName, data, color);

		}
	}

	// 添加数据到缓存文件中
	private static void addToCache(Context context, String dataName, String colorName, String[][] data, int[][] color) {
		// Builds the members without the outer braces, which writeToFile adds when merging. The
		// comma after the data array assumes the colour array follows; both come from the same
		// count, so they are present or absent together.
		StringBuffer sb = new StringBuffer();
		if (data != null && data.length > 0) {
			sb.append("\"" + dataName + "\":[");
			for (int i = 0; i < data.length; i++) {
				String[] tmpData = data[i];
				sb.append("{");
				sb.append("\"stockName\":\"" + tmpData[0] + "\",");
				sb.append("\"stockCode\":\"" + tmpData[1] + "\",");
				sb.append("\"stockPrice\":\"" + tmpData[2] + "\",");
				sb.append("\"stockZD\":\"" + tmpData[3] + "\",");
				sb.append("\"stockZDF\":\"" + tmpData[4] + "\",");
				sb.append("\"stockHSL\":\"" + tmpData[5] + "\",");
				sb.append("\"stockZS\":\"" + tmpData[6] + "\",");
				sb.append("\"stockZF\":\"" + tmpData[7] + "\",");
				sb.append("\"stockLB\":\"" + tmpData[8] + "\"");
				sb.append("}");
				if (i != data.length - 1) {
					sb.append(",");
				}
			}
			sb.append("],");
		}
		if (color != null && color.length > 0) {
			sb.append("\"" + colorName + "\":[");
			for (int i = 0; i < color.length; i++) {
				int[] tmpColor = color[i];
				sb.append("{");
				sb.append("\"stockNameColor\":\"" + tmpColor[0] + "\",");
				sb.append("\"stockCodeColor\":\"" + tmpColor[1] + "\",");
				sb.append("\"stockPriceColor\":\"" + tmpColor[2] + "\",");
				sb.append("\"stockZDColor\":\"" + tmpColor[3] + "\",");
				sb.append("\"stockZDFColor\":\"" + tmpColor[4] + "\",");
				sb.append("\"stockHSLColor\":\"" + tmpColor[5] + "\",");
				sb.append("\"stockZSColor\":\"" + tmpColor[6] + "\",");
				sb.append("\"stockZFColor\":\"" + tmpColor[7] + "\",");
				sb.append("\"stockLBColor\":\"" + tmpColor[8] + "\"");
				sb.append("}");
				if (i != color.length - 1) {
					sb.append(",");
				}
			}
			sb.append("]");
		}
		// A name already in the file gets a second member with the same key here instead of
		// replacing the first.
		writeToFile(context, sb.toString());
	}

	// 从缓存文件中取出数据
	public static String[][] getDataFromCache(Context context, String dataName) {
		// A missing or unreadable file yields an empty string, which the JSONObject constructor
		// rejects, so this method returns null. A missing dataName also ends in the catch and
		// null.
		String JsonStr = readFromFile(context);
		try {

			JSONObject joob = new JSONObject(JsonStr);
			JSONArray jay = joob.getJSONArray(dataName);
			String[][] data = new String[jay.length()][];
			for (int i = 0; i < jay.length(); i++) {
				JSONObject job = jay.getJSONObject(i);
				// The row length is the object's key count, which is nine for every row this class
				// writes.
				String[] tmpData = new String[job.length()];
				tmpData[0] = job.getString("stockName");
				tmpData[1] = job.getString("stockCode");
				tmpData[2] = job.getString("stockPrice");
				tmpData[3] = job.getString("stockZD");
				tmpData[4] = job.getString("stockZDF");
				tmpData[5] = job.getString("stockHSL");
				tmpData[6] = job.getString("stockZS");
				tmpData[7] = job.getString("stockZF");
				tmpData[8] = job.getString("stockLB");
				data[i] = tmpData;
			}
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	// 从缓存文件中取出color
	public static int[][] getColorFromCache(Context context, String colorName) {
		// Re-reads and re-parses the whole file on each call, independently of getDataFromCache.
		String JsonStr = readFromFile(context);
		try {
			JSONObject joob = new JSONObject(JsonStr);
			JSONArray jay = joob.getJSONArray(colorName);
			int[][] color = new int[jay.length()][];
			for (int i = 0; i < jay.length(); i++) {
				JSONObject job = jay.getJSONObject(i);
				int[] tmpColor = new int[job.length()];
				// Colours are stored as quoted strings, and getInt converts that numeric text back
				// to an int.
				tmpColor[0] = job.getInt("stockNameColor");
				tmpColor[1] = job.getInt("stockCodeColor");
				tmpColor[2] = job.getInt("stockPriceColor");
				tmpColor[3] = job.getInt("stockZDColor");
				tmpColor[4] = job.getInt("stockZDFColor");
				tmpColor[5] = job.getInt("stockHSLColor");
				tmpColor[6] = job.getInt("stockZSColor");
				tmpColor[7] = job.getInt("stockZFColor");
				tmpColor[8] = job.getInt("stockLBColor");
				color[i] = tmpColor;
			}
			return color;
		} catch (JSONException e) {
			return null;
		}
	}

	// 写入缓存文件（与已有内容合并为同一个JSON对象）
	private static void writeToFile(Context context, String str) {
		String JsonStr;
		try {
			// Merges by stripping the first opening brace and everything from the last closing
			// brace, then wrapping old and new members in one object. Example: existing {"a":[1]}
			// and str "b":[2] give "a":[1], then a comma, then {"a":[1],"b":[2]}.
			JsonStr = readFromFile(context).trim();
			if (JsonStr.length() > 0) {
				JsonStr = JsonStr.replaceFirst("[{]", "");
				JsonStr = JsonStr.substring(0, JsonStr.lastIndexOf("}"));
				// The comma is added only when both sides have members, so an empty old file or an
				// empty str does not leave a stray separator.
				if (JsonStr.trim().length() > 0 && str.length() > 0) {
					JsonStr += ",";
				}
			}
			// Deleting first makes MODE_APPEND start from an empty file; without this the merged
			// object would be appended after the old one, giving two objects that no longer parse
			// as one.
			context.deleteFile(FILE_NAME);
			// If the file cannot be opened, the catch below ends the call without writing
			// anything.
			FileOutputStream output = context.openFileOutput(FILE_NAME,
					android.content.Context.MODE_APPEND);
			PrintStream ps = new PrintStream(output);
			JsonStr = "{" + JsonStr + str + "}";
			// println adds a trailing newline, which the trim on the next merge removes and the
			// JSON parser ignores.
			ps.println(JsonStr);
			ps.close();

		} catch (FileNotFoundException e) {
		}
	}

	// 从缓存文件中读取
	private static String readFromFile(Context context) {
		// Any failure, including a missing file, returns "". The whole content is decoded with
		// the platform default charset.
		String result = "";
		try {
			FileInputStream input = context.openFileInput(FILE_NAME);
			byte[] temp = new byte[1024];
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			int len = 0;
			// read returns -1 at end of stream, which ends the loop after all chunks are copied
			// into the buffer.
			while ((len = input.read(temp)) > 0) {
				sb.write(temp, 0, len);
			}
			input.close();
			result = sb.toString();
		} catch (Exception e) {
		}
		return result;

	}

}
