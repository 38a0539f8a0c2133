package com.fennovik.common.protocol.custom;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The old app's product and service lists (function tags kjlb, zzfw, cpzs, wddz, a service's link
 * code) and the product subscription (cpdz: op "1" subscribes, "2" unsubscribes the given codes):
 * the request's fields, and the rows the server answers (name, code, text and type of each).
 */
public class CustomListHolder extends BaseProtocol {
    public String userId;
    public String account;
    public String remark;
    public String key;
    public String op;

    public int count;
    public String[] names;
    public String[] codes;
    public String[] extras;
    public String[] types;
    public String message;

    public CustomListHolder(String flag) {
        super(flag);
    }
}
