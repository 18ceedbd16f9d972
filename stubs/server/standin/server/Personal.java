// Stand-in backend: settings (stealth mode, password, phone binding, app version) and the personal centre (verification, appeal, VIP, TLB); not the real server.
package standin.server;

final class Personal {

	Personal(StandInServer s) {
	}
}
