package cn.uc.gamesdk.lib.rex.model;

/**
 * UI资源项目中的一个页面节点
 */
public class RexNode {
    private String nbr;
    private String ver;
    private String entry;

    public String getNbr() { return nbr; }
    public void setNbr(String nbr) { this.nbr = nbr; }
    public void setVer(String ver) { this.ver = ver; }
    public String getEntry() { return entry; }
    public void setEntry(String entry) { this.entry = entry; }
}
