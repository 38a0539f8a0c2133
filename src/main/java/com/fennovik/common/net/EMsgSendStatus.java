package com.fennovik.common.net;

/**网络消息发送情况**/
public enum EMsgSendStatus{
	/**等待发送**/
	wait,
	/**发送中**/
	sending,
	/**发送成功**/
	success,
	/**发送超时**/
	sentTimeout,
	/**发送丢包**/
	sendDrop,
	/**网络错误**/
	netError,
	/**连接错误**/
	connError,
	/**socket链路已关闭**/
	socketClosed
}
