package com.fennovik.common.protocol.params;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The version query (bbcx): the app's version, broker, account and app ids go out; the server
 * answers with the latest version and its notes.
 */
public class RequestParams extends BaseProtocol {
    public String funcId;
    public String reserved;
    public String brokerId;
    public String accountId;
    public String appId;

    public String latestVersion;
    public String updateMessage;

    public RequestParams(String flag) {
        super(flag);
    }
}
