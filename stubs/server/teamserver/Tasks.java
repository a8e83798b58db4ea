package teamserver;

/** The stand-in's tasks requests (to be filled by that area's job issue). */
class Tasks {

	private final TeamServer server;

	Tasks(TeamServer server) {
		this.server = server;
	}
}
