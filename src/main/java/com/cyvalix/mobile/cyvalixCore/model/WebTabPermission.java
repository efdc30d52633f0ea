package com.cyvalix.mobile.cyvalixCore.model;

import java.io.Serializable;

/** The permission bits a role has on a web tab. */
public class WebTabPermission implements Serializable {
    private long roleId;
    private Long permission;

    public long getRoleId() { return roleId; }
    public Long getPermission() { return permission; }
}
