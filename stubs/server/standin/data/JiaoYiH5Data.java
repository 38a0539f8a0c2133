package standin.data;

import java.io.File;
import java.util.concurrent.Semaphore;

/**
 * The H5 module the stand-in serves: its pages are the app's own (src/main/assets/kds519), served by
 * path and packed whole into the update zip; and the account-opening server's upload type.
 */
public final class JiaoYiH5Data {
	public static File moduleRoot = new File("src/main/assets/kds519");
	/** The update zip's name: other names are not found. */
	public static String zipName = "kds_h5.zip";
	/** Bytes of the zip sent (-1 all): a cut package. */
	public static int zipBytesSent = -1;
	/** When set, a zip download waits for one permit (a slow network). */
	public static Semaphore zipGate = null;
	/** How the account-opening photos are uploaded (function 501943). */
	public static String uploadType = "1";
}
