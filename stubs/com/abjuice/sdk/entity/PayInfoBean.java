/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.entity;

/**
 * An order.
 */
public class PayInfoBean {
    public enum PayChannel {
        GOOGLE
    }

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String money;
    private String productId;
    private String itemDesc;
    private String cpOrder;
    private String extra;
    private PayChannel payChannel;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    @Override
    public String toString() {
        return "cpOrder=" + cpOrder + " productId=" + productId + " money=" + money + " itemDesc=" + itemDesc
                + " serverId=" + serverId + " serverName=" + serverName + " roleId=" + roleId
                + " roleName=" + roleName + " extra=" + extra + " channel=" + payChannel;
    }
}
