package cn.uc.gamesdk.core.menu;

import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;

import java.io.IOException;
import java.io.InputStream;

/**
 * 配置文件读取：优先当前资源项目中的文件，没有时用assets中的默认文件
 */
public abstract class FileConfigParser {

	/**
	 * @param projectPath 资源项目中的相对路径
	 * @param assetPath assets中的默认文件
	 * @return 两处都没有时为null
	 */
	protected InputStream getInputStream(String projectPath, String assetPath) {
		try {
			return UiRexConfig.openFileInCurrentRexProj(projectPath);
		} catch (IOException e) {
			try {
				return AssetsProvider.openAsset(assetPath);
			} catch (IOException e1) {
				SdkLogger.logWarnMessage("FileConfigParser", "getInputStream", "找不到配置文件:" + assetPath);
				return null;
			}
		}
	}
}
