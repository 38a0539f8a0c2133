package com.fennovik.common.net;

/**网络消息接收情况**/
public enum EMsgReceiveStatus{
	/**等待接收数据**/
	wait,
	/**数据已到达**/
	received,
	/**接收超时**/
	receiveDrop
}
