/*
 * Serializable holder for the current user. It holds a UserInfo that starts as null and a login
 * flag string that starts as "1".
 */
package net.nordetec.tule.model.user;

import java.io.Serializable;

public class User implements Serializable{

	private static final long serialVersionUID = -6381412183441588801L;
	
	private UserInfo userInfo = null;
	
	private String isLogin = "1";

	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(UserInfo info){
		userInfo = info;
	}

	public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}
}
