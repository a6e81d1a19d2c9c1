package cn.uc.gamesdk.core.resource2;

import cn.uc.gamesdk.core.rexconf.UiRexConfig;

import java.io.InputStream;

/**
 * 已下载资源包的记录（记录文件一行：zip路径,资源标识,资源版本,md5）
 */
public class ResourceTag {
    private final String tagFilePath;
    private String zipPath;
    private String resourceTag;
    private String resourceVer;
    private String md5;

    public ResourceTag(String tagFilePath) {
        this.tagFilePath = tagFilePath;
    }

    public String getZipPath() { return zipPath; }
    public void setZipPath(String zipPath) { this.zipPath = zipPath; }
    public String getResourceTag() { return resourceTag; }
    public void setResourceTag(String resourceTag) { this.resourceTag = resourceTag; }
    public String getResourceVer() { return resourceVer; }
    public void setResourceVer(String resourceVer) { this.resourceVer = resourceVer; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }

    /** 资源解压后重新读取页面地址 */
    public boolean initHtmlEntries() {
        return UiRexConfig.initHtmlEntries();
    }

    public InputStream openStatcostFilter() {
        return UiRexConfig.openStatcostFilter();
    }
}
