// Stand-in backend: one stored group; its plain fields go out as the app's Group, members stay inside; not the real server.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Group {
	String groupId, rlGroupId, groupName;
	String groupIcon = "", groupDesc = "", groupCreateTime = "";
	/** owner: the creator's loginId; longtitude/latitude null when unknown. */
	transient String owner, provinceId = "", cityId = "", longtitude, latitude;
	transient List<String> members = new ArrayList<>();
	/** loginIds waiting for an answer: applied to join (owner answers), or invited (they answer). */
	transient Set<String> applicants = new LinkedHashSet<>(), invited = new LinkedHashSet<>();
}
