package cn.uc.gamesdk.lib.info.role;

/**
 * 游戏上报的当前角色与区服
 */
public class RoleInfo {
    private String roleId = "";
    private String roleLevel = "";
    private String roleName = "";
    private String zoneId = "";
    private String zoneName = "";

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public String getZoneName() { return zoneName; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
}
