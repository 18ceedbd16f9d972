// Stand-in backend: account actions (splash image, SMS codes, register, login, profile); not the real server.
package standin.server;

import standin.server.StandInServer.Fail;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Accounts {
	private static final SecureRandom RANDOM = new SecureRandom();
	private final StandInServer s;
	private final Map<String, String> pending = new HashMap<>();
	private final Set<String> validated = new HashSet<>();
	private String splash;

	Accounts(StandInServer s) {
		this.s = s;
		s.actions.put("initImage", this::initImage);
		s.actions.put("messageAquire", this::messageAquire);
		s.actions.put("validateMessage", this::validateMessage);
		s.actions.put("userRegister", this::userRegister);
		s.actions.put("login", this::login);
		s.actions.put("logout", this::logout);
		s.actions.put("pwdFind", this::pwdFind);
		s.actions.put("userView", this::userView);
		s.actions.put("userEdit", this::userEdit);
	}

	private Object initImage(Req r) {
		if (splash == null) {
			splash = s.store(Images.splash(), "splash.jpg");
		}
		return Map.of("imageUrl", splash);
	}

	private Object messageAquire(Req r) {
		String phone = r.str("phoneNum");
		if (phone.isEmpty()) {
			throw new Fail("请输入手机号码");
		}
		if (r.get("rand") != null) {
			if (s.captcha == null || !s.captcha.equalsIgnoreCase(r.str("rand"))) {
				throw new Fail("图片验证码错误");
			}
			s.captcha = null;
		}
		String code = digits(6);
		pending.put(phone, code);
		sms(phone, code);
		r.desc = "验证码已发送";
		return null;
	}

	private Object validateMessage(Req r) {
		String phone = r.str("phoneNum");
		String code = pending.get(phone);
		if (code == null || !code.equals(r.str("validateMessage"))) {
			throw new Fail("验证码错误");
		}
		pending.remove(phone);
		validated.add(phone);
		return null;
	}

	private Object userRegister(Req r) {
		String phone = r.str("phoneNum");
		if (!validated.contains(phone)) {
			throw new Fail("请先验证手机号");
		}
		if (byPhone(phone) != null) {
			throw new Fail("该手机号已注册");
		}
		if (r.str("pwd").isEmpty()) {
			throw new Fail("请输入密码");
		}
		String city = r.str("cityId");
		if (!s.ref.hasCity(city)) {
			throw new Fail("请选择地区");
		}
		User u = new User();
		u.userIndex = String.valueOf(s.users.size() + 1);
		u.loginId = String.valueOf(100000 + s.users.size() + 1);
		u.voipAccount = u.loginId;
		u.voipToken = hex();
		u.subAccount = hex();
		u.subToken = hex();
		u.userName = "途友" + u.loginId;
		u.userIcon = s.store(Images.banner(120, 120, s.users.size() + 1), "avatar.jpg");
		u.phoneNum = phone;
		u.pwd = r.str("pwd");
		u.cityId = city;
		u.provinceId = s.ref.provinceOf(city);
		s.users.put(u.loginId, u);
		validated.remove(phone);
		r.desc = "注册成功，您的途乐号为" + u.loginId;
		return s.info(u);
	}

	private Object login(Req r) {
		String id = r.str("loginId");
		User u = s.users.containsKey(id) ? s.users.get(id) : byPhone(id);
		if (id.isEmpty() || u == null || !u.pwd.equals(r.str("loginPwd"))) {
			throw new Fail("用户名或密码错误");
		}
		u.longtitude = r.get("longtitude");
		u.latitude = r.get("latitude");
		s.sessions.put(r.client, u.loginId);
		r.desc = "登录成功";
		return Map.of("userInfo", s.info(u));
	}

	private Object logout(Req r) {
		s.sessions.remove(r.client);
		return null;
	}

	private Object pwdFind(Req r) {
		User u = byPhone(r.str("phoneNum"));
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		u.pwd = digits(6);
		sms(u.phoneNum, u.pwd);
		r.desc = "新密码已发送到您的手机";
		return null;
	}

	private Object userView(Req r) {
		String id = r.str("loginId");
		return s.info(id.isEmpty() ? s.me(r) : s.user(id));
	}

	private Object userEdit(Req r) {
		User u = s.me(r);
		if (r.get("userName") != null && r.str("userName").isEmpty()) {
			throw new Fail("昵称不能为空");
		}
		u.userName = or(r.get("userName"), u.userName);
		u.gender = or(r.get("gender"), u.gender);
		u.birthDay = or(r.get("birthday"), u.birthDay);
		// The edit screen sends the profession's code, the first-profile screen its name; the name is kept.
		String profession = s.ref.codeName("profession", r.str("profession"));
		u.profession = profession.isEmpty() ? or(r.get("profession"), u.profession) : profession;
		u.hobbies = or(r.get("hobby"), u.hobbies);
		u.signature = or(r.get("signature"), u.signature);
		u.school = or(r.get("school"), u.school);
		u.job = or(r.get("job"), u.job);
		if (s.ref.hasCity(r.str("cityId"))) {
			u.cityId = r.str("cityId");
			u.provinceId = s.ref.provinceOf(u.cityId);
		}
		for (Req.FilePart f : r.files("userIcon")) {
			u.userIcon = s.store(f.data(), f.fileName());
		}
		// The full profile save (it carries hobby) sends the whole photo list, so it replaces the stored one.
		if (r.get("hobby") != null || !r.files("userImg").isEmpty()) {
			u.userImages.clear();
		}
		for (Req.FilePart f : r.files("userImg")) {
			String url = s.store(f.data(), f.fileName());
			u.userImages.add(Map.of("imageId", url.replaceAll("\\D", ""), "imageUrl", url));
		}
		return s.info(u);
	}

	private User byPhone(String phone) {
		for (User u : s.users.values()) {
			if (u.phoneNum.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * No text message goes out here: the code or new password is only kept in smsSent and printed
	 * to standard output, where an SMS service would deliver it to the phone.
	 */
	private void sms(String phone, String text) {
		s.smsSent.put(phone, text);
		System.out.println("SMS to " + phone + ": " + text);
	}

	private static String or(String value, String old) {
		return value == null ? old : value.trim();
	}

	private static String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(RANDOM.nextInt(10));
		}
		return b.toString();
	}

	private static String hex() {
		return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}
}
