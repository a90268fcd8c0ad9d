/*
 * Immutable server and role description that renders itself as a URL query string.
 */
package com.selteto.common.model;

import android.net.Uri;

/**
 * The player's role in the game, as the game reports it.
 */
public class RoleInfo {
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;

    public RoleInfo(String serverId, String serverName, String roleId, String roleName, int roleLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    /** The role as query arguments, k=v&k=v with no trailing '&'. */
    public String getQueryParams() {
        // Each text value is percent-encoded by Uri.encode, so a role named "A B" becomes A%20B
        // and a name containing & cannot split the query. The level is appended as a plain number,
        // e.g. role_level=30.
        return "server_id=" + Uri.encode(serverId)
                + "&server_name=" + Uri.encode(serverName)
                + "&role_id=" + Uri.encode(roleId)
                + "&role_name=" + Uri.encode(roleName)
                + "&role_level=" + roleLevel;
    }
}
