package cn.uc.gamesdk.core.commander.support;

import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 检查notifyZone传入的区服与角色信息，缺少的项写入errMsg
 */
public class ZoneInfoValidator {
    public static boolean validate(String zoneName, String roleId, String roleName, StringBuilder errMsg) {
        if (StringUtil.isBlank(zoneName)) {
            errMsg.append("zoneName为空;");
        }
        if (StringUtil.isBlank(roleId)) {
            errMsg.append("roleId为空;");
        }
        if (StringUtil.isBlank(roleName)) {
            errMsg.append("roleName为空;");
        }
        return errMsg.length() == 0;
    }
}
