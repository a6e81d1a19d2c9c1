package cn.uc.gamesdk.iface;

/**
 * SDK对外的接口命令
 */
public enum Commands {
    Init, Login, Logout, Pay, UPointCharge, EnterUI, EnterUserCenter, SubmitExtendData, NotifyZone, ExitSdk,
    CreateFloatButton, ShowFloatButton, DestroyFloatButton, CheckAndDownload;

    /** 按名称取命令，不存在时返回null */
    public static Commands getCommand(String name) {
        for (Commands command : values()) {
            if (command.name().equals(name)) {
                return command;
            }
        }
        return null;
    }
}
