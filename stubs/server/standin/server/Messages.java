// Stand-in backend: system messages, organisation messages and trumpets; not the real server.
package standin.server;

final class Messages {

	Messages(StandInServer s) {
	}
}
