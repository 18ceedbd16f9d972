// Stand-in backend: one stored group; its plain fields go out as the app's Group, members stay inside; not the real server.
package standin.server;

import java.util.ArrayList;
import java.util.List;

final class Group {
	String groupId, rlGroupId, groupName;
	transient List<String> members = new ArrayList<>();
}
