package com.fennovik.common.protocol.register;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The older app's registration messages for a phone number (rz_regauth: ask for the login password by SMS;
 * rz_regmobile: the phone a device's user id has registered by SMS).
 */
public class AuthRegisterParams extends BaseProtocol {
    public String mobile;
    public String message;
    public long userId;
    public String cpId;
    public String type;

    public AuthRegisterParams(String flag) {
        super(flag);
    }
}
