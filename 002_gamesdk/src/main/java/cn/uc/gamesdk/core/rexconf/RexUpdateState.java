package cn.uc.gamesdk.core.rexconf;

/**
 * 更新资源是否可用
 */
public class RexUpdateState {
	private static boolean resourceValid = true;

	public static void setResourceValid(boolean valid) {
		resourceValid = valid;
	}

	/** 更新到本地的资源可以使用 */
	public static boolean hasUpdate() {
		return resourceValid;
	}
}
