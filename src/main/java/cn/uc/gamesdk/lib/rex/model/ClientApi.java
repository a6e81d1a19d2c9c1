package cn.uc.gamesdk.lib.rex.model;

/**
 * 客户端接口名到页面节点（及页面hash）的映射
 */
public class ClientApi {
    private String apiName;
    private String entryNodeNbr;
    private String hash;

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getEntryNodeNbr() {
        return entryNodeNbr;
    }

    public void setEntryNodeNbr(String entryNodeNbr) {
        this.entryNodeNbr = entryNodeNbr;
    }

    public String getHash() {
        return hash == null ? "" : hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
