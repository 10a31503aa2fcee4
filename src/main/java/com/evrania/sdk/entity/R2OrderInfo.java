/*
 * Carries one payment order as eight final strings, set only in the constructor, and is
 * Serializable with its serialVersionUID fixed at 1.
 */
package com.evrania.sdk.entity;

import java.io.Serializable;

/**
 * One order a game asks to pay: the product, and the server, user and role it is for.
 */
public class R2OrderInfo implements Serializable {

    /**
     * Fixed so that serialized orders still read back while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String product_id;
    private final String serverId;
    private final String userId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String mobileTrans;
    private final String gamecno;

    /**
     * All eight parameters are Strings, so swapping two of them still compiles; callers must keep
     * this order.
     */
    public R2OrderInfo(String product_id, String serverId, String userId, String roleId, String roleName,
                       String roleLevel, String mobileTrans, String gamecno) {
        this.product_id = product_id;
        this.serverId = serverId;
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.mobileTrans = mobileTrans;
        this.gamecno = gamecno;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getMobileTrans() {
        return mobileTrans;
    }

    public String getGamecno() {
        return gamecno;
    }

    @Override
    public String toString() {
        // Leaves out roleName, roleLevel and mobileTrans.
        return "R2OrderInfo{product_id=" + product_id + ", serverId=" + serverId + ", userId=" + userId
                + ", roleId=" + roleId + ", gamecno=" + gamecno + "}";
    }
}
