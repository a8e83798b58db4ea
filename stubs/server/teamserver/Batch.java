package teamserver;

import org.json.JSONObject;

/**
 * The ids of the startup batch that a successful 100 sends, for the areas the stand-in does not keep yet: each is
 * answered with what the seed holds for it, which is nothing (no list, every page the last). An area's own class
 * registers its ids after this one and so takes them over.
 */
class Batch {

	static final int[] IDS = { 112, 116, 132, 135, 136, 143, 152, 162, 181, 182, 188, 197 };

	Batch(TeamServer server) {
		for (int id : IDS) {
			server.on(id, (s, req, pwd) -> s.send(id, new JSONObject().put("result", 0).put("is_first_pkt", 1).put("is_finish_pkt", 1)));
		}
	}
}
