/*
 * Manages the lifecycle of a downloaded UI resource package: asks the CheckAndDownload dispatcher
 * whether a full package, a patch or nothing is needed, downloads and patches it, and records the
 * result in a tag file. A later checkResource call reads that tag file back and verifies the
 * package's MD5. It then unzips the package into a new timestamp-named UI directory, copies the
 * jars, swaps the project record in the database and reloads the jars. State is shared through the
 * tag file, the res_ packages in the files directory and the resourceUpdating flag set while a
 * package is being unzipped.
 */
package cn.uc.gamesdk.core.resource2;

import android.os.Bundle;

import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.rexconf.RexUpdateState;
import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.core.so.SdkResPatch;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.db.dao.RexProjDao;
import cn.uc.gamesdk.lib.rex.model.RexProject;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.file.AssetCopier;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.security.JarLoader;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于检测、下载更新资源
 * 
 */
public class ResourceUpdater {

	/**
	 * 保存uc_gamesdk相关的文件根目录位置
	 */
	private static final String ROOT_DIR_NAME = "ucgamesdk";

	/**
	 * jar包所在的相对路径
	 */
	private static final String JARS_DIR_NAME = "jars";

	/**
	 * ui资源目录名
	 */
	private static final String UI_DIR_NAME = "ui";

	/**
	 * odex目录名
	 */
	private static final String ODEX_DIR_NAME = "odex";

	/** 资源包名格式 */
	private static final String RES_ZIP_PATTERN = "^res_.*_.*_.*.zip$";
	private static final String LOG_TAG = ResourceUpdater.class.getSimpleName();

	/**
	 * Holds one comma-separated line, zip path, resource tag, version and MD5, written by
	 * writeTagFile and parsed by loadTagResource.
	 */
	public final static String TAG_FILE_PATH = ResourceFiles.downloadDir + "tagFile";

	/**
	 * 当前是否正在合并资源包
	 */
	private static boolean resourceUpdating = false;
	private static final String ODEX_PATH;
	static {
		// Reads SdkConfig.context when the class is first loaded, so the context must already be
		// set by then or class initialization fails.
		ODEX_PATH = SdkConfig.context.getFilesDir().getParent() + File.separator + ROOT_DIR_NAME + File.separator
				+ JARS_DIR_NAME + File.separator + ODEX_DIR_NAME;
	}

	/**
	 * 获取可以的资源(配置)
	 */
	public static synchronized ResourceTag getValidResource() {
		// loadTagResource already deletes the tag file when the zip is missing or its digest does
		// not match, so only the tag comparison is left to do here.
		ResourceTag config = loadTagResource();
		if (config != null) {
			String projName = config.getResourceTag();
			if (StringUtil.isEqual(projName, SdkConfig.resFlag))
				return config;
			else {
				SdkLogger.warn(LOG_TAG, "unzipResIfExist", "压缩文件所属资源标识: " + projName + " 与当前资源标识: "
						+ SdkConfig.resFlag + " 不符");
			}
		}
		return null;
	}

	/**
	 * 从文件目录中查找本地只用的资源包
	 */
	public static String findResPackage(String resourceTag) {
		SdkLogger.debug(LOG_TAG, "getResPackage", "获取已合并的资源包");
		// listFiles returns null when the directory cannot be read, which is treated the same as
		// an empty directory.
		File[] resPackages = SdkConfig.context.getFilesDir().listFiles();
		if (resPackages == null || resPackages.length == 0)
			return "";

		// RES_ZIP_PATTERN has no format specifier, so the resourceTag argument leaves the pattern
		// unchanged and any file named res_*_*_*.zip matches.
		Matcher matcher = Pattern.compile(String.format(RES_ZIP_PATTERN, resourceTag)).matcher("");
		for (File zip : resPackages) {
			if (zip.isFile()) {
				String zipName = zip.getName();
				// Returns the first match in listFiles order, which the platform does not
				// guarantee, so with several packages present the chosen one is not fixed.
				if (matcher.reset(zipName).find()) {
					SdkLogger.debug(LOG_TAG, "getResPackage", "找到合适的资源包: " + zip.getAbsolutePath());
					return zip.getAbsolutePath();
				}
			}
		}
		return "";
	}

