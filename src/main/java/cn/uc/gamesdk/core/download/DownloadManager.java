package cn.uc.gamesdk.core.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载任务的管理：取消的任务在下一块数据时停止
 */
public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();
	private final Set<Long> cancelled = Collections.synchronizedSet(new HashSet<Long>());

	public static DownloadManager getInstance() {
		return instance;
	}

	public void cancel(long taskId) {
		cancelled.add(taskId);
	}

	boolean isCancelled(long taskId) {
		return cancelled.contains(taskId);
	}
}
