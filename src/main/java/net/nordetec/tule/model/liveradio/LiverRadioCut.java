/*
 * Data holder for one radio stream entry: who hosts it, the chat room id, the publish, RTMP and
 * HLS addresses, a hub, title and stream id, a raw stream JSON string and a disabled flag. Every
 * member is a private field with a plain getter and setter that does no validation or conversion.
 * Unlike Hosts, it does not implement Serializable, so it cannot be passed as a serializable
 * extra.
 */
package net.nordetec.tule.model.liveradio;

/**
 * 电台列表实体类
 */
public class LiverRadioCut {

    private String user_name;
    private String user_icon;
    private String chatroom_id;
    private String publish_rtmp_url;
    private String hub;
    private String live_rtmp_url;
    /**
     * Stored as raw text; nothing here parses it into the other fields or keeps it consistent with
     * them.
     */
    private String streamJson;
    private String stream_title;
    private String live_hls_url;
    private String stream_id;
    /**
     * A primitive, so it is false until setDisabled is called, while unset string fields return
     * null.
     */
    private boolean disabled;

    /**
     * The setters store values as given, so an empty or null id is kept unchanged.
     */
    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public String getChatroom_id() {
        return chatroom_id;
    }

    public String getPublish_rtmp_url() {
        return publish_rtmp_url;
    }

    public void setPublish_rtmp_url(String publish_rtmp_url) {
        this.publish_rtmp_url = publish_rtmp_url;
    }

    public String getHub() {
        return hub;
    }

    public void setHub(String hub) {
        this.hub = hub;
    }

    public String getLive_rtmp_url() {
        return live_rtmp_url;
    }

    public void setLive_rtmp_url(String live_rtmp_url) {
        this.live_rtmp_url = live_rtmp_url;
    }

    public String getStreamJson() {
        return streamJson;
    }

    public void setStreamJson(String streamJson) {
        this.streamJson = streamJson;
    }

    public String getStream_title() {
        return stream_title;
    }

    public void setStream_title(String stream_title) {
        this.stream_title = stream_title;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getLive_hls_url() {
        return live_hls_url;
    }

    public void setLive_hls_url(String live_hls_url) {
        this.live_hls_url = live_hls_url;
    }

    /**
     * Boolean getter named with "is", unlike the get-prefixed getters used for the string fields.
     */
    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
