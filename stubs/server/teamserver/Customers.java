package teamserver;

/** The stand-in's customers requests (to be filled by that area's job issue). */
class Customers {

	private final TeamServer server;

	Customers(TeamServer server) {
		this.server = server;
	}
}
