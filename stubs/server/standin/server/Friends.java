// Stand-in backend: the friend circle (posts, likes), follows and fans, visitors and reports; not the real server.
package standin.server;

final class Friends {

	Friends(StandInServer s) {
	}
}
