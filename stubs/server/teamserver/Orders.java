package teamserver;

/** The stand-in's orders requests (to be filled by that area's job issue). */
class Orders {

	private final TeamServer server;

	Orders(TeamServer server) {
		this.server = server;
	}
}
