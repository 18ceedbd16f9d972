// Stand-in backend: live streams, rooms and gifts; not the real server.
package standin.server;

final class Live {

	Live(StandInServer s) {
	}
}
