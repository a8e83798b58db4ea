/*
 * Builds request packets and parses JSON replies for essay classes and essay lists, saving the
 * parsed results through the application's SQLite helper. Requests pass a type number and a JSON
 * body to ClientAPI.onCreatePacket and return the packet bytes, or null when building fails.
 * Replies arrive in one or more packets marked by is_first_pkt and is_finish_pkt. In each packet,
 * every string field is URL-decoded, any entry missing a required key is skipped, and the kept ids
 * are joined into a comma-separated string that goes to the database insert along with the packet
 * flags.
 */
package com.lanvelin.essay;

import android.content.Context;
import android.text.TextUtils;

import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class EssayPackage {
	
	private static volatile EssayPackage mPackage;
	
	private ClientAPI mApi;
	private TextLogic mText;
	private TeamApplication mApp;
	
	private EssayPackage(Context mContext){
		// Holding the application context rather than the one passed in keeps the single instance
		// from holding an activity.
		mApp = (TeamApplication) mContext.getApplicationContext();
		mApi = mApp.getClientAPI();
		mText = TextLogic.getInstance();
	}
	
	/**
	 * Created on the first call; later calls return that same instance whatever context is passed.
	 */
	public static EssayPackage getInstance(Context mContext){
		if(mPackage == null)
			mPackage = new EssayPackage(mContext);
		return mPackage;
	}
	
	public byte[] onGetEssayClassList(){
		
		try {
			OUT_REQUEST_DATA outData=new OUT_REQUEST_DATA();
			// Builds type 191 with an empty body, and returns null if building fails or throws.
			boolean isPacket=mApi.onCreatePacket(outData, 191, "");
			if(isPacket){
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			return null;
		}
		
		return null;
	}
	
	public int onRevGetEssayClassList(String json){
		
		int is_finish_pkt = 0;
		
		try {
			
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			
			// Both flags are required; without them nothing is stored and 0 is returned.
			if(person.isNull("is_first_pkt") || person.isNull("is_finish_pkt"))
				return is_finish_pkt;
			
			int is_first_pkt = person.getInt("is_first_pkt");
			is_finish_pkt = person.getInt("is_finish_pkt");
			
			EssayData mEssayData = new EssayData();
			String sql = "";
			
			if(!person.isNull("class_info_list")){
				JSONArray info_list = person.getJSONArray("class_info_list");
				for (int i = 0; i < info_list.length(); i++) {
					
					JSONObject mPerson = info_list.getJSONObject(i);
					// An entry missing any of these six keys is skipped, so it is not added to the
					// data or to the id string.
					if(mPerson.isNull("class_id") || mPerson.isNull("class_name")
							|| mPerson.isNull("update_time") || mPerson.isNull("is_fix")
							|| mPerson.isNull("back_spic") || mPerson.isNull("back_bpic"))
						continue;
					
					int class_id = mPerson.getInt("class_id");
					String class_name = mText.deCodeUrl(mPerson.getString("class_name"));
					long update_time = mPerson.getLong("update_time");
					int is_fix = mPerson.getInt("is_fix");
					String back_spic = mText.deCodeUrl(mPerson.getString("back_spic"));
					String back_bpic = mText.deCodeUrl(mPerson.getString("back_bpic"));
					
					ClassItem item = mEssayData.getClassMap(class_id);
					item.setClass_name(class_name);
					item.setUpdate_time(update_time);
					item.setIs_fix(is_fix);
					item.setBack_spic(back_spic);
					item.setBack_bpic(back_bpic);
					mEssayData.addClassList(class_id);
					// Builds a comma-joined id string, so ids 3, 7 and 9 give "3,7,9"; it stays
					// empty when no entry is valid.
					if(TextUtils.isEmpty(sql))
						sql = "" + class_id;
					else
						sql += "," + class_id;
					
				}
			}
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			// Runs even when no entry was valid, passing an empty id string along with
			// is_first_pkt.
			mApp.getSQLiteHelper().insertEssayClass(mApp, team_id, user_id, mEssayData, sql, is_first_pkt);
			
		} catch (Exception e) {
			// An exception forces 0, so the caller treats the reply as unfinished.
			is_finish_pkt = 0;
			e.printStackTrace();
		}
		
		return is_finish_pkt;
	}
	
	public byte[] onGetEssayList(int class_id, long ctime) {
		
		try {
			JSONObject person = new JSONObject();
			person.put("class_id", class_id);
			// ctime carries the time the caller passes in; EssayListLogic passes the class's
			// utime.
			person.put("ctime", ctime);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean isPacket = mApi.onCreatePacket(outData, 192, person.toString());
			if (isPacket) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			return null;
		}
		
		return null;
		
	}
	
	/**
	 * Returns {class_id, is_finish_pkt}; class_id stays 0 if required fields are missing or
	 * parsing fails before it is read.
	 */
	public int[] onRevGetEssayList(String json, int cid, long update_time) {
		
		int is_finish_pkt = 0;
		int class_id = 0;
		
		try {
			
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			
			if(person.isNull("class_id") || person.isNull("ctime") || person.isNull("is_first_pkt") || person.isNull("is_finish_pkt"))
				return new int[] { class_id, is_finish_pkt };
			
			class_id = person.getInt("class_id");
			int is_first_pkt = person.getInt("is_first_pkt");
			is_finish_pkt = person.getInt("is_finish_pkt");
			
			// A reply for another class is returned unstored, and the caller compares slot 0 with
			// its own class id.
			if (cid != class_id)
				return new int[] { class_id, is_finish_pkt };
			
			// A fresh ClassItem collects only this packet's essays, stamped with the given
			// update_time, and leaves the caller's item untouched.
			ClassItem mCItem = new ClassItem();
			mCItem.setClass_id(class_id);
			mCItem.setUpdate_time(update_time);
			String sql = "";
			
			if(!person.isNull("essay_info_list")){
				JSONArray info_list = person.getJSONArray("essay_info_list");
				for (int i = 0; i < info_list.length(); i++) {
					
					JSONObject mPerson = info_list.getJSONObject(i);
					// An essay missing any of these seven keys is skipped.
					if(mPerson.isNull("id") || mPerson.isNull("title")
							|| mPerson.isNull("intro") || mPerson.isNull("cover_spic")
							|| mPerson.isNull("cover_bpic") || mPerson.isNull("ctime")
							|| mPerson.isNull("url"))
						continue;
					
					int id = mPerson.getInt("id");
					String title = mText.deCodeUrl(mPerson.getString("title"));
					String intro = mText.deCodeUrl(mPerson.getString("intro"));
					String cover_spic = mText.deCodeUrl(mPerson.getString("cover_spic"));
					String cover_bpic = mText.deCodeUrl(mPerson.getString("cover_bpic"));
					long create_time = mPerson.getLong("ctime");
					String url = mText.deCodeUrl(mPerson.getString("url"));
					
					EssayItem item = mCItem.getEssayMap(id);
					item.setTitle(title);
					item.setIntro(intro);
					item.setCover_spic(cover_spic);
					item.setCover_bpic(cover_bpic);
					item.setCtime(create_time);
					item.setUrl(url);
					// Ids are appended in the order the reply lists them.
					mCItem.addEssayList(id);
					
					if(TextUtils.isEmpty(sql))
						sql = "" + id;
					else
						sql += "," + id;
					
				}
			}
			
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			mApp.getSQLiteHelper().insertEssay(mApp, team_id, user_id, mCItem, sql, is_first_pkt, is_finish_pkt);

		} catch (Exception e) {
			// If parsing fails after class_id was read, the id is kept but the finish flag drops
			// to 0.
			is_finish_pkt = 0;
			e.printStackTrace();
		}
		
		return new int[] { class_id, is_finish_pkt };
		
	}

}
