package cn.uc.gamesdk.lib.rex.model;

import java.util.HashMap;

/**
 * UI资源项目：init_rexproj.xml中的project，或已更新到本地目录的项目记录
 */
public class RexProject {
    private String nbr;
    private String packTime;
    private String resFlag;
    private boolean isDefault;
    private String resVersion;
    private String dirName;
    private boolean enabled;
    private int updateStrategy;
    private long size;
    private HashMap<String, RexNode> nodes;
    private HashMap<String, ClientApi> clientApis;
    private HashMap<String, String> clientApisForUrl;

    public void setNbr(String nbr) { this.nbr = nbr; }
    public void setPackTime(String packTime) { this.packTime = packTime; }
    public String getResFlag() { return resFlag; }
    public void setResFlag(String resFlag) { this.resFlag = resFlag; }
    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }
    public String getResVersion() { return resVersion; }
    public void setResVersion(String resVersion) { this.resVersion = resVersion; }
    public String getDirName() { return dirName; }
    public void setDirName(String dirName) { this.dirName = dirName; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getUpdateStrategy() { return updateStrategy; }
    public void setUpdateStrategy(int updateStrategy) { this.updateStrategy = updateStrategy; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public HashMap<String, RexNode> getNodes() { return nodes; }
    public void setNodes(HashMap<String, RexNode> nodes) { this.nodes = nodes; }
    public HashMap<String, ClientApi> getClientApis() { return clientApis; }
    public void setClientApis(HashMap<String, ClientApi> clientApis) { this.clientApis = clientApis; }
    public HashMap<String, String> getClientApisForUrl() { return clientApisForUrl; }
    public void setClientApisForUrl(HashMap<String, String> map) { this.clientApisForUrl = map; }

    /** 项目目录名：已更新的项目为其本地目录，内置项目为其资源标识 */
    public String getName() {
        return dirName != null ? dirName : resFlag;
    }

    /** 内置在assets中的项目（没有本地目录） */
    public boolean isAssets() {
        return dirName == null;
    }
    private boolean builtIn;
    private boolean selected;
    private int state;
    public boolean isBuiltIn() { return builtIn; }
    public void setBuiltIn(boolean builtIn) { this.builtIn = builtIn; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    /** 1 可用 */
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
}
