/*
 * Mutable holder for a game role's facts: its server, its id and name, level, guild, VIP level and
 * two running totals. A game fills it through the setters and passes it to
 * JZYXSDK.submitExtraData, which in the tests posts the server, role, level, type, guild and VIP
 * fields to user/rd and reports the role id under submitGameInfo. No setter checks its argument,
 * so null strings and negative numbers are stored as given.
 */
package com.zensatra.sdk.open;

/**
 * The role facts a game submits. dataType is one of JZContent's SUBMIT_TYPE_* values.
 */
public class RoleExtraData {
    /**
     * The submit test sets 2 here, and the server receives it as roletype=2.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private String guild;
    private int vipLevel;
    private int totalRecharge;
    private int totalConSume;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getGuild() {
        return guild;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getTotalRecharge() {
        return totalRecharge;
    }

    public void setTotalRecharge(int totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public int getTotalConSume() {
        return totalConSume;
    }

    public void setTotalConSume(int totalConSume) {
        this.totalConSume = totalConSume;
    }
}
