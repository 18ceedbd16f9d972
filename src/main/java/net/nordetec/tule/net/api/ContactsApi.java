/*
 * Builds and sends the app's contact-related requests: friend lists, friend requests and removal,
 * organizations, and groups. Each method appends an endpoint name to getBaseUrl(), fills a
 * JSONObject with request fields and hands it to the inherited post together with an
 * MResponseHandler wrapping the caller's callback. If building the body throws, the request is not
 * sent and the callback, when present, receives onFailure with code -10. createGroup works
 * differently: it fills a Map, because the body carries a File, and sends it through post1. The
 * four friend-list methods share the friendList endpoint and differ only in the type field and
 * their extra fields.
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import com.hisun.phone.core.voice.util.Log4Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsApi extends BaseApi {

	/**
	 * Used only by the log line in inviteFriends.
	 */
	private final String TAG = ContactsApi.class.getSimpleName();

	public ContactsApi(Context context) {
		// The Context goes straight to BaseApi, which supplies getBaseUrl, post and post1.
		super(context);
	}

	/*
	 * 获取好友列表
	 */
	public void getFriendsList(MMessageCallback callback) {
		String url = getBaseUrl();
		// The endpoint name is appended with no separator, so getBaseUrl() must already end where
		// the name begins.
		url = url + "friendList";
		JSONObject params = new JSONObject();
		try {
			// In the friendList family, type "1" asks for friends, "2" for recommendations, "3"
			// for search and "4" for nearby users.
			params.put("type", "1");
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				// -10 marks a failure while building the request, before any network call is made.
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 获取推荐好友列表
	 */
	public void getRecommendList(String phoneArray, int currentPage, int pageSize, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "friendList";
		JSONObject params = new JSONObject();
		try {
			params.put("type", "2");
			// phoneArray is sent as one string, exactly as the caller formatted it.
			params.put("phoneArray", phoneArray);
			// Paging ints are sent as strings, so currentPage 2 and pageSize 20 go out as "2" and
			// "20".
			params.put("currentPage", currentPage + "");
			params.put("pageSize", pageSize + "");
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 搜索
	 */
	public void getSearchingList(String searchText, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "friendList";
		JSONObject params = new JSONObject();
		try {
			params.put("type", "3");
			// With Android's JSONObject, putting a null value removes the key, so a null
			// searchText leaves the field out of the body.
			params.put("searchText", searchText);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 附近
	 */
	public void getNearbyList(MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "friendList";
		JSONObject params = new JSONObject();
		try {
			params.put("type", "4");
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 申请添加好友
	 */
	public void addFriendApply(String loginId, MMessageCallback callback) {
		String url = getBaseUrl();
		url = url + "addFriendApply";
		JSONObject params = new JSONObject();
		try {
			// The loginId is the user the friend request is addressed to.
			params.put("loginId", loginId);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 确认添加好友
	 */
	public void confirmAddFriend(MMessageCallback callback, String applyId, String decision) {
		String url = getBaseUrl();
		url = url + "confirmAddFriend";
		JSONObject params = new JSONObject();
		try {
			params.put("applyId", applyId);
			// The decision string is passed through unchanged; this method does not check which
			// values are allowed.
			params.put("decision", decision);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 重命名好友备注
	 */
	public void renameFriend(MMessageCallback callback, String friendLoginId, String friendNote) {
		String url = getBaseUrl();
		// The endpoint name is written as "reNameFriend", with that exact casing.
		url = url + "reNameFriend";
		JSONObject params = new JSONObject();
		try {
			params.put("friendLoginId", friendLoginId);
			params.put("friendNote", friendNote);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 删除好友
	 */
	public void removeFriend(MMessageCallback callback, String friendLoginId) {
		String url = getBaseUrl();
		url = url + "removeFriend";
		JSONObject params = new JSONObject();
		try {
			params.put("friendLoginId", friendLoginId);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 机构列表
	 */
	public void getOrganizeList(MMessageCallback callback, String type, String... args) {
		String url = getBaseUrl();
		url = url + "listOrganization";
		JSONObject params = new JSONObject();
		try {
			params.put("type", type);
			// args must hold at least six values, in this order: pageSize, currentPage,
			// searchText, organizationId, provinceId, cityId. Any extra values are ignored. With
			// fewer, ArrayIndexOutOfBoundsException is thrown; it is not a JSONException, so it
			// escapes to the caller and the callback is never called.
			params.put("pageSize", args[0]);
			params.put("currentPage", args[1]);
			params.put("searchText", args[2]);
			params.put("organizationId", args[3]);
			params.put("provinceId", args[4]);
			params.put("cityId", args[5]);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 查看机构
	 */
	public void viewOrganize(MMessageCallback callback, String organizationId) {
		String url = getBaseUrl();
		url = url + "viewOrganization";
		JSONObject params = new JSONObject();
		try {
			params.put("organizationId", organizationId);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 发消息到机构
	 */
	public void sendOrganizeMsg(MMessageCallback callback, String organizationId) {
		String url = getBaseUrl();
		// Uses the same endpoint as operateOrganize, but sends no type field, only the
		// organization id.
		url = url + "operateOrganization";
		JSONObject params = new JSONObject();
		try {
			params.put("organizationId", organizationId);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 机构操作
	 */
	public void operateOrganize(MMessageCallback callback, String organizationId, String type) {
		String url = getBaseUrl();
		url = url + "operateOrganization";
		JSONObject params = new JSONObject();
		try {
			params.put("organizationId", organizationId);
			params.put("type", type);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 群组保存：创建群组
	 */
	public void createGroup(MMessageCallback callback, String groupName, String provinceId, String cityId,
			String groupDesc, File groupIcon, String longitude, String latitude) {
		String url = getBaseUrl();
		url = url + "saveGroup";

		// A Map lets a File be stored next to the string fields, which a JSONObject body here
		// would not carry.
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("groupName", groupName);
			params.put("provinceId", provinceId);
			params.put("cityId", cityId);
			params.put("groupDesc", groupDesc);
			params.put("groupIcon", groupIcon);
			// The longitude argument is stored under the key "longtitude"; keep that key as it is
			// when editing.
			params.put("longtitude", longitude);
			params.put("latitude", latitude);
            this.post1(url, params, new MResponseHandler(callback));
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 群组查看
	 */
	public void viewGroup(MMessageCallback callback, String groupId) {
		String url = getBaseUrl();
		url = url + "viewGroup";
		JSONObject params = new JSONObject();
		try {
			params.put("groupId", groupId);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 群组查看：按环信群组编号
	 */
	public void viewGroup2(MMessageCallback callback, String hxGroupId) {
		String url = getBaseUrl();
		url = url + "viewGroup2";
		JSONObject params = new JSONObject();
		try {
			// Looks the group up by hxGroupId on the viewGroup2 endpoint, not by the groupId used
			// in viewGroup.
			params.put("hxGroupId", hxGroupId);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 群组列表
	 */
	public void getGroupList(MMessageCallback callback, String type, String searchText) {
		String url = getBaseUrl();
		url = url + "listGroup";
		JSONObject params = new JSONObject();
		try {
			params.put("type", type);
			params.put("searchText", searchText);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 群组操作
	 */
	public void operateGroup(MMessageCallback callback, String type, String rlGroupId, String voipAccount,
			String confirm, String rule, String groupName, String groupDesc) {
		String url = getBaseUrl();
		url = url + "operateGroup";
		JSONObject params = new JSONObject();
		try {
			// All seven fields are put every time; any left null are dropped from the body, as
			// with put on null elsewhere.
			params.put("type", type);
			params.put("rlGroupId", rlGroupId);
			params.put("voipAccount", voipAccount);
			params.put("confirm", confirm);
			params.put("rule", rule);
			params.put("groupName", groupName);
			params.put("groupDesc", groupDesc);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/*
	 * 邀请好友加入群组
	 */
	public void inviteFriends(MMessageCallback callback, String rlGroupId, String loginIds) {
		String url = getBaseUrl();
		url = url + "inviteGroupUser";
		try {
			JSONObject params = new JSONObject();
			params.put("rlGroupId", rlGroupId);
			params.put("loginIds", loginIds);
			this.post(url, params, new MResponseHandler(callback));
			// Logged after post returns, recording the URL and the exact JSON body that was built.
			Log4Util.i(TAG, "[inviteFriends] url : " + url + ", params : " + params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 群验证
	 * 
	 * @param callback
	 * @param rlGroupId
	 *            关系（群）编号
	 * @param confirm
	 */
	public void validateGroup(MMessageCallback callback, String rlGroupId, String confirm) {
		String url = getBaseUrl();
		// Posts to inviteGroup, a different endpoint from the inviteGroupUser one used by
		// inviteFriends.
		url = url + "inviteGroup";
		try {
			JSONObject params = new JSONObject();
			params.put("rlGroupId", rlGroupId);
			params.put("confirm", confirm);
			this.post(url, params, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
}
