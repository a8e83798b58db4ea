/*
 * Builds outgoing request packets and parses JSON replies for login, team lookup, version info and
 * phone verification. Each builder puts its fields into a JSONObject, URL-encodes text through
 * TextLogic, and passes the serialized string with a numeric type to ClientAPI; it returns the
 * packet bytes, or null when ClientAPI reports failure or anything throws. Each parser reads one
 * JSON object and falls back to a fixed default when the key is missing or the text is not a JSON
 * object. getJsonLoginAddr and getJsonLogin copy fields into the caller's objects only when the
 * reply's result is below 20000.
 */
package com.quadalix.cn.login;

import com.quadalix.cn.help.HelpInfo;
import com.quadalix.update.LastVersionInfo;
import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.data.UserInfo;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.UserConfig;

public class LoginJsonManager {
	
	private ClientAPI mClientAPI;
	/**
	 * Shared TextLogic instance used to URL-encode outgoing strings and decode incoming ones.
	 */
	private TextLogic mText;
	
	public LoginJsonManager(ClientAPI mClientAPI) {
		this.mClientAPI = mClientAPI;
		mText = TextLogic.getInstance();
	}

	/**
	 * The heartbeat carries an empty payload; buffer stays null if packet creation fails.
	 */
	public byte[] getHeartbeat(){		
		byte[] buffer = null;
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if(mClientAPI.onCreatePacket(outData, 1, "")){
			buffer =  outData.GetByteBufferBytes();
		}
		return buffer;
	}

	public byte[] getSyStemTime(){		
		byte[] buffer = null;
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		// Same empty-payload pattern as the heartbeat, differing only in packet type.
		if(mClientAPI.onCreatePacket(outData, 97, "")){
			buffer =  outData.GetByteBufferBytes();
		}
		return buffer;
	}
	
