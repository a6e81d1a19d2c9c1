package cn.uc.gamesdk.lib.msg.model;

/**
 * 消息盒子中的一条消息。content为base64编码的JSON数组
 */
public class MsgEntity {
    private final String msgId;
    private final String content;
    private final String payload;
    private final int state;
    private final long createTime;
    /** 0为未读 */
    private int readFlag = 0;

    public MsgEntity(String msgId, String content, String payload, int state, long createTime) {
        this.msgId = msgId;
        this.content = content;
        this.payload = payload;
        this.state = state;
        this.createTime = createTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getContent() {
        return content;
    }

    public String getPayload() {
        return payload;
    }

    public int getState() {
        return state;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }
}
