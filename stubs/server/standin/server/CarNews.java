// Stand-in backend: car news (new cars, evaluations, rentals, car services and their ratings); not the real server.
package standin.server;

final class CarNews {

	CarNews(StandInServer s) {
	}
}
