/*
 * Holds the server and role the game reported after a login, together with the role's VIP flag, in
 * one process-wide instance. reset clears every field. The setters fill the fields in two groups,
 * and isAllDataNotEmpty tells whether both groups are complete.
 */
package com.welnemex.sdk.core.data.session;

import android.text.TextUtils;

/**
 * What the game reports after a login (server and role), and the role's VIP flag. Every login
 * starts it afresh.
 */
public class LoginStateStore {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile LoginStateStore instance;

    private String gameName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private boolean roleVip;

    public static LoginStateStore getInstance() {
        if (instance == null) {
            synchronized (LoginStateStore.class) {
                if (instance == null) {
                    instance = new LoginStateStore();
                }
            }
        }
        return instance;
    }

    /**
     * Clears every field, so getServerId and getRoleId return null and isRoleVip returns false
     * until the setters run again.
     */
    public void reset() {
        gameName = null;
        serverId = null;
        serverName = null;
        roleId = null;
        roleName = null;
        roleLevel = null;
        roleVip = false;
    }

    public void setServerData(String gameName, String serverId, String serverName) {
        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * The level is stored as text, so the caller converts it before calling.
     */
    public void setRoleData(String roleId, String roleName, String roleLevel) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a single unset or blank field makes the
     * result false.
     */
    public boolean isAllDataNotEmpty() {
        return !TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(serverName)
                && !TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(roleLevel);
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public boolean isRoleVip() {
        return roleVip;
    }

    public void setRoleVip(boolean roleVip) {
        this.roleVip = roleVip;
    }
}
