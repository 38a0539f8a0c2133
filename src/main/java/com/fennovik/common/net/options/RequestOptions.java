package com.fennovik.common.net.options;

import com.fennovik.common.net.conn.ConnInfo;
import com.fennovik.common.net.server.ServerConfig;
import com.fennovik.common.net.server.ServerManager;

/**
 * The server an old-style request goes to. The old server-type codes map to the engine's function
 * ids: 8 trade (201); 4, 32, 64 quotes (202); 2 news (203); 1, 16 system (204). The request's
 * function tag completes the path under the function's root.
 */
public final class RequestOptions {
    public final int serverType;
    public final int funcId;

    private RequestOptions(int serverType) {
        this.serverType = serverType;
        this.funcId = funcIdOf(serverType);
    }

    public static int funcIdOf(int serverType) {
        switch (serverType) {
            case 8:
                return 201;
            case 4:
            case 32:
            case 64:
                return 202;
            case 2:
                return 203;
            default:
                return 204;
        }
    }

    public static String pathOf(int funcId) {
        switch (funcId) {
            case 201:
                return "/api/trade/";
            case 202:
                return "/api/quote/";
            case 203:
                return "/api/news/";
            default:
                return "/api/system/";
        }
    }

    public static RequestOptions create(int serverType) {
        return new RequestOptions(serverType);
    }

    public static RequestOptions of(int serverType) {
        return create(serverType);
    }

    public static RequestOptions forType(int serverType) {
        return create(serverType);
    }

    public static RequestOptions fromCode(int serverType) {
        return create(serverType);
    }

    /** The server the old app uses for this type (its portal list), else the engine's station for the function. */
    public ConnInfo connInfo(String function) {
        ServerConfig server = ServerManager.getInstance().getServer(serverType);
        if (server != null)
            return ConnInfo.newConnectionInfoSockePost(server.toServerInfo(), pathOf(funcId) + function);
        return ConnInfo.newConnectionInfoSockePost(funcId, pathOf(funcId) + function);
    }
}
