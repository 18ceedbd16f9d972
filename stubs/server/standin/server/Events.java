// Stand-in backend: events, merchants, used goods, emergency SOS, Tule dynamics and global search; not the real server.
package standin.server;

final class Events {

	Events(StandInServer s) {
	}
}