	/**
	 * 检测合并资源包
	 */
	public static void asyncUnzipResIfExist(final Callback<Boolean> callback) {
		// 无合适的资源才检测
		if (loadTagResource() == null) {
			SdkLogger.debug(LOG_TAG, "asyncUnZipResIfExist", "开始异步检查更新");
			/* 启动新线程检查更新 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					// An empty path from findResPackage names no existing file, so
					// requestDownloadUpdate takes its needUpdate branch and starts from the
					// default project's flag and version.
					boolean unzipResult = requestDownloadUpdate(findResPackage(SdkConfig.resFlag),
							SdkConfig.resFlag, true);
					// The result code passed is always -2, and the Boolean carries the outcome of
					// requestDownloadUpdate.
					if (callback != null)
						callback.callback(-2, unzipResult);
				}
			}).start();
		}
	}

	/**
	 * 资源包改名
	 */
	public synchronized static void renameResourceZip(String filePath, ResourceTag config) {
		// Clears every existing res_ package first so the renamed one is the only package left for
		// findResPackage to pick up.
		deleteResPackages();
		File zip = new File(filePath);
		// Builds res_<tag>_<version>_<md5>.zip, for example tag main, version 5 and digest d give
		// res_main_5_d.zip, which requestDownloadUpdate splits on underscores back into fields 1,
		// 2 and 3, so tag and version must not contain an underscore.
		String tgrName = SdkConfig.context.getFilesDir() + File.separator
				+ String.format("res_%s_%s_%s.zip", config.getResourceTag(), config.getResourceVer(),
						config.getMd5());
		boolean renameRes = zip.renameTo(new File(tgrName));
		SdkLogger.debug(LOG_TAG, "renameResourceZip", "资源包: " + filePath + " 改名为: " + tgrName + ", 状态:" + renameRes);
	}

	/**
	 * 从本地检查更新ui资源(res_XX_XXX_XXX.zip)，并对其进行解压
	 * 
	 */
	public synchronized static boolean unzipResIfExist(ResourceTag config, String outPath) {
		boolean result = false;
		// Kept true for the whole unzip so isResourceUpdating callers can tell a merge is in
		// progress.
		resourceUpdating = true;
		SdkLogger.debug(LOG_TAG, "unzipResIfExist", "检查是否存在已下载更新");
		if (config != null) {
			String filePath = config.getZipPath();// 获取压缩包的地址
			// The zip is renamed into the files directory only after a successful unzip, so a
			// failed unzip leaves it at its download path.
			if (ResourceFiles.unzip(filePath, outPath)) {// 解压
				renameResourceZip(filePath, config);
				resourceUpdating = false;
				result = true;
			} else {
				SdkLogger.warn(LOG_TAG, "unzipResIfExist", "解压资源文件: " + filePath + " 失败");
				// Removes the partly extracted directory so no half-written UI tree is left
				// behind.
				FileUtil.delete(outPath);
			}
			// Runs even when the unzip failed, as long as a config was given.
			config.initHtmlEntries();
			config.openStatcostFilter();
		}
		resourceUpdating = false;
		return result;
	}

	/**
	 * 复制内置jar
	 * 
	 * @param sourceAbsoluteRoot
	 * @param toFilePath
	 */
	private static boolean copyJars(String sourceAbsoluteRoot, String toFilePath) {
		String sourceJarsPath = sourceAbsoluteRoot + File.separator + JARS_DIR_NAME;
		String toJarsPath = toFilePath + File.separator + JARS_DIR_NAME;
		// common目录 拷贝jars目录
		boolean result;
		// With no jars directory at the destination, the jars come from the bundled common/jars
		// assets; otherwise they are copied from the previous project's directory.
		if (!new File(toJarsPath).exists()) {
			result = AssetCopier.copy("common" + File.separator + JARS_DIR_NAME, toFilePath,
					UiRexConfig.getListXmlPath(), null);
			SdkLogger.debug(LOG_TAG, "initChannelData", "复制jar结果：" + result);
		}
		// 当前资源目录 拷贝jars目录
		else {
			result = FileUtil.copyDirectory(sourceJarsPath, toJarsPath, true);
			SdkLogger.debug(LOG_TAG, "initChannelData", "复制jar结果：" + result);
		}
		return result;
	}

	private static boolean writeTagFile(String outPath, String resourceTag, String resourceVer, String savePath) {
		boolean result = false;
		FileInputStream fis = null;
		FileOutputStream writer = null;
		SdkLogger.debug(LOG_TAG, "writeTagFile", "写资源记录文件");
		File tagFile = new File(TAG_FILE_PATH);
		try {
			File zipFile = new File(outPath);
			if (zipFile.exists()) {
				fis = new FileInputStream(zipFile);
			}
			writer = new FileOutputStream(tagFile, false);
			// The line format must stay in step with the four fields loadTagResource reads back:
			// path, tag, version and MD5 of the zip.
			writer.write(String.format("%s,%s,%s,%s", outPath, resourceTag, resourceVer, SecurityUtil.digestStream(fis)).getBytes());
			writer.flush();
			result = true;
		} catch (IOException e) {
			// A failed write deletes the tag file, so loadTagResource finds nothing rather than a
			// truncated record.
			tagFile.delete();
		} finally {
			IoUtil.closeQuietly((Closeable) fis);
			IoUtil.closeQuietly(writer);
		}
		return result;
	}

	/**
	 * 请求更新
	 * 
	 * @return true为检查更新成功， false为不成功(不代表资源就不可用了)
	 */
	public static boolean requestDownloadUpdate(String outPath, String targetRexProjName, boolean forceUpdate) {
		SdkLogger.debug(LOG_TAG, "requestDownloadUpdate", "请求更新");
		boolean needUpdate = false;
		String currResource = "";
		String currResourceVer = "";
		/* 获取当前资源版本 */
		File zip = new File(outPath);
		if (zip.exists()) {
			String filePath = zip.getName();
			// Strips the extension and splits the name, so res_main_5_d.zip gives [res, main, 5,
			// d], with the current tag, version and expected MD5 at indexes 1 to 3.
			filePath = filePath.substring(0, filePath.lastIndexOf("."));
			String[] config = filePath.split("_");
			if (config.length >= 4) {
				currResource = config[1];
				currResourceVer = config[2];
				String tag = config[3];
				// md5校验资源
				FileInputStream fis = null;
				// A digest that differs from the name's MD5 field, or a read error, marks the
				// local package as unusable.
				try {
					fis = new FileInputStream(zip);
					String md5 = SecurityUtil.digestStream(fis);
					// 校验失败则源资源不可用
					if (!StringUtil.isEqual(md5, tag)) {
						needUpdate = true;
					}
				} catch (IOException e) {
					e.printStackTrace();
					needUpdate = true;
				} finally {
					IoUtil.closeQuietly((Closeable) fis);
				}
			} else {
				needUpdate = true;
			}
		} else {
			// No local package at all means the check starts from the default project's resource
			// flag and version.
			needUpdate = true;
		}

		/* 请求资源配置 */
		if (needUpdate) {
			// Without a default project there is no base version to report, so the update check is
			// not attempted.
			RexProject defaultProject = UiRexConfig.findDefaultProject();
			if (defaultProject == null) {
				SdkLogger.report(LOG_TAG, "requestDownloadUpdate", "resource", "init_rexproj.xml中没有定义默认项目", null, 2,
						"core_4.3.1");
				return false;
			}
			currResource = defaultProject.getResFlag();
			currResourceVer = defaultProject.getResVersion();
		}

		IDispatcher dispatcher = CoreDispatcher.getInstance().getDispatcher(Commands.CheckAndDownload);
		// 获取需要进行合并的id，与需要下载的资源信息
		Bundle reqBundle = new Bundle();
		// The check request uses ordinal + 1 as its type and the later download request uses
		// ordinal + 2, both sent through the same dispatcher.
		reqBundle.putInt("type", Commands.CheckAndDownload.ordinal() + 1);

		Bundle bun = new Bundle();
		bun.putString("currResource", currResource);
		bun.putString("currResourceVer", currResourceVer);
		bun.putString("upResource", targetRexProjName);
		reqBundle.putBundle("data", bun);
		/* 请求增量包、全量包下载地址 */
		SdkLogger.debug(LOG_TAG, "requestDownloadUpdate", "检查更新：" + String.format("源资源标识=%s,源版本=%s,目标资源标识=%s",
				currResource, currResourceVer, targetRexProjName));
		Bundle retBundle = dispatcher.invoke(Commands.CheckAndDownload, reqBundle, null, null);
		// Only status 1 counts as success; any other status ends the call with false.
		boolean success = retBundle.getInt("status") == 1;
		if (success) {
			// 获取下载的资源信息 type, resourceUrl, resourceVer
			Bundle ret = retBundle.getBundle("data");
			int type = ret.getInt("resourceType");
			String downloadUrl = ret.getString("resourceUrl");
			String downResourceVer = ret.getString("resourceVer");

			/* 下载资源 */
			Bundle bundle = new Bundle();
			bundle.putInt("type", Commands.CheckAndDownload.ordinal() + 2);
			bun = new Bundle();
			String savePath = ResourceFiles.downloadDir;
			bun.putString("urlPath", downloadUrl);
			bun.putString("savePath", savePath);
			bundle.putBundle("data", bun);
			// The resource type selects the action: 0 does nothing, 1 keeps the local package, 2
			// downloads and applies a patch, 3 downloads a full package.
			switch (type) {
			case 0:
				break;
			case 1:
				// 直接使用源资源，不进行合并
				SdkLogger.debug(LOG_TAG, "requestDownloadUpdate", "使用源资源");
				// The local package is recorded only when it passed the MD5 check and no update
				// was forced; asyncUnzipResIfExist always forces, so there this case returns
				// false.
				if (!needUpdate && !forceUpdate) {
					boolean writeTag = writeTagFile(outPath, targetRexProjName, downResourceVer, savePath);
					if (!writeTag) {
						SdkLogger.error(LOG_TAG, "requestDownloadUpdate", "资源记录文件写入失败");
						return false;
					}
					return true;
				}
				break;
			case 2: {
				/* 下载增量包 */
				SdkLogger.debug(LOG_TAG, "requestDownloadUpdate", "准备下载增量包,下载url:" + downloadUrl + ",保存路径:" + savePath);
				retBundle = dispatcher.invoke(Commands.CheckAndDownload, bundle, null, null);
				success = retBundle.getInt("status") == 1;
				String patchFile = savePath + retBundle.getString("fileName");/* 下载成功的文件名 */
				// The patched result is written next to the downloaded patch, with the same name
				// plus .zip.
				String bcPackage = patchFile + ".zip";
				if (!success) {
					/* 向控制层反馈下载失败的信息 */
					SdkLogger.error(LOG_TAG, "requestDownloadUpdate", "下载更新失败");
					return false;
				}

				// 源资源不可用则采用基础资源
				if (needUpdate) {
					// When the local package is unusable, the patch is applied to the base
					// resource instead, which is extracted first if it is not present.
					if (!ResourceFiles.hasBaseResource() && !ResourceFiles.extractBaseResource()) {
						SdkLogger.error(LOG_TAG, "requestDownloadUpdate", "基础资源 " + ResourceFiles.baseResourcePath + "不存在");
						return false;
					}
					outPath = ResourceFiles.baseResourcePath;
				}

				File p_file = new File(patchFile);
				if (!p_file.exists()) {
					SdkLogger.error(LOG_TAG, "requestDownloadUpdate", "patch文件 " + patchFile + "不存在");
					return false;
				}

				/* 合并资源包 */
				success = SdkResPatch.applyPatch(outPath, bcPackage, patchFile);
				// 打补丁后无论成功与否都删除patch文件
				new File(patchFile).delete();
				// The patch file has already been deleted here whatever the result, so a failed
				// merge needs a fresh download.
				if (!success) {
					SdkLogger.error(LOG_TAG, "requestDownloadUpdate", "资源 " + bcPackage + "增量合并失败");
					return false;
				}

				/* 写入资源文件标识 */
				boolean writeTag = writeTagFile(bcPackage, targetRexProjName, downResourceVer, savePath);
				// Without a tag record the merged package cannot be found later, so it is deleted
				// and the resource is marked invalid.
				if (!writeTag) {
					SdkLogger.error(LOG_TAG, "requestDownloadUpdate", "资源记录文件写入失败");
					FileUtil.delete(bcPackage);
					RexUpdateState.setResourceValid(false);
					return false;
				}
				return true;
			}
			case 3: {
				/* 下载全量包 */
				SdkLogger.debug(LOG_TAG, "requestDownloadUpdate", "准备下载全量包,下载url:" + downloadUrl + ",保存路径:" + savePath);
				retBundle = dispatcher.invoke(Commands.CheckAndDownload, bundle, null, null);
				success = retBundle.getInt("status") == 1;
				if (success) {
					String fileName = retBundle.getString("fileName");/* 下载成功的文件名 */
					// The full package is kept where it was downloaded, and the tag file points to
					// that path.
					outPath = savePath + fileName;
					boolean writeTag = writeTagFile(outPath, targetRexProjName, downResourceVer, savePath);
					if (!writeTag) {
						SdkLogger.error(LOG_TAG, "requestDownloadUpdate", "资源记录文件写入失败");
						FileUtil.delete(outPath);
						RexUpdateState.setResourceValid(false);
						return false;
					}
					return true;
				} else {
					/* 向控制层反馈下载失败的信息 */
					SdkLogger.error(LOG_TAG, "requestDownloadUpdate", "下载更新失败");
					return false;
				}
			}
			}
			// Reached for types 0 and 1 when case 1 did not return, and for any type value that is
			// not handled.
			return false;
		} else {
			SdkLogger.error(LOG_TAG, "requestDownloadUpdate", "检查更新资源失败");
			return false;
		}
	}

	/**
	 * 读取资源配置
	 */
	public static ResourceTag loadTagResource() {
		boolean tagValid = false;
		FileInputStream fis = null;
		File fTag = new File(TAG_FILE_PATH);// 记录资源信息
		String filePath = "";
		// Created before the file is read and set to null at the end whenever the record is judged
		// invalid.
		ResourceTag config = new ResourceTag(TAG_FILE_PATH);
		if (fTag.exists()) {
			BufferedReader reader = null;
			boolean readOk = false;
			try {
				reader = new BufferedReader(new FileReader(fTag));
				// Only the first line of the tag file is used.
				filePath = reader.readLine();
				readOk = filePath != null;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtil.closeQuietly((Closeable) fis);
				IoUtil.closeQuietly(reader);
			}
			if (readOk) {
				String[] config_t = filePath.split(",");
				tagValid = true;
				try {
					// A line with fewer than four fields leaves tagValid true and returns a config
					// with no fields set.
					if (config_t.length >= 4) {
						/* 资源包绝对路径 */
						String zippath = config_t[0];
						/* 资源包标识 */
						String zipTag = config_t[1];
						/* 资源包版本 */
						String zipVer = config_t[2];
						/* 资源包校验 */
						String zipCheck = config_t[3];

						config.setZipPath(zippath);
						config.setResourceTag(zipTag);
						config.setMd5(zipCheck);
						config.setResourceVer(zipVer);

						/* 检验资源文件 */
						File zip = new File(zippath);
						// The digest is checked only for packages of the current resource flag; a
						// package with another tag only has to exist, and getValidResource rejects
						// it afterwards.
						if (StringUtil.isEqual(zipTag, SdkConfig.resFlag) && zip.exists()) {
							fis = new FileInputStream(zip);
							if (!StringUtil.isEqual(zipCheck, SecurityUtil.digestStream(fis))) {
								zip.delete();
								tagValid = false;
							}
						} else if (!zip.exists()) {
							tagValid = false;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					tagValid = false;
				} finally {
					IoUtil.closeQuietly((Closeable) fis);
				}
			}
		}
		// Any invalid record deletes the tag file, so the next call starts again from a missing
		// tag.
		if (!tagValid) {
			fTag.delete();
			config = null;
		}
		return config;
	}

	/**
	 * 当前是否正在合并资源包
	 */
	public static boolean isResourceUpdating() {
		// Read without synchronization while unzipResIfExist writes it under the class lock.
		return resourceUpdating;
	}

	/**
	 * 检测资源上次更新是否完成（若未完成则进行合并）
	 * 
	 * @return true:资源解压成功
	 *         false：无可用资源或资源解压失败
	 */
	public static boolean checkResource() {
		boolean success = false;
		// The current time in milliseconds becomes the new project's directory name, so each
		// successful check unzips into a fresh directory.
		String outPath = String.valueOf(System.currentTimeMillis());
		// 获取应该升级到的版本要解压到的文件夹目录路径
		String toFilePath = UiRexConfig.getUiFilePath(outPath, false);
		ResourceTag rexConfig = getValidResource();
		if (rexConfig != null) {
			RexProjDao cache = AccountCache.getRexProjDao();
			RexProject oldProject = cache.getCurrentProject(false);

			// 复制jar包
			String sourceAbsoluteRoot = oldProject == null ? "" : oldProject.getDirName();
			// The jars are copied before the unzip; with no old project the source root is an
			// empty string.
			copyJars(sourceAbsoluteRoot, toFilePath);

			success = unzipResIfExist(rexConfig, toFilePath);

			// 解压成功
			if (success) {

				SdkLogger.debug(LOG_TAG, "checkResource", "资源解压成功");
				// The old project record is removed only after a successful unzip, so a failed
				// unzip leaves the current project unchanged.
				if (oldProject != null) {
					// 删除旧的资源项目记录
					cache.delete(oldProject);
				}

				/* 更新数据库 */
				RexProject newProject = new RexProject();
				newProject.setDirName(outPath);// 目录名
				newProject.setDefault(false);// 是否为默认（否）
				newProject.setEnabled(true);// 是否可用(是)
				// Strategy value 1 is stored as is; the project is marked enabled and not default.
				newProject.setUpdateStrategy(1);// 资源升级策略
				newProject.setSize(FileUtil.getDirectorySize(toFilePath));// 资源解压后的有效大小

				long ret = cache.insert(newProject);

				/* 更新渠道列表 */
				String fromChlMapPath = UiRexConfig.getUiFilePath(outPath, false);
				ChannelInfo.updateChannelMap(FileUtil.scanDirectory(fromChlMapPath));

				// insert returns -1 on failure, and then the channel directory name is not
				// switched to the new directory.
				if (ret != -1) {
					ChannelInfo.setRexDirName(outPath);
				}

				// 清理老数据
				if (oldProject != null) {
					// The old UI directory and the cached jars directory are deleted only after
					// the new project has been recorded.
					String oldFilePath = UiRexConfig.getUiFilePath(oldProject.getDirName(), false);
					FileUtil.delete(oldFilePath);
					String jarPath = SdkConfig.context.getCacheDir() + File.separator + JARS_DIR_NAME;
					FileUtil.delete(jarPath);
				}

				/* 合并后jar重设置 */
				String jarPath = getJarPath();
				// getJarPath reads the directory name just set by setRexDirName, so the reload
				// uses the new directory's jars, and the odex directory is cleared after the
				// reload.
				JarLoader.resetJars(jarPath, ".jar");
				FileUtil.delete(ODEX_PATH);
				return success;
			}
		}
		return false;
	}

	private static void deleteResPackages() {
		File[] resPackages = SdkConfig.context.getFilesDir().listFiles();
		if (resPackages == null || resPackages.length == 0)
			return;

		// Unlike findResPackage, this matches all res_ packages with no tag involved.
		Matcher matcher = Pattern.compile(RES_ZIP_PATTERN).matcher("");
		for (File zip : resPackages) {
			if (zip.isFile()) {
				if (matcher.reset(zip.getName()).find()) {
					zip.delete();
				}
			}
		}
	}

	/** 获取jar目录 */
	private static String getJarPath() {
		String jarPath;
		String channelId = ChannelInfo.getRexDirName();
		// An empty directory name selects the shared ucgamesdk/jars under the app data directory;
		// otherwise the jars under files/ucgamesdk/ui/<dir>/jars are used.
		if (StringUtil.isEmpty(channelId)) {
			SdkLogger.debug(LOG_TAG, "setJarPath", "使用" + ROOT_DIR_NAME + "目录jar");
			jarPath = SdkConfig.context.getFilesDir().getParent() + File.separator + ROOT_DIR_NAME
					+ File.separator + JARS_DIR_NAME;
		} else {
			SdkLogger.debug(LOG_TAG, "setJarPath", "使用资源目录jar");
			jarPath = SdkConfig.context.getFilesDir().getAbsolutePath() + File.separator + ROOT_DIR_NAME
					+ File.separator + UI_DIR_NAME + File.separator + channelId + File.separator + JARS_DIR_NAME;
		}

		return jarPath;
	}
}