	public byte[] getLoginAddrJson(String user_account){
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			// The account is URL-encoded before going into the payload; any exception is swallowed
			// and yields null.
			person.put("user_account", mText.enCodeUrl(user_account));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData ,13, person.toString())){
				buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return buffer;
	}
	
	public byte[] getSetPushJson(int user_id, int push_type){
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			person.put("push_type", push_type);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData ,103, person.toString())){
				buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return buffer;
	}
	
	public byte[] getLoginJson(String login_user_name, int team_id, String password, int version, String mac_str,
			String imsi_str, int net_type){
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("team_id", team_id);
			person.put("login_user_name", TextLogic.getInstance().enCodeUrl(login_user_name));
			person.put("version", version);
			person.put("mac_str", TextLogic.getInstance().enCodeUrl(mac_str));
			person.put("imsi_str", TextLogic.getInstance().enCodeUrl(imsi_str));
			person.put("net_type", net_type);
			person.put("app_type", TeamApplication.APP_TYPE);
			person.put("app_branch", 0);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// The password is passed to onCreateLoginPacket on its own rather than placed in the
			// JSON body; text fields are URL-encoded, and app_branch is always 0.
			if(mClientAPI.onCreateLoginPacket(outData ,100, password,person.toString())){
				buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return buffer;
	}
	
	public byte[] getMiscInfo(int version){
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("version", version);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData ,106, person.toString())){
				buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return buffer;
	}

	public byte[] getLogoutJson(int user_id){
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData ,101, person.toString())){
				buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return buffer;
	}
	
	/**
	 * Returns 20000 when the key is absent or JSON null, when the text does not parse, or when its
	 * top value is not an object, since the failed cast is caught too.
	 */
	public int getJsonResult(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	/**
	 * Like the other int readers below, 0 is the fallback, so a missing key looks the same as an
	 * explicit 0.
	 */
	public int getJsonKickType(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("kick_type")) {
				return person.getInt("kick_type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public int getJsonType(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("type")) {
				return person.getInt("type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * The notice is URL-decoded; an empty string comes back when it is missing or unparsable.
	 */
	public String getJsonNotice(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("notice")) {
				return TextLogic.getInstance().deCodeUrl(person.getString("notice"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public int getJsonClientFlag(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("client_flag")) {
				return person.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public int getJsonChangeInfoType(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("change_info_type")) {
				return person.getInt("change_info_type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public int getJsonIsFirstLogin(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("is_first_login")) {
				return person.getInt("is_first_login");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Returns the server's result as is; team_info_list is read only when result is below 20000,
	 * and entries lacking any of the seven required keys are skipped silently.
	 */
	public int getJsonLoginAddr(String json, LoginData mLoginData, TeamApplication mApp){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				int result = person.getInt("result");
				if(result < 20000){
					if(!person.isNull("team_info_list")){
						JSONArray mArray = person.getJSONArray("team_info_list");
						for(int i = 0; i < mArray.length(); i++){
							// getJSONObject throws on a non-object element, which ends the loop
							// through the catch below.
							JSONObject mPerson = mArray.getJSONObject(i);
							if(!mPerson.isNull("team_id") && !mPerson.isNull("team_name")
									&& !mPerson.isNull("login_ip") && !mPerson.isNull("login_port")
									&& !mPerson.isNull("expire_time") && !mPerson.isNull("system_time")
									&& !mPerson.isNull("enabled")){
								int team_id = mPerson.getInt("team_id");
								String team_name = mPerson.getString("team_name");
								team_name = mText.deCodeUrl(team_name);
								String login_ip = mPerson.getString("login_ip");
								login_ip = mText.deCodeUrl(login_ip);
								int login_port = mPerson.getInt("login_port");
								long expire_time = mPerson.getLong("expire_time");
								long system_time = mPerson.getLong("system_time");
								int enabled = mPerson.getInt("enabled");
								// getTeamMap reuses an existing item for a repeated id, but
								// addTeamList below appends the id again, so the list can hold
								// duplicates.
								LoginItem item = mLoginData.getTeamMap(team_id);
								item.setTeam_name(team_name);
								item.setServer_ip(login_ip);
								item.setServer_port(login_port);
								item.setExpire_time(expire_time);
								item.setEnabled(enabled);
								// The clock offset is rewritten for each accepted entry, so the
								// last one wins; device seconds 1000 and system_time 990 store 10.
								int time = (int)(System.currentTimeMillis()/1000);
								mApp.getUserInfo().setSysdate(time - system_time);
								mLoginData.addTeamList(team_id);
							}
						}
					}
				}
				// A result of 20000 or more comes back here without touching mLoginData or the
				// clock offset.
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	/**
	 * Fills info only when result is below 20000; each field is optional and a missing one leaves
	 * info unchanged.
	 */
	public int getJsonLogin(String json, UserInfo info, TeamApplication app){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				int result = person.getInt("result");
				if(result < 20000){
					if(!person.isNull("user_id")){
						info.setUserId(person.getInt("user_id"));
					}
					if(!person.isNull("dep_id")){
						info.setDepartment_id(person.getInt("dep_id"));
					}
					if(!person.isNull("dep_name")){
						String dep_name = person.getString("dep_name");
						dep_name = mText.deCodeUrl(dep_name);
						info.setDepartment_name(dep_name);
					}
					if(!person.isNull("nick_name")){
						String nick_name = person.getString("nick_name");
						nick_name = mText.deCodeUrl(nick_name);
						info.setNick_name(nick_name);
					}
					if(!person.isNull("head_pic_url")){
						String head_pic_url = person.getString("head_pic_url");
						head_pic_url = mText.deCodeUrl(head_pic_url);
						info.setHead_pic_url(head_pic_url);
					}
					if(!person.isNull("team_name")){
						String team_name = person.getString("team_name");
						team_name = mText.deCodeUrl(team_name);
						info.setTeam_name(team_name);
					}
					if(!person.isNull("system_time")){
						// The offset is device seconds minus server seconds, so 1000 and 990 store
						// 10.
						int system_time = person.getInt("system_time");
						int time = (int)(System.currentTimeMillis()/1000);
						info.setSysdate(time - system_time);
					}
					if(!person.isNull("push_type")){
						int push_type = person.getInt("push_type");
						// Team and user ids come from the application's UserInfo rather than info;
						// when the caller passes that same object, the user_id set above is
						// already in place. Only push_type 1 enables pushes; any other value
						// disables them.
						int teamId = app.getUserInfo().getTeamId();
						int userId = app.getUserInfo().getUserId();
						UserConfig.getInstance(app.getBaseContext(), teamId, userId).switchMsgPush(push_type == 1);
					}
					
					if(!person.isNull("is_admin")){
						int is_admin = person.getInt("is_admin");
						info.setIs_admin(is_admin);
					}
					
					if(!person.isNull("team_role")){
						int team_role = person.getInt("team_role");
						info.setTeam_role(team_role);
					}
					
					if(!person.isNull("expire_time")){
						long expire_time = person.getLong("expire_time");
						info.setExpire_time(expire_time);
					}
					
					if(!person.isNull("max_user_count")){
						int max_user_count = person.getInt("max_user_count");
						info.setMax_user_count(max_user_count);
					}
					
					if(!person.isNull("cur_user_count")){
						int cur_user_count = person.getInt("cur_user_count");
						info.setCur_user_count(cur_user_count);
					}
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * No result check here: every present key is copied, URLs and the notice are decoded, and an
	 * exception stops copying with earlier fields already set.
	 */
	public void getJsonMiscInfo(String json, HelpInfo mHelpInfo, LastVersionInfo mVersionInfo, 
			UserInfo info){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("last_version")) {
				mVersionInfo.setLast_version(person.getInt("last_version"));
			}
			if (!person.isNull("last_version_url")) {
				String version_url = person.getString("last_version_url");
				version_url = TextLogic.getInstance().deCodeUrl(version_url);
				mVersionInfo.setLast_version_url(version_url);
			}
			if (!person.isNull("version_notice")) {
				String version_notice = person.getString("version_notice");
				version_notice = TextLogic.getInstance().deCodeUrl(version_notice);
				mVersionInfo.setVersion_notice(version_notice);
			}
			if (!person.isNull("upload_url")) {
				String upload_url = person.getString("upload_url");
				upload_url = TextLogic.getInstance().deCodeUrl(upload_url);
				info.setHttp_server_upload_url(upload_url);
			}
			if (!person.isNull("download_url")) {
				String download_url = person.getString("download_url");
				download_url = TextLogic.getInstance().deCodeUrl(download_url);
				info.setHttp_server_download_url(download_url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates only the clock offset, using the same device-minus-server rule as the login reply.
	 */
	public void onRevSystemTime(String json, UserInfo info){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("system_time")) {
				int system_time = person.getInt("system_time");
				int time = (int)(System.currentTimeMillis()/1000);
				info.setSysdate(time - system_time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onRevGetCrmManageDepartList(String json, TeamApplication mApplication){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// The list is cleared only after the text parses, so a malformed reply keeps the old
			// ids while a reply without depart_id_list leaves it empty; entries without depart_id
			// are skipped.
			mApplication.getUserInfo().clearCrmManageList();
			if (!person.isNull("depart_id_list")) {
				JSONArray info_list = person.getJSONArray("depart_id_list");
				for(int i = 0; i < info_list.length(); i++){
					JSONObject mPerson = info_list.getJSONObject(i);
					if(!mPerson.isNull("depart_id")){
						int did = mPerson.getInt("depart_id");
						mApplication.getUserInfo().addCrmManageList(did);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] getMobilephoneVerifyCode(String phone_num){
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			// The phone number is URL-encoded; null comes back when packet creation fails or
			// anything throws.
			person.put("mobile_phone", mText.enCodeUrl(phone_num));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData ,10, person.toString())){
				buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return buffer;
	}
	
	public byte[] onVerifyMobilePhoneVerifyCode(String phone_num, String verify_code){
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			// Both the phone number and the code are URL-encoded before the packet is built.
			person.put("mobile_phone", mText.enCodeUrl(phone_num));
			person.put("verify_code", mText.enCodeUrl(verify_code));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData ,11, person.toString())){
				buffer = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return buffer;
	}
}
