package com.fennovik.common.net;

/**
 * 需要通信的功能类需要实现的接口
 * */
public interface INetMsgOwner {
}
