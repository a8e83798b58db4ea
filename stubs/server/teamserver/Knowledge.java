package teamserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's knowledge libraries: the folder tree of a library (158: type 0 the team's company library, whose root
 * the console sets up, type 1 the user's own, whose root is made on first use), one folder's content (159), new
 * folder (156), delete folder with all below it (157), delete file (160) and files added after their HTTP upload
 * (161). Only admins change the company library, only its owner a personal one; other sessions that may show the
 * library get 107 with change_info_type 1040. Kept under the team as "knowledge_folders" and "knowledge_files".
 */
class Knowledge {

	static final int CHANGED = 1040;

	private final TeamServer server;

	Knowledge(TeamServer server) {
		this.server = server;
		server.on(158, this::onTree);
		server.on(159, this::onFolder);
		server.on(156, this::onCreateFolder);
		server.on(157, this::onDeleteFolder);
		server.on(160, this::onDeleteFile);
		server.on(161, this::onAddFiles);
	}

	private static JSONObject result(int result) throws Exception {
		return new JSONObject().put("result", result);
	}

	private static JSONObject find(JSONArray list, String key, int id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt(key) == id) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** The library's root folder (type 0: the team's; 1: the user's), made when missing. */
	private JSONObject root(JSONObject team, int type, int userId) throws Exception {
		JSONArray folders = Reports.list(team, "knowledge_folders");
		for (int i = 0; i < folders.length(); i++) {
			JSONObject f = folders.getJSONObject(i);
			if (f.getInt("parent_fid") == 0 && f.getInt("type") == type && (type == 0 || f.getInt("owner") == userId)) {
				return f;
			}
		}
		JSONObject f = new JSONObject().put("folder_id", server.nextId("last_knowledge_folder_id"))
				.put("fname", type == 0 ? "公司知识库" : "个人知识库").put("parent_fid", 0).put("type", type)
				.put("owner", type == 0 ? 0 : userId);
		folders.put(f);
		return f;
	}

	/** Whether the user sees the folder's library. */
	private static boolean sees(JSONObject folder, int userId) throws Exception {
		return folder != null && (folder.getInt("type") == 0 || folder.getInt("owner") == userId);
	}

	/** Whether the user may change the folder's library: admins the company one, the owner a personal one. */
	private boolean changes(JSONObject folder, int userId) throws Exception {
		if (folder == null) {
			return false;
		}
		if (folder.getInt("type") == 0) {
			JSONObject u = server.staff(userId);
			return u != null && u.getInt("is_admin") == 1;
		}
		return folder.getInt("owner") == userId;
	}

	private static JSONObject folderEntry(JSONObject f) throws Exception {
		return new JSONObject().put("folder_id", f.getInt("folder_id")).put("fname", TeamServer.enc(f.getString("fname")))
				.put("parent_fid", f.getInt("parent_fid"));
	}

	/** Tells the other sessions that show the folder's library to reload it. */
	private void changed(TeamServer.Session s, JSONObject team, JSONObject folder) throws Exception {
		List<Integer> users = new ArrayList<Integer>();
		if (folder.getInt("type") == 0) {
			JSONArray staff = team.getJSONArray("staff");
			for (int i = 0; i < staff.length(); i++) {
				users.add(staff.getJSONObject(i).getInt("user_id"));
			}
		} else {
			users.add(folder.getInt("owner"));
		}
		JSONObject push = new JSONObject().put("change_info_type", CHANGED);
		for (int uid : users) {
			for (TeamServer.Session other : server.sessionsOf(s.teamId, uid)) {
				if (other != s) {
					try {
						other.send(107, push);
					} catch (java.io.IOException e) {
						// closed meanwhile
					}
				}
			}
		}
	}

	/** 158: the library's root and every folder below it. */
	private void onTree(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int type = req.optInt("type") == 0 ? 0 : 1;
		if (team == null || s.userId == 0) {
			s.send(158, result(20036).put("type", type));
			return;
		}
		JSONObject root = root(team, type, s.userId);
		JSONArray list = new JSONArray();
		JSONArray folders = Reports.list(team, "knowledge_folders");
		for (int i = 0; i < folders.length(); i++) {
			JSONObject f = folders.getJSONObject(i);
			if (f != root && f.getInt("type") == type && (type == 0 || f.getInt("owner") == s.userId)) {
				list.put(folderEntry(f));
			}
		}
		s.send(158, result(0).put("type", type).put("folder_id", root.getInt("folder_id"))
				.put("fname", TeamServer.enc(root.getString("fname"))).put("folder_list", list));
	}

	/** 159: the folder's sub-folders and files. */
	private void onFolder(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int folderId = req.optInt("folder_id");
		JSONArray folders = team == null ? new JSONArray() : Reports.list(team, "knowledge_folders");
		if (!sees(find(folders, "folder_id", folderId), s.userId)) {
			s.send(159, result(20047).put("folder_id", folderId));
			return;
		}
		JSONArray subs = new JSONArray();
		for (int i = 0; i < folders.length(); i++) {
			if (folders.getJSONObject(i).getInt("parent_fid") == folderId) {
				subs.put(folderEntry(folders.getJSONObject(i)));
			}
		}
		JSONArray files = new JSONArray();
		JSONArray stored = Reports.list(team, "knowledge_files");
		for (int i = 0; i < stored.length(); i++) {
			JSONObject f = stored.getJSONObject(i);
			if (f.getInt("folder_id") == folderId) {
				files.put(new JSONObject().put("file_id", f.getInt("file_id")).put("fname", TeamServer.enc(f.getString("fname")))
						.put("furl", TeamServer.enc(f.getString("furl"))).put("fsize", f.getLong("fsize")));
			}
		}
		s.send(159, result(0).put("folder_id", folderId).put("folder_list", subs).put("file_list", files));
	}

