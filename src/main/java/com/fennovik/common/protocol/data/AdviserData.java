package com.fennovik.common.protocol.data;

import com.fennovik.common.protocol.BaseProtocol;

/** The investment adviser of a fund account (tzgw_cx): the account asked for, the adviser's name, e-mail and introduction. */
public class AdviserData extends BaseProtocol {
    public String account;

    public String name;
    public String email;
    public String intro;

    public AdviserData(String flag) {
        super(flag);
    }
}
