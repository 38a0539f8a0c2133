package com.fennovik.common.protocol.msg;

import com.fennovik.common.protocol.BaseProtocol;

/** The older app's user registration (rz_dlyhzc): the account to create. */
public class UserRegisterMsg extends BaseProtocol {
    public String userName;
    public String password;
    public String phone;
    public String email;

    public UserRegisterMsg(String flag) {
        super(flag);
    }
}
