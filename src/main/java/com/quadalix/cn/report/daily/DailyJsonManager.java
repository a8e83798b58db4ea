/*
 * Builds the JSON bodies for daily report requests, turns them into byte packets through
 * ClientAPI.onCreatePacket with a numeric request type, and parses the server's JSON replies into
 * ReportItem and ReportReplyItem objects stored through the application's SQLite helper. The send
 * methods return packet bytes, or null on any failure. The parse methods take response text and
 * read the current user and team ids from the shared TeamApplication. A report's content travels
 * as a nested JSON string: onDataPackage builds it and onDataUnpack reads it back, with TextLogic
 * URL-encoding text going out and decoding it coming in. Some parsers send follow-up packets
 * through the application's TCP manager: paging continues until the id list is finished, and a
 * reply fetch is sent when the server holds replies newer than the local store.
 */
package com.quadalix.cn.report.daily;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;
import com.pritabex.riguankong.cn.push.PushNotification;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.SystemInfo;

/**
 * Every dependency is taken from, or built next to, the application object of the context given to
 * the constructor. That object also supplies user identity, storage, sending and broadcasts.
 */
public class DailyJsonManager {

	/**
	 * Shared application object used by every parser: current user info, SQLite helper, TCP send
	 * queue, report data manager and broadcast sender.
	 */
	private TeamApplication ta;
	/**
	 * Wraps a JSON string and a request type number into an outgoing packet.
	 */
	private ClientAPI mClientAPI;
	/**
	 * Used only to check whether the app is in the foreground before posting a notification.
	 */
	private SystemInfo mSystemInfo;
	/**
	 * URL-encodes text fields before sending and decodes them after parsing.
	 */
	private TextLogic logic;
	/**
	 * Posts the system notification for reports and replies that arrive while the app is not in
	 * front.
	 */
	private PushNotification notification;
    /**
     * Derives a file's type from its file name in onDataUnpack.
     */
    private FileLogic mFileLogic;
    /**
     * Rebuilds the stored JSON for image and file lists after onDataUnpack has filled them.
     */
    private PicJsonManager mPicJsonManager;

	public DailyJsonManager(Context mContext) {
		// The cast requires the application object to be a TeamApplication; any other class throws
		// here, before any field is set.
		this.ta = (TeamApplication)mContext.getApplicationContext();
		this.mClientAPI = ta.getClientAPI();
		this.mSystemInfo = new SystemInfo();
		this.logic = TextLogic.getInstance();
		this.notification = new PushNotification(mContext);
        this.mFileLogic = new FileLogic();
        this.mPicJsonManager = new PicJsonManager();
	}

