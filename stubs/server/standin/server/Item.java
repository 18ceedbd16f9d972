// Stand-in backend: one stored post of any kind (1 raider, 2 road book, 3 trip note; later kinds reuse it) with its owner, images, nodes, comments, collectors and views; not the real server.
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Item {
	final String type, id, owner, createTime = Travel.now();
	String title = "", content = "", cityId = "", isTop = "0";
	/** Upload paths, e.g. "/upload/3.jpg". */
	final List<String> images = new ArrayList<>();
	final List<Node> nodes = new ArrayList<>();
	/** Oldest first. */
	final List<Comment> comments = new ArrayList<>();
	/** loginIds of the users who collected it. */
	final Set<String> collectors = new LinkedHashSet<>();
	/** Kind-specific text fields by name (event, merchant, used goods). */
	final Map<String, String> fields = new HashMap<>();
	/** loginIds of the users who joined it (events). */
	final Set<String> members = new LinkedHashSet<>();
	int views;

	Item(String type, String id, String owner) {
		this.type = type;
		this.id = id;
		this.owner = owner;
	}

	/** One point of a road book or trip note. */
	static final class Node {
		final String id, owner, createTime = Travel.now();
		String content = "", cityId = "", isTop = "0", modifyTime = createTime;
		final List<String> images = new ArrayList<>();

		Node(String id, String owner) {
			this.id = id;
			this.owner = owner;
		}
	}

	record Comment(String loginId, String text, String time) {
	}
}
