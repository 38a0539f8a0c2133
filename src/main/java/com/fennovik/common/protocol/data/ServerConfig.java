package com.fennovik.common.protocol.data;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The old app's login at the portal: the device's user id, name, password, interface and app
 * versions go out; the portal answers with its server list (parallel arrays), the version and upgrade
 * notice, the login type and the global values.
 */
public class ServerConfig extends BaseProtocol {
    public long userId;
    public String userName;
    public String password;
    public int version;
    public String appVersion;

    public String stockCode;
    public int serverCount;
    public String[] serverTypes;
    public String[] serverHosts;
    public String[] serverPorts;
    public String[] serverNames;
    public int updateFlag;
    public String extraInfo;
    public String latestVersion;
    public int forceUpdate;
    public String updateMessage;
    public String configValue;
    public String homeFlag = "";
    public String secondaryValue;
    public int loginType;
    public String errorMessage;
    public String[] siteList;
    public String noticeText;
    public String[] smsServerProviders;
    public String smsCommand;
    public String registerNotice;
    public String smsIndexNotice;
    public String agentNotice;
    public String serviceHotline;
    public boolean disclaimerEnabled;
    public int waitTime;
    public int registerState;

    public ServerConfig(String flag) {
        super(flag);
    }
}
