package cn.uc.gamesdk.lib.api.domain;

import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.sdk.common.HostConfig;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 准备需要预先解析的域名：SDK服务器的域名
 */
public class DomainPreparer {
    private static final List<String> domains = new ArrayList<String>();

    public static synchronized void prepare() {
        domains.clear();
        try {
            String host = new URL(HostConfig.getHostUrl()).getHost();
            if (StringUtil.isNotEmpty(host)) {
                domains.add(host);
            }
        } catch (Exception e) {
            // 地址无效时不解析
        }
    }

    public static synchronized List<String> getDomains() {
        return new ArrayList<String>(domains);
    }
}
