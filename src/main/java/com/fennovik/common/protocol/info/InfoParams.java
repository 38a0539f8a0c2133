package com.fennovik.common.protocol.info;

import com.fennovik.android.phone.UserSession;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.common.protocol.BaseProtocol;

/** A text the portal keeps (e.g. "DISCLAIMER?", the registration disclaimer), asked for by this device: the text it answers. */
public class InfoParams extends BaseProtocol {
    public String query;
    public String cpId;
    public long userId;

    public String content;

    private String serverAddress;

    public InfoParams(String flag) {
        super(flag);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setupHeader() {
        cpId = AppConfig.cpId;
    }

    public void setupBody() {
        userId = UserSession.getUserId();
    }

    public void setServerAddress(String address) {
        serverAddress = address;
    }

    public String getServerAddress() {
        return serverAddress;
    }
}
