package standin;

/**
 * One group of functions of the stand-in server. Put the class in package standin.handlers with a
 * public no-argument constructor; the server finds it and routes the paths it names to it.
 */
public interface FunctionHandler {

	/** Path prefixes this handler answers, such as "/api/system/ping". */
	String[] paths();

	/** The reply to one call, computed from the call and the handler's data; null for an unknown path. */
	Reply handle(Call call) throws Exception;
}
