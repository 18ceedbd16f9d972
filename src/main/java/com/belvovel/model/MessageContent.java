/*
 * Mutable bean for one gift message in a live stream, with its stream id and the sender's and
 * receiver's login id, name and icon. It also holds the gift type code, the TLB value and the
 * count. Getters and setters only copy values, with no checks. String fields are null until set
 * and int fields start at 0.
 */
package com.belvovel.model;

public class MessageContent {
    private String stream_id;  //招贴id
    private String giftSenderLoginId;  //礼物赠送人的loginId
    private String giftSenderName; //礼物赠送人的姓名
    private String giftSenderIcon; //礼物赠送人的头像
    private String giftReceiverLoginId;  //礼物收到人的loginId
    private String giftReceiverName;  //礼物收到人的姓名
    private String giftReceiverIcon;  //礼物收到人的头像
    private String giftType;  //礼物的类型
    private int costTlb;  //礼物的贡献值
    private int live_count;  //礼物的个数

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getGiftSenderLoginId() {
        return giftSenderLoginId;
    }

    public void setGiftSenderLoginId(String giftSenderLoginId) {
        this.giftSenderLoginId = giftSenderLoginId;
    }

    public String getGiftSenderName() {
        return giftSenderName;
    }

    public void setGiftSenderName(String giftSenderName) {
        this.giftSenderName = giftSenderName;
    }

    public String getGiftSenderIcon() {
        return giftSenderIcon;
    }

    public void setGiftSenderIcon(String giftSenderIcon) {
        this.giftSenderIcon = giftSenderIcon;
    }

    public String getGiftReceiverLoginId() {
        return giftReceiverLoginId;
    }

    public void setGiftReceiverLoginId(String giftReceiverLoginId) {
        this.giftReceiverLoginId = giftReceiverLoginId;
    }

    public String getGiftReceiverName() {
        return giftReceiverName;
    }

    public void setGiftReceiverName(String giftReceiverName) {
        this.giftReceiverName = giftReceiverName;
    }

    public String getGiftReceiverIcon() {
        return giftReceiverIcon;
    }

    public void setGiftReceiverIcon(String giftReceiverIcon) {
        this.giftReceiverIcon = giftReceiverIcon;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    /**
     * Returns 0 when never set, so a zero here cannot be told apart from a missing value.
     */
    public int getCostTlb() {
        return costTlb;
    }

    public void setCostTlb(int costTlb) {
        this.costTlb = costTlb;
    }

    /**
     * Like costTlb, reads 0 until setLive_count is called, since int fields default to zero.
     */
    public int getLive_count() {
        return live_count;
    }

    public void setLive_count(int live_count) {
        this.live_count = live_count;
    }
}