	/** 156: a new folder under parent_fid in the same library. */
	private void onCreateFolder(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int parentId = req.optInt("parent_fid");
		String name = TeamServer.dec(req.optString("fname")).trim();
		JSONObject parent = team == null ? null : find(Reports.list(team, "knowledge_folders"), "folder_id", parentId);
		JSONObject reply = new JSONObject().put("parent_fid", parentId);
		if (!changes(parent, s.userId) || parent.getInt("type") != (req.optInt("type") == 0 ? 0 : 1)) {
			s.send(156, reply.put("result", 20036).put("folder_id", 0));
			return;
		}
		if (name.isEmpty()) {
			s.send(156, reply.put("result", 20000).put("folder_id", 0));
			return;
		}
		JSONObject f = new JSONObject().put("folder_id", server.nextId("last_knowledge_folder_id")).put("fname", name)
				.put("parent_fid", parentId).put("type", parent.getInt("type")).put("owner", parent.getInt("owner"));
		Reports.list(team, "knowledge_folders").put(f);
		s.send(156, reply.put("result", 0).put("folder_id", f.getInt("folder_id")));
		changed(s, team, f);
	}

	/** 157: deletes the folder with every folder and file below it (not a root). */
	private void onDeleteFolder(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int folderId = req.optInt("folder_id");
		JSONArray folders = team == null ? new JSONArray() : Reports.list(team, "knowledge_folders");
		JSONObject folder = find(folders, "folder_id", folderId);
		if (folder == null) {
			s.send(157, result(20047).put("folder_id", folderId));
			return;
		}
		if (!changes(folder, s.userId) || folder.getInt("parent_fid") == 0) {
			s.send(157, result(20036).put("folder_id", folderId));
			return;
		}
		List<Integer> gone = new ArrayList<Integer>();
		gone.add(folderId);
		for (int n = 0; n < gone.size(); n++) {
			for (int i = 0; i < folders.length(); i++) {
				if (folders.getJSONObject(i).getInt("parent_fid") == gone.get(n)) {
					gone.add(folders.getJSONObject(i).getInt("folder_id"));
				}
			}
		}
		for (int i = folders.length() - 1; i >= 0; i--) {
			if (gone.contains(folders.getJSONObject(i).getInt("folder_id"))) {
				folders.remove(i);
			}
		}
		JSONArray files = Reports.list(team, "knowledge_files");
		for (int i = files.length() - 1; i >= 0; i--) {
			if (gone.contains(files.getJSONObject(i).getInt("folder_id"))) {
				files.remove(i);
			}
		}
		s.send(157, result(0).put("folder_id", folderId));
		changed(s, team, folder);
	}

	/** 160: deletes one file. */
	private void onDeleteFile(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int fileId = req.optInt("file_id");
		JSONArray files = team == null ? new JSONArray() : Reports.list(team, "knowledge_files");
		for (int i = 0; i < files.length(); i++) {
			if (files.getJSONObject(i).getInt("file_id") == fileId) {
				JSONObject folder = find(Reports.list(team, "knowledge_folders"), "folder_id", files.getJSONObject(i).getInt("folder_id"));
				if (!changes(folder, s.userId)) {
					s.send(160, result(20036).put("file_id", fileId));
					return;
				}
				files.remove(i);
				s.send(160, result(0).put("file_id", fileId));
				changed(s, team, folder);
				return;
			}
		}
		s.send(160, result(20047).put("file_id", fileId));
	}

	/** 161: files (uploaded by HTTP first; furl is the full download URL) added to a folder. */
	private void onAddFiles(TeamServer.Session s, JSONObject req, String pwd) throws Exception {
		JSONObject team = server.team(s.teamId);
		int folderId = req.optInt("folder_id");
		JSONObject folder = team == null ? null : find(Reports.list(team, "knowledge_folders"), "folder_id", folderId);
		JSONArray in = req.optJSONArray("file_list");
		if (!changes(folder, s.userId) || in == null || in.length() == 0) {
			s.send(161, result(folder == null ? 20047 : 20036).put("folder_id", folderId));
			return;
		}
		JSONArray files = Reports.list(team, "knowledge_files");
		for (int i = 0; i < in.length(); i++) {
			JSONObject f = in.getJSONObject(i);
			files.put(new JSONObject().put("file_id", server.nextId("last_knowledge_file_id")).put("folder_id", folderId)
					.put("fname", TeamServer.dec(f.optString("fname"))).put("furl", TeamServer.dec(f.optString("furl")))
					.put("fsize", f.optLong("fsize")).put("creator_id", s.userId).put("create_time", TeamServer.now()));
		}
		s.send(161, result(0).put("folder_id", folderId));
		changed(s, team, folder);
	}
}
