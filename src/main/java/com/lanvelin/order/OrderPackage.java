/*
 * Builds outgoing request packets and parses JSON replies for orders, order templates, customers,
 * facilities, replies, departments and progress reports. Each builder puts its parameters into a
 * JSONObject and URL-encodes most text through TextLogic. It then hands the string and a numeric
 * request code to ClientAPI.onCreatePacket, returning the packet bytes or null. Each onRev parser
 * reads a reply string, skips list entries that lack required keys and decodes text. It writes the
 * results into caller-supplied data objects or through the application's SQLite helper, and
 * returns status values in small arrays. Paged replies clear their target when is_first_pkt is 1
 * and report is_finish_pkt, and most methods catch errors and fall back to 0, 20000, null or
 * zeroed arrays.
 */
package com.lanvelin.order;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;
import com.lanvelin.cus.CusCData;
import com.lanvelin.cus.CusCItem;
import com.lanvelin.cus.CusData;
import com.lanvelin.cus.CusItem;
import com.lanvelin.order.create.CreateView;
import com.lanvelin.order.fac.FacClassData;
import com.lanvelin.order.fac.FacClassItem;
import com.lanvelin.order.fac.FacData;
import com.lanvelin.order.fac.FacItem;
import com.lanvelin.order.info.InfoProceComparator;
import com.lanvelin.order.info.ReplyItem;
import com.lanvelin.order.report.OrderReportData;
import com.lanvelin.order.report.OrderReportItem;
import com.lanvelin.order.search.SearchItem;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * Apart from the three collaborators captured at construction, no state is kept between calls;
 * each method builds its own JSON objects and writes only to its arguments or to the application.
 */
public class OrderPackage {

	/**
	 * The application object is reached through the context. It supplies the current user's team
	 * and user id, the SQLite helper, the template data, the department data and the download URL
	 * prefix.
	 */
	private TeamApplication mApp;
	/**
	 * This packs a JSON string and a request code into an OUT_REQUEST_DATA; every request builder
	 * in this class goes through its onCreatePacket.
	 */
	private ClientAPI mApi;
	/**
	 * Outgoing text is passed through enCodeUrl and incoming text through deCodeUrl.
	 */
	private TextLogic mText;
	
	/**
	 * This is the shared instance handed out by getInstance.
	 */
	private volatile static OrderPackage mPackage;
	
	/**
	 * Everything is read through getApplicationContext, so the instance keeps the application
	 * object and not the Context that was passed in.
	 */
	private OrderPackage(Context mContext){
		mApp = (TeamApplication)mContext.getApplicationContext();
		mApi = mApp.getClientAPI();
		mText = TextLogic.getInstance();
	}
	
	/**
	 * The instance is created on the first call; later calls return that same instance and do not
	 * use their argument.
	 */
	public static OrderPackage getInstance(Context mContext){
		if(mPackage == null){
			mPackage = new OrderPackage(mContext);
		}
		return mPackage;
	}
	
	/**
	 * This reads the top-level "result" integer. It returns 20000 when the key is absent or null,
	 * when the text is not a JSON object (the cast throws and is caught), or when it cannot be
	 * parsed. Across this class, a result below 20000 is the condition for applying a reply.
	 */
	public int getJsonResult(String json) 
	{
		int ret = 20000;
		
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("result"))
			{
				ret = person.getInt("result");
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		
		return ret;
	}
	
	/**
	 * This follows the same pattern as getJsonResult for "bill_id", but the fallback is 0, so a
	 * missing key and a real 0 return the same value.
	 */
	public int getJsonBill_id(String json) 
	{
		int ret = 0;
		
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("bill_id"))
			{
				ret = person.getInt("bill_id");
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		
		return ret;
	}
	
	/**
	 * The helpers from here to getJsonClient_flag share one shape: parse one object, read a single
	 * integer key, and fall back to 0. A value that getInt cannot turn into an int, such as
	 * non-numeric text, throws and also yields 0.
	 */
	public int getStatus(String json) 
	{
		int ret = 0;
		
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("status"))
			{
				ret = person.getInt("status");
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public int getType(String json) 
	{
		int ret = 0;
		
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("type"))
			{
				ret = person.getInt("type");
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public int getCurrent_handler_id(String json) 
	{
		int ret = 0;
		
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("current_handler_id"))
			{
				ret = person.getInt("current_handler_id");
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		
		return ret;
	}
	
	public int getCount(String json) 
	{
		int ret = 0;
		
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("count"))
			{
				ret = person.getInt("count");
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		
		return ret;
	}
	
	public int getJsonCid(String json) 
	{
		int ret = 0;
		
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("cid"))
			{
				ret = person.getInt("cid");
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		
		return ret;
	}
	
	public int getJsonClient_flag(String json) 
	{
		int ret = 0;
		
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("client_flag"))
			{
				ret = person.getInt("client_flag");
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		
		return ret;
	}
	
	/**
	 * This serialises a ReplyItem into the content JSON that onCreateLanveLinReply sends.
	 * Longitude and latitude are written as strings built by concatenation, so 116.5 becomes
	 * "116.5". Each of the three arrays is added only when its list is non-empty, so an item with
	 * no users, images or files yields just the four scalar keys. Any exception makes the method
	 * return an empty string.
	 */
	public String onPackageReply(ReplyItem item){
		String str = "";
		try 
		{
			JSONObject person = new JSONObject();
	        person.put("desc",mText.enCodeUrl(item.getContent()));
	        person.put("longitude", item.getLongitude()+"");
	        person.put("latitude", item.getLatitude()+"");
	        person.put("detail_addr", item.getDetail_addr());
	        if (item.getUserListSize() > 0) 
	        {
	        	JSONArray mArray = new JSONArray();
	        	for (int i = 0; i < item.getUserListSize(); i++) 
	        	{
	        		JSONObject piclist = new JSONObject();
	        		UserItem mItem = item.getUserListItem(i);
	        		piclist.put("uid", mItem.getUserId());
	        		piclist.put("uname", mItem.getUserName());
	        		mArray.put(piclist);
				}
				person.put("relate_user_list", mArray);
			}
	        if (item.getImageListSize() > 0) 
	        {
	        	JSONArray pic_info_list = new JSONArray();
	        	for (int i = 0; i < item.getImageListSize(); i++) 
	        	{
	        		JSONObject piclist = new JSONObject();
	        		ImageUrlItem mItem = item.getImageListItem(i);
	        		piclist.put("small_pic", mItem.getSmall_pic_url());
	        		piclist.put("big_pic", mItem.getBig_pic_url());
	        		piclist.put("width", mItem.getWidth());
	        		piclist.put("height", mItem.getHeight());
	        		pic_info_list.put(piclist);
				}
				person.put("pic_info_list", pic_info_list);
			}
	        if (item.getFileListSize() > 0) 
	        {
	        	JSONArray fileArray = new JSONArray();
	        	for (int i = 0; i < item.getFileListSize(); i++) 
	        	{
	        		JSONObject piclist = new JSONObject();
	        		FileItemData mItem = item.getFileListItem(i);
	        		piclist.put("file_name", mItem.getFileName());
	        		piclist.put("file_url", mItem.getFilePath());
	        		// The file size is sent as a string; onUnPackageReply turns it back into a
	        		// number with Long.valueOf.
	        		piclist.put("file_size", mItem.getFileSize()+"");
	        		fileArray.put(piclist);
				}
				person.put("added_file_list", fileArray);
			}
			str= person.toString();
		} catch (Exception e) {}
		return str;
	}
	
	/**
	 * This fills the item from a content JSON of the shape onPackageReply writes. Scalars are set
	 * only when present, so absent keys keep the item's old values. The three lists are cleared
	 * before rebuilding, so an absent list leaves the item's list empty. Exceptions are swallowed,
	 * so a failure partway leaves earlier fields updated and later ones as they were.
	 */
	public void onUnPackageReply(String json,ReplyItem item){
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("desc"))
			{
				String desc = person.getString("desc");
				desc = mText.deCodeUrl(desc);
				item.setContent(desc);
			}
			if(!person.isNull("longitude"))
			{
				String longitude = person.getString("longitude");
				// A longitude that does not parse as a double is ignored and the previous value is
				// kept; latitude and file_size are handled the same way.
				try {
					double lnt = Double.valueOf(longitude);
					item.setLongitude(lnt);
				} catch (NumberFormatException e) {}
			}
			if(!person.isNull("latitude"))
			{
				String latitude = person.getString("latitude");
				try {
					double lat = Double.valueOf(latitude);
					item.setLatitude(lat);
				} catch (NumberFormatException e) {}
			}
			if(!person.isNull("detail_addr"))
			{
				String addr = person.getString("detail_addr");
				item.setDetail_addr(addr);
			}
			
			//人员列表
			item.clearUserList();
			if(!person.isNull("relate_user_list")){
				JSONArray userArr = person.getJSONArray("relate_user_list");
				for (int j = 0; j < userArr.length(); j++) 
				{
					JSONObject obj = userArr.getJSONObject(j);
					// A user entry that lacks uid or uname is skipped instead of being added
					// half-filled.
					if(obj.isNull("uid") || obj.isNull("uname"))continue;
					int uid = obj.getInt("uid");
					String uname = obj.getString("uname");
					UserItem mItem = new UserItem();
					mItem.setUserId(uid);
					mItem.setUserName(uname);
					item.addUserList(mItem);
				}
			}
			
			item.clearImageList();
			if(!person.isNull("pic_info_list")){
				JSONArray mArray = person.getJSONArray("pic_info_list");
				for (int j = 0; j < mArray.length(); j++) 
				{
					JSONObject obj = mArray.getJSONObject(j);
					// An image entry is added even when all four keys are missing, with its fields
					// left as a new ImageUrlItem holds them.
					ImageUrlItem mItem = new ImageUrlItem();
					if(!obj.isNull("small_pic"))
					{
						String small = obj.getString("small_pic");
						mItem.setSmall_pic_url(small);
					}
					if(!obj.isNull("big_pic"))
					{
						String bigPic = obj.getString("big_pic");
						mItem.setBig_pic_url(bigPic);
					}
					if(!obj.isNull("width"))
					{
						int width = obj.getInt("width");
						mItem.setWidth(width);
					}
					if(!obj.isNull("height"))
					{
						int height = obj.getInt("height");
						mItem.setHeight(height);
					}
					item.addImageList(mItem);
				}
			}
			
			item.clearFileList();
			if(!person.isNull("added_file_list")){
				JSONArray mArray = person.getJSONArray("added_file_list");
				for (int j = 0; j < mArray.length(); j++) 
				{
					JSONObject obj = mArray.getJSONObject(j);
					FileItemData mItem = new FileItemData();
					if(!obj.isNull("file_name"))
					{
						String file_name = obj.getString("file_name");
						mItem.setFileName(file_name);
						// The file type is derived from the file name through FileLogic, so an
						// entry without file_name gets no type set.
						FileLogic mFile = new FileLogic();
						mItem.setFileType(mFile.getFileType(file_name));
					}
					if(!obj.isNull("file_url"))
					{
						String file_url = obj.getString("file_url");
						// Unlike file_name, file_url is passed through deCodeUrl before it is
						// stored.
						file_url = mText.deCodeUrl(file_url);
						mItem.setFilePath(file_url);
					}
					if(!obj.isNull("file_size"))
					{
						String file_size = obj.getString("file_size");
						try {
							mItem.setFileSize(Long.valueOf(file_size));	
						} catch (NumberFormatException e) {}
						
					}
					item.addFileList(mItem);
				}
			}
			
		}catch (Exception e){}
	}
	
