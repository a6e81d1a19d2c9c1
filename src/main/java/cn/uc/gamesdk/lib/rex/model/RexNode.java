package cn.uc.gamesdk.lib.rex.model;

/**
 * 资源项目中的页面节点：编号、版本、入口页
 */
public class RexNode {
    private String nbr;
    private String ver;
    private String entry;

    public String getNbr() {
        return nbr;
    }

    public void setNbr(String nbr) {
        this.nbr = nbr;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
