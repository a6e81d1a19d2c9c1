package cn.uc.gamesdk.lib.sharedobject;

import android.annotation.TargetApi;
import android.os.Build;

import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.sdk.common.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SoReleaser {

	public static final String SO_SUBDIR = "ucgamesdk" + File.separator + "so";
	public static final String SO_LIST_NAME = "so.list";
	public static final String SO_DIR_PATH = AppContext.getContext().getFilesDir().getParent() + File.separator + "ucgamesdk"
			+ File.separator + "so";
	public static final String NG_UTIL_LIB_NAME = "libsdk_ngutil.so";

	private static final String LOG_TAG = "SharedObjectCtrl";
	// 缓存已匹配的ABI，避免重复调用list
	private static String cpuAbi;

	public static String getSoPath(String soName) {
		String validationLibPath = SO_DIR_PATH + File.separator + soName;
		if (!new File(validationLibPath).exists()) {
			validationLibPath = "";
		}
		return validationLibPath;
	}

	//释放so文件
	public static void releaseSo() {
		InputStream istream = null;
		InputStreamReader reader = null;
		BufferedReader bReader = null;
		try {
			// 读取so.list
			String cpuAbi = getAbi();
			String soListFilePath = SO_SUBDIR + File.separator + cpuAbi + File.separator + SO_LIST_NAME;

			istream = AssetsProvider.getAssets().open(soListFilePath);
			reader = new InputStreamReader(istream);
			bReader = new BufferedReader(reader);
			new File(SO_DIR_PATH).mkdirs();
			// 如果SO目录不存在，建立之。

			String line = null;
			byte[] buffer = new byte[1024];

			while ((line = bReader.readLine()) != null) {
				String[] soInfo = line.split(",");
				String soName = soInfo[0];
				String md5Hex = null;
				if (soInfo.length >= 2) {
					md5Hex = soInfo[1];
				}

				InputStream is = null;
				FileOutputStream fos = null;
				FileInputStream fis = null;
				try {
					// 复制so
					is = AssetsProvider.getAssets().open(SO_SUBDIR + File.separator + cpuAbi + File.separator + soName);
					File soFile = new File(SO_DIR_PATH + File.separator + soName);
					if (soFile.exists()) {
						fis = new FileInputStream(soFile);
						String assetSoMd5Hex = SecurityUtil.digestStream(fis);
						SdkLogger.logDebug(LOG_TAG, "releaseSo", soName + " : " + assetSoMd5Hex + " : " + md5Hex);
						// 已释放的so与so.list中的md5一致时跳过
						if (StringUtil.isEqual(md5Hex, assetSoMd5Hex)) {
							continue;
						} else {
							SdkLogger.logDebug(LOG_TAG, "releaseSo", "so库: " + soName + " md5不匹配，需要重新释放 ");
							soFile.delete();
						}
					} else {
						soFile.createNewFile();
					}
					fos = new FileOutputStream(soFile, false);// 强制覆盖
					int length = -1;
					while ((length = is.read(buffer)) > 0) {
						fos.write(buffer, 0, length);
					}
					SdkLogger.logDebug(LOG_TAG, "releaseSo", "release so file: " + soName + " succ");
				} catch (IOException e) {
					SdkLogger.logErrorDetail(LOG_TAG, "releaseSo", "io", "复制so:" + soName + "错误", e, 2, "lib_4.3.1");
				} finally {
					IoUtil.closeQuietly(fis);
					IoUtil.closeQuietly(fos);
					IoUtil.closeQuietly(is);
				}
			}

		} catch (FileNotFoundException e) {
			SdkLogger.logDebug(LOG_TAG, "releaseSo", "读取so.list文件失败，可能不存在于assets");
			e.printStackTrace();
		} catch (IOException e) {
			SdkLogger.logErrorDetail(LOG_TAG, "releaseSo", "io", "读取so.list错误", e, 2, "lib_4.3.1");
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			IoUtil.closeQuietly(istream);
			IoUtil.closeQuietly(reader);
			IoUtil.closeQuietly(bReader);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static String getAbi() throws IOException {
		if (StringUtil.isEmpty(cpuAbi)) {
			// 取第一个在assets的so目录中存在对应子目录的ABI
			String[] abis = new String[] { android.os.Build.CPU_ABI, android.os.Build.CPU_ABI2 };
			String[] files = AssetsProvider.getAssets().list(SO_SUBDIR);
			for(String abi : abis) {
				for(String file : files) {
					if(abi.equals(file)) {
						cpuAbi = abi;
						break;
					}
				}
				if(!StringUtil.isEmpty(cpuAbi)){
					break;
				}
			}
		}
		SdkLogger.logDebug(LOG_TAG, "getABI", StringUtil.isEmpty(cpuAbi) ? "fail to get ABI" : "get ABI succ -> ABI= " + cpuAbi);
		return cpuAbi;
	}

}
