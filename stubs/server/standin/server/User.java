// Stand-in backend: one stored account; its plain fields go out as the app's UserInfo, transient ones stay inside; not the real server.
package standin.server;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class User {
	String loginId, userIndex, userName, phoneNum;
	String userIcon = "", gender = "", birthDay = "", profession = "", hobbies = "", signature = "", school = "", job = "";
	String isAuth = "0", vipLevel = "", vipEndTime = "";
	/** hiddenSetting: "0" leaves the user out of nearby lists, "1" shows them. */
	String showLocation = "1";
	String voipAccount, voipToken, subAccount, subToken;
	List<Map<String, String>> userImages = new ArrayList<>();
	transient String pwd, provinceId, cityId, longtitude, latitude;
	transient int tlb;
	transient Set<String> friends = new LinkedHashSet<>();
	/** The users this one follows (login ids). */
	transient Set<String> concerns = new LinkedHashSet<>();
	/** Verification photos sent by authority (upload paths), pending until approveAuth. */
	transient List<String> authImages = new ArrayList<>();

	/** Whole years since birthDay ("yyyy-M-d"), "" when it is not a date. */
	String age() {
		try {
			LocalDate born = LocalDate.parse(birthDay, DateTimeFormatter.ofPattern("y-M-d"));
			return String.valueOf(Period.between(born, LocalDate.now()).getYears());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
