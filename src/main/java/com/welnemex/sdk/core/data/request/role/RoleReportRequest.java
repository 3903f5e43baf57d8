/*
 * Reports one step of a role's progress to the server. The event text is the action in the URL,
 * and the game, server and role details go in the parameters. Every field is fixed in the
 * constructor and read only when the URL and parameters are built.
 */
package com.welnemex.sdk.core.data.request.role;

import android.content.Context;

import com.welnemex.sdk.core.data.entity.base.BaseRequest;
import com.welnemex.sdk.frame.IConfig;

/**
 * A step of the player's role in the game (server chosen, role created, entered, levelled up,
 * quit, newbie task done), for the server.
 */
public class RoleReportRequest extends BaseRequest {
    private final String event;
    private final String gameName;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;

    public RoleReportRequest(Context ctx, String event, String gameName, String serverId, String serverName,
                             String roleId, String roleName, int roleLevel) {
        super(ctx);
        this.event = event;
        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    @Override
    public String getRequestUrl() {
        // The event is appended as is; for example, the event "enter" gives the query
        // "?ct=role&ac=enter". A null event is appended as the text "null".
        return IConfig.getApiHost() + "?ct=role&ac=" + event;
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap params = super.buildRequestParams();
        params.put(_GAME_NAME, gameName);
        params.put(_SERVER_ID, serverId);
        params.put(_SERVER_NAME, serverName);
        params.put(_ROLE_ID, roleId);
        params.put(_ROLE_NAME, roleName);
        // The level is held as an int and sent as its decimal text; for example, 12 becomes "12".
        params.put(_ROLE_LEVEL, String.valueOf(roleLevel));
        return params;
    }
}
