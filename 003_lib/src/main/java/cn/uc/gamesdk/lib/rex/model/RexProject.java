package cn.uc.gamesdk.lib.rex.model;

import java.util.HashMap;

/**
 * UI资源项目：init_rexproj.xml中的project，或更新后解压到本地目录的项目
 */
public class RexProject {
    private String nbr;
    private String packTime;
    private String resFlag;
    private boolean isDefault;
    private String resVersion;
    /** 更新资源解压到的目录名，内置项目为空 */
    private String dirName;
    private boolean enabled = true;
    private HashMap<String, RexNode> nodes;
    private HashMap<String, ClientApi> clientApis;
    private HashMap<String, String> clientApisForUrl;

    public void setNbr(String nbr) {
        this.nbr = nbr;
    }

    public void setPackTime(String packTime) {
        this.packTime = packTime;
    }

    public String getResFlag() {
        return resFlag;
    }

    public void setResFlag(String resFlag) {
        this.resFlag = resFlag;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** 项目所在目录名：更新项目为解压目录，内置项目为ucgamesdk/ui下以resFlag命名的目录 */
    public String getName() {
        return dirName != null ? dirName : resFlag;
    }

    /** 是否为assets中的内置项目 */
    public boolean isAssets() {
        return dirName == null;
    }

    public HashMap<String, RexNode> getNodes() {
        return nodes;
    }

    public void setNodes(HashMap<String, RexNode> nodes) {
        this.nodes = nodes;
    }

    public HashMap<String, ClientApi> getClientApis() {
        return clientApis;
    }

    public void setClientApis(HashMap<String, ClientApi> clientApis) {
        this.clientApis = clientApis;
    }

    public HashMap<String, String> getClientApisForUrl() {
        return clientApisForUrl;
    }

    public void setClientApisForUrl(HashMap<String, String> clientApisForUrl) {
        this.clientApisForUrl = clientApisForUrl;
    }
}
