/*
 * Converts chat messages between NewsItem objects and the JSON text exchanged with the server.
 * Sending starts in getSendMessageJson or getSendGroupChatMessageJson: the per-type onXxxPackage
 * methods build an inner JSON string, which is URL-encoded into an outer request that ClientAPI
 * turns into packet bytes. Receiving runs the other way: the onRev methods decode each message's
 * inner string, pass it to the matching onXxxUnpack, store the item through the application's
 * SQLite helper, and queue downloads for types 2 and 3. The getJsonXxx helpers read single fields
 * from replies, and every method catches its own exceptions.
 */
package com.quadalix.cn.news;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.file.DownFileLoader;
import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * Holds no per-message state; every method works only on its arguments and the shared application
 * objects, so one instance can serve repeated calls.
 */
public class NewJsonManager {

	/**
	 * Source of the user info, group and staff maps and the SQLite helper used when messages are
	 * sent and stored.
	 */
	private TeamApplication ta;
	private ClientAPI mClientAPI;
	private FileLogic mFileLogic;
	private TextLogic mText;
	
	public NewJsonManager(TeamApplication mApplication) {
		ta = mApplication;
		// Taken once from the application, so every packet in this class is built by the same
		// ClientAPI.
		mClientAPI = mApplication.getClientAPI();
		mFileLogic = new FileLogic();
		mText = TextLogic.getInstance();
	}
	
	/**
	 * The result is the inner JSON that the send methods URL-encode again as the message content;
	 * if any put throws, the empty string is returned instead.
	 */
	public String onImagePackage(String big_url, String small_url, int width, int height){
		String str = "";
		try{
			JSONObject piclist = new JSONObject();
			piclist.put("small_pic", small_url);
			piclist.put("big_pic", big_url);
			piclist.put("width", width);
			piclist.put("height", height);
			str = piclist.toString();
		}catch(Exception e){
			
		}
		return str;
		
	}
	
