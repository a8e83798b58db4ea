/*
 * Builds the new-team registration packet and parses its reply. Each field is URL-encoded through
 * TextLogic and put into a JSON object, which ClientAPI wraps into a packet of type
 * JC_rev_complete_regist. The reply parser returns the server's result code. On success it also
 * copies the team and login-server details into the caller's LoginItem. The class also holds the
 * result codes and packet type numbers shared across the register screens.
 */
package com.quadalix.cn.register;

import android.content.Context;

import com.quadalix.cn.login.LoginItem;
import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class RegisterPackage {

	/**
	 * Result codes passed between the register screens through setResult.
	 */
	protected static final int SEND_LOGIN_INFO = 12036;
	protected static final int SEND_REGIST_SUCCESS = 12037;
	
	/**
	 * Packet types. They must match the "org.talbenor.data.JsonClient.type" extra the receivers switch
	 * on.
	 */
	public static final int JC_rev_get_verify_code = 10;
	public static final int JC_rev_verify_code = 11;
	public static final int JC_rev_complete_regist = 12;
	
	private ClientAPI mClientAPI;
	private TeamApplication mApp;
	private TextLogic mText;
	
	/**
	 * The one shared instance, created on first use by getInstance.
	 */
	private volatile static RegisterPackage mPackage;   
	
	private RegisterPackage(Context mContext) {
		
		// Keeps the application context, so the singleton does not hold on to the activity passed
		// in.
		this.mApp = (TeamApplication) mContext.getApplicationContext();
		this.mClientAPI = mApp.getClientAPI();
		this.mText = TextLogic.getInstance();
	}

	
	
	public static RegisterPackage getInstance(Context mContext)   
	{   
		if(mPackage == null){   
			mPackage = new RegisterPackage(mContext);  
		}   
	    return mPackage;   
	} 
	
	/**
	 * Returns null if ClientAPI fails to build the packet or if any step throws; the exception is
	 * dropped.
	 */
	public byte[] onRegisterNewTeam(String team_name,String company_user_name,String password_create,String account){
		byte[] data = null;
		
		try {
			
			JSONObject person = new JSONObject();
			
			person.put("mobile_phone", mText.enCodeUrl(account));
			
			person.put("team_name", mText.enCodeUrl(team_name));
	        
	        person.put("user_name", mText.enCodeUrl(company_user_name));
	        
	        person.put("password", mText.enCodeUrl(password_create));
	        
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Uses the same type number the receiver matches for the reply.
			if (mClientAPI.onCreatePacket(outData, JC_rev_complete_regist, person.toString())) {
				data = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return data;
	}
	
	protected int onRevRegisterNewTeam(String json, LoginItem mItem){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// isNull is true for both missing keys and JSON null, so any of these five being
			// absent gives 20000, the failure value. For example, a reply without expire_time
			// returns 20000 even if its result was 0.
			if(person.isNull("result") || person.isNull("team_id") || person.isNull("login_ip") 
					|| person.isNull("expire_time") || person.isNull("login_port")){
				return 20000;
			}
			int result = person.getInt("result");
			// For 20049 or any other value of 20000 and above, the item is left untouched and only
			// the code is returned.
			if(result < 20000){
				int team_id = person.getInt("team_id");
				int login_port = person.getInt("login_port");
				long expire_time = person.getLong("expire_time");
				String login_ip = person.getString("login_ip");
				
				// login_ip arrives URL-encoded and is decoded before it is stored.
				login_ip = mText.deCodeUrl(login_ip);
				
				mItem.setTeamId(team_id);
				mItem.setServer_ip(login_ip);
				mItem.setServer_port(login_port);
				mItem.setExpire_time(expire_time);
			}
			
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any parse failure, including a reply that is not a JSON object, where the
		// cast throws.
		return 20000;
	}
}
