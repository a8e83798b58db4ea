package com.quadalix.cn.knowledge;

import com.clientlib.teamjni.OUT_REQUEST_DATA;
import com.quadalix.file.FileItemData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * Builds the knowledge library requests and parses their replies. Names and URLs are URL-encoded
 * both ways (TextLogic); a result below 20000 is success. type 0 is the company library, 1 the
 * user's own.
 *
 * The code names the ids and the values its callers pass and read; the field names are this
 * client's own choice (from the getters' names), and the stand-in server uses the same:
 * <pre>
 * 158 {type}                          -> {result, type, folder_id (root), fname (root name),
 *                                         folder_list[{folder_id, fname, parent_fid}] (whole tree)}
 * 159 {folder_id}                     -> {result, folder_id, folder_list[{folder_id, fname, parent_fid}],
 *                                         file_list[{file_id, fname, furl, fsize}]} (direct content)
 * 156 {type, parent_fid, fname}       -> {result, parent_fid, folder_id}
 * 157 {folder_id}                     -> {result, folder_id}
 * 160 {file_id}                       -> {result, file_id}
 * 161 {folder_id, file_list[{fname, furl, fsize}]} -> {result, folder_id}
 * 107 push                            {change_info_type} (1040: a library changed)
 * </pre>
 */
public class KnowledgeJsonManager {

	private TeamApplication ta;
	private TextLogic logic;

	public KnowledgeJsonManager(TeamApplication ta) {
		this.ta = ta;
		this.logic = TextLogic.getInstance();
	}

	private byte[] onCreatePacket(int requestId, JSONObject person) {
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (ta.getClientAPI().onCreatePacket(outData, requestId, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	private JSONObject onParse(String json) {
		try {
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONObject) {
				return (JSONObject) value;
			}
		} catch (Exception e) {
		}
		return new JSONObject();
	}

	private String getText(JSONObject object, String key) {
		if (object.isNull(key)) {
			return "";
		}
		return logic.deCodeUrl(object.optString(key, ""));
	}

	private String getSpell(String name) {
		try {
			return TransToSpellLogic.getInstance().getSpells(name)[1];
		} catch (Exception e) {
			return name;
		}
	}

	/** 158 */
	public byte[] getKnowledgeFolderList(int type) {
		try {
			JSONObject person = new JSONObject();
			person.put("type", type);
			return onCreatePacket(158, person);
		} catch (Exception e) {
		}
		return null;
	}

	/** 159 */
	public byte[] getKnowledgeFolderFileList(int folderId) {
		try {
			JSONObject person = new JSONObject();
			person.put("folder_id", folderId);
			return onCreatePacket(159, person);
		} catch (Exception e) {
		}
		return null;
	}

	/** 156 */
	public byte[] getCreateKnowledgeFolder(int type, int parentFid, String name) {
		try {
			JSONObject person = new JSONObject();
			person.put("type", type);
			person.put("parent_fid", parentFid);
			person.put("fname", logic.enCodeUrl(name));
			return onCreatePacket(156, person);
		} catch (Exception e) {
		}
		return null;
	}

	/** 157 */
	public byte[] getDeleteKnowledgeFolder(int folderId) {
		try {
			JSONObject person = new JSONObject();
			person.put("folder_id", folderId);
			return onCreatePacket(157, person);
		} catch (Exception e) {
		}
		return null;
	}

	/** 160 */
	public byte[] getDeleteKnowledgeFolderFile(int fileId) {
		try {
			JSONObject person = new JSONObject();
			person.put("file_id", fileId);
			return onCreatePacket(160, person);
		} catch (Exception e) {
		}
		return null;
	}

	/** 161: the files' paths are their download URLs after the HTTP upload. */
	public byte[] getUploadFileToKnowledgeFolder(int folderId, ArrayList<FileItemData> files) {
		try {
			JSONObject person = new JSONObject();
			person.put("folder_id", folderId);
			JSONArray array = new JSONArray();
			for (int i = 0; i < files.size(); i++) {
				FileItemData file = files.get(i);
				JSONObject item = new JSONObject();
				item.put("fname", logic.enCodeUrl(file.getFileName()));
				item.put("furl", logic.enCodeUrl(file.getFilePath()));
				item.put("fsize", file.getFileSize());
				array.put(item);
			}
			person.put("file_list", array);
			return onCreatePacket(161, person);
		} catch (Exception e) {
		}
		return null;
	}

	/** The library type of a 158 reply, -1 when missing. */
	public int getType(String json) {
		return onParse(json).optInt("type", -1);
	}

	/** The folder id of a 156/157/159/161 reply, 0 when missing. */
	public int getFolder_id(String json) {
		return onParse(json).optInt("folder_id", 0);
	}

	/** The parent folder id of a 156 reply, 0 when missing. */
	public int getParent_fid(String json) {
		return onParse(json).optInt("parent_fid", 0);
	}

	/** The file id of a 160 reply, 0 when missing. */
	public int getFile_id(String json) {
		return onParse(json).optInt("file_id", 0);
	}

	/** The result of a reply, 20000 when missing. */
	public int getJsonResult(String json) {
		return onParse(json).optInt("result", 20000);
	}

	/** The change_info_type of a 107 push, 0 when missing. */
	public int getJsonChangeInfoType(String json) {
		return onParse(json).optInt("change_info_type", 0);
	}

	/** 158: rebuilds the folder tree of data from the reply. */
	public void onRevGetKnowledgeFolderList(String json, KnowledgeData data) {
		JSONObject person = onParse(json);
		if (person.optInt("result", 20000) >= 20000) {
			return;
		}
		data.clear();
		int root = person.optInt("folder_id", 0);
		data.setFolder_id(root);
		FolderItem rootItem = data.getFolderMap(root);
		rootItem.setFname(getText(person, "fname"));
		rootItem.setSpell(getSpell(rootItem.getFname()));
		onParseFolders(person.optJSONArray("folder_list"), data);
	}

	private void onParseFolders(JSONArray array, KnowledgeData data) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null || item.isNull("folder_id")) {
				continue;
			}
			FolderItem folder = data.getFolderMap(item.optInt("folder_id"));
			folder.setFname(getText(item, "fname"));
			folder.setSpell(getSpell(folder.getFname()));
			folder.setParent_fid(item.optInt("parent_fid", 0));
			if (folder.getFolder_id() != data.getFolder_id()) {
				data.getFolderMap(folder.getParent_fid()).addFolderList(folder.getFolder_id());
			}
		}
	}

	/** 159: replaces the sub-folders and files of the reply's folder. */
	public void onRevGetKnowledgeFolderFileList(String json, KnowledgeData data) {
		JSONObject person = onParse(json);
		if (person.optInt("result", 20000) >= 20000) {
			return;
		}
		FolderItem folder = data.getFolderMap(person.optInt("folder_id", 0));
		folder.getFolderList().clear();
		folder.getFileList().clear();
		onParseFolders(person.optJSONArray("folder_list"), data);
		JSONArray array = person.optJSONArray("file_list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item == null || item.isNull("file_id")) {
					continue;
				}
				FileItem file = data.getFileMap(item.optInt("file_id"));
				file.setFname(getText(item, "fname"));
				file.setSpell(getSpell(file.getFname()));
				file.setFurl(getText(item, "furl"));
				file.setFsize(item.optLong("fsize", 0));
				folder.addFileList(file.getFile_id());
			}
		}
	}
}
