/*
 * Builds the request packets used by the password screens and parses their JSON replies. Each
 * builder puts URL-encoded string values into a JSONObject and has the ClientAPI wrap it with a
 * numeric packet type, then returns the packet bytes. The same numbers appear in the receivers'
 * switches, which route each reply back to a parser here. One shared instance holds the
 * application, its ClientAPI and the TextLogic.
 */
package com.quadalix.cn.password;

import android.content.Context;

import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;
import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class PasswdPackage {
	
	private static volatile PasswdPackage mPackage;
	
	private TeamApplication mApp;
	private ClientAPI mClientAPI;
	private TextLogic mText;
	
	private PasswdPackage(Context mContext) {
		super();
		mApp = (TeamApplication) mContext.getApplicationContext();
		mClientAPI = mApp.getClientAPI();
		mText = TextLogic.getInstance();
	}

	public static PasswdPackage getInstance(Context mContext)
	{
		// The instance is created on the first call only; later calls return it and ignore their
		// context. It keeps the application context rather than the caller.
		if(mPackage == null)
		{
			mPackage = new PasswdPackage(mContext);
		}
		return mPackage;
	}

	public byte[] getChangePasswdJson(int user_id, String old_passwd, String new_passwd)
	{
		// Stays null if onCreatePacket returns false or anything throws, so the caller gets null
		// instead of an exception.
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			// Only the string values are URL-encoded; user_id goes in as a number.
			person.put("old_passwd",mText.enCodeUrl(old_passwd));
			person.put("new_passwd",mText.enCodeUrl(new_passwd));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 98, person.toString())){
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}
		return bs;
	}

	/** Returns the server result code, or 20000 (failure) when it cannot be read. */
	public int getJsonResult(String json)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result"))
			{
				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	public byte[] getMobilephoneVerifyCode(String phone)
	{
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("mobile_phone",mText.enCodeUrl(phone));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 10, person.toString())){
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}
		return bs;
	}
	
	public byte[] onVerifyMobilePhoneVerifyCode(String phone,String verify_code)
	{
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("mobile_phone",mText.enCodeUrl(phone));
			person.put("verify_code", mText.enCodeUrl(verify_code));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 11, person.toString())){
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}
		return bs;
	}
	
	public int onRevVerifyMobilePhoneVerifyCode(String json,LoginData mLoginData) 
	{
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result"))
			{
				int result = person.getInt("result");
				// Teams are read only for success codes; a failure code is returned and mLoginData
				// is left untouched.
				if(result < 20000)
				{
					if(!person.isNull("team_info_list"))
					{
						JSONArray mArray = person.getJSONArray("team_info_list");
						JSONObject mPerson;
						for (int i = 0; i < mArray.length(); i++) 
						{
							mPerson = mArray.getJSONObject(i);
							
							// An entry missing any of the four fields is skipped, so the team list
							// can be shorter than the array; three entries with one lacking
							// enabled give two teams.
							if(!mPerson.isNull("team_id") && !mPerson.isNull("team_name") && !mPerson.isNull("expire_time") && !mPerson.isNull("enabled"))
							{
								int team_id = mPerson.getInt("team_id");
								String team_name = mPerson.getString("team_name");
								team_name = mText.deCodeUrl(team_name);
								long expire_time = mPerson.getLong("expire_time");
								int enabled = mPerson.getInt("enabled");
								// The item is fetched from mLoginData by team_id and filled in
								// place. The id is then added to the team list that the logic
								// counts and indexes.
								LoginItem item = mLoginData.getTeamMap(team_id);
								item.setTeam_name(team_name);
								item.setExpire_time(expire_time);
								item.setEnabled(enabled);
								mLoginData.addTeamList(team_id);
							}
						}
					}
				}
				// Returned even when team_info_list is absent, so a success with no teams reaches
				// the logic as a list of size zero.
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	public byte[] onResetUserPassword(String phone,int team_id,String pwd)
	{
		try 
		{
			JSONObject person = new JSONObject();
			person.put("mobile_phone",TextLogic.getInstance().enCodeUrl(phone));
			person.put("password", TextLogic.getInstance().enCodeUrl(pwd));
			// The team id is sent under the key group_id.
			person.put("group_id",team_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 14, person.toString())){
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}


}
