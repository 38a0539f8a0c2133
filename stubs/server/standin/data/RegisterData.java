package standin.data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The older app's SMS registration at the portal: the numbers registration SMS go to (with their
 * providers), the command the SMS carries ("<command>+<user id>"), the texts the screens show, the
 * phones registered per device user id, the referrer codes and the referrers bound per user id.
 * Tests may change them before the start; {@link #receiveSms} plays the carrier delivering an SMS.
 */
public final class RegisterData {
	public static String[] smsNumbers = { "106900001234", "106900005678" };
	public static String[] providers = { "中国移动", "中国联通" };
	public static String command = "ZC";
	public static String registerNotice = "编辑短信ZC发送到106900001234|发送后在下面输入本机号码";
	public static String indexNotice = "一键注册将由本机发送一条注册短信(按运营商标准收费)";
	public static String agentNotice = "请输入推荐人的5位或8位编号";
	public static String hotline = "95555";
	public static String disclaimer = "本软件提供的信息仅供参考,据此操作风险自担。";
	public static int waitTime = 30;
	public static String[] agentCodes = { "12345", "10000001" };
	public static final Map<Long, String> phones = new HashMap<Long, String>();
	public static final Map<String, String> agents = new HashMap<String, String>();

	private RegisterData() {
	}

	/** An SMS from a phone to one of the numbers: "<command>+<user id>" registers the phone for that user id. */
	public static synchronized boolean receiveSms(String from, String to, String body) {
		if (!Arrays.asList(smsNumbers).contains(to) || !body.startsWith(command + "+")) {
			return false;
		}
		phones.put(Long.valueOf(body.substring(command.length() + 1)), from);
		return true;
	}

	public static synchronized boolean isRegistered(String phone) {
		return phones.containsValue(phone);
	}
}
