/*
 * Chooses the base URL for host-data requests: the production URL by default, or, after
 * setDebugHost, a caller-supplied host or the built-in test URL. It also keeps a separate
 * thread-safe map of per-scope host URLs.
 */
package cn.uc.sdk.common;

import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 *
 * 在调试期间，可以通过setHost把host地址替换成测试环境的host
 *
 */
public class HostConfig {
	/**
	 * 获取Host信息的基本路径
	 */
	private static final String HOST_URL = "http://sdk.gamehost.example/cs/data/host";
	/**
	 * 主机前缀
	 */
	private static final String HTTP_PREFIX = "http://";
	/**
	 * Host路径
	 */
	private static final String HOST_PATH = "/cs/data/host/";
	/**
	 * 测试中的Host
	 */
	private static final String TEST_HOST = "sdk.test4.gamehost.example";
	/**
	 * 测试的Url
	 */
	private static final String TEST_HOST_URL = HTTP_PREFIX + TEST_HOST + HOST_PATH;
	/**
	 * 自定义Host
	 */
	private static String customHost = null;
	/**
	 * 是否使用测试Host
	 */
	private static boolean useTestHost = false ;
	
	public static String getHostUrl() {
		String result = HOST_URL;
		if(useTestHost) {
			if(StringUtil.isEmpty(customHost)) {
				result = TEST_HOST_URL;
			} else {
				result = customHost;
			}
		}
		return result;
	}
	
	/**
	 * 使用正式环境的Host
	 */
	public static void useDefaultHost() {
		// customHost is kept, so a later setDebugHost with an empty host returns the earlier
		// custom host instead of the test URL.
		useTestHost = false;
	}

	/**
	 * 调试时使用给定的host（host[:port]），为空时使用测试环境
	 */
	public static void setDebugHost(String host) {
		setHost(host);
		useTestHost = true;
	}

	public static void setHost(String host) {
		// Empty input leaves any earlier custom host in place.
		if (!StringUtil.isEmpty(host)) {
			customHost = HTTP_PREFIX + host + HOST_PATH;
		}
	}

	/**
	 * 各业务范围（scope）的主机地址，由登录响应下发
	 */
	private static final java.util.Map<String, String> scopeHosts = new java.util.concurrent.ConcurrentHashMap<String, String>();

	public static void setHost(String scope, String url) {
		scopeHosts.put(scope, url);
	}

	public static String getHost(String scope) {
		// Returns null for a scope that was never set.
		return scopeHosts.get(scope);
	}
}