	/**
	 * Builds {"report_id_list":[{"rid":..},..],"client_flag":..} as request type 133. For example,
	 * idArr {7,9} gives [{"rid":7},{"rid":9}]. An empty array still produces a packet with an
	 * empty list. Returns null for a null array, a failed packet build or any exception.
	 */
	public byte[] sendJsonGetReportListByIdArr(int client_flag, int[] idArr) {

		byte[] bs = null;
		if(idArr == null) {
			return  bs;
		}
		try{
			JSONObject person = new JSONObject();
			JSONArray array = new JSONArray();
			for(int i = 0; i < idArr.length; i++) {
				JSONObject item = new JSONObject();
				item.put("rid", idArr[i]);
				array.put(item);
			}
			person.put("report_id_list", array);
			// The server echoes this flag back, and parseJsonGetReportListByIdArr stores it as the
			// user type of every report in the response.
			person.put("client_flag", client_flag);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Bytes are read only when packet creation reports success; otherwise bs stays null.
			if (mClientAPI.onCreatePacket(outData,133,person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		}
		catch (Exception ex) {
		}
		return bs;
	}

	/**
	 * Serializes a report body whose layout onDataUnpack reads back. "desc" is always written.
	 * "pic_info_list" and "added_file_list" are added only for non-null, non-empty lists. Any
	 * exception yields the empty string.
	 */
	public String onDataPackage(String desc,ArrayList<ImageUrlItem> imageUrls, ArrayList<FileItemData> fileList) {
		String result = "";
		try{
			JSONObject person = new JSONObject();
			person.put("desc", desc);
			if(imageUrls != null && imageUrls.size() > 0) {
				JSONArray pic_info_list = new JSONArray();
				for(int i = 0; i < imageUrls.size(); i++) {
					JSONObject piclist = new JSONObject();
					ImageUrlItem item = imageUrls.get(i);
					piclist.put("small_pic", item.getSmall_pic_url());
					piclist.put("big_pic", item.getBig_pic_url());
					piclist.put("width", item.getWidth());
					piclist.put("height", item.getHeight());
					pic_info_list.put(piclist);
				}
				person.put("pic_info_list", pic_info_list);
			}
			if(fileList != null && fileList.size() > 0) {
				JSONArray fileArray = new JSONArray();
				for(int i = 0; i < fileList.size(); i++) {
					JSONObject piclist = new JSONObject();
					FileItemData item = fileList.get(i);
					piclist.put("file_name", item.getFileName());
					piclist.put("file_url", item.getFilePath());
					// The size goes out as a string; onDataUnpack reads it as a string and parses
					// it with Long.valueOf.
					piclist.put("file_size", item.getFileSize()+"");
					fileArray.put(piclist);
				}
				person.put("added_file_list", fileArray);
			}
			result = person.toString();
		}
		catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Fills item from a body string built by onDataPackage. Images and files are appended to
	 * whatever lists item already holds, not cleared first. A parse error stops the work at that
	 * point but keeps the fields already set, because the exception is swallowed.
	 */
	public void onDataUnpack(String desc,ReportItem item) {
		try{
			JSONTokener jsonParser = new JSONTokener(desc);
			// If the top-level value is not an object, the cast throws and item is left as it was.
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("desc")) {
				String str = person.getString("desc");
				item.setReportContent(str);
			}
			if(!person.isNull("pic_info_list")) {
				JSONArray mArray = person.getJSONArray("pic_info_list");
				for(int i = 0; i < mArray.length(); i++) {
					JSONObject mObject = mArray.getJSONObject(i);
					ImageUrlItem mItem = new ImageUrlItem();

					if(!mObject.isNull("small_pic")) {
						String samllPic = mObject.getString("small_pic");
						mItem.setSmall_pic_url(samllPic);
					}
					if(!mObject.isNull("big_pic")) {
						String bigPic = mObject.getString("big_pic");
						mItem.setBig_pic_url(bigPic);
					}
					if(!mObject.isNull("width")) {
						int width = mObject.getInt("width");
						mItem.setWidth(width);
					}
					if(!mObject.isNull("height")) {
						int height = mObject.getInt("height");
						mItem.setHeight(height);
					}
					item.addImageUrls(mItem);
				}
				// Stores the JSON of the item's whole image list, which includes any images the
				// item held before this call.
				item.setReportPicJson(mPicJsonManager.getPicUrlJson(item.getImageUrls()));
			}
			if(!person.isNull("added_file_list")) {
				JSONArray mArray = person.getJSONArray("added_file_list");
				for(int i = 0; i < mArray.length(); i++) {
					JSONObject mObject = mArray.getJSONObject(i);
					FileItemData mItem = new FileItemData();
					if(!mObject.isNull("file_name")) {
						String str = mObject.getString("file_name");
						mItem.setFileName(str);
						// The file type is set only when a name is present, since it is derived
						// from the name.
						mItem.setFileType(mFileLogic.getFileType(str));
					}
					if(!mObject.isNull("file_url")) {
						String str = mObject.getString("file_url");
						mItem.setFilePath(str);
					}
					if(!mObject.isNull("file_size")) {
						String str = mObject.getString("file_size");
                        // A size such as "12k" fails to parse and leaves the default size, but the
                        // file is still added below.
                        try {
                            mItem.setFileSize(Long.valueOf(str));
                        }catch(NumberFormatException e) {
                        }
					}
					item.addFileData(mItem);
				}
				// As with images, the stored file JSON covers the item's full file list.
				item.setFileJson(mPicJsonManager.getFileUrlJson(item.getFileList()));
			}
		}
		catch (Exception ex) {
		}

	}

	/**
	 * Parses the response to request type 133. Returns {client_flag, is_finish_pkt}, each 0 when
	 * absent, and 0,0 when "result" is missing. Valid reports and their replies are written in a
	 * single insertDaily call, together with comma-separated id strings.
	 */
	public int[] parseJsonGetReportListByIdArr(String desc) {
		int[] arr = new int[2];
		try{
			JSONTokener jsonParser = new JSONTokener(desc);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if(person.isNull("result")) {
				return arr;
			}

			// Both flags are read before the error check, so the caller still gets them when the
			// result is an error code.
			int ret = person.getInt("result");

			if(!person.isNull("client_flag")) {
				arr[0] = person.getInt("client_flag");
			}

			if(!person.isNull("is_finish_pkt")) {
				arr[1] = person.getInt("is_finish_pkt");
			}

			// result codes from 20000 upwards are errors
			if(ret >= 20000) {
				return arr;
			}

			if(person.isNull("report_info_list")) {
				return arr;
			}

			ArrayList<ReportItem> mList = new ArrayList<ReportItem>();
			ArrayList<ReportReplyItem> mReplyList = new ArrayList<ReportReplyItem>();
			// Comma-separated report ids passed to insertDaily, built as reports are accepted.
			String sql = "";
			// Comma-separated ids of every reply collected across all reports.
			String reply_sql = "";
			JSONArray rootArray = person.getJSONArray("report_info_list");
			for(int i = 0; i < rootArray.length(); i++) {
				JSONObject rootItem = rootArray.getJSONObject(i);
				if(rootItem.isNull("uid")) {
					continue;
				}
				if(rootItem.isNull("rid")) {
					continue;
				}
				int reporterId = rootItem.getInt("uid");
				int reportId = rootItem.getInt("rid");
				// An entry whose uid or rid is 0 is skipped, along with its replies.
				if(reporterId == 0 || reportId == 0) {
					continue;
				}
				ReportItem di = new ReportItem();
				// The echoed client_flag becomes the user type. The report is marked fetched and
				// read because its full content comes in this response.
				di.setUserType(arr[0]);
				di.setIsGet(1);
				di.setIsRead(1);
				di.setReportId(reportId);
				di.setReporterId(reporterId);

				if(!rootItem.isNull("send_name")) {
					String name = rootItem.getString("send_name");
					name = logic.deCodeUrl(name);
					di.setReporterName(name);
				}
				if(!rootItem.isNull("rtime")) {
					int reportTime = rootItem.getInt("rtime");
					di.setReportTime(reportTime);
				}
				if(!rootItem.isNull("content")) {
					String content = rootItem.getString("content");
					content = logic.deCodeUrl(content);
					// The content is itself URL-encoded nested JSON, so it is decoded first and
					// then unpacked into desc, images and files.
					onDataUnpack(content,di);
				}
				if(!rootItem.isNull("title")) {
					String lebel = rootItem.getString("title");
					lebel = logic.deCodeUrl(lebel);
					di.setReportLebel(lebel);
				}

                UserJsonManager userJM = new UserJsonManager();
				// The lists and JSON are reset so that a report with no receivers is stored with
				// an empty JSON string.
				di.clearUserList();
				di.setUserJson("");
				if(!rootItem.isNull("receiver_user_list")) {
					JSONArray userArray = rootItem.getJSONArray("receiver_user_list");
					for(int j = 0; j < userArray.length(); j++) {
						JSONObject mObject = userArray.getJSONObject(j);
						UserItem aui = new UserItem();
						if(!mObject.isNull("uid")) {
							int uid = mObject.getInt("uid");
							aui.setUserId(uid);
						}
						if(!mObject.isNull("uname")) {
							String uname = mObject.getString("uname");
							uname = logic.deCodeUrl(uname);
							aui.setUserName(uname);
						}
						di.addUserList(aui);
					}
					if(di.getUserList().size() > 0) {
						di.setUserJson(userJM.getReportRecvUserListJson(di.getUserList()));
					}
				}

				di.clearCopyList();
				di.setCopyJson("");
				if(!rootItem.isNull("copy_user_list")) {
					JSONArray userArray = rootItem.getJSONArray("copy_user_list");
					for(int j = 0; j < userArray.length(); j++) {
						JSONObject mObject = userArray.getJSONObject(j);
						UserItem aui = new UserItem();
						if(!mObject.isNull("uid")) {
							int user_id = mObject.getInt("uid");
							aui.setUserId(user_id);
						}
						if(!mObject.isNull("uname")) {
							String user_name = mObject.getString("uname");
							user_name = logic.deCodeUrl(user_name);
							aui.setUserName(user_name);
						}
						di.addCopyUser(aui);
					}
					if(di.getCopyList().size() > 0) {
						di.setCopyJson(userJM.getReportCopyUserListJson(di.getCopyList()));
					}
				}

				// Only progress entries that carry reply_id become replies; each is tied to the
				// enclosing report id.
				if(!rootItem.isNull("progress_list")) {
					JSONArray replyArray = rootItem.getJSONArray("progress_list");
					for(int j = 0; j < replyArray.length(); j++) {
						ReportReplyItem dri = new ReportReplyItem();
						JSONObject replyItem = replyArray.getJSONObject(j);
						if(!replyItem.isNull("reply_id")) {
							int replyId = replyItem.getInt("reply_id");
							dri.setReplyId(replyId);
							dri.setReportId(reportId);
							if(!replyItem.isNull("reply_uid")) {
								int replyerId = replyItem.getInt("reply_uid");
								dri.setReplyerId(replyerId);
							}
							if(!replyItem.isNull("reply_uname")) {
								String name = replyItem.getString("reply_uname");
								name = logic.deCodeUrl(name);
								dri.setReplyerName(name);
							}
							if(!replyItem.isNull("receiver_id")) {
								int replyRecverId = replyItem.getInt("receiver_id");
								dri.setReplyRecverId(replyRecverId);
							}
							if(!replyItem.isNull("receiver_name")) {
								String name = replyItem.getString("receiver_name");
								name = logic.deCodeUrl(name);
								dri.setReplyRecverName(name);
							}
							if(!replyItem.isNull("reply_type")) {
								int replyType = replyItem.getInt("reply_type");
								dri.setReplyType(replyType);
							}
							if(!replyItem.isNull("reply_time")) {
								int replyTime = replyItem.getInt("reply_time");
								dri.setReplyTime(replyTime);
							}
							if(!replyItem.isNull("reply_content")) {
								String replyContent = replyItem.getString("reply_content");
								replyContent = logic.deCodeUrl(replyContent);
								dri.setReplyContent(replyContent);
							}
							mReplyList.add(dri);
							// Example: replies 5 and then 8 give "5,8"; the first id has no
							// leading comma.
							if(TextUtils.isEmpty(reply_sql)) {
								reply_sql = replyId + "";
							}else {
								reply_sql += ","+replyId;
							}
						}
					}
				}
				// The report is kept even when none of the optional fields were present.
				mList.add(di);
				if(TextUtils.isEmpty(sql)) {
					sql = reportId + "";
				}else {
					sql += ","+reportId;
				}
			}
			int myId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			// Runs once after the loop, even when every entry was skipped and both lists and id
			// strings are empty.
			ta.getSQLiteHelper().insertDaily(ta,teamId,myId,mList,sql,mReplyList,reply_sql);
		}catch (Exception ex) {
		}
		return arr;
	}

	/**
	 * Pairs idArr[i] with uTime[i] as {"rid","utime"} for request type 134, stopping at the
	 * shorter array. For example, ids {3,4,5} with times {100,200} send two entries. Returns null
	 * if either array is null or packet creation fails.
	 */
	public byte[] sendJsonGetReplyListByUTime(int client_flag,int[] idArr,int[] uTime) {

		byte[] bs = null;
		if(idArr == null || uTime == null) {
			return  bs;
		}
		try{
			JSONObject person = new JSONObject();
			JSONArray array = new JSONArray();
			int min = Math.min(idArr.length,uTime.length);
			for(int i = 0; i < min; i++) {
				JSONObject item = new JSONObject();
				item.put("rid", idArr[i]);
				item.put("utime", uTime[i]);
				array.put(item);
			}
			person.put("report_id_list", array);
			person.put("client_flag", client_flag);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData,134,person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		}
		catch (Exception ex) {
		}
		return bs;
	}

	/**
	 * Parses the response to request type 134 and returns its client_flag. It returns -1 when the
	 * flag is absent or "result" is missing. Every listed report is marked read (status 1), and
	 * its replies are inserted grouped by report id.
	 */
	public int parseJsonGetReplyListByUTime(String desc) {
		int client_flag = -1;
		try{
			JSONTokener jsonParser = new JSONTokener(desc);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if(person.isNull("result")) {
				return client_flag;
			}

			int ret = person.getInt("result");

			if(!person.isNull("client_flag")) {
				client_flag = person.getInt("client_flag");
			}
			if(ret >= 20000) {
				return client_flag;
			}

			if(person.isNull("report_info_list")) {
				return client_flag;
			}
			ArrayList<Integer> reportList = new ArrayList<Integer>();
			// LinkedHashMap keeps reports in response order when they are handed to
			// insertDailyReply.
			LinkedHashMap<Integer,ArrayList<ReportReplyItem>> replyList = new LinkedHashMap<Integer,ArrayList<ReportReplyItem>>();
			JSONArray rootArray = person.getJSONArray("report_info_list");
			for(int i = 0; i < rootArray.length(); i++) {
				JSONObject rootItem = rootArray.getJSONObject(i);
				if(rootItem.isNull("rid")) {
					continue;
				}
				int reportId = rootItem.getInt("rid");
				// A report is marked read even when it has no progress_list; it only lacks an
				// entry in replyList.
				reportList.add(reportId);
				ArrayList<ReportReplyItem> rList = new ArrayList<ReportReplyItem>();
				if(!rootItem.isNull("progress_list")) {
					JSONArray replyArray = rootItem.getJSONArray("progress_list");
					for(int j = 0; j < replyArray.length(); j++) {
						JSONObject replyItem = replyArray.getJSONObject(j);
						if(replyItem.isNull("reply_id")) {
							continue;
						}
						int replyId = replyItem.getInt("reply_id");

						ReportReplyItem dri = new ReportReplyItem();
						dri.setReplyId(replyId);
						dri.setReportId(reportId);
						if(!replyItem.isNull("reply_uid")) {
							int replyerId = replyItem.getInt("reply_uid");
							dri.setReplyerId(replyerId);
						}
						if(!replyItem.isNull("reply_uname")) {
							String name = replyItem.getString("reply_uname");
							name = logic.deCodeUrl(name);
							dri.setReplyerName(name);
						}
						if(!replyItem.isNull("receiver_id")) {
							int replyRecverId = replyItem.getInt("receiver_id");
							dri.setReplyRecverId(replyRecverId);
						}
						if(!replyItem.isNull("receiver_name")) {
							String name = replyItem.getString("receiver_name");
							name = logic.deCodeUrl(name);
							dri.setReplyRecverName(name);
						}
						if(!replyItem.isNull("reply_type")) {
							int replyType = replyItem.getInt("reply_type");
							dri.setReplyType(replyType);
						}
						if(!replyItem.isNull("reply_time")) {
							int replyTime = replyItem.getInt("reply_time");
							dri.setReplyTime(replyTime);
						}
						if(!replyItem.isNull("reply_content")) {
							String replyContent = replyItem.getString("reply_content");
							replyContent = logic.deCodeUrl(replyContent);
							dri.setReplyContent(replyContent);
						}
						rList.add(dri);
					}
					// If a rid repeats later in the response, its reply list replaces the earlier
					// one, while reportList holds both.
					replyList.put(reportId, rList);
				}
			}
			int myId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			// The read status is updated before the replies are inserted.
			ta.getSQLiteHelper().updateDailyReadStatus(ta, teamId, myId, reportList, 1);
			ta.getSQLiteHelper().insertDailyReply(ta, teamId, myId, replyList);
			replyList.clear();
			reportList.clear();
		}catch (Exception ex) {
		}
		return client_flag;
	}

	/**
	 * Builds a paged id-list request, type 132, from user type, user id, start index and page
	 * size. Returns null on failure.
	 */
	public byte[] sendJsonGetReportIDList(int user_type,int user_id,int start_idx,int getNum) {

		try{
			JSONObject person = new JSONObject();
			person.put("user_type", user_type);
			person.put("user_id", user_id);
			person.put("start_idx", start_idx);
			person.put("get_num", getNum);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData,132,person.toString())) {
				return outData.GetByteBufferBytes();
			}
		}
		catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Handles one page of the report id list. All six header fields must be present, otherwise it
	 * returns with no storage, no follow-up and no broadcast. Valid entries are stored, then
	 * either the next page is requested or a broadcast announces completion.
	 */
	public void parseJsonGetReportIDList(String desc) {
		try{
			JSONTokener jsonParser = new JSONTokener(desc);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if(person.isNull("result")) {
				return;
			}
			if(person.isNull("user_type")) {
				return;
			}
			if(person.isNull("start_idx")) {
				return;
			}
			if(person.isNull("get_num")) {
				return;
			}
			if(person.isNull("user_id")) {
				return;
			}
			if(person.isNull("is_finished")) {
				return;
			}

			int result = person.getInt("result");
			int user_type = person.getInt("user_type");
			int user_id = person.getInt("user_id");
			int start_idx = person.getInt("start_idx");
			int get_num = person.getInt("get_num");
			int is_finished = person.getInt("is_finished");

			// An error result also ends the exchange without a broadcast.
			if(result >= 20000) {
				return;
			}
			int size = 0;
			if(!person.isNull("report_id_list")) {
				JSONArray mArray = person.getJSONArray("report_id_list");
				ArrayList<ReportItem> list = new ArrayList<ReportItem>();
				String sql = "";
				// size counts every entry, including those skipped below, so the next start index
				// advances past the whole page.
				size = mArray.length();
				for(int i = 0; i < mArray.length(); i++) {
					JSONObject mObject = mArray.getJSONObject(i);
					if(mObject.isNull("rid")) {
						continue;
					}
					if(mObject.isNull("create_uid")) {
						continue;
					}
					if(mObject.isNull("ctime")) {
						continue;
					}
					// An entry missing any of rid, create_uid, ctime or is_read is dropped.
					if(mObject.isNull("is_read")) {
						continue;
					}
					int rid = mObject.getInt("rid");
					int eid = mObject.getInt("create_uid");
					int ctime = mObject.getInt("ctime");
					int is_read = mObject.getInt("is_read");

					ReportItem item = new ReportItem();
					item.setUserType(user_type);
					item.setReportId(rid);
					item.setReporterId(eid);
					item.setReportTime(ctime);
					item.setIsRead(is_read);
					list.add(item);
					// Builds the comma-separated rid string passed with the list, e.g. "4,6,9".
					if(TextUtils.isEmpty(sql)) {
						sql = rid + "";
					}else {
						sql += ","+rid;
					}
				}
				// The store is skipped when no entry was valid.
				if(list.size() > 0) {
					ta.getSQLiteHelper().insertDailyList(ta, ta.getUserInfo().getTeamId(),
							ta.getUserInfo().getUserId(),list,sql);
				}
			}
			// keep paging until the server reports the list is finished
			if(is_finished == 0 && size > 0) {
				// Example: start_idx 0 and a 20-entry page request the next page from 20 with the
				// same get_num. The packet is queued on the TCP manager, and its response comes
				// back through this same method.
				byte[] data = sendJsonGetReportIDList(user_type, user_id, start_idx + size, get_num);
				ta.getTcpManager().onAddSendData(true, data);
			}else {
				// Reached when the server reports the list finished or the page is empty. The
				// broadcast carries type 132 and the user type so listeners can refresh that list.
				Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
				intent.putExtra("org.talbenor.data.JsonClient.type",132);
				intent.putExtra("org.talbenor.data.JsonClient.UserType", user_type);
				ta.sendBroadcast(intent);
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Requests the newest unread reply messages for a user as request type 135; returns null on
	 * failure.
	 */
	public byte[] sendJsonGetNewlyReportReplyList(int user_id) {

		try{
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData,135,person.toString())) {
				return outData.GetByteBufferBytes();
			}
		}
		catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Returns the number of entries in "unread_msg_list", including entries missing fields. It
	 * returns 0 when "result" is missing, the result is 20000 or above, the list is absent, or
	 * parsing fails before the count is taken.
	 */
	public int parseJsonGetNewlyReportReplyList(String desc) {

		int size = 0;
		try{
			JSONTokener jsonParser = new JSONTokener(desc);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if(person.isNull("result")) {
				return size;
			}
			int ret = person.getInt("result");
			if(ret >= 20000) {
				return size;
			}

			if(person.isNull("unread_msg_list")) {
				return  size;
			}
			JSONArray replyArray = person.getJSONArray("unread_msg_list");
			ArrayList<ReportReplyItem> dataList = new ArrayList<ReportReplyItem>();
			size = replyArray.length();
			for(int i = 0; i < replyArray.length(); i++) {
				JSONObject replyItem = replyArray.getJSONObject(i);
				ReportReplyItem nri = new ReportReplyItem();
				if(!replyItem.isNull("report_id")) {
					int reportId = replyItem.getInt("report_id");
					nri.setReportId(reportId);
				}
				if(!replyItem.isNull("reply_id")) {
					int reply_id = replyItem.getInt("reply_id");
					nri.setReplyId(reply_id);
				}
				if(!replyItem.isNull("reply_uid")) {
					int replyerId = replyItem.getInt("reply_uid");
					nri.setReplyerId(replyerId);
				}
				if(!replyItem.isNull("reply_time")) {
					int replyTime = replyItem.getInt("reply_time");
					nri.setReplyTime(replyTime);
				}
				if(!replyItem.isNull("reply_content")) {
					String replyContent = replyItem.getString("reply_content");
					replyContent = logic.deCodeUrl(replyContent);
					nri.setReplyContent(replyContent);
				}
				// Every entry is stored, with only the fields that were present set.
				dataList.add(nri);
			}
			ta.getSQLiteHelper().insertDailyNewlyReply(ta, ta.getUserInfo().getUserId(),
					ta.getUserInfo().getTeamId(), dataList);
			dataList.clear();
		}
		catch (Exception ex) {
		}
		return size;
	}

	/**
	 * Builds a reply request, type 130, with URL-encoded content. parseJsonReplyReport uses the
	 * echoed client_flag to find the pending reply kept by the report data manager.
	 */
	public byte[] sendJsonReplyReport(int rid,int receiver_id,String content,int replyType,int client_flag) {
		try{
			JSONObject person = new JSONObject();
			person.put("report_id", rid);
			person.put("receiver", receiver_id);
			person.put("reply_content", logic.enCodeUrl(content));
			person.put("reply_type", replyType);
			person.put("client_flag", client_flag);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData,130,person.toString())) {
				return outData.GetByteBufferBytes();
			}
		}
		catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Returns -1 when any of result, client_flag, report_id or reply_id is missing, or on an
	 * exception. It returns -3 for result 20047 and -2 for 20048. Any other code at or above 20000
	 * skips the local update but still returns the report id.
	 */
	public int parseJsonReplyReport(String desc) {
		try{
			JSONTokener jsonParser = new JSONTokener(desc);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if(person.isNull("result")) {
				return -1;
			}
			if(person.isNull("client_flag")) {
				return -1;
			}
			if(person.isNull("report_id")) {
				return -1;
			}
			if(person.isNull("reply_id")) {
				return -1;
			}
			int ret = person.getInt("result");
			int i = person.getInt("report_id");
			if(ret == 20047) {
				return -3;
			}else if(ret == 20048) {
				return -2;
			}
			if(ret < 20000) {
				int client_flag = person.getInt("client_flag");
				int replyId = person.getInt("reply_id");
				// The pending reply stored under client_flag is removed and completed with the
				// server's report id and reply id, and its status is set to 0.
				ReportReplyItem mItem = ta.getReportDataManger().removeTempReplyData(client_flag);
				mItem.setReportId(i);
				mItem.setReplyStatus(0);
				mItem.setReplyId(replyId);
				if(!person.isNull("reply_type")) {
					int replyType = person.getInt("reply_type");
					mItem.setReplyType(replyType);
				}
				if(!person.isNull("receiver")) {
					int receiver = person.getInt("receiver");
					mItem.setReplyRecverId(receiver);
				}
				int lastTime = 0;
				if(!person.isNull("last_reply_time")) {
					lastTime = person.getInt("last_reply_time");
				}
				int teamId = ta.getUserInfo().getTeamId();
				int userId = ta.getUserInfo().getUserId();
				// fetch missed replies when the server has newer ones than the local store
				int[] arr = ta.getSQLiteHelper().queryDailyMaxReplyTime(ta, teamId, userId, mItem.getReportId());
				if(arr[0] < lastTime) {
					byte[] data = sendJsonGetReplyListByUTime(arr[1],new int[]{mItem.getReportId()},
							new int[]{arr[0]});
					ta.getTcpManager().onAddSendData(true, data);
				}
				// The completed reply is inserted after any catch-up request has been queued.
				ta.getSQLiteHelper().insertDailyReply(ta, teamId, userId, mItem);
			}
			return i;
		}
		catch (Exception ex) {
		}
		return -1;
	}

	/**
	 * Handles a reply pushed by the server and returns its report id, or 0 when absent. The reply
	 * is built as addressed to the current user. It is stored both as a reply and as a newly
	 * received reply, and a notification is posted when the app is not in front.
	 */
	public int parseJsonRecvReplyOnline(String desc) {
		int rportId = 0;
		try{
			JSONTokener jsonParser = new JSONTokener(desc);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("report_id")) {
				rportId = person.getInt("report_id");
			}
			int lastTime = 0;
			if(!person.isNull("last_reply_time")) {
				lastTime = person.getInt("last_reply_time");
			}
			int[] arr = ta.getSQLiteHelper().queryDailyMaxReplyTime(ta, ta.getUserInfo().getTeamId(),
					ta.getUserInfo().getUserId(), rportId);
			// The same catch-up check as in parseJsonReplyReport runs, even when the report id is
			// 0.
			if(arr[0] < lastTime) {
				byte[] data = sendJsonGetReplyListByUTime(arr[1],new int[]{rportId},new int[]{arr[0]});
				ta.getTcpManager().onAddSendData(true, data);
			}
			int replyId = 0;
			if(!person.isNull("reply_id")) {
				replyId = person.getInt("reply_id");
			}
			int myId = ta.getUserInfo().getUserId();
			ReportReplyItem mItem = new ReportReplyItem();
			mItem.setReportId(rportId);
			mItem.setReplyId(replyId);
			mItem.setReplyRecverId(myId);
			mItem.setReplyRecverName(ta.getUserInfo().getNick_name());

			if(!person.isNull("sender_id")) {
				int replyerId = person.getInt("sender_id");
				mItem.setReplyerId(replyerId);
			}
			// The name stays empty when sender_name is absent, so the notification text then
			// starts without a name.
			String replyerName = "";
			if(!person.isNull("sender_name")) {
				replyerName = person.getString("sender_name");
				replyerName = logic.deCodeUrl(replyerName);
				mItem.setReplyerName(replyerName);
			}
			if(!person.isNull("update_time")) {
				int replyTime = person.getInt("update_time");
				mItem.setReplyTime(replyTime);
			}
			if(!person.isNull("reply_content")) {
				String replyContent = person.getString("reply_content");
				replyContent = logic.deCodeUrl(replyContent);
				mItem.setReplyContent(replyContent);
			}
			if(!person.isNull("reply_type")) {
				int replyType = person.getInt("reply_type");
				mItem.setReplyType(replyType);
			}
			int teamId = ta.getUserInfo().getTeamId();
			int userId = ta.getUserInfo().getUserId();
			ta.getSQLiteHelper().insertDailyReply(ta, teamId, userId, mItem);
			ta.getSQLiteHelper().insertDailyNewlyReply(ta, userId, teamId, mItem);

			if(!mSystemInfo.isApplicationBrought(ta)) {
				// The notification time is the reply time, which is 0 when update_time was absent.
				notification.infoNotify(ta, replyerName + "发送了一条汇报回复消息给您,请查收", mItem.getReplyTime(), 0, 0);
			}
		}
		catch (Exception ex) {
		}

		return rportId;
	}

	/**
	 * Builds a create-report request, type 128. The title and the onDataPackage body are each
	 * URL-encoded as whole strings. "file_path_list" flattens every image into two entries, small
	 * and then big, followed by one entry per file. For example, two images and one file give five
	 * paths. Returns null on failure.
	 */
	public byte[] sendJsonCreateReport(String title,String content,ArrayList<Integer> userList,
			ArrayList<Integer> copyList,ArrayList<ImageUrlItem> imgList, ArrayList<FileItemData> fileList) {

		try{
			JSONObject person = new JSONObject();
			person.put("title", logic.enCodeUrl(title));
			String str = onDataPackage(content,imgList,fileList);
			person.put("content", logic.enCodeUrl(str));

			if((imgList != null && imgList.size() > 0) || (fileList != null && fileList.size() > 0)) {
				JSONArray pic_info_list = new JSONArray();
				// paths are sent relative to the download server
				String httpUrl = ta.getUserInfo().getHttp_server_download_url();
				if(imgList != null) {
					for(int i = 0; i < imgList.size(); i++) {
						JSONObject mObject = new JSONObject();
						ImageUrlItem item = imgList.get(i);
						// String.replace removes every occurrence of the download server URL,
						// leaving the relative path. A null URL throws, and the method returns
						// null.
						String url = item.getSmall_pic_url().replace(httpUrl, "");
						mObject.put("path", logic.enCodeUrl(url));
						pic_info_list.put(mObject);

						JSONObject mObject2 = new JSONObject();
						url = item.getBig_pic_url().replace(httpUrl, "");
						mObject2.put("path", logic.enCodeUrl(url));
						pic_info_list.put(mObject2);
					}
				}
				if(fileList != null) {
					for(int i = 0; i < fileList.size(); i++) {
						JSONObject piclist = new JSONObject();
						FileItemData item = fileList.get(i);
						String url = item.getFilePath().replace(httpUrl, "");
						piclist.put("path", logic.enCodeUrl(url));
						pic_info_list.put(piclist);
					}
				}
				person.put("file_path_list", pic_info_list);
			}

			if(userList != null && userList.size() > 0){
				JSONArray receiver_list = new JSONArray();
				for(int i = 0; i < userList.size(); i++) {
					JSONObject piclist = new JSONObject();
					// Receivers go under the "receiver" key, while copied users below use
					// "user_id".
					piclist.put("receiver", userList.get(i));
					receiver_list.put(piclist);
				}
				person.put("receiver_list_info", receiver_list);
			}

			if(copyList != null && copyList.size() > 0){
				JSONArray copy_list = new JSONArray();
				for(int i = 0; i < copyList.size(); i++) {
					JSONObject piclist = new JSONObject();
					piclist.put("user_id", copyList.get(i));
					copy_list.put(piclist);
				}
				person.put("copy_user_list", copy_list);
			}
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData,128,person.toString())) {
				return outData.GetByteBufferBytes();
			}
		}
		catch (Exception ex) {
		}
		return null;
	}

	/**
	 * On success, stores the newly created report locally and returns its id; otherwise returns
	 * -1. Only the report id and create time come from the response. Title, content, images,
	 * files, receivers and copied users come from the caller's arguments.
	 */
	public int parseJsonCreateReport(String desc,String title,String content,ArrayList<ImageUrlItem> imgUrls,
	        ArrayList<FileItemData> filePaths, ArrayList<UserItem> userList,ArrayList<UserItem> copyList) {

		try{
			JSONTokener jsonParser = new JSONTokener(desc);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(person.isNull("result")) {
				return -1;
			}
			if(person.isNull("report_id")) {
				return -1;
			}
			if(person.isNull("create_time")) {
				return -1;
			}
			int ret = person.getInt("result");
			if(ret >= 20000) {
				return -1;
			}
			int i = person.getInt("report_id");
			int ctime = person.getInt("create_time");
            PicJsonManager picJM = new PicJsonManager();
			String picJson = picJM.getPicUrlJson(imgUrls);
			String fileJson = picJM.getFileUrlJson(filePaths);
			UserJsonManager userJM = new UserJsonManager();
			String userJson = userJM.getReportRecvUserListJson(userList);
			String copyJson = userJM.getReportCopyUserListJson(copyList);
			int userId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			ReportItem di = new ReportItem();
			// Reports created here get user type 2, unlike the types 1 and 3 assigned to received
			// reports in parseJsonRecvReportOnline.
			di.setUserType(2);
			di.setReportId(i);
			di.setReporterId(userId);
			di.setReporterName(ta.getUserInfo().getNick_name());
			di.setReportTime(ctime);
			di.setReportLebel(title);
			di.setReportContent(content);
			// The image list is cleared before the caller's images are added, and all the list
			// JSON strings are computed before the item is built.
			di.clearImageUrls();
			di.addImageUrls(imgUrls);
			di.setReportPicJson(picJson);
			di.addUserList(userList);
			di.setUserJson(userJson);
			di.addCopyList(copyList);
			di.setCopyJson(copyJson);
            di.setFileJson(fileJson);
			di.setIsGet(1);
			ta.getSQLiteHelper().insertDaily(ta, teamId, userId, di);
			return i;
		}
		catch (Exception ex) {
		}
		return -1;
	}

	/**
	 * Handles a report pushed by the server and returns {report_id, sender_id}, each 0 when
	 * absent. The report is stored as unread but fetched, and a notification is posted when the
	 * app is not in front.
	 */
	public int[] parseJsonRecvReportOnline(String desc) {

		int[] arr = new int[2];
		try{
			int myUserId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			JSONTokener jsonParser = new JSONTokener(desc);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if(!person.isNull("report_id")) {
				arr[0] = person.getInt("report_id");
			}
			if(!person.isNull("sender_id")) {
				arr[1] = person.getInt("sender_id");
			}

			ReportItem di = new ReportItem();
			di.setIsRead(0);
			di.setReportId(arr[0]);
			di.setReporterId(arr[1]);

			String reporterName = "";
			if(!person.isNull("sender_name")) {
				reporterName = person.getString("sender_name");
				reporterName = logic.deCodeUrl(reporterName);
				di.setReporterName(reporterName);
			}
			if(!person.isNull("title")) {
				String lebel = person.getString("title");
				lebel = logic.deCodeUrl(lebel);
				di.setReportLebel(lebel);
			}
			if(!person.isNull("content")) {
				String str = person.getString("content");
				str = logic.deCodeUrl(str);
				// As in the list response, the content is decoded and then unpacked as nested
				// JSON.
				onDataUnpack(str,di);
			}
			if(!person.isNull("update_time")) {
				int reportTime = person.getInt("update_time");
				di.setReportTime(reportTime);
			}

            UserJsonManager userJM = new UserJsonManager();
			di.clearUserList();
			di.setUserJson("");
			// Both user lists are parsed by UserJsonManager from the whole message, not from a
			// sub-object.
			ArrayList<UserItem> userList = userJM.parseJsonReportRecvUserList(desc);
			if(userList.size() > 0) {
				di.addUserList(userList);
				di.setUserJson(userJM.getReportRecvUserListJson(userList));
			}
			di.clearCopyList();
			di.setCopyJson("");
			ArrayList<UserItem> copyList = userJM.parseJsonReportCopyUserList(desc);
			if(copyList.size() > 0) {
				di.addCopyList(copyList);
				di.setCopyJson(userJM.getReportCopyUserListJson(copyList));
			}
			// user type 1: receiver, 3: copied user
			boolean isUser = false;
			// The receiver list is checked first. Only if the current user is not a receiver is
			// the copy list checked. If the user is in neither list, the item keeps its default
			// user type.
			for(int i = 0; i<userList.size(); i++) {
				if(myUserId == userList.get(i).getUserId()) {
					di.setUserType(1);
					isUser = true;
					break;
				}
			}
			if(!isUser) {
				for(int i = 0; i<copyList.size(); i++) {
					if(myUserId == copyList.get(i).getUserId()) {
						di.setUserType(3);
						break;
					}
				}
			}
			di.setIsGet(1);
			// The report is stored even when the earlier fields were missing, with zero ids in
			// that case.
			ta.getSQLiteHelper().insertDaily(ta,teamId,myUserId,di);
			if(!mSystemInfo.isApplicationBrought(ta)) {
				notification.infoNotify(ta, reporterName + "提交了一条新汇报给您,请查收", di.getReportTime(), 0, 0);
			}
		}
		catch (Exception ex) {
		}
		return  arr;
	}
}
