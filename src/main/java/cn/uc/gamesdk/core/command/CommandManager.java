package cn.uc.gamesdk.core.command;

/**
 * 当前正在执行的SDK命令（如enterUI的业务），其结果回调给以该命令名注册的监听
 */
public class CommandManager {
    public static Command current = null;

    public static class Command {
        private final String name;

        public Command(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
