/*
 * Client calls for the live-streaming endpoints, all built on one pattern: append an endpoint name
 * to getBaseUrl(), put the arguments into a JSONObject, and pass it to the inherited post with an
 * MResponseHandler that wraps the caller's callback. Every method returns void, so results reach
 * the caller only through that callback. If post throws JSONException, the stack trace is printed
 * and the callback, when not null, gets onFailure with code -10.
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRadioApi extends BaseApi {

    public LiveRadioApi(Context context) {
        super(context);
    }

    public void getStreamUrl(MMessageCallback callback) {
        String url = getBaseUrl();
        url = url + "requestStream";
        // No parameters are put, so the request body is an empty JSON object.
        JSONObject map = new JSONObject();
        try {
            // post sits inside the try because it can throw the checked JSONException; with an
            // empty body, it is the only source for the catch.
            post(url, map, new MResponseHandler(callback));
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-10, e);
            }
        }
    }

    public void openStreamUrl(String state, String chatroom_id, MMessageCallback callback) {
        String url = getBaseUrl();
        url = url + "editStreamStatus";
        JSONObject map = new JSONObject();
        try {
            // state and chatroom_id are passed through as given, with no validation here.
            map.put("state", state);
            map.put("chatroom_id", chatroom_id);
            post(url, map, new MResponseHandler(callback));
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-10, e);
            }
        }
    }

    public void getAnchorList(String marker, int id, MMessageCallback callback) {
        String url = getBaseUrl();
        url = url + "listLiveStream";
        JSONObject map = new JSONObject();
        try {
            map.put("marker", marker);
            // The int id is sent under the key "ls", not "id"; marker is sent as given.
            map.put("ls", id);
            post(url, map, new MResponseHandler(callback));
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-10, e);
            }
        }
    }


    /**
     * The three string parameters map one-to-one onto body keys of the same names.
     */
    public void  SendGift(String stream_id,String receiver_loginId,String giftType,MMessageCallback callback ) {
        String url = getBaseUrl();
        url = url + "sendGift";
        JSONObject map = new JSONObject();
        try {
            map.put("stream_id", stream_id);
            map.put("receiver_loginId", receiver_loginId);
            map.put("giftType", giftType);
            post(url, map, new MResponseHandler(callback));
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-10, e);
            }
        }
    }

        public void getLiveUrl(String liveType, String loginId, MMessageCallback callback) {
        String url = getBaseUrl();
        url = url + "requestLiveUrl";
        JSONObject map = new JSONObject();
        try {
            map.put("liveType", liveType);
            map.put("loginId", loginId);
            post(url, map, new MResponseHandler(callback));
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-10, e);
            }
        }
    }

    /**
     * enterLiveRoom and leaveLiveRoom send the same single-key stream_id body and differ only in
     * the endpoint name.
     */
    public void enterLiveRoom(String stream_id, MMessageCallback callback) {
        String url = getBaseUrl();
        url = url + "enterLiveRoom";
        JSONObject map = new JSONObject();
        try {
            map.put("stream_id", stream_id);
            post(url, map, new MResponseHandler(callback));
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-10, e);
            }
        }
    }

    public void leaveLiveRoom(String stream_id, MMessageCallback callback) {
        String url = getBaseUrl();
        url = url + "leaveLiveRoom";
        JSONObject map = new JSONObject();
        try {
            map.put("stream_id", stream_id);
            post(url, map, new MResponseHandler(callback));
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-10, e);
            }
        }
    }

}
