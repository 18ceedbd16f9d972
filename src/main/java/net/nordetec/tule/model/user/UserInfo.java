/*
 * Holds one user's profile, login and IM credentials, photos and counters as plain fields.
 * Editable profile fields have setters. The rest, such as place, VIP data, counters, photo lists
 * and most IM tokens, have only getters, so they keep whatever value the object was built with.
 * getBitmapImages is the one method that derives a list, turning the stored photos into display
 * entries.
 */
package net.nordetec.tule.model.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.net.api.ApiConfig;

// A user (Gson, from login, userView, userRegister and the lists). Kept in prefs and intents.
// userIcon and the image URLs are server paths; the *Abs getters add the server address.
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userIndex;
	private String loginId;
	private String password;
	private String phoneNum;
	private String userName;
	private String userIcon;
	/**
	 * userImage is a single Image and userImages a list; getBitmapImages reads only the list.
	 */
	private Image userImage;
	private List<Image> userImages;
	private String gender;
	private String age;
	private String birthDay;
	private String profession;
	private String hobbies;
	private String signature;
	private String school;
	private String job;
	private String provinceName;
	private String cityName;
	private String distance;
	private String isAuth;
	private String vipLevel;
	private String vipEndTime;
	private String tlb;
	/**
	 * visitors nests UserInfo inside UserInfo, so serializing a user also serializes every visitor
	 * and their own lists.
	 */
	private List<UserInfo> visitors;
	private String concernTotal;
	private String friendTotal;
	/**
	 * Of the four IM credential fields only voipAccount has a setter; the token and sub-account
	 * fields keep their built value.
	 */
	private String voipAccount;
	private String voipToken;
	private String subAccount;
	private String subToken;
	private String liveUrl;

	/**
	 * Plain concatenation with no separator added: a userIcon of "upload/a.jpg" becomes BASE +
	 * "upload/a.jpg", and a null userIcon yields BASE followed by "null".
	 */
	public String getUserIconAbs() {
		return ApiConfig.BASE + userIcon;
	}

	/** The user's photos for the edit strip: their URLs, no bitmaps loaded. */
	public List<BitmapImage> getBitmapImages() {
		// A new list on every call, so callers can add or remove entries without touching
		// userImages.
		List<BitmapImage> list = new ArrayList<BitmapImage>();
		// Null userImages gives an empty list rather than null, so callers can iterate at once.
		if (userImages != null) {
			for (Image image : userImages) {
				// Entries keep the order of userImages. Each carries the photo's absolute URL and
				// a null bitmap, so anything drawing it must load from the URL.
				list.add(new BitmapImage(image.getImageUrlAbs(), null));
			}
		}
		return list;
	}

	public String getUserIndex() {
		return userIndex;
	}

	public void setUserIndex(String userIndex) {
		this.userIndex = userIndex;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public Image getUserImage() {
		return userImage;
	}

	public List<Image> getUserImages() {
		return userImages;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIsAuth() {
		return isAuth;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getVipEndTime() {
		return vipEndTime;
	}

	public String getTlb() {
		return tlb;
	}

	public List<UserInfo> getVisitors() {
		return visitors;
	}

	public String getConcernTotal() {
		return concernTotal;
	}

	public String getFriendTotal() {
		return friendTotal;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getVoipToken() {
		return voipToken;
	}

	public String getSubAccount() {
		return subAccount;
	}

	public String getSubToken() {
		return subToken;
	}

	public String getLiveUrl() {
		return liveUrl;
	}
}
