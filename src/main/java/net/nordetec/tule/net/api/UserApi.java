/*
 * Sends user account requests: login and logout, registration, profile, follows, appeals, VIP,
 * payment and passwords. Most methods post a JSONObject to getBaseUrl() plus an action name. A
 * JSONException turns into onFailure(-10, e). Methods that carry files build a HashMap and use
 * post1 instead, with no -10 path. The single-key follow requests share the private send helper.
 * buyTLB and getTN skip getBaseUrl() and target /action/ under ApiConfig.BASE.
 */
package net.nordetec.tule.net.api;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息 相关接口
 */
public class UserApi extends BaseApi {

	public UserApi(Context context) {
		super(context);
	}

	/**
	 * 初始化图片
	 */
	public void initImage(MMessageCallback callback) {
		// This builds the same URL as getBaseUrl() + "initImage"; String.valueOf would turn a null
		// base into the text "null".
		String url = new StringBuilder(String.valueOf(getBaseUrl())).append("initImage").toString();
		JSONObject json = new JSONObject();
		try {
			// The body is an empty JSON object. No put happens inside the try, so the catch only
			// applies to a JSONException thrown by post.
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 登录接口
	 * 
	 * loginId:登录Id loginPwd:登录密码 longtitude:经度 latitude：纬度
	 */
	public void login(final String loginId, final String pwd, final String longitude, final String latitude, MMessageCallback callback) {
		String url = getBaseUrl();
		url += "login";
		JSONObject json = new JSONObject();
		try {
			json.put("loginPwd", pwd);
			json.put("loginId", loginId);
			// The key is spelled "longtitude" while the parameter is longitude; any edit must keep
			// the key text exactly as it is.
			json.put("longtitude", longitude);
			json.put("latitude", latitude);
			// deviceType is always "3", and logOut sends the same value.
			json.put("deviceType", "3");
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 登出接口
	 */
	public void logOut(MMessageCallback callback) {
		String url = getBaseUrl();
		url += "logout";
		JSONObject json = new JSONObject();
		try {
			json.put("deviceType", "3");
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 注册
	 * 
	 */
	public void register(String phoneNum, String provinceId, String cityId, String pwd, String isChinaPhoneNum, MMessageCallback callback) {
		String url = getBaseUrl();
		// This posts the same action and fields as RegisterApi.userRegister.
		url += "userRegister";

		JSONObject json = new JSONObject();
		try {
			json.put("phoneNum", phoneNum);
			json.put("provinceId", provinceId);
			json.put("cityId", cityId);
			json.put("pwd", pwd);
			json.put("isChinaPhoneNum", isChinaPhoneNum);
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 获取个人信息
	 * 
	 */
	public void getPersonalView(String loginId, MMessageCallback callback) {
		String url = getBaseUrl();
		url += "userView";

		JSONObject json = new JSONObject();
		try {
			json.put("loginId", loginId);
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 我的关注（type 1）或粉丝（type 2）
	 */
	public void focusFans(String type, MMessageCallback callback) {
		// For example, focusFans("2", cb) posts {"type":"2"} to getBaseUrl() plus
		// REQUEST_KEY_FOCUS_FANS.
		send(ApiConfig.REQUEST_KEY_FOCUS_FANS, "type", type, callback);
	}

	/**
	 * 加关注
	 */
	public void addConcern(String loginId, MMessageCallback callback) {
		// addConcern and cancelConcern send the same key, concern_tologinId; only the action
		// constant tells the two apart.
		send(ApiConfig.REQUEST_KEY_ADD_CONCERN, "concern_tologinId", loginId, callback);
	}

	/**
	 * 取消关注
	 */
	public void cancelConcern(String loginId, MMessageCallback callback) {
		send(ApiConfig.REQUEST_KEY_CANCEL_CONCERN, "concern_tologinId", loginId, callback);
	}

	/**
	 * 是否已关注此人（result.concern 为 "1"）
	 */
	public void isFocusFans(String loginId, MMessageCallback callback) {
		// This request uses the key "loginId" rather than concern_tologinId.
		send(ApiConfig.REQUEST_KEY_IS_FOCUS_FANS, "loginId", loginId, callback);
	}

	/**
	 * Posts a body with exactly one key and value to getBaseUrl() plus action, and reports a JSON
	 * error as onFailure(-10, e) when a callback is given.
	 */
	private void send(String action, String key, String value, MMessageCallback callback) {
		JSONObject json = new JSONObject();
		try {
			json.put(key, value);
			post(getBaseUrl() + action, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 个人信息编辑
	 * 
	 */
	public void updateUserInfo(String userName, String gender, String birthday, String profession, String hobby,
			String signature, String school, String job, List<File> userIcon, String cityId, MMessageCallback callback) {
		String url = getBaseUrl();
		url += "userEdit";
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Every field is put even when it is null, because a HashMap accepts null values; what
		// post1 does with them is up to post1.
		params.put("userName", userName);
		params.put("gender", gender);
		params.put("birthday", birthday);
		params.put("profession", profession);
		params.put("hobby", hobby);
		params.put("signature", signature);
		params.put("school", school);
		params.put("job", job);
		// Here the icon list goes under "userImg"; the single-File overload below uses "userIcon".
		params.put("userImg", userIcon);
		params.put("cityId", cityId);
		post1(url, params, new MResponseHandler(callback));
	}
	
	/**
	 * 提交认证图片
	 * 
	 */
	public void personalAuthority(List<File> authImage, MMessageCallback callback) {
		String url = getBaseUrl();
		url += "authority";

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The image list is the only parameter and is sent under "authImage".
		params.put("authImage", authImage);
		post1(url, params, new MResponseHandler(callback));
	}

	/**
	 * 个人信息申诉
	 * 
	 */
	public void personalAppeal(String title, String phone, String email, String content, List<File> images,
			MMessageCallback callback) {
		String url = getBaseUrl();
		url += "saveAppeal";

		// This builds exactly the same request as appeal: the same action, keys and values.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("phone", phone);
		params.put("email", email);
		params.put("content", content);
		params.put("images", images);
		post1(url, params, new MResponseHandler(callback));
	}

	/**
	 * 开通VIP
	 * 
	 */
	public void openVip(String vipType, String operateType, MMessageCallback callback) {
		String url = getBaseUrl();
		url += "openVip";

		JSONObject json = new JSONObject();
		try {
			json.put("vipType", vipType);
			// vipType and operateType are passed through unchecked.
			json.put("operateType", operateType);
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 修改用户信息
	 * 
	 */
	public void updateUserInfo(String userName, String gender, File userIcon, MessageCallback callback) {
		// This overload takes one File, sends it under "userIcon", and types its callback as
		// MessageCallback rather than MMessageCallback.
		String url = getBaseUrl();
		url += "userEdit";
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userName", userName);
		params.put("gender", gender);
		params.put("userIcon", userIcon);
		post1(url, params, new MResponseHandler(callback));
	}
	
	/**
	 * 购买途乐币
	 */
	public void buyTLB(String money, MMessageCallback callback) {
		// This bypasses getBaseUrl() and posts to ApiConfig.BASE + "/action/buyTLB".
		String url = ApiConfig.BASE + "/action/buyTLB";
		
		JSONObject json = new JSONObject();
		try {
			json.put("money", money);
			// The body also carries ApiConfig.BASE with a trailing slash as baseUrl.
			json.put("baseUrl", ApiConfig.BASE + "/");
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 获取订单TN
	 * orderId:订单号
	 */
	public void getTN(String orderId, MMessageCallback callback) {
		// This follows the same pattern as buyTLB: a fixed /action/ URL under ApiConfig.BASE, with
		// the base and a trailing slash sent in the body.
		String url = ApiConfig.BASE + "/action/getTN";
		
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			json.put("baseUrl", ApiConfig.BASE + "/");
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 保存Appeal
	 * title:标题
	 * email：邮箱
	 * phone:电话
	 * content:内容
	 * images:图片
	 */
	public void appeal(String title, String phone, String email, String content, List<File> images, MMessageCallback callback) {
		String url = getBaseUrl();
		url += "saveAppeal";
		// This duplicates personalAppeal: the same action and the same five keys.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("phone", phone);
		params.put("email", email);
		params.put("content", content);
		params.put("images", images);
		post1(url, params, new MResponseHandler(callback));
	}
	
	/**
	 * 发送验证码
	 */
	public void messageAquire(String phoneNum, MMessageCallback callback) {
		String url = getBaseUrl();
		url += "messageAquire";
		
		JSONObject json = new JSONObject();
		try {
			// Only phoneNum is sent; RegisterApi.messageAquire posts to the same action and also
			// adds rand.
			json.put("phoneNum", phoneNum);
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
	
	
	/**
	 * 验证验证码
	 */
	public void validateMessage(String phoneNum, String validateMessage, MMessageCallback callback) {
		String url = getBaseUrl();
		url += "validateMessage";
		
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNum", phoneNum);
			json.put("validateMessage", validateMessage);
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 找回密码接口
	 * phoneNum:手机号
	 */
	public void pwdFind(String phoneNum, MMessageCallback callback) {
		String url = getBaseUrl();
		url += "pwdFind";
		
		JSONObject json = new JSONObject();
		try {
			// Only the phone number is sent; no code or new password goes with this request.
			json.put("phoneNum", phoneNum);
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}
	
	/**
	 * 修改密码接口
	 * 	userIndex;
		oldPassword;
		password;
	 */
	public void pwdModify(String userIndex, String oldPassword, String password, MMessageCallback callback) {
		String url = getBaseUrl();
		url += "pwdModify";
		
		JSONObject json = new JSONObject();
		try {
			// The keys differ from registration, which sends the password as "pwd"; here the keys
			// are oldPassword and password, with userIndex.
			json.put("userIndex", userIndex);
			json.put("oldPassword", oldPassword);
			json.put("password", password);
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

}
