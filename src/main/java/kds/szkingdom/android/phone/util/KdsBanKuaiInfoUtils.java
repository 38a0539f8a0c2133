package kds.szkingdom.android.phone.util;

import com.fennovik.android.phone.netreq.NetMsgSend;
import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.INetMsgOwner;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.service.HQServices;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;

public class KdsBanKuaiInfoUtils {

	/**
	 * 查询板块的公司信息
	 * 
	 * @param pszCode
	 *            板块代码
	 * @param sortKey
	 *            排序键值
	 * @param sortDirect
	 *            排列顺序
	 * @param wFrom
	 *            起始区间
	 * @param wCount
	 *            请求个数
	 * @param msgFlag
	 *            消息标识
	 * @param listener
	 *            监听器
	 * @param owner
	 *            消息接收者
	 * @param level
	 *            消息级别
	 * @param isAutoRefresh
	 *            是否自动刷新
	 * @return 已发送的请求消息
	 */
	public static final NetMsg reqBanKuaiInfo(String pszCode, byte sortKey,
			byte sortDirect, short wFrom, short wCount, String msgFlag,
			INetReceiveListener listener, INetMsgOwner owner, EMsgLevel level,
			boolean isAutoRefresh) {
		// The code is parsed to int and then cast to short, so values above 32767 wrap; for
		// example, 40000 becomes -25536. The tag is msgFlag and pszCode joined by a colon, so each
		// board gets its own tag.
		NetMsg msg = HQServices.hq_bk((short) 3, (short) NumberUtils
				.toInt(pszCode), sortKey, sortDirect, wFrom, wCount, pszCode,
				listener, level,
				String.format("%s:%s", msgFlag, pszCode), 0, true,
				isAutoRefresh);
		// The message is sent before it is returned, and the caller gets the same instance.
		NetMsgSend.sendMsg(msg);
		return msg;
	}

}
