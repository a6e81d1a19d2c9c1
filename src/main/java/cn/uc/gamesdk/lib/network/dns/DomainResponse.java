package cn.uc.gamesdk.lib.network.dns;

/**
 * 一次域名解析的结果：解析服务器地址与返回的IP列表（逗号分隔）
 */
public class DomainResponse {
    private final boolean success;
    private final String address;
    private final String response;

    public DomainResponse(boolean success, String address, String response) {
        this.success = success;
        this.address = address;
        this.response = response;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getAddress() {
        return address;
    }

    public String getResponse() {
        return response;
    }
}