	/**
	 * Each of the four keys is optional, so a missing one leaves that field of the item as it was.
	 * If the text is not a JSON object, the cast fails, the exception is swallowed and the item is
	 * left unchanged.
	 */
	public void onImageUnpack(String json, NewsItem item) {
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("small_pic")){
				String small_pic = person.getString("small_pic");
				item.setSmall_pic(small_pic);
			}		
			if(!person.isNull("big_pic")){
				String big_pic = person.getString("big_pic");
				item.setBig_pic(big_pic);
			}
			if(!person.isNull("width")){
				int width = person.getInt("width");
				item.setWidth(width);
			}
			if(!person.isNull("height")){
				int height = person.getInt("height");
				item.setHeight(height);
			}		
		}catch (Exception e) {
		}
	}
	
	/**
	 * Fed the item's content and audio time, so for type 3 the content field carries the voice
	 * file's URL.
	 */
	public String onVoicePackage(String url, int voice_time){
		String str = "";
		try{
			JSONObject piclist = new JSONObject();
			piclist.put("voice_url", url);
			piclist.put("voice_sec", voice_time);
			str = piclist.toString();
		}catch(Exception e){
			
		}
		return str;
		
	}
	
	/**
	 * Reverses onVoicePackage, putting the URL back into the content field so the send side can
	 * package it again the same way.
	 */
	public void onVoiceUnpack(String json, NewsItem item) {
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("voice_url")){
				String voice_url = person.getString("voice_url");
				item.setContent(voice_url);
			}
			if(!person.isNull("voice_sec")){
				int voice_sec = person.getInt("voice_sec");
				item.setAudioTime(voice_sec);
			}	
		}catch (Exception e) {
		}
	}
	
	/**
	 * Coordinates are stored as strings, so a latitude of 31.5 is sent as "31.5"; onLocationUnpack
	 * parses them back with Double.valueOf.
	 */
	public String onLocationPackage(NewsItem item){
		String str = "";
		try{
			JSONObject piclist = new JSONObject();
			piclist.put("latitude", item.getLatitude()+"");
			piclist.put("longitude", item.getLongitude()+"");
			piclist.put("address", item.getContent());
			str = piclist.toString();
		}catch(Exception e){
			
		}
		return str;
		
	}
	
	/**
	 * A value that does not parse as a number is skipped by its own inner catch, so a bad latitude
	 * still lets longitude and address be read.
	 */
	public void onLocationUnpack(String json, NewsItem item) {
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("latitude")){
				String latitude = person.getString("latitude");
				try{
					item.setLatitude(Double.valueOf(latitude));
				}catch (NumberFormatException e) {
					
				}				
			}
			if(!person.isNull("longitude")){
				String longitude = person.getString("longitude");
				try{
					item.setLongitude(Double.valueOf(longitude));
				}catch (NumberFormatException e) {
					
				}				
			}
			if(!person.isNull("address")){
				String address = person.getString("address");
				item.setContent(address);
			}
			
			
		}catch (Exception e) {
		}
	}
	
	/**
	 * The title holds the file name and the content holds the file path, matching how onFileUnpack
	 * fills those fields.
	 */
	public String onFilePackage(NewsItem item){
		String str = "";
		try{
			JSONObject piclist = new JSONObject();
			piclist.put("file_name", item.getTitle());
			piclist.put("file_path", item.getContent());
			piclist.put("file_size", item.getFile_size());
			str = piclist.toString();
		}catch(Exception e){
			
		}
		return str;
		
	}
	
	/**
	 * The file type is not on the wire; it is derived from the file name through FileLogic each
	 * time a message is unpacked.
	 */
	public void onFileUnpack(String json, NewsItem item) {
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("file_name")){
				String file_name = person.getString("file_name");
				item.setTitle(file_name);
				// Set only when a name is present, so an item without file_name keeps its previous
				// file type.
				item.setFile_type(mFileLogic.getFileType(file_name));
			}
			if(!person.isNull("file_path")){
				String file_path = person.getString("file_path");
				item.setContent(file_path);
			}
			if(!person.isNull("file_size")){
				long file_size = person.getLong("file_size");
				item.setFile_size(file_size);
			}
			
			
		}catch (Exception e) {
		}
	}
	
	/**
	 * Each field is URL-encoded here, and the whole string is encoded once more by the send
	 * methods, so a share message carries two layers of encoding.
	 */
	public String onSharePackage(NewsItem item){
		String str = "";
		try{
			JSONObject piclist = new JSONObject();
			piclist.put("title", mText.enCodeUrl(item.getTitle()));
			piclist.put("summary", mText.enCodeUrl(item.getContent()));
			piclist.put("url", mText.enCodeUrl(item.getBig_pic()));
			piclist.put("cover_url", mText.enCodeUrl(item.getSmall_pic()));
			
			str = piclist.toString();
		}catch(Exception e){
			
		}
		return str;		
	}
	
	/**
	 * Undoes the per-field encoding; the outer layer has already been removed by the onRev caller
	 * before this runs.
	 */
	public void onShareUnpack(String json, NewsItem item) {
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("title")){
				String title = person.getString("title");
				title = mText.deCodeUrl(title);
				item.setTitle(title);
			}
			if(!person.isNull("summary")){
				String summary = person.getString("summary");
				summary = mText.deCodeUrl(summary);
				item.setContent(summary);
			}
			if(!person.isNull("url")){
				String url = person.getString("url");
				url = mText.deCodeUrl(url);
				item.setBig_pic(url);
			}
			if(!person.isNull("cover_url")){
				String cover_url = person.getString("cover_url");
				cover_url = mText.deCodeUrl(cover_url);
				item.setSmall_pic(cover_url);
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Serializes the request and hands it to ClientAPI with command code 112; null comes back when
	 * packet creation returns false or anything throws.
	 */
	public byte[] getOfflineMessageListJson(int user_id, int get_num){
		byte[] bytes = null;
		try{
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			person.put("get_num", get_num);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Only on success are the bytes copied out of outData; on a false result they stay
			// null.
			boolean result = mClientAPI.onCreatePacket(outData, 
					112, person.toString());
			if(result){
				bytes = outData.GetByteBufferBytes();
			}
		}catch(Exception e){
			
		}
		return bytes;
	}
	
	/**
	 * Same shape as getOfflineMessageListJson, keyed by group with command code 122.
	 */
	public byte[] getOfflineGroupMessageListJson(int group_id, int get_num){
		byte[] bytes = null;
		try{
			JSONObject person = new JSONObject();
			person.put("group_id", group_id);
			person.put("get_num", get_num);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean result = mClientAPI.onCreatePacket(outData, 
					122, person.toString());
			if(result){
				bytes = outData.GetByteBufferBytes();
			}
		}catch(Exception e){
			
		}
		return bytes;
	}
	
	/**
	 * Group messages use the keys scontent and message_type, while getSendMessageJson uses content
	 * and type for the same data.
	 */
	public byte[] getSendGroupChatMessageJson(int group_id, NewsItem item){
		byte[] bytes = null;
		try{
			JSONObject person = new JSONObject();
			person.put("group_id", group_id);
			// file paths are sent relative to the download server URL
			String str = ta.getUserInfo().getHttp_server_download_url();
			// A type outside 1 to 6 adds no content key, yet the packet is still built with
			// message_type and client_flag.
			switch(item.getType()){
			case 1:
				person.put("scontent", mText.enCodeUrl(item.getContent()));
				break;
			case 2:
				String json = onImagePackage(item.getBig_pic(), item.getSmall_pic(), 
						item.getWidth(), item.getHeight());
				person.put("scontent", mText.enCodeUrl(json));
				
				JSONArray path_list = new JSONArray();
				JSONObject small_pic = new JSONObject();
				// Removing the download URL sends a relative path: if that URL is D and the
				// picture is D + "img/a.jpg", "img/a.jpg" is sent. String.replace removes every
				// occurrence, not only a leading one.
				small_pic.put("path", mText.enCodeUrl(item.getSmall_pic().replace(str, "")));
				path_list.put(small_pic);
				
				JSONObject big_pic = new JSONObject();
				// Order matters: the small picture is placed first and the big one second in
				// file_path_list.
				big_pic.put("path", mText.enCodeUrl(item.getBig_pic().replace(str, "")));
				path_list.put(big_pic);
				
				person.put("file_path_list", path_list);
				break;
			case 3:
				json = onVoicePackage(item.getContent(), item.getAudioTime());
				person.put("scontent", mText.enCodeUrl(json));
				
				path_list = new JSONArray();
				JSONObject info_item = new JSONObject();
				// For voice and file messages the content field holds the file's URL, so that URL
				// is what gets trimmed and listed.
				info_item.put("path", mText.enCodeUrl(item.getContent().replace(str, "")));
				path_list.put(info_item);
				person.put("file_path_list", path_list);
				break;
			case 4:
				json = onLocationPackage(item);
				// No file_path_list here or for type 6, since these types reference no uploaded
				// file.
				person.put("scontent", mText.enCodeUrl(json));
				break;
			case 5:
				json = onFilePackage(item);
				person.put("scontent", mText.enCodeUrl(json));
				
				path_list = new JSONArray();
				info_item = new JSONObject();
				info_item.put("path", mText.enCodeUrl(item.getContent().replace(str, "")));
				path_list.put(info_item);
				person.put("file_path_list", path_list);
				break;
			case 6:
				json = onSharePackage(item);
				person.put("scontent", mText.enCodeUrl(json));
				break;
			}
			person.put("message_type", item.getType());
			// The row id is echoed back by the server and read with getJsonClientFlag; the cast to
			// int keeps only its low 32 bits.
			person.put("client_flag", (int)item.getRowId());
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean result = mClientAPI.onCreatePacket(outData, 
					120, person.toString());
			if(result){
				bytes = outData.GetByteBufferBytes();
			}
		}catch(Exception e){
			
		}
		return bytes;
	}
	
	/**
	 * Builds a one-to-one message using the same per-type packaging and path trimming as the group
	 * version, sent with command code 110.
	 */
	public byte[] getSendMessageJson(int recv_id, NewsItem item){
		byte[] bytes = null;
		try{
			JSONObject person = new JSONObject();
			person.put("receiver_id", recv_id);
			// file paths are sent relative to the download server URL
			String str = ta.getUserInfo().getHttp_server_download_url();
			switch(item.getType()){
			case 1:
				person.put("content", mText.enCodeUrl(item.getContent()));
				break;
			case 2:
				String json = onImagePackage(item.getBig_pic(), item.getSmall_pic(), 
						item.getWidth(), item.getHeight());
				person.put("content", mText.enCodeUrl(json));
				
				JSONArray path_list = new JSONArray();
				JSONObject small_pic = new JSONObject();
				small_pic.put("path", mText.enCodeUrl(item.getSmall_pic().replace(str, "")));
				path_list.put(small_pic);
				
				JSONObject big_pic = new JSONObject();
				big_pic.put("path", mText.enCodeUrl(item.getBig_pic().replace(str, "")));
				path_list.put(big_pic);
				
				person.put("file_path_list", path_list);
				break;
			case 3:
				json = onVoicePackage(item.getContent(), item.getAudioTime());
				person.put("content", mText.enCodeUrl(json));
				
				path_list = new JSONArray();
				JSONObject info_item = new JSONObject();
				info_item.put("path", mText.enCodeUrl(item.getContent().replace(str, "")));
				path_list.put(info_item);
				person.put("file_path_list", path_list);
				break;
			case 4:
				json = onLocationPackage(item);
				person.put("content", mText.enCodeUrl(json));
				break;
			case 5:
				json = onFilePackage(item);
				person.put("content", mText.enCodeUrl(json));
				
				path_list = new JSONArray();
				info_item = new JSONObject();
				info_item.put("path", mText.enCodeUrl(item.getContent().replace(str, "")));
				path_list.put(info_item);
				person.put("file_path_list", path_list);
				break;
			case 6:
				json = onSharePackage(item);
				person.put("content", mText.enCodeUrl(json));
				break;
			}
			
			person.put("type", item.getType());
			person.put("client_flag", (int)item.getRowId());
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean result = mClientAPI.onCreatePacket(outData, 
					110, person.toString());
			if(result){
				bytes = outData.GetByteBufferBytes();
			}
		}catch(Exception e){
			
		}
		return bytes;
	}
	
	/**
	 * A reply that cannot be parsed, or that has no result key, yields 20000, which falls in the
	 * range onRevOfflineGroupMessageList treats as an error.
	 */
	public int getJsonResult(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				return person.getInt("result");
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return 20000;
	}
	
	/**
	 * Returns 0 when the key is missing or parsing fails, the same fallback used by the getters
	 * below.
	 */
	public int getJsonIsFinished(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("is_finished")){
				return person.getInt("is_finished");
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return 0;
	}
	
	public int getJsonGroupId(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("group_id")){
				return person.getInt("group_id");
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return 0;
	}
	
	/**
	 * Reads sid from the top level of a reply, not from a message list entry.
	 */
	public int getJsonSendId(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("sid")){
				return person.getInt("sid");
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return 0;
	}
	
	/**
	 * Gives back the value that the send methods filled from the item's row id, so a reply can be
	 * matched to its stored message.
	 */
	public int getJsonClientFlag(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("client_flag")){
				return person.getInt("client_flag");
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return 0;
	}
	
	/**
	 * The return value is the is_finish_pkt flag, which the caller can use to tell whether more
	 * pages will come. It is 0 when any of the three keys is missing or the JSON fails to parse.
	 */
	public int onRevOfflineGroupMessageList(String json){
		int is_finish_pkt = 0;
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(person.isNull("result") || person.isNull("group_id") || person.isNull("is_finish_pkt")){
				return is_finish_pkt;
			}
			
			int result = person.getInt("result");
			int group_id = person.getInt("group_id");
			// Read before the result check, so even an error reply still reports whether it was
			// the last packet.
			is_finish_pkt = person.getInt("is_finish_pkt");
			// results of 20000 and above are errors
			if(result >= 20000){
				return is_finish_pkt;
			}
			
			// Looked up once per packet, because every message in the list belongs to the same
			// group; its name is passed when each row is inserted.
			GroupItem mGroupItem = ta.getGroupData().getGroupMap(group_id);
			if(!person.isNull("message_list")){
				JSONArray info_list = person.getJSONArray("message_list");
				for(int i = 0; i < info_list.length(); i++){
					NewsItem item = new NewsItem();
					JSONObject mPerson = info_list.getJSONObject(i);
					if(!mPerson.isNull("mtype")){
						item.setType(mPerson.getInt("mtype"));
					}
					if(!mPerson.isNull("sid")){
						item.setSendId(mPerson.getInt("sid"));
					}
					if(!mPerson.isNull("scontent")){
						String scontent = mPerson.getString("scontent");
						// The whole scontent is decoded first, undoing the outer encoding from the
						// send side, before the per-type unpacker reads the inner JSON.
						scontent = mText.deCodeUrl(scontent);
						switch(item.getType()){
						case 1:
							item.setContent(scontent);
							break;
						case 2:
							onImageUnpack(scontent, item);
							break;
						case 3:
							onVoiceUnpack(scontent, item);
							break;
						case 4:
							onLocationUnpack(scontent, item);
							break;
						case 5:
							onFileUnpack(scontent, item);
							break;
						case 6:
							onShareUnpack(scontent, item);
							break;
						}
					}
					if(!mPerson.isNull("sdate")){
						item.setTime(mPerson.getInt("sdate"));
					}
					
					item.setGroupId(group_id);
					// Offline messages are always stored as unread.
					item.setIsRead(0);
					// Insertion comes first so the item carries its database row id before it is
					// given to the downloader.
					long rowId = ta.getSQLiteHelper().insertNews(ta, ta.getUserInfo().getTeamId(), 
							ta.getUserInfo().getUserId(), mGroupItem.getGroupName(), item);
					item.setRowId(rowId);
					// Only types 2 and 3 start a download; the other types are only stored.
					switch(item.getType()){
					case 2:
					case 3:
						DownFileLoader.getInstance().execute(ta, item);
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return is_finish_pkt;
	}
	
	/**
	 * Unlike the group version, this checks only is_finish_pkt, so there is no result check. A
	 * reply with no unread_msg_list returns the flag without storing anything.
	 */
	public int onRevOfflineMessageList(String json){
		int is_finish_pkt = 0;
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(person.isNull("is_finish_pkt")){
				return is_finish_pkt;
			}
			is_finish_pkt = person.getInt("is_finish_pkt");			
			if(person.isNull("unread_msg_list")){
				return is_finish_pkt;
			}
			JSONArray info_list = person.getJSONArray("unread_msg_list");
			for(int i = 0; i < info_list.length(); i++){
				NewsItem item = new NewsItem();
				JSONObject mPerson = info_list.getJSONObject(i);
				// Entries without a sender are skipped, because the sender id selects the staff
				// record that is updated below.
				if(mPerson.isNull("sender")){
					continue;
				}
				int sid = mPerson.getInt("sender");
				if(!mPerson.isNull("type")){
					item.setType(mPerson.getInt("type"));
				}
				if(!mPerson.isNull("scontent")){
					String scontent = mPerson.getString("scontent");
					scontent = mText.deCodeUrl(scontent);
					switch(item.getType()){
					case 1:
						item.setContent(scontent);
						break;
					case 2:
						onImageUnpack(scontent, item);
						break;
					case 3:
						onVoiceUnpack(scontent, item);
						break;
					case 4:
						onLocationUnpack(scontent, item);
						break;
					case 5:
						onFileUnpack(scontent, item);
						break;
					case 6:
						onShareUnpack(scontent, item);
						break;
					}
				}
				if(!mPerson.isNull("stime")){
					item.setTime(mPerson.getInt("stime"));
				}
				
				// The sender's name and picture in each message refresh the cached staff record,
				// and updateStaff writes it to the database before the message is inserted.
				StaffItem mStaffItem = ta.getDepartData().getStaffMap(sid);
				if(!mPerson.isNull("sname")){
					String sname = mPerson.getString("sname");
					sname = mText.deCodeUrl(sname);
					mStaffItem.setUserName(sname);
					// getSpells returns an array whose first element is stored as the full pinyin
					// and whose second as the initials.
					String[] Spells = TransToSpellLogic.getInstance().getSpells(sname);
					mStaffItem.setPinyinFull(Spells[0]);
					mStaffItem.setPinyinInitials(Spells[1]);
				}
				if(!mPerson.isNull("spic")){
					String spic = mPerson.getString("spic");
					spic = mText.deCodeUrl(spic);
					mStaffItem.setUserUrl(spic);
				}
				ta.getSQLiteHelper().updateStaff(ta, ta.getUserInfo().getTeamId(), 
						ta.getUserInfo().getUserId(), mStaffItem);
				
				// The sender id fills both the send id and the staff id of a one-to-one message.
				item.setSendId(sid);
				item.setStaffId(sid);
				// Looked up again after the update, so the name passed to insertNews is the one
				// just decoded from sname, when present.
				StaffItem mItem = ta.getDepartData().getStaffMap(sid);
				item.setIsRead(0);
				long rowId = ta.getSQLiteHelper().insertNews(ta, ta.getUserInfo().getTeamId(), 
						ta.getUserInfo().getUserId(), mItem.getUserName(), item);
				item.setRowId(rowId);
				// As in the group version, types 2 and 3 are queued for download only after the
				// row id has been set.
				switch(item.getType()){
				case 2:
				case 3:
					DownFileLoader.getInstance().execute(ta, item);
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return is_finish_pkt;
	}
}
