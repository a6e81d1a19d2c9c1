package cn.uc.gamesdk.lib.util.net;

/**
 * HTTP连接超时（毫秒）：普通网络与需要代理的网络
 */
public class HttpClientConfig {
    public static int normalTimeout = 15000;
    public static int proxyTimeout = 30000;
}
