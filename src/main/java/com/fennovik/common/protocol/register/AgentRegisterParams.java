package com.fennovik.common.protocol.register;

import com.fennovik.common.protocol.BaseProtocol;

/** rz_regagent: binds a referrer (agent code) to the device's user id; the portal answers a message. */
public class AgentRegisterParams extends BaseProtocol {
    public String uid;
    public String tid;
    public String agentCode;

    public String message;

    public AgentRegisterParams(String flag) {
        super(flag);
    }
}
