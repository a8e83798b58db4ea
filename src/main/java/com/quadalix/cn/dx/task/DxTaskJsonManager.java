/*
 * Builds outgoing request packets and parses JSON replies for a task feature. Request builders put
 * their arguments into a JSONObject, pass its text and a numeric request code to
 * ClientAPI.onCreatePacket, and return the packet bytes, or null when building fails. The onRev
 * parsers read a reply string with JSONTokener, fill task, template, field or reply items, and
 * either return them or write them through the application's SQLite helper, scoped by the current
 * team and user ids. All methods share one lazily created instance holding the application, its
 * ClientAPI and the TextLogic that URL-encodes outgoing text and decodes incoming text. Templates
 * take two steps: onRevPritaBexGetTaskTemplateInfo stores the raw reply, and
 * getPritaBexTemplateItem later queries that stored text and parses its fields.
 */
package com.quadalix.cn.dx.task;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.cn.dx.task.create.CreateView;
import com.quadalix.cn.dx.task.info.ReplyItem;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class DxTaskJsonManager {

	/**
	 * Cast from the context's application context. It supplies ClientAPI, the current user's team
	 * and user ids, and the SQLite helper used by every storing parser.
	 */
	private TeamApplication mApp;
	/**
	 * Taken once from the application at construction; every request builder calls onCreatePacket
	 * on this instance.
	 */
	private ClientAPI mClientAPI;
	/**
	 * Shared TextLogic. enCodeUrl is applied to outgoing strings and deCodeUrl to incoming ones,
	 * so a value read back from the server comes out in the form it was sent.
	 */
	private TextLogic mLogic;
	/**
	 * Single shared instance, created by the first getInstance call and kept in this static field
	 * from then on.
	 */
	private static DxTaskJsonManager mJsonManager;

	/**
	 * Only the application object is kept, not the passed context, and the ClientAPI and TextLogic
	 * references are fixed here for the life of the instance.
	 */
	private DxTaskJsonManager(Context mContext) {
		mApp = (TeamApplication) mContext.getApplicationContext();
		mClientAPI = mApp.getClientAPI();
		mLogic = TextLogic.getInstance();
	}

	/**
	 * Later calls ignore their context argument and return the instance built by the first call.
	 */
	public static DxTaskJsonManager getInstance(Context mContext) {
		if (mJsonManager == null) {
			mJsonManager = new DxTaskJsonManager(mContext);
		}
		return mJsonManager;
	}

	/**
	 * Falls back to 20000 when "result" is missing or null, when the text fails to parse, or when
	 * it is not a JSON object (the cast throws and is caught). Other parsers here act only on
	 * results below 20000, so the fallback never passes that check.
	 */
	public int getJsonResult(String json) {
		int result = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				result = person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Follows the same pattern as getJsonResult for "task_id", but defaults to 0 when the key is
	 * absent or parsing fails.
	 */
	public int getJsonTask_id(String json) {
		int task_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("task_id")) {
				task_id = person.getInt("task_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return task_id;
	}

	/**
	 * Follows the same pattern for "flag", defaulting to 0.
	 */
	public int getJsonFlag(String json) {
		int falg = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("flag")) {
				falg = person.getInt("flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return falg;
	}

	/**
	 * Sends request code 514 with an empty body. Returns the packet bytes, or null when
	 * onCreatePacket returns false.
	 */
	public byte[] getJsonPritaBexGetTaskNewsCount() { // 获取未读任务数
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean bool = mClientAPI.onCreatePacket(outData, 514, "");
		if (bool)
			return outData.GetByteBufferBytes();
		else
			return null;
	}

	/** 获取任务接收模版列表 **/
	public byte[] getJsonPritaBexGetTaskTemplateList() {
		// Request code 500 with an empty body, with the same null-on-failure contract.
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean bool = mClientAPI.onCreatePacket(outData, 500, "");
		if (bool)
			return outData.GetByteBufferBytes();
		else
			return null;
	}

	/**
	 * Entries missing any of tid, tname, utime or status are skipped. A valid entry updates the
	 * TemplateItem that TemplateData returns for its tid, records the tid, and appends it to a
	 * comma-joined string. That string and the data go to insertTaskTemplateList, whose list is
	 * returned. The method returns null when temp_info_list is absent or parsing throws.
	 */
	public ArrayList<Integer> onRevPritaBexGetTaskTemplateList(String json) { // 获取任务接收模版列表
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("temp_info_list")) {
				JSONArray info_list = person.getJSONArray("temp_info_list");
				String sql = "";
				TemplateData mTemplateData = new TemplateData();
				for (int i = 0; i < info_list.length(); i++) {
					JSONObject mPerson = info_list.getJSONObject(i);
					if (!mPerson.isNull("tid")
							&& !mPerson.isNull("tname")
							&& !mPerson.isNull("utime")
							&& !mPerson.isNull("status")) {
						int tid = mPerson.getInt("tid");
						int status = mPerson.getInt("status");
						long utime = mPerson.getLong("utime");
						String tname = mLogic.deCodeUrl(mPerson
								.getString("tname"));
						// The item returned for this tid is filled in place. addTemplateList then
						// records the tid in the data's list.
						TemplateItem item = mTemplateData.getTemplateMap(tid);
						item.setUpdate_time(utime);
						item.setTname(tname);
						item.setStatus(status);
						mTemplateData.addTemplateList(tid);
						// The first id starts the string with no comma and later ids get one in
						// front. For example, tids 3 then 7 give "3,7".
						if (TextUtils.isEmpty(sql)) {
							sql = tid + "";
						} else {
							sql += "," + tid;
						}
					}
				}
				// The ids are read only after the whole array is parsed. They scope the inserted
				// rows to the current user info.
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				return mApp.getSQLiteHelper().insertTaskTemplateList(mApp,
						team_id, user_id, mTemplateData, sql);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Request code 501 with the body {"tid": tid}. A JSON exception returns null, the same result
	 * as a failed packet build.
	 */
	public byte[] getJsonPritaBexGetTaskTemplateInfo(int tid) { // 获取任务接收模版
		try {
			JSONObject person = new JSONObject();
			person.put("tid", tid);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean bool = mClientAPI.onCreatePacket(outData, 501,
					person.toString());
			if (bool)
				return outData.GetByteBufferBytes();
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Nothing is stored when result or tid is missing or the text fails to parse. Storage is keyed
	 * by team id, user id and tid.
	 */
	public void onRevPritaBexGetTaskTemplateInfo(String json) { // 获取任务接收模版
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// The raw reply is stored as-is, keyed by tid, and only when result is below 20000.
			// getPritaBexTemplateItem later parses this stored text.
			if (!person.isNull("result") && !person.isNull("tid")) {
				int result = person.getInt("result");
				int tid = person.getInt("tid");
				if (result < 20000) {
					int team_id = mApp.getUserInfo().getTeamId();
					int user_id = mApp.getUserInfo().getUserId();
					mApp.getSQLiteHelper().insertTaskTemplateInfo(mApp,
							team_id, user_id, tid, json);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * queryTaskTemplateInfo must fill item's JSON before parsing. Both field lists are cleared and
	 * then rebuilt from "fields_info_list", so repeated calls do not duplicate fids. If the stored
	 * text fails to parse before the clear calls, the lists keep their previous contents.
	 */
	public void getPritaBexTemplateItem(TemplateItem item) {
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryTaskTemplateInfo(mApp, team_id, user_id,
				item);
		try {
			JSONTokener jsonParser = new JSONTokener(item.getJson());
			JSONObject person = (JSONObject) jsonParser.nextValue();
			item.getFieldData().clearFeekFieldList();
			item.getFieldData().clearInfoFieldList();
			if (!person.isNull("fields_info_list")) {
				JSONArray info_list = person.getJSONArray("fields_info_list");
				for (int i = 0; i < info_list.length(); i++) {
					JSONObject mPerson = info_list.getJSONObject(i);
					// An entry is used only when all eight keys are present and non-null. Any gap
					// drops the whole field.
					if (!mPerson.isNull("fid")
							&& !mPerson.isNull("fname")
							&& !mPerson.isNull("ftype")
							&& !mPerson.isNull("default_text")
							&& !mPerson.isNull("selectable")
							&& !mPerson.isNull("is_need")
							&& !mPerson.isNull("is_receipt")
							&& !mPerson.isNull("sort")) {
						int fid = mPerson.getInt("fid");
						String fname = mLogic.deCodeUrl(mPerson
								.getString("fname"));
						int ftype = mPerson.getInt("ftype");
						String default_text = mLogic.deCodeUrl(mPerson
								.getString("default_text"));
						String selectable = mLogic.deCodeUrl(mPerson
								.getString("selectable"));
						int is_need = mPerson.getInt("is_need");
						int is_receipt = mPerson.getInt("is_receipt");
						int sort = mPerson.getInt("sort");
						// The FieldItem returned for this fid is updated in place. is_receipt is
						// not stored on it and only chooses the list below.
						FieldItem mItem = item.getFieldData().getFieldMap(fid);
						mItem.setFname(fname);
						mItem.setFtype(ftype);
						mItem.setDefault_text(default_text);
						mItem.setSelectable(selectable);
						mItem.setIs_need(is_need);
						mItem.setSort(sort);
						// is_receipt 0 puts the fid in the info list and 1 in the feek list. Any
						// other value leaves the fid out of both lists, although its FieldItem has
						// already been filled.
						if (is_receipt == 0) {
							item.getFieldData().addInfoFieldList(fid);
						} else if (is_receipt == 1) {
							item.getFieldData().addFeekFieldList(fid);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取任务id列表 **/
	protected byte[] getJsonPritaBexGetTaskIdList() {
		// Request code 506 with an empty body.
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean bool = mClientAPI.onCreatePacket(outData, 506, "");
		if (bool)
			return outData.GetByteBufferBytes();
		else
			return null;
	}

	/**
	 * Merges two arrays into one list, keeping the first occurrence of each task_id. mIntegers
	 * serves as the seen-set, and the sql string follows the same order. For example, joined [5,9]
	 * and under [9,12] give items 5, 9 and 12, where 9 keeps its joined unread count, and sql
	 * "5,9,12". The helper's list is returned; null is returned only when parsing throws.
	 */
	public ArrayList<Integer> onRevPritaBexGetTaskIdList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			ArrayList<DxTaskItem> mList = new ArrayList<DxTaskItem>();
			ArrayList<Integer> mIntegers = new ArrayList<Integer>();
			String sql = "";
			// Stays 0 when the key is absent and is passed through to insertDxTaskList unchanged.
			int is_first_pkt = 0;
			if (!person.isNull("is_first_pkt")) {
				is_first_pkt = person.getInt("is_first_pkt");
			}
			if (!person.isNull("my_joined_list")) {
				JSONArray info_list = person.getJSONArray("my_joined_list");
				for (int i = 0; i < info_list.length(); i++) {
					JSONObject mPerson = info_list.getJSONObject(i);
					// Joined entries need task_id, utime and unread. An entry missing any of them
					// is skipped.
					if (!mPerson.isNull("task_id") && !mPerson.isNull("utime")
							&& !mPerson.isNull("unread")) {
						int task_id = mPerson.getInt("task_id");
						long utime = mPerson.getLong("utime");
						int unread = mPerson.getInt("unread");
						DxTaskItem item = new DxTaskItem();
						item.setTask_id(task_id);
						item.setUnread(unread);
						item.setUpdate(utime);
						// contains autoboxes task_id, so the comparison is by value. Because the
						// scan is linear, the merge is quadratic in the number of entries.
						if (!mIntegers.contains(task_id)) {
							mList.add(item);
							if (TextUtils.isEmpty(sql)) {
								sql = task_id + "";
							} else {
								sql += "," + task_id;
							}
							mIntegers.add(task_id);
						}
					}
				}
			}
			if (!person.isNull("my_under_list")) {
				JSONArray info_list = person.getJSONArray("my_under_list");
				for (int i = 0; i < info_list.length(); i++) {
					JSONObject mPerson = info_list.getJSONObject(i);
					// Only task_id and utime are required here, because no unread value is read
					// from this array.
					if (!mPerson.isNull("task_id") && !mPerson.isNull("utime")) {
						int task_id = mPerson.getInt("task_id");
						long utime = mPerson.getLong("utime");
						DxTaskItem item = new DxTaskItem();
						item.setTask_id(task_id);
						// This array carries no unread count, so -1 is stored in its place.
						item.setUnread(-1);
						item.setUpdate(utime);
						if (!mIntegers.contains(task_id)) {
							mList.add(item);
							if (TextUtils.isEmpty(sql)) {
								sql = task_id + "";
							} else {
								sql += "," + task_id;
							}
							mIntegers.add(task_id);
						}
					}
				}
			}
			// This point is reached even when both arrays are absent, and insertDxTaskList is then
			// called with an empty list and an empty sql string.
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			return mApp.getSQLiteHelper().insertDxTaskList(mApp, team_id,
					user_id, mList, sql, is_first_pkt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 根据任务id列表获取任务信息 */
	protected byte[] getJsonPritaBexGetTaskInfoByIdList(
			ArrayList<Integer> mTaskList) {
		// Builds {"task_id_list":[{"task_id":n},...]} in list order and sends it as request code
		// 507. A null or empty list returns null without building a packet.
		try {
			if (mTaskList != null && mTaskList.size() > 0) {
				JSONObject person = new JSONObject();
				JSONArray array = new JSONArray();
				for (int i = 0; i < mTaskList.size(); i++) {
					JSONObject item = new JSONObject();
					item.put("task_id", mTaskList.get(i));
					array.put(item);
				}
				person.put("task_id_list", array);
				OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
				boolean bool = mClientAPI.onCreatePacket(outData, 507,
						person.toString());
				if (bool)
					return outData.GetByteBufferBytes();
				else
					return null;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * "result" must be present, but its value is not checked. Each entry needs task_id, and other
	 * keys are optional; absent ones leave DxTaskItem's defaults. Names and title are URL-decoded
	 * before they are set.
	 */
	protected void onRevPritaBexGetTaskInfoByIdList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				ArrayList<DxTaskItem> mList = new ArrayList<DxTaskItem>();
				String sql = "";
				if (!person.isNull("task_info_list")) {
					JSONArray info_list = person.getJSONArray("task_info_list");
					for (int i = 0; i < info_list.length(); i++) {
						JSONObject mPerson = info_list.getJSONObject(i);
						// Entries without task_id are skipped, so the sql string lists only the
						// ids that were actually added.
						if (!mPerson.isNull("task_id")) {
							int task_id = mPerson.getInt("task_id");
							DxTaskItem item = new DxTaskItem();
							item.setTask_id(task_id);
							if (!mPerson.isNull("creator")) {
								int creator = mPerson.getInt("creator");
								item.setCreator(creator);
							}
							if (!mPerson.isNull("cname")) {
								String cname = mPerson.getString("cname");
								cname = mLogic.deCodeUrl(cname);
								item.setCname(cname);
							}
							if (!mPerson.isNull("receiver")) {
								int receiver = mPerson.getInt("receiver");
								item.setReceiver(receiver);
							}
							if (!mPerson.isNull("rname")) {
								String rname = mPerson.getString("rname");
								rname = mLogic.deCodeUrl(rname);
								item.setRname(rname);
							}
							if (!mPerson.isNull("tid")) {
								int tid = mPerson.getInt("tid");
								item.setTid(tid);
							}
							if (!mPerson.isNull("title")) {
								String title = mPerson.getString("title");
								title = mLogic.deCodeUrl(title);
								item.setTitle(title);
							}
							if (!mPerson.isNull("ctime")) {
								long ctime = mPerson.getLong("ctime");
								item.setCtime(ctime);
							}
							if (!mPerson.isNull("stime")) {
								long stime = mPerson.getLong("stime");
								item.setStime(stime);
							}
							if (!mPerson.isNull("etime")) {
								long etime = mPerson.getLong("etime");
								item.setEtime(etime);
							}
							if (!mPerson.isNull("utime")) {
								long utime = mPerson.getLong("utime");
								item.setUtime(utime);
							}
							if (!mPerson.isNull("status")) {
								int status = mPerson.getInt("status");
								item.setStatus(status);
							}
							mList.add(item);
							if (TextUtils.isEmpty(sql)) {
								sql = task_id + "";
							} else {
								sql += "," + task_id;
							}
						}
					}
				}
				// Skips the database call when no entry had a task_id.
				if (mList.size() > 0) {
					int team_id = mApp.getUserInfo().getTeamId();
					int user_id = mApp.getUserInfo().getUserId();
					mApp.getSQLiteHelper().insertDxTaskInfoList(mApp, team_id,
							user_id, mList, sql);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 接收到任务
	public DxTaskItem onRevPritaBexOnlineReceiveTask(String json) {
		// Parses a single pushed task into a new DxTaskItem without storing it. Returns null when
		// task_id is missing or parsing fails. The keys sender and sname fill creator and cname.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("task_id")) {
				int task_id = person.getInt("task_id");
				DxTaskItem item = new DxTaskItem();
				item.setTask_id(task_id);
				if (!person.isNull("sender")) {
					int creator = person.getInt("sender");
					item.setCreator(creator);
				}
				if (!person.isNull("sname")) {
					String cname = person.getString("sname");
					cname = mLogic.deCodeUrl(cname);
					item.setCname(cname);
				}
				if (!person.isNull("tid")) {
					int tid = person.getInt("tid");
					item.setTid(tid);
				}
				if (!person.isNull("title")) {
					String title = person.getString("title");
					title = mLogic.deCodeUrl(title);
					item.setTitle(title);
				}
				// ctime also seeds utime, so utime has a value even when the message carries none.
				// A present "utime" below overwrites it.
				if (!person.isNull("ctime")) {
					long ctime = person.getLong("ctime");
					item.setCtime(ctime);
					item.setUtime(ctime);
				}
				if (!person.isNull("stime")) {
					long stime = person.getLong("stime");
					item.setStime(stime);
				}
				if (!person.isNull("etime")) {
					long etime = person.getLong("etime");
					item.setEtime(etime);
				}
				if (!person.isNull("utime")) {
					long utime = person.getLong("utime");
					item.setUtime(utime);
				}
				return item;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 创建任务 **/
	public byte[] getJsonPritaBexCreateTask(DxTaskItem mDxTaskItem,
			ArrayList<CreateView> mCreateList) {
		// Request code 503 carries the template tid, the encoded title, the start and end times,
		// and a receiver_list with exactly one receiver. From mCreateList, fields with an empty
		// fvalue are left out, and the others become {fid, fvalue} pairs.
		try {
			JSONObject person = new JSONObject();
			person.put("tid", mDxTaskItem.getTid());
			person.put("title", mLogic.enCodeUrl(mDxTaskItem.getTitle()));
			person.put("stime", mDxTaskItem.getStime());
			person.put("etime", mDxTaskItem.getEtime());
			JSONArray array = new JSONArray();
			JSONObject mJson = new JSONObject();
			mJson.put("receiver", mDxTaskItem.getReceiver());
			array.put(mJson);
			person.put("receiver_list", array);
			// When mCreateList is null or empty, neither user_data_list nor file_path_list is
			// sent.
			if (mCreateList != null && mCreateList.size() > 0) {
				JSONArray mArray = new JSONArray();
				JSONArray mPaths = new JSONArray();
				boolean isPath = false;
				for (int i = 0; i < mCreateList.size(); i++) {
					JSONObject mObject = new JSONObject();
					CreateView mCreateView = mCreateList.get(i);
					DxTaskFieldItem item = mCreateView.getDxTaskFieldItem();
					if (!TextUtils.isEmpty(item.getFvalue())) {
						FieldItem mItem = mCreateView.getFieldItem();
						// field types 5 and 6 carry local file paths
						if (mItem.getFtype() == 5
								|| mItem.getFtype() == 6) {
							// isPath is set only inside the loop, so a type 5 or 6 field with zero
							// paths does not by itself add file_path_list.
							for (int j = 0; j < item.getPathListSize(); j++) {
								isPath = true;
								JSONObject mPath = new JSONObject();
								mPath.put("file_path", mLogic.enCodeUrl(item
										.getPathListItem(j)));
								mPaths.put(mPath);
							}
						}
						mObject.put("fid", item.getFid());
						mObject.put("fvalue", mLogic.enCodeUrl(item.getFvalue()));
						mArray.put(mObject);
					}
				}
				// Put whenever the list was non-empty, so it is an empty array if every fvalue was
				// empty.
				person.put("user_data_list", mArray);
				if (isPath) {
					person.put("file_path_list", mPaths);
				}
			}
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean bool = mClientAPI.onCreatePacket(outData, 503,
					person.toString());
			if (bool)
				return outData.GetByteBufferBytes();
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns {task_id, receiver, task_result} from the last entry that has all three keys, so a
	 * later valid entry overwrites an earlier one. The defaults are {0, 0, 20000} when no entry
	 * qualifies or parsing fails.
	 */
	public int[] onRevPritaBexCreateTask(String json) { // 创建任务
		int[] result = new int[] { 0, 0, 20000 };
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("task_status_list")) {
				JSONArray info_list = person.getJSONArray("task_status_list");
				for (int i = 0; i < info_list.length(); i++) {
					JSONObject mPerson = info_list.getJSONObject(i);
					if (!mPerson.isNull("task_id")
							&& !mPerson.isNull("receiver")
							&& !mPerson.isNull("task_result")) {
						result[0] = mPerson.getInt("task_id");
						result[1] = mPerson.getInt("receiver");
						result[2] = mPerson.getInt("task_result");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 获取任务信息 **/
	public byte[] getJsonPritaBexGetTaskInfo(int task_id) {
		// Request code 505 with the body {"task_id": task_id}.
		try {
			JSONObject person = new JSONObject();
			person.put("task_id", task_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean bool = mClientAPI.onCreatePacket(outData, 505,
					person.toString());
			if (bool)
				return outData.GetByteBufferBytes();
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Fills the caller's item in place, and only when result is present and below 20000 and the
	 * reply's task_id equals item.getTask_id(). A reply for another task, or a failing result,
	 * leaves item untouched. Keys that are absent keep item's existing values.
	 */
	public void onRevPritaBexGetTaskInfo(String json, DxTaskItem item) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")
					&& person.getInt("result") < 20000) {
				if (!person.isNull("task_id")) {
					int task_id = person.getInt("task_id");
					if (item.getTask_id() == task_id) {
						if (!person.isNull("tid")) {
							int tid = person.getInt("tid");
							item.setTid(tid);
						}
						if (!person.isNull("creator")) {
							int creator = person.getInt("creator");
							item.setCreator(creator);
						}
						if (!person.isNull("cname")) {
							String cname = person.getString("cname");
							cname = mLogic.deCodeUrl(cname);
							item.setCname(cname);
						}
						if (!person.isNull("receiver")) {
							int receiver = person.getInt("receiver");
							item.setReceiver(receiver);
						}
						if (!person.isNull("rname")) {
							String rname = person.getString("rname");
							rname = mLogic.deCodeUrl(rname);
							item.setRname(rname);
						}
						if (!person.isNull("title")) {
							String title = person.getString("title");
							title = mLogic.deCodeUrl(title);
							item.setTitle(title);
						}
						if (!person.isNull("ctime")) {
							long ctime = person.getLong("ctime");
							item.setCtime(ctime);
						}
						if (!person.isNull("stime")) {
							long stime = person.getLong("stime");
							item.setStime(stime);
						}
						if (!person.isNull("etime")) {
							long etime = person.getLong("etime");
							item.setEtime(etime);
						}
						if (!person.isNull("utime")) {
							long utime = person.getLong("utime");
							item.setUtime(utime);
						}
						if (!person.isNull("status")) {
							int status = person.getInt("status");
							item.setStatus(status);
						}
						if (!person.isNull("user_data_list")) {
							JSONArray info_list = person
									.getJSONArray("user_data_list");
							for (int i = 0; i < info_list.length(); i++) {
								JSONObject mPerson = info_list.getJSONObject(i);
								if (!mPerson.isNull("fid")
										&& !mPerson.isNull("fvalue")) {
									int fid = mPerson.getInt("fid");
									String fvalue = mPerson.getString("fvalue");
									fvalue = mLogic.deCodeUrl(fvalue);
									// The decoded fvalue is set on the field item that item
									// returns for this fid. Entries missing fid or fvalue are
									// skipped.
									DxTaskFieldItem mItem = item
											.getFieldMap(fid);
									mItem.setFvalue(fvalue);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取任务会话列表 */
	public byte[] getJsonPritaBexGetTaskReplyList(int task_id, long start_time) {
		// Request code 513 with task_id and start_time.
		try {
			JSONObject person = new JSONObject();
			person.put("task_id", task_id);
			person.put("start_time", start_time);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean bool = mClientAPI.onCreatePacket(outData, 513,
					person.toString());
			if (bool)
				return outData.GetByteBufferBytes();
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns {task_id, is_finish_pkt}; both stay 0 when either key is missing or parsing fails,
	 * and then no reply is parsed. Each reply needs reply_id. Coordinates and file size arrive as
	 * encoded strings and are converted after decoding. Matching replies are stored under
	 * result[0] when at least one is parsed.
	 */
	public int[] onRevPritaBexGetTaskReplyList(String json) {
		int[] result = new int[2];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("task_id") && !person.isNull("is_finish_pkt")) {
				result[0] = person.getInt("task_id");
				result[1] = person.getInt("is_finish_pkt");
				ArrayList<ReplyItem> mList = new ArrayList<ReplyItem>();
				String sql = "";
				if (!person.isNull("reply_info_list")) {
					JSONArray info_list = person.getJSONArray("reply_info_list");
					for (int i = 0; i < info_list.length(); i++) {
						JSONObject mPerson = info_list.getJSONObject(i);
						if (!mPerson.isNull("reply_id")) {
							int reply_id = mPerson.getInt("reply_id");
							ReplyItem item = new ReplyItem();
							item.setReply_id(reply_id);
							if (!mPerson.isNull("creator_id")) {
								int creator_id = mPerson.getInt("creator_id");
								item.setCreator_id(creator_id);
							}
							if (!mPerson.isNull("creator_name")) {
								String cname = mPerson
										.getString("creator_name");
								cname = mLogic.deCodeUrl(cname);
								item.setCreator_name(cname);
							}
							if (!mPerson.isNull("create_time")) {
								long create_time = mPerson
										.getLong("create_time");
								item.setCreate_time(create_time);
							}
							if (!mPerson.isNull("content")) {
								String content = mPerson.getString("content");
								content = mLogic.deCodeUrl(content);
								item.setContent(content);
							}

							if (!mPerson.isNull("longitude")) {
								String longitude = mPerson
										.getString("longitude");
								longitude = mLogic.deCodeUrl(longitude);
								try {
									// A decoded value that is not a number throws
									// NumberFormatException, which is caught so the rest of this
									// reply still parses and longitude stays unset.
									double lnt = Double.valueOf(longitude);
									item.setLongitude(lnt);
								} catch (NumberFormatException e) {

								}
							}
							if (!mPerson.isNull("latitude")) {
								String latitude = mPerson.getString("latitude");
								latitude = mLogic.deCodeUrl(latitude);
								try {
									double lat = Double.valueOf(latitude);
									item.setLatitude(lat);
								} catch (NumberFormatException e) {

								}
							}
							if (!mPerson.isNull("detail_addr")) {
								String addr = mPerson.getString("detail_addr");
								addr = mLogic.deCodeUrl(addr);
								item.setDetail_addr(addr);
							}

							// Each list is cleared before it is filled, so it holds exactly the
							// entries from this reply.
							item.clearUserList();
							if (!mPerson.isNull("relate_user_list")) {
								JSONArray userArr = mPerson
										.getJSONArray("relate_user_list");
								for (int j = 0; j < userArr.length(); j++) {
									JSONObject obj = userArr.getJSONObject(j);
									// A related user needs both uid and uname. Incomplete user
									// entries are dropped.
									if (!obj.isNull("uid")
											&& !obj.isNull("uname")) {
										int uid = obj.getInt("uid");
										String uname = mLogic.deCodeUrl(obj
												.getString("uname"));
										UserItem mItem = new UserItem();
										mItem.setUserId(uid);
										mItem.setUserName(uname);
										item.addUserList(mItem);
									}
								}
							}
							item.clearImageList();
							if (!mPerson.isNull("pic_info_list")) {
								JSONArray mArray = mPerson
										.getJSONArray("pic_info_list");
								for (int j = 0; j < mArray.length(); j++) {
									JSONObject obj = mArray.getJSONObject(j);
									// A picture entry is added even when both URL keys are absent,
									// which leaves an ImageUrlItem with no URLs set.
									ImageUrlItem mItem = new ImageUrlItem();
									if (!obj.isNull("small_pic")) {
										String small = obj.getString("small_pic");
										small = mLogic.deCodeUrl(small);
										mItem.setSmall_pic_url(small);
									}
									if (!obj.isNull("big_pic")) {
										String bigPic = mLogic.deCodeUrl(obj
												.getString("big_pic"));
										mItem.setBig_pic_url(bigPic);
									}
									item.addImageList(mItem);
								}
							}
							
							item.clearFileList();
							if (!mPerson.isNull("added_file_list")) {
								JSONArray mArray = mPerson.getJSONArray("added_file_list");
								for (int j = 0; j < mArray.length(); j++) {
									JSONObject obj = mArray.getJSONObject(j);
									FileItemData mItem = new FileItemData();
									if (!obj.isNull("file_name")) {
										String file_name = obj.getString("file_name");
										file_name = mLogic.deCodeUrl(file_name);
										mItem.setFileName(file_name);
										// The file type is derived from the decoded name by
										// FileLogic, so no type is set when file_name is absent.
										mItem.setFileType(new FileLogic().getFileType(file_name));
									}
									if (!obj.isNull("file_url")) {
										String file_url = obj.getString("file_url");
										file_url = mLogic.deCodeUrl(file_url);
										mItem.setFilePath(file_url);
									}
									if (!obj.isNull("file_size")) {
										String file_size = obj.getString("file_size");
										file_size = mLogic.deCodeUrl(file_size);
										// An unparsable size leaves the size unset, but the file
										// is still added to the list.
										try {
											mItem.setFileSize(Long.valueOf(file_size));
										} catch (NumberFormatException e) {
					
										}
									}
									item.addFileList(mItem);
								}
							}
							
							mList.add(item);
							// Reply ids are joined in arrival order; for example, replies 4 and 6
							// give "4,6".
							if (TextUtils.isEmpty(sql)) {
								sql = reply_id + "";
							} else {
								sql += "," + reply_id;
							}
						}
					}
				}
				if (mList.size() > 0) {
					int team_id = mApp.getUserInfo().getTeamId();
					int user_id = mApp.getUserInfo().getUserId();
					mApp.getSQLiteHelper().insertDxTaskReplyList(mApp, team_id,
							user_id, result[0], mList, sql);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 发送任务回复会话 */
	public byte[] getJsonPritaBexCreateTaskReply(int task_id, ReplyItem item) {
		// Request code 511 carries task_id, the encoded content, and coordinates turned into
		// strings by concatenation, so 0.0 is sent as "0.0". The user, picture and file arrays are
		// added only when non-empty. Files send the name, the path as file_url and the size as an
		// encoded string, which is the shape onRevPritaBexGetTaskReplyList decodes.
		try {
			JSONObject person = new JSONObject();
			person.put("task_id", task_id);
			person.put("content", mLogic.enCodeUrl(item.getContent()));
			person.put("longitude", item.getLongitude() + "");
			person.put("latitude", item.getLatitude() + "");
			person.put("detail_addr", item.getDetail_addr());
			if (item.getUserListSize() > 0) {
				JSONArray mArray = new JSONArray();
				for (int i = 0; i < item.getUserListSize(); i++) {
					JSONObject piclist = new JSONObject();
					// Only the uid of each related user is sent; the name is not included.
					piclist.put("uid", item.getUserListItem(i).getUserId());
					mArray.put(piclist);
				}
				person.put("relate_user_list", mArray);
			}

			if (item.getImageListSize() > 0) {
				JSONArray pic_info_list = new JSONArray();
				for (int i = 0; i < item.getImageListSize(); i++) {
					JSONObject piclist = new JSONObject();
					ImageUrlItem mItem = item.getImageListItem(i);
					piclist.put("small_pic",
							mLogic.enCodeUrl(mItem.getSmall_pic_url()));
					piclist.put("big_pic",
							mLogic.enCodeUrl(mItem.getBig_pic_url()));
					pic_info_list.put(piclist);
				}
				person.put("pic_info_list", pic_info_list);
			}
			
			if (item.getFileListSize() > 0) {
				JSONArray fileArray = new JSONArray();
				for (int i = 0; i < item.getFileListSize(); i++) {
					JSONObject piclist = new JSONObject();
					FileItemData mItem = item.getFileListItem(i);
					piclist.put("file_name", mLogic.enCodeUrl(mItem.getFileName()));
					piclist.put("file_url", mLogic.enCodeUrl(mItem.getFilePath()));
					piclist.put("file_size", mLogic.enCodeUrl(mItem.getFileSize() + ""));
					fileArray.put(piclist);
				}
				person.put("added_file_list", fileArray);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean bool = mClientAPI.onCreatePacket(outData, 511, person.toString());
			if (bool)
				return outData.GetByteBufferBytes();
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns {result, task_id, reply_id, create_time} as longs. All four stay 0 unless every key
	 * is present, so a missing result reads as 0 here, unlike the 20000 default of getJsonResult.
	 */
	public long[] onRevPritaBexCreateTaskReply(String json) {
		long[] result = new long[4];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result") && !person.isNull("task_id")
					&& !person.isNull("reply_id")
					&& !person.isNull("create_time")) {

				result[0] = person.getInt("result");
				result[1] = person.getInt("task_id");
				result[2] = person.getInt("reply_id");
				result[3] = person.getLong("create_time");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 回复任务 **/
	public byte[] getJsonPritaBexCreateTaskFeekback(DxTaskItem mDxTaskItem,
			ArrayList<CreateView> mCreateList) {
		// Request code 509 sends task_id and every field of mCreateList, including those with
		// empty fvalues; the create and modify builders skip those. Paths for type 5 and 6 are
		// gathered as in getJsonPritaBexCreateTask.
		try {
			JSONObject person = new JSONObject();
			person.put("task_id", mDxTaskItem.getTask_id());
			if (mCreateList != null && mCreateList.size() > 0) {
				JSONArray mArray = new JSONArray();
				JSONArray mPaths = new JSONArray();
				boolean isPath = false;
				for (int i = 0; i < mCreateList.size(); i++) {
					JSONObject mObject = new JSONObject();
					CreateView mCreateView = mCreateList.get(i);
					DxTaskFieldItem item = mCreateView.getDxTaskFieldItem();
					FieldItem mItem = mCreateView.getFieldItem();
					if (mItem.getFtype() == 5
							|| mItem.getFtype() == 6) {
						for (int j = 0; j < item.getPathListSize(); j++) {
							isPath = true;
							JSONObject mPath = new JSONObject();
							mPath.put("file_path", mLogic.enCodeUrl(item
									.getPathListItem(j)));
							mPaths.put(mPath);
						}
					}
					mObject.put("fid", item.getFid());
					mObject.put("fvalue", mLogic.enCodeUrl(item.getFvalue()));
					mArray.put(mObject);
				}
				person.put("user_data_list", mArray);
				if (isPath) {
					person.put("file_path_list", mPaths);
				}
			}
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean bool = mClientAPI.onCreatePacket(outData, 509,
					person.toString());
			if (bool)
				return outData.GetByteBufferBytes();
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	}

	/** 删除任务 **/
	public byte[] getJsonPritaBexGetTaskIdDelete(int task_id) {
		// Request code 520 with the body {"task_id": task_id}.
		try {
			JSONObject person = new JSONObject();
			person.put("task_id", task_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean bool = mClientAPI.onCreatePacket(outData, 520,
					person.toString());
			if (bool)
				return outData.GetByteBufferBytes();
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	}

	/** 任务退回重做 **/
	public byte[] getJsonPritaBexTaskReturnToRedo(int task_id) {
		// Request code 510 with the body {"task_id": task_id}.
		try {
			JSONObject person = new JSONObject();
			person.put("task_id", task_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean bool = mClientAPI.onCreatePacket(outData, 510,
					person.toString());
			if (bool)
				return outData.GetByteBufferBytes();
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	}

	/** 保存任务 **/
	public byte[] getJsonPritaBexModifyTask(DxTaskItem mDxTaskItem,
			ArrayList<CreateView> mCreateList) {
		// Request code 508 sends task_id, title, times and the receiver as a plain field rather
		// than a receiver_list array. Fields with an empty fvalue are skipped, so an edit where
		// every fvalue is empty sends only the task's own properties.
		try {
			JSONObject person = new JSONObject();
			person.put("task_id", mDxTaskItem.getTask_id());
			person.put("title", mLogic.enCodeUrl(mDxTaskItem.getTitle()));
			person.put("stime", mDxTaskItem.getStime());
			person.put("etime", mDxTaskItem.getEtime());
			person.put("receiver", mDxTaskItem.getReceiver());
			if (mCreateList != null && mCreateList.size() > 0) {
				JSONArray mArray = new JSONArray();
				JSONArray mPaths = new JSONArray();
				boolean isPath = false;
				boolean isFvalue = false;
				for (int i = 0; i < mCreateList.size(); i++) {
					JSONObject mObject = new JSONObject();
					CreateView mCreateView = mCreateList.get(i);
					DxTaskFieldItem item = mCreateView.getDxTaskFieldItem();
					if (!TextUtils.isEmpty(item.getFvalue())) {
						isFvalue = true;
						FieldItem mItem = mCreateView.getFieldItem();
						if (mItem.getFtype() == 5
								|| mItem.getFtype() == 6) {
							for (int j = 0; j < item.getPathListSize(); j++) {
								isPath = true;
								JSONObject mPath = new JSONObject();
								mPath.put("file_path", mLogic.enCodeUrl(item
										.getPathListItem(j)));
								mPaths.put(mPath);
							}
						}
						mObject.put("fid", item.getFid());
						mObject.put("fvalue", mLogic.enCodeUrl(item.getFvalue()));
						mArray.put(mObject);
					}
				}
				// isFvalue keeps user_data_list and file_path_list out of the request when no
				// field had a value. Under the same conditions, the create builder would still
				// send an empty array.
				if (isFvalue) {
					person.put("user_data_list", mArray);
					if (isPath) {
						person.put("file_path_list", mPaths);
					}
				}
			}
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean bool = mClientAPI.onCreatePacket(outData, 508,
					person.toString());
			if (bool)
				return outData.GetByteBufferBytes();
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	}
}
