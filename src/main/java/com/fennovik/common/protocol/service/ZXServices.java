package com.fennovik.common.protocol.service;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.zx.ZXDetailProtocol;
import com.fennovik.common.protocol.zx.ZXF10CWXXProtocol;
import com.fennovik.common.protocol.zx.ZXF10FHSPProtocol;
import com.fennovik.common.protocol.zx.ZXF10GBQKProtocol;
import com.fennovik.common.protocol.zx.ZXF10GDYJProtocol;
import com.fennovik.common.protocol.zx.ZXF10GSGKProtocol;
import com.fennovik.common.protocol.zx.ZXF10JJCGProtocol;
import com.fennovik.common.protocol.zx.ZXF10LRBProtocol;
import com.fennovik.common.protocol.zx.ZXF10XJLLProtocol;
import com.fennovik.common.protocol.zx.ZXF10ZCFZProtocol;
import com.fennovik.common.protocol.zx.ZXF10ZYGCProtocol;
import com.fennovik.common.protocol.zx.ZXListProtocol;
import com.fennovik.common.protocol.zx.ZXNewStockProtocol;

/**
 * 资讯的请求封装
 * 
 */
public class ZXServices {

	/**
	 * 提供资讯-资讯列表服务封装
	 * 
	 * @param subFunUrl
	 *            子功能号
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_list(String subFunUrl, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯列表协议
		final ZXListProtocol ptl = new ZXListProtocol(key);
		// 连接号 203，socket post 方式
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,subFunUrl);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		// Nothing is sent here; the message only goes out once the caller adds it to the send
		// queue. Unlike the other builders, this one takes the sub-function address from the
		// caller, not from the protocol.
		return msg;
	}

	/**
	 * 提供资讯-资讯详情服务封装
	 * 
	 * @param titleID
	 *            资讯标题ID，拼接在子功能地址后
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_detail(String titleID, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯详情协议
		final ZXDetailProtocol ptl = new ZXDetailProtocol(key);
		// The protocol is created first because the address is read from its subFunUrl. The title
		// ID is appended with no separator, so it must already fit the path. A null titleID
		// becomes the literal text "null" in the address.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + titleID);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}

	/**
	 * 提供资讯-f10服务封装
	 * 
	 * @param code 
	 * 			    key子功能号        股票代码
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_f10_gsgk(String code, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯f10-公司概况协议
		final ZXF10GSGKProtocol ptl = new ZXF10GSGKProtocol(key,false);
		// The stock code is appended directly to the protocol's own subFunUrl: a prefix P and code
		// 000001 give P000001. A null code yields the text "null", and an empty code leaves the
		// bare prefix.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + code);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}

	/**
	 * 提供资讯-f10主营构成服务封装
	 * 
	 * @param code 
	 * 			    key子功能号        股票代码
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_f10_zygc(String code, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯f10-主营构成协议
		final ZXF10ZYGCProtocol ptl = new ZXF10ZYGCProtocol(key,false);
		// Only the protocol class differs from the other F10 builders; the code is appended to
		// this protocol's subFunUrl in the same way.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + code);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}

	/**
	 * 提供资讯-f10服务封装
	 * 
	 * @param code 
	 * 			    key子功能号        股票代码
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_f10_fhsp(String code, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯f10-分红送配协议
		final ZXF10FHSPProtocol ptl = new ZXF10FHSPProtocol(key,false);
		// The code is appended unchanged to this protocol's subFunUrl, on the same connection
		// number 203 as every other request here.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + code);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}
	/**
	 * 提供资讯-f10服务封装
	 * 
	 * @param code 
	 * 			    key子功能号        股票代码
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_f10_gbqk(String code, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯f10-股本情况协议
		final ZXF10GBQKProtocol ptl = new ZXF10GBQKProtocol(key,false);
		// This follows the same address rule as the other F10 requests: the protocol prefix, then
		// the raw stock code.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + code);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}

	/**
	 * 提供资讯-f10服务封装
	 * 
	 * @param code 
	 * 			    key子功能号        股票代码
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_f10_gdyj(String code, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯f10-股东研究协议
		final ZXF10GDYJProtocol ptl = new ZXF10GDYJProtocol(key,false);
		// The stock code is added after this protocol's subFunUrl with no separator or encoding.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + code);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}

	/**
	 * 提供资讯-f10服务封装
	 * 
	 * @param code 
	 * 			    key子功能号        股票代码
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_f10_jjcg(String code, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯f10-基金持股协议
		final ZXF10JJCGProtocol ptl = new ZXF10JJCGProtocol(key,false);
		// The address is this protocol's subFunUrl followed by the code, sent through the same
		// socket post connection 203.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + code);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}
	/**
	 * 提供资讯-f10服务封装
	 * 
	 * @param code 
	 * 			    key子功能号        股票代码
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_f10_cwxx(String code, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯f10-财务信息协议
		final ZXF10CWXXProtocol ptl = new ZXF10CWXXProtocol(key,false);
		// This uses the same prefix-plus-code address as the other F10 builders; only the protocol
		// class selects the page.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + code);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}

	/**
	 * 提供资讯-新股专题服务封装
	 * 
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_newStock(INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯新股专题协议
		final ZXNewStockProtocol ptl = new ZXNewStockProtocol(key);
		// A new-stock request carries no stock code, so the protocol's subFunUrl is used as it is.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}

	/**
	 * 提供资讯-f10服务封装
	 * 
	 * @param code 
	 * 			    key子功能号        股票代码
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_f10_xjll(String code, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯f10-现金流量表协议
		final ZXF10XJLLProtocol ptl = new ZXF10XJLLProtocol(key,false);
		// The code is appended directly to this protocol's subFunUrl, as in the other F10
		// builders.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + code);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}

	/**
	 * 提供资讯-f10服务封装
	 * 
	 * @param code 
	 * 			    key子功能号        股票代码
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_f10_zcfz(String code, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯f10-资产负债表协议
		final ZXF10ZCFZProtocol ptl = new ZXF10ZCFZProtocol(key,false);
		// This builds the address the same way: the protocol prefix, then the unchanged stock
		// code.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + code);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}

	/**
	 * 提供资讯-f10服务封装
	 * 
	 * @param code 
	 * 			    key子功能号        股票代码
	 * @param bizListener
	 *            应答数据接收器
	 * @param key
	 *            业务关键码，用于匹配回调的返回码
	 * @param reSend
	 *            是否重发
	 * @param level
	 *            消息重要等级
	 * @return 返回一个网络消息，应该加入到服务器发送队列中
	 */
	public static NetMsg zx_f10_lrb(String code, INetReceiveListener bizListener, String key, boolean reSend, EMsgLevel level) {
		// 资讯f10-利润表协议
		final ZXF10LRBProtocol ptl = new ZXF10LRBProtocol(key,false);
		// The stock code is appended to this protocol's subFunUrl. The same key goes to both the
		// protocol and the message.
		final ConnInfo connInfo = ConnInfo.newConnectionInfoSockePost(203,ptl.subFunUrl + code);
		// 生成基础网络消息
		final NetMsg msg = new NetMsg(key, level, ptl, connInfo, reSend, bizListener);
		return msg;
	}

}