	/*
	 * 获取工单模板列表
	 */
	public byte[] onGetLanveLinTemplateList() 
	{
		// This request has an empty body. It returns the packet bytes when onCreatePacket succeeds
		// and null otherwise; there is no try block here, so an exception from the packet code
		// reaches the caller.
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if(mApi.onCreatePacket(  outData, 162, ""))
			return  outData.GetByteBufferBytes();
		else 
			return null;
	}
	
	/**
	 * This parses the template list and fills a fresh TempData keyed by tid. It hands that data to
	 * the SQLite helper with a comma-separated id string and returns what insertOrderTempList
	 * returns. It returns null when temp_info_list is absent or anything throws.
	 */
	public ArrayList<Integer> onRevGetLanveLinTemplateList(String json)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("temp_info_list"))
			{
				JSONArray info_list = person.getJSONArray("temp_info_list");
				String sql = "";
				TempData mTempData = new TempData();
				for (int i = 0; i < info_list.length(); i++) 
				{
					JSONObject mPerson = info_list.getJSONObject(i);
					// A template is used only when all eight keys are present; one missing key
					// drops it from both the TempData and the id string.
					if(mPerson.isNull("tid") || mPerson.isNull("tname")
							|| mPerson.isNull("utime") || mPerson.isNull("status")
							|| mPerson.isNull("url") || mPerson.isNull("eday") 
							|| mPerson.isNull("remark") || mPerson.isNull("etime"))
						continue;				
					int tid = mPerson.getInt("tid");
					int status = mPerson.getInt("status");
					long utime = mPerson.getLong("utime");
					String tname = mPerson.getString("tname");
					tname = mText.deCodeUrl(tname);
					String url = mPerson.getString("url");
					url = mText.deCodeUrl(url);
					int eday = mPerson.getInt("eday");
					String etime = mPerson.getString("etime");
					etime = mText.deCodeUrl(etime);
					String remark = mPerson.getString("remark");
					remark = mText.deCodeUrl(remark);
					
					// The TempItem from getTempMap(tid) is filled in place, and addTempList(tid)
					// then records the id in the order of the reply.
					TempItem item = mTempData.getTempMap(tid);
					item.setUpdate_time(utime);
					item.setTname(tname);
					item.setStatus(status);
					item.setShare_url(url);
					item.setEday(eday);
					item.setEtime(etime);
					item.setRemark(remark);
					mTempData.addTempList(tid);
					
					// The id string grows one id at a time: tids 3, 7 and 9 give "3", then "3,7",
					// then "3,7,9". If every entry is skipped, the string stays empty and is still
					// passed on.
					if(TextUtils.isEmpty(sql))
						sql = tid + "";
					else 
						sql += "," + tid;
				}
				
				// Stored rows are scoped by the current team id and user id from the application's
				// user info.
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				return mApp.getSQLiteHelper().insertOrderTempList(mApp, team_id, user_id, mTempData, sql);
			}	
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		return null;
	}
	
	/*
	 * 获取任务模板信息
	 */
	public byte[] onGetLanveLinTemplateInfo(int tid) 
	{
		try {
			JSONObject person = new JSONObject();
			// The only body key is tid; a JSONException or a failed onCreatePacket makes the
			// method return null.
			person.put("tid", tid);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(  outData, 163, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * This stores the raw reply JSON for one template, keyed by team, user and tid. It does so
	 * only when both result and tid are present and result is below 20000. onGetLanveLinTempItem
	 * parses item.getJson after a SQLite query with the same team and user ids.
	 */
	public void onRevGetLanveLinTemplateInfo(String json)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("result") || person.isNull("tid"))
				return;
			int result = person.getInt("result");
			int tid = person.getInt("tid");
			if(result < 20000){
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertTaskTempInfo(mApp, team_id, user_id, tid, json);
			}
				
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
	}
	
	/**
	 * This loads a template's details. queryOrderTempInfo fills the item first and item.getJson is
	 * then parsed, so the query must run before the parse. Field definitions go into the item's
	 * FieldData, split by is_receipt, and process steps go into the item's procedure map, keyed by
	 * sort.
	 */
	public void onGetLanveLinTempItem(TempItem item){
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryOrderTempInfo(mApp, team_id, user_id, item);
		try
		{
			JSONObject person = (JSONObject) new JSONTokener(item.getJson()).nextValue();
			// Both field id lists are cleared before parsing, so loading a template again does not
			// repeat ids; the field map entries are only overwritten one by one.
			item.getFieldData().clearFeekFieldList();
			item.getFieldData().clearInfoFieldList();
			if(!person.isNull("fields_info_list"))
			{
				JSONArray info_list = person.getJSONArray("fields_info_list");
				for (int i = 0; i < info_list.length(); i++) 
				{
					JSONObject mPerson = info_list.getJSONObject(i);
					// All nine keys are required, and an incomplete field definition is skipped
					// entirely.
					if(mPerson.isNull("fid") || mPerson.isNull("fname") 
							|| mPerson.isNull("ftype") || mPerson.isNull("default_text")
							|| mPerson.isNull("selectable") || mPerson.isNull("is_need") 
							|| mPerson.isNull("is_stat") || mPerson.isNull("is_receipt")
							|| mPerson.isNull("sort")) 
						continue;				
					int fid = mPerson.getInt("fid");
					String fname = mPerson.getString("fname");
					fname = mText.deCodeUrl(fname);
					int ftype = mPerson.getInt("ftype");
					String default_text = mPerson.getString("default_text");
					default_text = mText.deCodeUrl(default_text);
					String selectable = mPerson.getString("selectable");
					selectable = mText.deCodeUrl(selectable);
					int is_need = mPerson.getInt("is_need");
					int is_stat = mPerson.getInt("is_stat");
					int is_receipt = mPerson.getInt("is_receipt");
					int sort = mPerson.getInt("sort");
					
					FieldItem mItem = item.getFieldData().getFieldMap(fid);
					mItem.setFname(fname);
					mItem.setFtype(ftype);
					mItem.setDefault_text(default_text);
					mItem.setSelectable(selectable);
					mItem.setIs_need(is_need);
					mItem.setIs_stat(is_stat);
					mItem.setSort(sort);
					mItem.setIs_receipt(is_receipt);
					
					// An is_receipt of 0 puts the id in the info list and 1 puts it in the feek
					// list. Any other value leaves the field in the map but in neither list, so
					// onUpdateLanveLinInfo does not send it.
					if(is_receipt == 0)
						item.getFieldData().addInfoFieldList(fid);
					else if(is_receipt == 1)
						item.getFieldData().addFeekFieldList(fid);
				}
				
				// Both lists are sorted once, after all ids are added, with a FieldComparator
				// built over the same FieldData.
				Collections.sort(item.getFieldData().getInfoFieldList(), new FieldComparator(item.getFieldData()));
				Collections.sort(item.getFieldData().getFeekFieldList(), new FieldComparator(item.getFieldData()));
			}
			
			if(!person.isNull("proce_info_list"))
			{
				JSONArray mArray = person.getJSONArray("proce_info_list");
				for (int j = 0; j < mArray.length(); j++) 
				{
					JSONObject mObject = mArray.getJSONObject(j);
					if(mObject.isNull("title") || mObject.isNull("sort") || mObject.isNull("node_type"))
						continue;
					String title = mObject.getString("title");
					title = mText.deCodeUrl(title);
					int sort = mObject.getInt("sort");
					int node_type = mObject.getInt("node_type");
					
					// Steps are keyed by sort, so two entries with the same sort share one
					// ProceItem and the later title and node_type overwrite the earlier ones.
					ProceItem mPItem = item.getProceMap(sort);
					mPItem.setNode_type(node_type);
					mPItem.setTitle(title);
					item.addProceList(sort);
				}
				
				Collections.sort(item.getProceList(), new InfoProceComparator());
			}
			
		}catch (Exception e) 
		{  
			e.printStackTrace();

		}
	}
	
	/*
	 * 获取任务客户类别
	 */
	public byte[] onGetLanveLinCustomerClass()
	{
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(  outData, 165, ""))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This replaces the customer class list. clearCusCList runs before the key check, so a reply
	 * without class_info_list leaves the list empty. Entries that lack class_id or class_name are
	 * skipped.
	 */
	public void onRevGetLanveLinCustomerClass(String json, CusCData mClassData)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			mClassData.clearCusCList();
			if(!person.isNull("class_info_list"))
			{
				JSONArray mArray = person.getJSONArray("class_info_list");
				for (int i = 0; i < mArray.length(); i++) 
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					if(mPerson.isNull("class_id") || mPerson.isNull("class_name"))
						continue;				
					int class_id = mPerson.getInt("class_id");
					String class_name = mPerson.getString("class_name");
					class_name = mText.deCodeUrl(class_name);
					
					CusCItem item = mClassData.getCusCMap(class_id);
					item.setClass_name(class_name);
					
					mClassData.addCusCList(class_id);
				}
			}	
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
	}
	
	/*
	 * 获取任务客户列表
	 */
	public byte[] onGetLanveLinCustomerList()
	{
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(  outData, 166, ""))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This handles one packet of a paged customer list. An is_first_pkt of 1 clears mCusData,
	 * later packets append to it, and the packet's is_finish_pkt is returned. The return value is
	 * 0 when either flag is missing, and in that case mCusData is not touched.
	 */
	public int onRevGetLanveLinCustomerList(String json, CusData mCusData)
	{
		int is_finish_pkt = 0;
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("is_first_pkt") || person.isNull("is_finish_pkt"))
				return is_finish_pkt;
				
			int is_first_pkt = person.getInt("is_first_pkt");
			is_finish_pkt = person.getInt("is_finish_pkt");
			if(is_first_pkt == 1)
				mCusData.clearCusList();
			if(!person.isNull("customer_list"))
			{
				JSONArray mArray = person.getJSONArray("customer_list");
				for (int i = 0; i < mArray.length(); i++) 
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					if(mPerson.isNull("class_id") || mPerson.isNull("cid")
							|| mPerson.isNull("cname"))
						continue;				
					int class_id = mPerson.getInt("class_id");
					int cid = mPerson.getInt("cid");
					String cname = mPerson.getString("cname");
					cname = mText.deCodeUrl(cname);
					// getSpells works on the decoded name: index 0 is stored as the full form and
					// index 1 as the initial form.
					String[] Spells = TransToSpellLogic.getInstance().getSpells(cname);
					
					CusItem item = mCusData.getCusMap(cid);
					item.setCname(cname);
					item.setInitial(Spells[1]);
					item.setFull(Spells[0]);
					item.setClass_id(class_id);
					mCusData.addCusList(cid);
				}
			}	
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		return is_finish_pkt;
	}
	
	/*
	 * 获取任务客户资料
	 */
	public byte[] onGetLanveLinCustomerInfo(int cid)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("cid", cid);
			if(mApi.onCreatePacket(  outData, 167, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This returns {result, cid}, or {0, 0} when any of the seven keys is missing. The item
	 * changes only when result is below 20000 and the returned cid equals item.getCid(). For
	 * example, a reply for cid 43 that arrives while the item holds cid 42 returns {result, 43}
	 * and leaves the item alone.
	 */
	public int[] onRevGetLanveLinCustomerInfo(String json, CusItem item)
	{
		int[] results = new int[2];
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("result") || person.isNull("cid")
					|| person.isNull("class_name") || person.isNull("cname")
					|| person.isNull("phone") || person.isNull("addr")
					|| person.isNull("remark"))
				return results;
				
			results[0] = person.getInt("result");
			results[1] = person.getInt("cid");
			if(results[0] < 20000 && item.getCid() == results[1]){
				String cname = person.getString("cname");
				cname = mText.deCodeUrl(cname);
				String class_name = person.getString("class_name");
				class_name = mText.deCodeUrl(class_name);
				String phone = person.getString("phone");
				phone = mText.deCodeUrl(phone);
				String addr = person.getString("addr");
				addr = mText.deCodeUrl(addr);
				String remark = person.getString("remark");
				remark = mText.deCodeUrl(remark);
				
				item.setCname(cname);
				item.setPhone(phone);
				item.setAddr(addr);
				item.setClass_name(class_name);
				item.setRemark(remark);
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		return results;
	}
	
	/*
	 * 获取任务设备类别
	 */
	public byte[] onGetLanveLinFacilityClass()
	{
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(  outData, 169, ""))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * Entries that lack class_id or class_name are skipped; the rest are added to mClassData
	 * without clearing what it already holds.
	 */
	public void onRevGetLanveLinFacilityClass(String json, FacClassData mClassData)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("class_info_list"))
			{
				JSONArray mArray = person.getJSONArray("class_info_list");
				for (int i = 0; i < mArray.length(); i++) 
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					if(mPerson.isNull("class_id") || mPerson.isNull("class_name"))
						continue;				
					int class_id = mPerson.getInt("class_id");
					String class_name = mPerson.getString("class_name");
					class_name = mText.deCodeUrl(class_name);
					
					FacClassItem item = mClassData.getFacClassMap(class_id);
					item.setClass_name(class_name);
					
					mClassData.addFacClassList(class_id);
				}
			}	
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
	}
	
	/*
	 * 获取任务设备列表
	 */
	public byte[] onGetLanveLinFacilityList()
	{
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(  outData, 170, ""))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This is paged like onRevGetLanveLinCustomerList: an is_first_pkt of 1 clears mFacData, later
	 * packets append, and is_finish_pkt is returned, or 0 if either flag is missing.
	 */
	public int onRevGetLanveLinFacilityList(String json, FacData mFacData)
	{
		int is_finish_pkt = 0;
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("is_first_pkt") || person.isNull("is_finish_pkt"))
				return is_finish_pkt;
			int is_first_pkt = person.getInt("is_first_pkt");
			is_finish_pkt = person.getInt("is_finish_pkt");
			if(is_first_pkt == 1)
				mFacData.clearFacList();
			if(!person.isNull("facility_list"))
			{
				JSONArray mArray = person.getJSONArray("facility_list");
				for (int i = 0; i < mArray.length(); i++) 
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					if(mPerson.isNull("class_id") || mPerson.isNull("fid")
							|| mPerson.isNull("fname"))
						continue;				
					int class_id = mPerson.getInt("class_id");
					int fid = mPerson.getInt("fid");
					String fname = mPerson.getString("fname");
					fname = mText.deCodeUrl(fname);
					
					FacItem item = mFacData.getFacMap(fid);
					item.setFname(fname);
					item.setClass_id(class_id);
					
					mFacData.addFacList(fid);
				}
			}	
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		return is_finish_pkt;
	}
	
	/*
	 * 获取任务设备资料
	 */
	public byte[] onGetLanveLinFacilityInfo(int fid)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("fid", fid);
			if(mApi.onCreatePacket(  outData, 171, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This returns {result, fid}, or zeros when any of the seven keys is missing. The item's
	 * fields are overwritten only when result is below 20000 and fid equals item.getFid().
	 */
	public int[] onRevGetLanveLinFacilityInfo(String json, FacItem item)
	{
		int[] results = new int[2];
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("result") || person.isNull("fid")
					|| person.isNull("class_name") || person.isNull("fname")
					|| person.isNull("serial") || person.isNull("model")
					|| person.isNull("remark"))
				return results;
				
			results[0] = person.getInt("result");
			results[1] = person.getInt("fid");
			if(results[0] < 20000 && item.getFid() == results[1]){
				String fname = person.getString("fname");
				fname = mText.deCodeUrl(fname);
				String class_name = person.getString("class_name");
				class_name = mText.deCodeUrl(class_name);
				String serial = person.getString("serial");
				serial = mText.deCodeUrl(serial);
				String model = person.getString("model");
				model = mText.deCodeUrl(model);
				String remark = person.getString("remark");
				remark = mText.deCodeUrl(remark);
				
				item.setFname(fname);
				item.setClass_name(class_name);
				item.setSerial(serial);
				item.setModel(model);
				item.setRemark(remark);
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		return results;
	}
	
	/*
	 * 创建任务
	 */
	public byte[] onCreateLanveLin(OrderItem item,ArrayList<CreateView> mCreateList,CusItem mCusItem)
	{
		try {
			JSONObject person = new JSONObject();
			person.put("tid", item.getTid());
			person.put("title", mText.enCodeUrl(item.getTitle()));
			person.put("stime", item.getStime());
			person.put("etime", item.getEtime());
			person.put("is_urgent", item.getIs_urgent());
			
			// The four arrays are assembled only when there is at least one create view; with a
			// null or empty list, mCusItem is not sent either.
			if(mCreateList != null && mCreateList.size() > 0){
				JSONArray mFvalue = new JSONArray();
				JSONArray mCusArray = new JSONArray();
				JSONArray mFacArray = new JSONArray();
				JSONArray mPaths = new JSONArray();
				
				for (int i = 0; i < mCreateList.size(); i++) {
					JSONObject mObject = new JSONObject();
					CreateView mCreateView = mCreateList.get(i);
					OrderFieldItem mItem = mCreateView.getOrderFieldItem();
					if(TextUtils.isEmpty(mItem.getFvalue()))
						continue;
					
					FieldItem mField = mCreateView.getFieldItem();
					// For ftype 5 and 6, each path of the field goes into file_path_list in
					// addition to the field's own fvalue entry.
					if(mField.getFtype() == 5 || mField.getFtype() == 6){
						for (int j = 0; j < mItem.getPathListSize(); j++) {
							JSONObject mPath = new JSONObject();
							mPath.put("file_path",  mText.enCodeUrl(mItem.getPathListItem(j)));
							mPaths.put(mPath);
						}
					}else if(mField.getFtype() == 12){
						JSONObject mCus = new JSONObject();
						// The customer chosen in the field is sent with its field id only when its
						// cid is non-zero.
						if(mItem.getCusItem().getCid() != 0){
							mCus.put("id", mItem.getCusItem().getCid());
							mCus.put("fid", mItem.getFid());
							mCusArray.put(mCus);
						}
						
						// mCusItem is sent as a second entry for the same field when its phone
						// differs from the phone of the field's customer. When the phones match,
						// only the field's own customer can be sent.
						if(mCusItem != null && !mCusItem.getPhone().equals(mItem.getCusItem().getPhone())){
							JSONObject mCus1 = new JSONObject();
							mCus1.put("id", mCusItem.getCid());
							mCus1.put("fid", mItem.getFid());
							mCusArray.put(mCus1);
						}
						
					}else if(mField.getFtype() == 11){
						for (int j = 0; j < mItem.getFacListSize(); j++) {
							JSONObject mFac = new JSONObject();
							mFac.put("id", mItem.getFacListItem(j).getFid());
							mFac.put("fid", mItem.getFid());
							mFacArray.put(mFac);
						}
					}
					
					mObject.put("fid", mItem.getFid());
					mObject.put("fvalue", mText.enCodeUrl(mItem.getFvalue()));
					
					// Each view that passes the empty check adds one fid/fvalue pair, so
					// user_data_list follows the order of the create views.
					mFvalue.put(mObject);
				}
				
				if(mFvalue.length() > 0)
					person.put("user_data_list", mFvalue);
				// If no customer field produced an entry, mCusItem, when given, is sent on its own
				// with an id but no fid.
				if(mCusArray.length() > 0)
					person.put("customer_list", mCusArray);
				else if(mCusItem != null){
					JSONObject mCus = new JSONObject();
					mCus.put("id", mCusItem.getCid());
					mCusArray.put(mCus);
					person.put("customer_list", mCusArray);
				}
				if(mFacArray.length() > 0)
					person.put("facility_list", mFacArray);
				if(mPaths.length() > 0)
					person.put("file_path_list", mPaths);
			}
			
			// Only steps with node_type 2 are sent, each with its uid list. If no step qualifies,
			// "handler_user_list" is left out. The same rule applies in onUpdateLanveLinInfo.
			if(item.getProceListSize() > 0){
				JSONArray mArray = new JSONArray();
				for (int i = 0; i < item.getProceListSize(); i++) {
					int sort = item.getProceListItem(i);
					ProceItem mItem = item.getProceMap(sort);
					if(mItem.getNode_type() == 2){
						JSONObject mObject = new JSONObject();
						mObject.put("sort", sort);
						
						JSONArray uid_list = new JSONArray();
						for (int j = 0; j < mItem.getUserListSize(); j++) {
							int uid = mItem.getUserListItem(j);
							JSONObject mJson = new JSONObject();
							mJson.put("uid", uid);
							uid_list.put(mJson);
						}
						mObject.put("uid_list", uid_list);
						mArray.put(mObject);
					}
				}
				if(mArray.length() > 0)
					person.put("handler_user_list", mArray);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(  outData, 173, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/*
	 * 创建任务返回
	 */
	public int onRevCreateLanveLin(String json, OrderItem item)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(person.isNull("result") || person.isNull("bill_id"))
				return 20000;
			int i = person.getInt("result");
			if(i < 20000){
				int bill_id = person.getInt("bill_id");
				item.setBill_id(bill_id);
				item.clearProceList();
				if(!person.isNull("proce_user_list"))
				{
					JSONArray mArray = person.getJSONArray("proce_user_list");
					for (int j = 0; j < mArray.length(); j++) 
					{
						JSONObject mPerson = mArray.getJSONObject(j);
						if(mPerson.isNull("uid") || mPerson.isNull("sort")
								|| mPerson.isNull("node_type") || mPerson.isNull("is_checked"))
						{
							continue;
						}
						
						int uid = mPerson.getInt("uid");
						int sort = mPerson.getInt("sort");
						int is_checked = mPerson.getInt("is_checked");
						int node_type = mPerson.getInt("node_type");
						// Steps are looked up by sort, so several users of one step share a
						// ProceItem, and addProceList(sort) is called for each user entry.
						ProceItem mItem = item.getProceMap(sort);
						mItem.setNode_type(node_type);
						ProceUserItem mUserItem = mItem.getUserMap(uid);
						mUserItem.setSort(sort);
						mUserItem.setIs_checked(is_checked);
						// A uid of 0 still creates an entry in the step's user map and keeps the
						// step, but that uid is not listed as a user.
						if(uid != 0)
							mItem.addUserList(uid);
						item.addProceList(sort);
					}
					Collections.sort(item.getProceList(), new InfoProceComparator());
				}
			}
			return i;	
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		
		return 20000;
	}
	
	/*
	 * 编辑任务
	 */
	public byte[] onUpdateLanveLinInfo(OrderItem item,int type)
	{
		try {
			JSONObject person = new JSONObject();
			person.put("tid", item.getTid());
			person.put("bill_id", item.getBill_id());
			person.put("type", type);
			person.put("title", mText.enCodeUrl(item.getTitle()));
			person.put("stime", item.getStime());
			person.put("etime", item.getEtime());
			person.put("is_urgent", item.getIs_urgent());
			
			// The template must already be loaded in the application's TempData; field definitions
			// are looked up there, while values come from the order item's field map.
			TempItem mTempItem = mApp.getTempData().getTempMap(item.getTid());
			FieldData mFieldData = mTempItem.getFieldData();
			
			// The feek-list loop also sits inside this check, so a template whose info list is
			// empty sends no field values, paths, customers or facilities.
			if(mFieldData.getInfoFieldListSize() > 0){
				JSONArray mFvalue = new JSONArray();
				JSONArray mCusArray = new JSONArray();
				JSONArray mFacArray = new JSONArray();
				JSONArray mPaths = new JSONArray();
				// The download URL prefix is handed to onSetData, which passes it on for ftype 5
				// and 6.
				String str = mApp.getUserInfo().getHttp_server_download_url();
				
				for (int i = 0; i < mFieldData.getInfoFieldListSize(); i++) {
					JSONObject mObject = new JSONObject();
					int fid = mFieldData.getInfoFieldListItem(i);
					OrderFieldItem mItem = item.getFieldMap(fid);
					FieldItem mField = mTempItem.getFieldData().getFieldMap(fid);
					onSetData(mItem, mField, str, mObject, mFvalue, mCusArray, mFacArray, mPaths);
				}
				
				for (int i = 0; i < mFieldData.getFeekFieldListSize(); i++) {
					JSONObject mObject = new JSONObject();
					int fid = mFieldData.getFeekFieldListItem(i);
					OrderFieldItem mItem = item.getFieldMap(fid);
					FieldItem mField = mTempItem.getFieldData().getFieldMap(fid);
					onSetData(mItem, mField, str, mObject, mFvalue, mCusArray, mFacArray, mPaths);
				}
				
				if(mFvalue.length() > 0)
					person.put("user_data_list", mFvalue);
				if(mCusArray.length() > 0)
					person.put("customer_list", mCusArray);
				if(mFacArray.length() > 0)
					person.put("facility_list", mFacArray);
				if(mPaths.length() > 0)
					person.put("file_path_list", mPaths);
			}
			
			if(item.getProceListSize() > 0){
				JSONArray mArray = new JSONArray();
				for (int i = 0; i < item.getProceListSize(); i++) {
					int sort = item.getProceListItem(i);
					ProceItem mItem = item.getProceMap(sort);
					if(mItem.getNode_type() == 2){
						JSONObject mObject = new JSONObject();
						mObject.put("sort", sort);
						
						JSONArray uid_list = new JSONArray();
						for (int j = 0; j < mItem.getUserListSize(); j++) {
							int uid = mItem.getUserListItem(j);
							JSONObject mJson = new JSONObject();
							mJson.put("uid", uid);
							uid_list.put(mJson);
						}
						mObject.put("uid_list", uid_list);
						mArray.put(mObject);
					}
				}
				if(mArray.length() > 0)
					person.put("handler_user_list", mArray);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(  outData, 174, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This appends one field's data to the shared arrays, and mObject, which is fresh for each
	 * call, becomes its user_data_list entry. For ftype 5 and 6 the item is refreshed through
	 * onShowImageList or onShowFileList and dropped if its value is then empty. For ftype 11 and
	 * 12 it is refreshed through onSetFacList or onSetCusList and written even with an empty
	 * value. Any other type is written only when its value is non-empty.
	 */
	private void onSetData(OrderFieldItem mItem,FieldItem mField,String str,
			JSONObject mObject,JSONArray mFvalue,JSONArray mCusArray,JSONArray mFacArray,
			JSONArray mPaths)throws JSONException{
		// The refresh runs before the empty check, so the check sees the value as onShowImageList
		// left it.
		if(mField.getFtype() == 5){
			mItem.onShowImageList(str);
			if(TextUtils.isEmpty(mItem.getFvalue()))
				return;
			for (int j = 0; j < mItem.getPathListSize(); j++) {
				JSONObject mPath = new JSONObject();
				mPath.put("file_path",  mText.enCodeUrl(mItem.getPathListItem(j)));
				mPaths.put(mPath);
			}
			mObject.put("fid", mItem.getFid());
			mObject.put("fvalue", mText.enCodeUrl(mItem.getFvalue()));
			mFvalue.put(mObject);
		}else if(mField.getFtype() == 6){
			mItem.onShowFileList(str);
			if(TextUtils.isEmpty(mItem.getFvalue()))
				return;
			for (int j = 0; j < mItem.getPathListSize(); j++) {
				JSONObject mPath = new JSONObject();
				mPath.put("file_path",  mText.enCodeUrl(mItem.getPathListItem(j)));
				mPaths.put(mPath);
			}
			mObject.put("fid", mItem.getFid());
			mObject.put("fvalue", mText.enCodeUrl(mItem.getFvalue()));
			mFvalue.put(mObject);
		}else if(mField.getFtype() == 11){
			// Each facility in the refreshed list is sent with the field id, so one field with
			// three facilities yields three facility_list entries.
			mItem.onSetFacList();
			for (int j = 0; j < mItem.getFacListSize(); j++) {
				JSONObject mFac = new JSONObject();
				mFac.put("id", mItem.getFacListItem(j).getFid());
				mFac.put("fid", mItem.getFid());
				mFacArray.put(mFac);
			}
			mObject.put("fid", mItem.getFid());
			mObject.put("fvalue", mText.enCodeUrl(mItem.getFvalue()));
			mFvalue.put(mObject);
		}else if(mField.getFtype() == 12){
			mItem.onSetCusList();
			JSONObject mCus = new JSONObject();
			// A customer entry is always added here, even when the cid is 0. In onCreateLanveLin,
			// by contrast, a zero cid is left out.
			mCus.put("id", mItem.getCusItem().getCid());
			mCus.put("fid", mItem.getFid());
			mCusArray.put(mCus);
			
			mObject.put("fid", mItem.getFid());
			mObject.put("fvalue", mText.enCodeUrl(mItem.getFvalue()));
			mFvalue.put(mObject);
		}else{
			if(TextUtils.isEmpty(mItem.getFvalue()))
				return;
			mObject.put("fid", mItem.getFid());
			mObject.put("fvalue", mText.enCodeUrl(mItem.getFvalue()));
			mFvalue.put(mObject);
		}
	}
	
	/*
	 * 处理/变更任务处理进度
	 */
	public byte[] onUpdateLanveLinStatus(int bill_id,int type,int curr_sort,
			String  handle_str,String proce_str)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("bill_id", bill_id);
			person.put("type", type);
			person.put("curr_sort", curr_sort);
			person.put("handle_str", handle_str);
			person.put("proce_str", proce_str);
			if(mApi.onCreatePacket(  outData, 175, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/*
	 * 处理/变更任务处理进度返回
	 */
	public long[] onRevUpdateLanveLinStatus(String json)
	{
		long[] results = new long[4];
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("result") || person.isNull("bill_id") 
					|| person.isNull("type") || person.isNull("curr_sort"))
				return results;
			results[0] = person.getInt("result");
			results[1] = person.getInt("bill_id");
			results[2] = person.getInt("type");
			results[3] = person.getInt("curr_sort");
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		return results;
	}
	
	/*
	 * 获取工单详细信息
	 */
	public byte[] onGetLanveLinInfo(int bill_id)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("bill_id", bill_id);
			if(mApi.onCreatePacket(  outData, 177, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This returns {result, bill_id}, or zeros when either is missing. The item is updated only
	 * when result is below 20000 and bill_id equals item.getBill_id(); an item for bill 10 that
	 * receives a reply for bill 11 stays unchanged. Header keys are optional, and absent ones keep
	 * their old values.
	 */
	public int[] onRevGetLanveLinInfo(String json, OrderItem item)
	{
		int[] results = new int[2];
		try
		{
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			if(person.isNull("result") || person.isNull("bill_id"))
				return results;
			
			results[0] = person.getInt("result");
			results[1] = person.getInt("bill_id");
			if(results[0] >= 20000 || item.getBill_id() != results[1])
				return results;
			
			if(!person.isNull("tid")){
				int tid = person.getInt("tid");
				item.setTid(tid);
			}
			if(!person.isNull("creator")){
				int creator = person.getInt("creator");
				item.setCreator(creator);
			}
			if(!person.isNull("cname")){
				String cname = person.getString("cname");
				cname = mText.deCodeUrl(cname);
				item.setCname(cname);
			}
			if(!person.isNull("checker")){
				int checker = person.getInt("checker");
				item.setChecker(checker);
			}
			if(!person.isNull("chname")){
				String chname = person.getString("chname");
				chname = mText.deCodeUrl(chname);
				item.setChname(chname);
			}
			if(!person.isNull("title")){
				String title = person.getString("title");
				title = mText.deCodeUrl(title);
				item.setTitle(title);
			}
			if(!person.isNull("is_urgent")){
				int is_urgent = person.getInt("is_urgent");
				item.setIs_urgent(is_urgent);
			}
			if(!person.isNull("stime")){
				long stime = person.getLong("stime");
				item.setStime(stime);
			}
			if(!person.isNull("etime")){
				long etime = person.getLong("etime");
				item.setEtime(etime);
			}
			if(!person.isNull("ctime")){
				long ctime = person.getLong("ctime");
				item.setCtime(ctime);
			}
			if(!person.isNull("utime")){
				long utime = person.getLong("utime");
				item.setUtime(utime);
			}
			if(!person.isNull("status")){
				int status = person.getInt("status");
				item.setStatus(status);
			}
			if(!person.isNull("cus_id")){
				int cus_id = person.getInt("cus_id");
				item.setCus_id(cus_id);
			}
			if(!person.isNull("serial_no")){
				String serial_no = person.getString("serial_no");
				serial_no = mText.deCodeUrl(serial_no);
				item.setSerial_no(serial_no);
			}
			
			// The field list is cleared before rebuilding, so it holds only the ids in this reply;
			// entries in the field map are only overwritten here, not removed.
			item.clearFieldList();
			if(!person.isNull("user_data_list"))
			{
				JSONArray mArray = person.getJSONArray("user_data_list");
				for (int i = 0; i < mArray.length(); i++) 
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					if(mPerson.isNull("fid") || mPerson.isNull("fvalue"))
						continue;				
					int fid = mPerson.getInt("fid");
					String fvalue = mPerson.getString("fvalue");
					fvalue = mText.deCodeUrl(fvalue);
					
					OrderFieldItem mItem = item.getFieldMap(fid);
					mItem.setFvalue(fvalue);
					
					item.addFieldList(fid);
				}
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		return results;
	}
	
	/*
	 * 获取任务未读回复数量
	 */
	public byte[] onGetUnreadLanveLinReplyCount()
	{
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(  outData, 181, ""))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/*
	 * 获取工单列表
	 */
	public byte[] onGetLanveLinInfoList(long update_time,int type)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("update_time", update_time);
			person.put("type", type);
			if(mApi.onCreatePacket(  outData, 182, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This creates a new OrderItem for each list entry, with its bill_id and tid, and tracks the
	 * largest utime. It passes the items, a comma-separated id string and that time to
	 * insertOrderList for the current team and user. Nothing is stored when lanvelin_info_list is
	 * absent, but an empty list still triggers the insert, with an empty id string and update_time
	 * 0.
	 */
	public void onRevGetLanveLinInfoList(String json)
	{
		try
		{
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			
			if(!person.isNull("lanvelin_info_list"))
			{
				long update_time = 0;
				JSONArray mArray = person.getJSONArray("lanvelin_info_list");
				ArrayList<OrderItem> mOrderList = new ArrayList<OrderItem>();
				String sql = "";
				for (int i = 0; i < mArray.length(); i++) 
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					if(mPerson.isNull("bill_id") || mPerson.isNull("tid"))
						continue;	
					int bill_id = mPerson.getInt("bill_id");
					int tid = mPerson.getInt("tid");
					// The items are created fresh rather than taken from a shared map, so each
					// reply yields a self-contained list for the insert.
					OrderItem item = new OrderItem();
					item.setBill_id(bill_id);
					item.setTid(tid);
					
					if(!mPerson.isNull("checker")){
						int checker = mPerson.getInt("checker");
						item.setChecker(checker);
					}
					if(!mPerson.isNull("title")){
						String title = mPerson.getString("title");
						title = mText.deCodeUrl(title);
						item.setTitle(title);
					}
					if(!mPerson.isNull("is_urgent")){
						int is_urgent = mPerson.getInt("is_urgent");
						item.setIs_urgent(is_urgent);
					}
					if(!mPerson.isNull("stime")){
						long stime = mPerson.getLong("stime");
						item.setStime(stime);
					}
					if(!mPerson.isNull("serial_no")){
						String serial_no = mPerson.getString("serial_no");
						serial_no = mText.deCodeUrl(serial_no);
						item.setSerial_no(serial_no);
					}
					if(!mPerson.isNull("etime")){
						long etime = mPerson.getLong("etime");
						item.setEtime(etime);
					}
					if(!mPerson.isNull("utime")){
						long utime = mPerson.getLong("utime");
						item.setUtime(utime);
						// update_time ends as the largest utime seen: 100, 250 and 180 give 250.
						// Entries without utime do not change it.
						if(update_time < utime)
							update_time = utime;
					}
					if(!mPerson.isNull("status")){
						int status = mPerson.getInt("status");
						item.setStatus(status);
					}
					
					if(!mPerson.isNull("proce_user_list"))
					{
						JSONArray mUser = mPerson.getJSONArray("proce_user_list");
						for (int j = 0; j < mUser.length(); j++) 
						{
							JSONObject mObject = mUser.getJSONObject(j);
							if(mObject.isNull("uid") || mObject.isNull("sort")
									|| mObject.isNull("node_type") || mObject.isNull("is_checked"))
								continue;
							
							int uid = mObject.getInt("uid");
							int sort = mObject.getInt("sort");
							int node_type = mObject.getInt("node_type");
							int is_checked = mObject.getInt("is_checked");
							
							ProceItem mItem = item.getProceMap(sort);
							mItem.setNode_type(node_type);
							mItem.setSort(sort);
							ProceUserItem mUserItem = mItem.getUserMap(uid);
							mUserItem.setIs_checked(is_checked);
							// Every uid is added here, including 0. onRevCreateLanveLin and
							// onRevGetLanveLinProceList skip uid 0.
							mItem.addUserList(uid);
							item.addProceList(sort);
						}
					}
					
					mOrderList.add(item);
					
					if(TextUtils.isEmpty(sql))
						sql = bill_id + "";
					else 
						sql += "," + bill_id;
				}
				
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertOrderList(mApp, team_id, user_id, mOrderList,sql,update_time);
			}	
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
	}
	
	/*
	 * 创建工单回复
	 */
	public byte[] onCreateLanveLinReply(int bill_id,int client_flag,ReplyItem mReplyItem)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("bill_id", bill_id);
			person.put("client_flag", client_flag);
			// The reply JSON is stored on the item before it is encoded. Its "desc" is already
			// encoded inside onPackageReply, and the whole JSON is encoded again here. The
			// receiving side undoes this in two steps: the content is decoded in
			// onRevGetLanveLinReplyList, and "desc" is decoded in onUnPackageReply.
			String json = onPackageReply(mReplyItem);
			mReplyItem.setJson(json);
			person.put("content", mText.enCodeUrl(json));
			
			// Each image yields two entries, small then big, followed by one entry per file, so
			// two images and one file give five entries. replace strips every occurrence of the
			// prefix: with prefix D, a URL D + "x/a.jpg" is sent as "x/a.jpg" before encoding.
			if(mReplyItem.getImageListSize() > 0 || mReplyItem.getFileListSize() > 0){
				JSONArray mArray = new JSONArray();
				String str = mApp.getUserInfo().getHttp_server_download_url();
				for (int i = 0; i < mReplyItem.getImageListSize(); i++) {
					JSONObject mObject = new JSONObject();
					ImageUrlItem item = mReplyItem.getImageListItem(i);
					String small_pic = item.getSmall_pic_url().replace(str, "");
					mObject.put("file_path", mText.enCodeUrl(small_pic));
					mArray.put(mObject);
					
					JSONObject mObject2 = new JSONObject();
					String big_pic = item.getBig_pic_url().replace(str, "");
					mObject2.put("file_path", mText.enCodeUrl(big_pic));
					mArray.put(mObject2);
				}
				
				for (int i = 0; i < mReplyItem.getFileListSize(); i++) {
					JSONObject piclist = new JSONObject();
					FileItemData item = mReplyItem.getFileListItem(i);
					piclist.put("file_path", mText.enCodeUrl(item.getFilePath().replace(str, "")));
					mArray.put(piclist);
				}
				person.put("file_path_list", mArray);
			}
			// Only user ids are sent here; the names of related users travel inside the content
			// JSON built by onPackageReply.
			if(mReplyItem.getUserListSize() > 0){
				JSONArray receiver_list = new JSONArray();
				for (int i = 0; i < mReplyItem.getUserListSize(); i++) {
					JSONObject piclist = new JSONObject();
					piclist.put("uid", mReplyItem.getUserListItem(i).getUserId());
					receiver_list.put(piclist);
				}
				person.put("relate_user_list", receiver_list);
			}
			
			if(mApi.onCreatePacket(  outData, 178, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This returns {result, bill_id, reply_id, create_time, client_flag}. create_time is read as a
	 * long and the rest as ints widened to long, and all five are 0 if any key is missing.
	 */
	public long[] onRevCreateLanveLinReply(String json)
	{
		long[] results = new long[5];
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("result") || person.isNull("bill_id")
					|| person.isNull("reply_id") || person.isNull("create_time")
					|| person.isNull("client_flag"))
				return results;
			results[0] = person.getInt("result");
			results[1] = person.getInt("bill_id");
			results[2] = person.getInt("reply_id");
			results[3] = person.getLong("create_time");
			results[4] = person.getInt("client_flag");
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		return results;
	}
	
	/*
	 * 获取工单回复列表
	 */
	public byte[] onGetLanveLinReplyList(int bill_id,long start_time)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("bill_id", bill_id);
			person.put("start_time", start_time);
			if(mApi.onCreatePacket(  outData, 180, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This returns {bill_id, is_finish_pkt}, or zeros when either is missing. Entries without
	 * reply_id are skipped, and the rest become ReplyItems whose update time equals their
	 * create_time. The list is stored through insertOrderReplyList only when at least one entry
	 * was kept, keyed by the returned bill_id.
	 */
	public int[] onRevGetLanveLinReplyList(String json)
	{
		int[] results = new int[2];
		try
		{
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			
			if(person.isNull("bill_id") || person.isNull("is_finish_pkt"))
				return results;
			results[0] = person.getInt("bill_id");
			results[1] = person.getInt("is_finish_pkt");
			
			ArrayList<ReplyItem> mList = new ArrayList<ReplyItem>();
			String sql = "";
			if(!person.isNull("reply_info_list")){
				JSONArray info_list = person.getJSONArray("reply_info_list");
				for (int i = 0; i < info_list.length(); i++) 
				{
					JSONObject mPerson = info_list.getJSONObject(i);
					if(mPerson.isNull("reply_id"))
						continue;	
					int reply_id = mPerson.getInt("reply_id");
					
					ReplyItem item = new ReplyItem();
					item.setReply_id(reply_id);
					if(!mPerson.isNull("creator_id"))
					{
						int creator_id = mPerson.getInt("creator_id");
						item.setCreator_id(creator_id);
					}
					
					if(!mPerson.isNull("creator_name"))
					{
						String cname = mPerson.getString("creator_name");
						cname = mText.deCodeUrl(cname);
						item.setCreator_name(cname);
					}
					
					if(!mPerson.isNull("create_time"))
					{
						long create_time = mPerson.getLong("create_time");
						item.setCreate_time(create_time);
						item.setUpdate_time(create_time);
					}
					
					if(!mPerson.isNull("content"))
					{
						String content = mPerson.getString("content");
						content = mText.deCodeUrl(content);
						item.setJson(content);
					}
					
					mList.add(item);
					
					if(TextUtils.isEmpty(sql))
						sql = reply_id + "";
					else 
						sql += "," + reply_id;
				}
			}
			
			if(mList.size() > 0 ){
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertOrderReplyList(mApp, team_id, user_id, results[0], mList,sql);
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		return results;
	}
	
	/*
	 * 获取工单未读回复列表
	 */
	public byte[] onGetUnreadLanveLinReplylist()
	{
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(  outData, 183, ""))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This returns is_finish_pkt, or 0 if it is missing. An entry needs all six keys. Its cid and
	 * cname fill the creator id and name, and its decoded reply text becomes the item's JSON. The
	 * kept items go to insertOrderNewly only when there is at least one.
	 */
	public int onRevGetUnreadLanveLinReplylist(String json)
	{
		int is_finish_pkt = 0;
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("is_finish_pkt"))
				return is_finish_pkt;
			is_finish_pkt = person.getInt("is_finish_pkt");
			
			ArrayList<ReplyItem> mList = new ArrayList<ReplyItem>();
			if(!person.isNull("reply_info_list")){
				JSONArray info_list = person.getJSONArray("reply_info_list");
				for (int i = 0; i < info_list.length(); i++) 
				{
					JSONObject mPerson = info_list.getJSONObject(i);
					if(mPerson.isNull("bill_id") || mPerson.isNull("title")
							|| mPerson.isNull("cid") || mPerson.isNull("cname")
							|| mPerson.isNull("reply") || mPerson.isNull("ctime"))
						continue;	
					int bill_id = mPerson.getInt("bill_id");
					String title = mPerson.getString("title");
					title = mText.deCodeUrl(title);
					int cid = mPerson.getInt("cid");
					String cname = mPerson.getString("cname");
					cname = mText.deCodeUrl(cname);
					long create_time = mPerson.getLong("ctime");
					String reply = mPerson.getString("reply");
					reply = mText.deCodeUrl(reply);
					
					ReplyItem item = new ReplyItem();
					item.setBill_id(bill_id);
					item.setTitle(title);
					item.setCreator_id(cid);
					item.setCreator_name(cname);
					item.setCreate_time(create_time);
					item.setJson(reply);
					mList.add(item);
				}
			}
			
			if(mList.size() > 0 ){
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertOrderNewly(mApp, team_id, user_id, mList);
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		return is_finish_pkt;
	}
	
	/*
	 * 处理/变更任务处理进度
	 */
	public byte[] onUpdateLanveLinHandleStatus(int bill_id,int type,int curr_sort,
			String  handle_str,String proce_str)
	{
		// Same body as onUpdateLanveLinStatus apart from the request code.
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("bill_id", bill_id);
			person.put("type", type);
			person.put("curr_sort", curr_sort);
			person.put("handle_str", handle_str);
			person.put("proce_str", proce_str);
			if(mApi.onCreatePacket(  outData, 184, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/*
	 * 处理/变更任务处理进度返回
	 */
	public long[] onRevUpdateLanveLinHandleStatus(String json)
	{
		// Same layout as onRevUpdateLanveLinStatus: {result, bill_id, type, curr_sort}, with all
		// zeros when a key is missing.
		long[] results = new long[4];
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("result") || person.isNull("bill_id") 
					|| person.isNull("type") || person.isNull("curr_sort"))
				return results;
			results[0] = person.getInt("result");
			results[1] = person.getInt("bill_id");
			results[2] = person.getInt("type");
			results[3] = person.getInt("curr_sort");
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		return results;
	}
	
	/*
	 * 查看客户相关任务列表
	 */
	public byte[] onGetCustomerLanveLinInfoList(int cid)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("cid", cid);
			if(mApi.onCreatePacket(  outData, 186, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This returns {cid, is_finish_pkt}. A packet for a cid other than the requested one is
	 * reported but not applied, so mOrderData is neither cleared nor extended. For the matching
	 * cid, an is_first_pkt of 1 clears the list, and each complete entry is added by bill_id.
	 */
	public int[] onRevGetCustomerLanveLinInfoList(String json,int cid,OrderData mOrderData)
	{
		int[] results = new int[2];
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("cid") || person.isNull("is_first_pkt")
					|| person.isNull("is_finish_pkt"))
				return results;
			
			results[0] = person.getInt("cid");
			int is_first_pkt =  person.getInt("is_first_pkt");
			results[1] = person.getInt("is_finish_pkt");
			if(results[0] != cid)
				return results;
			if(is_first_pkt == 1)
				mOrderData.clearOrderList();
			if(!person.isNull("lanvelin_info_list"))
			{
				JSONArray mArray = person.getJSONArray("lanvelin_info_list");
				for (int i = 0; i < mArray.length(); i++) 
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					// Seven keys are required here, while the general list parser requires only
					// bill_id and tid.
					if(mPerson.isNull("bill_id") || mPerson.isNull("title")
							|| mPerson.isNull("is_urgent") || mPerson.isNull("stime")
							|| mPerson.isNull("etime") || mPerson.isNull("status")
							|| mPerson.isNull("serial_no"))
						continue;	
					int bill_id = mPerson.getInt("bill_id");
					String title = mPerson.getString("title");
					title = mText.deCodeUrl(title);
					int is_urgent = mPerson.getInt("is_urgent");
					long stime = mPerson.getLong("stime");
					long etime = mPerson.getLong("etime");
					int status = mPerson.getInt("status");
					String serial_no = mPerson.getString("serial_no");
					serial_no = mText.deCodeUrl(serial_no);
					
					OrderItem item = mOrderData.getOrderMap(bill_id);
					item.setTitle(title);
					item.setIs_urgent(is_urgent);
					item.setStime(stime);
					item.setEtime(etime);
					item.setStatus(status);
					item.setSerial_no(serial_no);
					
					mOrderData.addOrderList(bill_id);
				}
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		return results;
	}
	
	/*
	 * 查询工单
	 */
	public byte[] onSearchLanveLin(String key,int type)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("key", key);
			person.put("type", type);
			if(mApi.onCreatePacket(  outData, 187, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This returns result and fills only the fields that are present. It returns 20000 when result
	 * is missing or parsing fails; the item is then left as it was or, after a failure partway,
	 * partly filled.
	 */
	public int onRevSearchLanveLin(String json,SearchItem item)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("result"))
			{
				int i = person.getInt("result");
				if(!person.isNull("type")){
					int type = person.getInt("type");
					item.setType(type);
				}
				if(!person.isNull("cid")){
					int cid = person.getInt("cid");
					item.setCid(cid);
				}
				if(!person.isNull("cname")){
					String cname = person.getString("cname");
					cname = mText.deCodeUrl(cname);
					item.setCname(cname);
				}
				if(!person.isNull("phone")){
					String phone = person.getString("phone");
					phone = mText.deCodeUrl(phone);
					item.setPhone(phone);
				}
				if(!person.isNull("bill_id")){
					int bill_id = person.getInt("bill_id");
					item.setBill_id(bill_id);
				}
				if(!person.isNull("title")){
					String title = person.getString("title");
					title = mText.deCodeUrl(title);
					item.setTitle(title);
				}
				if(!person.isNull("serial_no")){
					String serial_no = person.getString("serial_no");
					serial_no = mText.deCodeUrl(serial_no);
					item.setSerial_no(serial_no);
				}
				return i;
			}	
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		return 20000;
	}
	
	/*
	 * 查看企业部门数据权限接口
	 */
	public byte[] onGetLanveLinManageDepartment()
	{
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(  outData, 188, ""))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * clearDepList runs right after parsing, so the department list is emptied even when
	 * dep_id_list is absent; only text that fails to parse keeps the previous list.
	 */
	public void onRevGetLanveLinManageDepartment(String json)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			mApp.getDepartData().clearDepList();
			if(!person.isNull("dep_id_list"))
			{
				JSONArray mArray = person.getJSONArray("dep_id_list");
				for (int i = 0; i < mArray.length(); i++) 
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					if(mPerson.isNull("dep_id"))
						continue;	
					int dep_id = mPerson.getInt("dep_id");
					mApp.getDepartData().addDepList(dep_id);
				}
			}	
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
	}
	
	/*
	 * 获取人员任务进度列表
	 */
	public byte[] onGetLanveLinProgressMadeList(int target_uid,long start_time,long end_time)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("target_uid", target_uid);
			person.put("start_time", start_time);
			person.put("end_time", end_time);
			if(mApi.onCreatePacket(  outData, 189, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * This returns {is_finish_pkt, start_time, end_time}. For a matching range, an is_first_pkt of
	 * 1 clears the report data. Entries from both finish_list and remain_list are then stored in
	 * the same mOrderReportData, keyed by bid.
	 */
	public long[] onRevGetLanveLinProgressMadeList(String json,OrderReportData mOrderReportData,
			long start_time,long end_time)
	{
		long[] results = new long[3];
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(person.isNull("is_finish_pkt") || person.isNull("is_first_pkt")
					|| person.isNull("start_time") || person.isNull("end_time"))
				return results;
			
			int is_first_pkt =  person.getInt("is_first_pkt");
			results[0] = person.getInt("is_finish_pkt");
			results[1] = person.getLong("start_time");
			results[2] = person.getLong("end_time");
			// Both times must match the request: when 1000 to 2000 was asked for, a packet for
			// 1000 to 3000 is returned but not applied.
			if(results[1] != start_time || results[2] != end_time)
				return results;
			if(is_first_pkt == 1)
				mOrderReportData.clearOrderList();
			
			if(!person.isNull("finish_list"))
			{
				JSONArray mArray = person.getJSONArray("finish_list");
				for (int i = 0; i < mArray.length(); i++) 
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					if(mPerson.isNull("bid") || mPerson.isNull("title")
							|| mPerson.isNull("urgent") || mPerson.isNull("stime")
							|| mPerson.isNull("etime") || mPerson.isNull("ftime")
							|| mPerson.isNull("status") || mPerson.isNull("serial"))
						continue;	
					int bid = mPerson.getInt("bid");
					String title = mPerson.getString("title");
					title = mText.deCodeUrl(title);
					int urgent = mPerson.getInt("urgent");
					long stime = mPerson.getInt("stime");
					long etime = mPerson.getInt("etime");
					long ftime = mPerson.getInt("ftime");
					int status = mPerson.getInt("status");
					String serial = mPerson.getString("serial");
					serial = mText.deCodeUrl(serial);
					
					OrderReportItem item = mOrderReportData.getOrderMap(bid);
					item.setTitle(title);
					item.setUrgent(urgent);
					item.setStime(stime);
					item.setEtime(etime);
					item.setFtime(ftime);
					item.setStatus(status);
					item.setSerial(serial);
					
					// Handler uids are added to the item one by one, and a handler entry without
					// uid is skipped.
					if(!mPerson.isNull("handler_list")){
						JSONArray mJson = mPerson.getJSONArray("handler_list");
						for (int j = 0; j < mJson.length(); j++) {
							JSONObject mObject = mJson.getJSONObject(j);
							if(mObject.isNull("uid"))
								continue;	
							int uid = mObject.getInt("uid");
							item.addUserList(uid);
						}
					}
					
					mOrderReportData.addOrderList(bid);
				}
			}
			// remain_list entries pass the same eight-key check and are stored exactly like
			// finish_list entries; nothing on the item records which list an entry came from.
			if(!person.isNull("remain_list"))
			{
				JSONArray mArray = person.getJSONArray("remain_list");
				for (int i = 0; i < mArray.length(); i++) 
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					if(mPerson.isNull("bid") || mPerson.isNull("title")
							|| mPerson.isNull("urgent") || mPerson.isNull("stime")
							|| mPerson.isNull("etime") || mPerson.isNull("ftime")
							|| mPerson.isNull("status") || mPerson.isNull("serial"))
						continue;	
					int bid = mPerson.getInt("bid");
					String title = mPerson.getString("title");
					title = mText.deCodeUrl(title);
					int urgent = mPerson.getInt("urgent");
					long stime = mPerson.getInt("stime");
					long etime = mPerson.getInt("etime");
					long ftime = mPerson.getInt("ftime");
					int status = mPerson.getInt("status");
					String serial = mPerson.getString("serial");
					serial = mText.deCodeUrl(serial);
					
					OrderReportItem item = mOrderReportData.getOrderMap(bid);
					
					TeamLog.showErrorLog("", "----title:" + title);
					
					item.setTitle(title);
					item.setUrgent(urgent);
					item.setStime(stime);
					item.setEtime(etime);
					item.setFtime(ftime);
					item.setStatus(status);
					item.setSerial(serial);
					
					if(!mPerson.isNull("handler_list")){
						JSONArray mJson = mPerson.getJSONArray("handler_list");
						for (int j = 0; j < mJson.length(); j++) {
							JSONObject mObject = mJson.getJSONObject(j);
							if(mObject.isNull("uid"))
								continue;	
							int uid = mObject.getInt("uid");
							item.addUserList(uid);
						}
					}
					
					mOrderReportData.addOrderList(bid);
				}
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		return results;
	}
	
	/*
	 * 修改客户资料
	 */
	public byte[] onReplaceLanveLinCustomerInfo(CusItem mCusItem)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			TeamLog.showErrorLog("", "getCname:" + mCusItem.getCname());
			TeamLog.showErrorLog("", "length:" + mCusItem.getCname().length());
			person.put("cname", mText.enCodeUrl(mCusItem.getCname()));
			person.put("phone", mText.enCodeUrl(mCusItem.getPhone()));
			person.put("addr", mText.enCodeUrl(mCusItem.getAddr()));
			person.put("client_flag", 1);
			if(mApi.onCreatePacket(  outData, 185, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/*
	 * 创建客户
	 */
	public byte[] onCreateCustomer(CusItem mCusItem)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("cname", mText.enCodeUrl(mCusItem.getCname()));
			person.put("phone", mText.enCodeUrl(mCusItem.getPhone()));
			person.put("addr", mText.enCodeUrl(mCusItem.getAddr()));
			person.put("remark", mText.enCodeUrl(mCusItem.getRemark()));
			person.put("class_id", mCusItem.getClass_id());
			if(mApi.onCreatePacket(  outData, 195, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/*
	 * 修改客户资料
	 */
	public byte[] onUpdateCustomerInfo(CusItem mCusItem)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("cname", mText.enCodeUrl(mCusItem.getCname()));
			person.put("phone", mText.enCodeUrl(mCusItem.getPhone()));
			person.put("addr", mText.enCodeUrl(mCusItem.getAddr()));
			person.put("remark", mText.enCodeUrl(mCusItem.getRemark()));
			person.put("class_id", mCusItem.getClass_id());
			person.put("cid", mCusItem.getCid());
			person.put("client_flag", mCusItem.getCid());
			if(mApi.onCreatePacket(  outData, 196, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/*
	 * 删除任务
	 */
	public byte[] onDeleteLanveLinInfo(int bill_id)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("bill_id", bill_id);
			if(mApi.onCreatePacket(  outData, 190, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/*
	 * 获取任务处理流程列表
	 */
	public byte[] onGetLanveLinProceList(int bill_id)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("bill_id", bill_id);
			if(mApi.onCreatePacket(  outData, 193, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	/*
	 * 获取任务处理流程列表返回
	 */
	public int onRevGetLanveLinProceList(String json,OrderItem item)
	{
		int bill_id = 0;
		try
		{
			JSONTokener jsonParser = new JSONTokener(json); 
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("bill_id")){
				bill_id = person.getInt("bill_id");
				if(item.getBill_id() != bill_id)
					return bill_id;
				item.clearProceList();
				if(!person.isNull("proce_user_list"))
				{
					JSONArray mArray = person.getJSONArray("proce_user_list");
					for (int i = 0; i < mArray.length(); i++) 
					{
						JSONObject mPerson = mArray.getJSONObject(i);
						if(mPerson.isNull("uid") || mPerson.isNull("uname")
								|| mPerson.isNull("title") || mPerson.isNull("sort")
								|| mPerson.isNull("node_type") || mPerson.isNull("utime")
								|| mPerson.isNull("is_checked") || mPerson.isNull("proce_str"))
							continue;	
						int uid = mPerson.getInt("uid");
						String uname = mPerson.getString("uname");
						uname = mText.deCodeUrl(uname);
						String title = mPerson.getString("title");
						title = mText.deCodeUrl(title);
						int sort = mPerson.getInt("sort");
						int is_checked = mPerson.getInt("is_checked");
						int node_type = mPerson.getInt("node_type");
						long utime = mPerson.getLong("utime");
						String proce_str = mPerson.getString("proce_str");
						proce_str = mText.deCodeUrl(proce_str);
						
						ProceItem mItem = item.getProceMap(sort);
						mItem.setTitle(title);
						mItem.setNode_type(node_type);
						mItem.setProce_str(proce_str);
						ProceUserItem mUserItem = mItem.getUserMap(uid);
						mUserItem.setUname(uname);
						mUserItem.setSort(sort);
						mUserItem.setIs_checked(is_checked);
						mUserItem.setUtime(utime);
						// A step's utime ends as the newest of its users' times: users at 10 and
						// 30 give 30.
						if(mItem.getUtime() < utime)
							mItem.setUtime(utime);
						if(uid != 0)
							mItem.addUserList(uid);
						item.addProceList(sort);
					}
				}	
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();

		}
		return bill_id;
	}
	
	/*
	 * 停用、启用模板 发送
	 */
	public byte[] onSetLanveLinTemplateStatus(int tid,int status)
	{
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			person.put("tid", tid);
			person.put("status", status);
			// client_flag carries the same value as tid.
			person.put("client_flag", tid);
			if(mApi.onCreatePacket(  outData, 194, person.toString()))
				return  outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
}
