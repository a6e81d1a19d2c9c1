/*
 * Holds a network type code and a name for NetworkUtil. getName falls back to "unknown" only when
 * no name was set, so an empty-string name is returned as is.
 */
package cn.uc.network;

public class NetworkType {

    /**
     * The negative code keeps WiFi apart from the non-negative mobile subtype codes that
     * NetworkUtil stores in the same map.
     */
    public static final int TYPE_WIFI = -2;
    public static final int TYPE_UNKNOWN = 0;
    public static final String UNKNOWN_NAME = "unknown";
    public static final String WIFI_NAME = "wifi";
    public static final String MOBILE_NAME = "";
    public static final String MOBILE_DATA_NAME = "";
    public static final String CELLULAR_NAME = "";

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name != null ? name : UNKNOWN_NAME;
    }

}
