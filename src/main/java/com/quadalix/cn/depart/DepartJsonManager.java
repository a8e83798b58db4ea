/*
 * Builds outgoing request packets for team structure and staff data, and parses the JSON replies
 * into the application's shared DepartData cache and its SQLite store. Each request method wraps a
 * body in an OUT_REQUEST_DATA through the ClientAPI with a numeric request code. It returns the
 * packet bytes, or null when the build fails or throws. The result-checking parsers read the reply
 * with JSONTokener and treat a "result" below 20000 as success. They return 20000 when the reply
 * cannot be read or has no result. Parsed DepartItem and StaffItem objects come from DepartData
 * and are persisted under the current user's team and user id, while small helpers read single
 * integer fields and fall back to 0.
 */
package com.quadalix.cn.depart;

import android.text.TextUtils;

import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.data.UserInfo;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class DepartJsonManager {

	/**
	 * Supplies the client API, the SQLite helper, the shared DepartData cache and the current
	 * UserInfo used by the parsers.
	 */
	private TeamApplication mApplication;
	/**
	 * Captured once in the constructor, so this instance keeps using the ClientAPI that the
	 * application returned at that moment.
	 */
	private ClientAPI mClientAPI;
	/**
	 * Singleton used for URL decoding in the employee parsers; other methods call
	 * TextLogic.getInstance() directly each time.
	 */
	private TextLogic mText;

	public DepartJsonManager(TeamApplication mApplication) {

		this.mApplication = mApplication;
		this.mClientAPI = mApplication.getClientAPI();
		this.mText = TextLogic.getInstance();
	}

	/**
	 * 获取团队组织架构
	 */
	public byte[] getTeamOrganizationJson() {

		// The body for this request is an empty string rather than a JSON object. The bytes are
		// read only when onCreatePacket with code 104 reports success, so a failed build returns
		// null.
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

		String json = "";

		byte[] bs = null;

		if (mClientAPI.onCreatePacket(outData, 104, json)) {

			bs = outData.GetByteBufferBytes();
		}

		return bs;
	}

	/**
	 * 获取团队员工列表
	 */
	public byte[] getTeamEmployeeListJson() {

		byte[] bs = null;

		try {
			// An empty JSONObject serializes to "{}", so this request sends an empty object as its
			// body, unlike the organization request.
			JSONObject person = new JSONObject();

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 105, person.toString())) {

				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		// Any exception is swallowed, so callers get null both for a failed packet build and for a
		// thrown error.
		return bs;
	}
	
	/**
	 * The body is {"user_id": n}, for example {"user_id":42} for user 42, sent with code 108. The
	 * method returns null when the packet cannot be built.
	 */
	public byte[] getStaffInfoJson(int user_id) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 108, person.toString())) {

				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}
	
	/**
	 * Each string field is URL-encoded through TextLogic before going into the body, while user_id
	 * stays numeric; the parsers decode the same keys with deCodeUrl. Any exception thrown while
	 * building the body or the packet leaves the result null.
	 */
	public byte[] getUpdateInfoJson(int user_id, String small_pic, String big_pic, String tele_phone, String moblie_phone, String user_email) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			person.put("small_pic", TextLogic.getInstance().enCodeUrl(small_pic));
			person.put("big_pic", TextLogic.getInstance().enCodeUrl(big_pic));
			person.put("tele_phone", TextLogic.getInstance().enCodeUrl(tele_phone));
			person.put("moblie_phone", TextLogic.getInstance().enCodeUrl(moblie_phone));
			person.put("user_email", TextLogic.getInstance().enCodeUrl(user_email));

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 109, person.toString())) {

				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}
	
	/**
	 * Returns the integer under update_team_time, or 0 when the key is missing or null, the text
	 * is not a JSON object, or parsing fails.
	 */
	public int getJsonUpdateTeamTime(String json){
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("update_team_time")) {
				return person.getInt("update_team_time");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	/**
	 * 解析团队组织架构
	 * @param json
	 */
	public int getJsonTeamOrganization(String json) {

		// nextValue returns whatever JSON value starts the text, and the cast throws for a
		// non-object reply. For example, {"result":0,"team_depart_list":[...]} rebuilds the
		// departments and returns 0, and {"result":20003} changes nothing and returns 20003.
		// Unreadable text or a missing result returns 20000.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {
				
				int i = person.getInt("result");
				
				if(i < 20000){

					// Only a successful reply empties the stored departments for this team and
					// user; an error reply keeps them.
					mApplication.getSQLiteHelper().deleteDepart(mApplication, 
							mApplication.getUserInfo().getTeamId(), 
							mApplication.getUserInfo().getUserId());

					// A successful reply without team_depart_list still empties the stored rows
					// above. The in-memory map, however, is cleared only here, when the list is
					// present.
					if (!person.isNull("team_depart_list")) {	
						
						mApplication.getDepartData().clearDepartMap();

						JSONArray info_list = person.getJSONArray("team_depart_list");

						ArrayList<DepartItem> mList = new ArrayList<DepartItem>();

						String sql = "";

						for (int j = 0; j < info_list.length(); j++) {

							JSONObject mPerson = info_list.getJSONObject(j);

							// Entries missing any of did, dname or pdid are skipped entirely, so
							// they reach neither the DepartData map, nor mList, nor the id string.
							if (!mPerson.isNull("did") && !mPerson.isNull("dname") && !mPerson.isNull("pdid")) {

								int did = mPerson.getInt("did");
								String dname = TextLogic.getInstance().deCodeUrl(mPerson.getString("dname"));
								int pdid = mPerson.getInt("pdid");
								
								// The parent item for pdid is fetched from the shared map and gets
								// this department's id added to its child list before the child's
								// own item is filled in.
								DepartItem pItem = mApplication.getDepartData().getDepartMap(pdid);
								pItem.addDepartList(did);

								DepartItem item = mApplication.getDepartData().getDepartMap(did);
								item.setDepartName(dname);
								item.setDepartUpId(pdid);

								mList.add(item);

								// Builds a comma-separated id list in input order; for dids 3, 7
								// and 9 it ends as "3,7,9".
								if (TextUtils.isEmpty(sql)) {

									sql = did + "";

								} else {

									sql = sql + "," + did;
								}
							}
						}

						// insertDepart runs only when at least one entry was valid. It receives
						// the items, the id string and the DepartData.
						if (mList.size() > 0) {

							mApplication.getSQLiteHelper().insertDepart(mApplication, 
									mApplication.getUserInfo().getTeamId(), 
									mApplication.getUserInfo().getUserId(),
									mList, sql, mApplication.getDepartData());
						}
						
					}
				}
				
				// The result code is returned whether or not it signalled success.
				return i;
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		}

		return 20000;
	}

	/**
	 * 解析员工资料
	 * @param json
	 */
	public int getJsonEmployeeInfo(String json, StaffItem item) {

		// Fills the given StaffItem only when the result is below 20000 and the reply's user_id
		// equals item.getUserId(). Otherwise the item is left untouched, but the result is still
		// returned. Fields absent from the reply keep their earlier values.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {
				
				int i = person.getInt("result");
				
				if (i < 20000) {

					if (!person.isNull("user_id")) {
						
						int user_id = person.getInt("user_id");
						
						if(user_id == item.getUserId()){
							
							if (!person.isNull("team_role")) {
								
								int team_role = person.getInt("team_role");
								item.setTeam_role(team_role);
							}
							
							if (!person.isNull("depart_name")) {
								
								String dname = mText.deCodeUrl(person.getString("depart_name"));
								item.setDepart_name(dname);
							}
							
							if (!person.isNull("user_name")) {
								
								String user_name = mText.deCodeUrl(person.getString("user_name"));
								item.setUserName(user_name);
								
								// The full spelling and the initials are taken from elements 0 and
								// 1 of the array that getSpells returns.
								String[] Spells = TransToSpellLogic.getInstance().getSpells(user_name);
								item.setPinyinFull(Spells[0]);
								item.setPinyinInitials(Spells[1]);
							}
							
							if (!person.isNull("small_pic")) {
								
								String head_pic = mText.deCodeUrl(person.getString("small_pic"));
								item.setUserUrl(head_pic);
								
							}
							
							if (!person.isNull("big_pic")) {
								
								String big_pic = mText.deCodeUrl(person.getString("big_pic"));
								item.setBig_pic(big_pic);
								
							}
							
							if (!person.isNull("job_position")) {
								
								String position = mText.deCodeUrl(person.getString("job_position"));
								item.setUserPosition(position);
							}
							
							if (!person.isNull("tele_phone")) {
								
								String tele_phone = mText.deCodeUrl(person.getString("tele_phone"));
								item.setTelephone(tele_phone);
							}
							
							if (!person.isNull("moblie_phone")) {
								
								String moblie_phone = mText.deCodeUrl(person.getString("moblie_phone"));
								item.setPhone(moblie_phone);
							}
							
							if (!person.isNull("email_addr")) {
								
								String email = mText.deCodeUrl(person.getString("email_addr"));
								item.setEmail(email);
							}
							
							if (!person.isNull("login_account")) {
								
								String account = mText.deCodeUrl(person.getString("login_account"));
								item.setAccount(account);
							}
							
							// Both email_addr and user_email write the email; when both are
							// present, user_email wins because it is checked later.
							if (!person.isNull("user_email")) {
								
								String email = mText.deCodeUrl(person.getString("user_email"));
								item.setEmail(email);
							}
							
							// job_position is read a second time here, writing the same decoded
							// value again.
							if (!person.isNull("job_position")) {
								String position = mText.deCodeUrl(person.getString("job_position"));
								item.setUserPosition(position);
							}
						}
					}
				}
				
				return i;
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		}

		return 20000;
	}

	/**
	 * 解析团队员工列表
	 * @param json
	 */
	public void getJsonTeamEmployeeList(String json) {

		// Reads team_employee_list without checking result and returns nothing. Any exception is
		// swallowed, so entries handled before a failure stay applied to the shared map and the
		// database.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("team_employee_list")) {

				JSONArray info_list = person.getJSONArray("team_employee_list");

				for (int i = 0; i < info_list.length(); i++) {

					JSONObject mPerson = info_list.getJSONObject(i);

					// mList and sql are recreated for every array entry. As a result, insertStaff
					// runs once per valid employee with a one-item list and that single id as the
					// string, for example "15" for employee 15.
					ArrayList<StaffItem> mList = new ArrayList<StaffItem>();

					String sql = "";

					if (!mPerson.isNull("did") && !mPerson.isNull("employee_id")) {

						int did = mPerson.getInt("did");
						int employee_id = mPerson.getInt("employee_id");

						// The staff item from the shared map gets its department id, and that
						// department's item gets the employee id added to its staff list.
						StaffItem item = mApplication.getDepartData().getStaffMap(employee_id);

						item.setDepart_Id(did);
						
						DepartItem dItem = mApplication.getDepartData().getDepartMap(did);
						
						dItem.addStaffList(employee_id);
						
						// When the entry is the logged-in user, the user's department id in
						// UserInfo is updated too.
						if(employee_id == mApplication.getUserInfo().getUserId()){
							
							mApplication.getUserInfo().setDepartment_id(did);
						}

						if (!mPerson.isNull("employee_name")) {

							String employee_name = mPerson.getString("employee_name");

							employee_name = mText.deCodeUrl(employee_name);

							item.setUserName(employee_name);

							String[] Spells = TransToSpellLogic.getInstance().getSpells(employee_name);

							// Spellings are applied only when getSpells returns a non-null array.
							if (Spells != null) {

								item.setPinyinFull(Spells[0]);
								item.setPinyinInitials(Spells[1]);
							}
						}

						if (!mPerson.isNull("head_pic")) {

							String head_pic = TextLogic.getInstance().deCodeUrl(mPerson.getString("head_pic"));

							item.setUserUrl(head_pic);
						}

						if (!mPerson.isNull("job_position")) {

							String job_position = mText.deCodeUrl(mPerson.getString("job_position"));

							item.setUserPosition(job_position);
						}

						if (!mPerson.isNull("tele_phone")) {

							String tele_phone = mText.deCodeUrl(mPerson.getString("tele_phone"));

							item.setTelephone(tele_phone);
						}

						if (!mPerson.isNull("moblie_phone")) {

							String moblie_phone = mText.deCodeUrl(mPerson.getString("moblie_phone"));

							item.setPhone(moblie_phone);
						}

						// In this list, email_addr goes to the account field, whereas user_email
						// sets the email.
						if (!mPerson.isNull("email_addr")) {

							String account = mText.deCodeUrl(mPerson.getString("email_addr"));

							item.setAccount(account);
						}
						
						if (!mPerson.isNull("user_email")) {

							String user_email = mText.deCodeUrl(mPerson.getString("user_email"));

							item.setEmail(user_email);
						}

						mList.add(item);

						if (TextUtils.isEmpty(sql)) {

							sql = employee_id + "";

						} else {

							sql = sql + "," + employee_id;
						}
					}

					if (mList.size() > 0) {
						
						// The team update time stored in UserInfo is passed to insertStaff with
						// each single-employee insert.
						int time = mApplication.getUserInfo().getTeam_update_time();

						mApplication.getSQLiteHelper().insertStaff(mApplication, 
								mApplication.getUserInfo().getTeamId(), 
								mApplication.getUserInfo().getUserId(), 
								mList, sql,time, mApplication.getDepartData());
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 解析返回数据开始索引
	 * @param json
	 */
	public int getJsonStartIdx(String json) {

		// Returns start_idx, or 0 when it is missing or the reply cannot be parsed, so callers
		// cannot tell a genuine 0 from a missing key.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("start_idx")) {

				return person.getInt("start_idx");
				
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return 0;
	}
	
	/**
	 * 解析数据有多少条员工信息
	 * @param json
	 */
	public int getJsonGetNum(String json) {

		// Returns get_num, with the same fallback of 0 for a missing key or an unreadable reply.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("get_num")) {

				return person.getInt("get_num");
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return 0;
	}
	
	/**
	 * 解析返回信息是否完成
	 * @param json
	 */
	public int getJsonIsFinished(String json) {

		// Returns is_finished as sent, or 0 when it is absent or the reply is unreadable.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("is_finished")) {

				return person.getInt("is_finished");
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return 0;
	}
	
	/**
	 * 解析是否传输完成
	 * @param json
	 */
	public int getIs_finish_pkt(String json) {
		
		// Returns is_finish_pkt, falling back to 0 in the same way as the other single-field
		// readers.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("is_finish_pkt")) {

				return person.getInt("is_finish_pkt");
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return 0;
	}
	
	/**
	 * 查询个人信息返回结果
	 * @param json
	 */
	public int getJsonResult(String json) {
		
		// Starts at the failure value 20000. That value is returned unchanged when result is
		// missing or null, when the text is not a JSON object, or when getInt throws.
		int i = 20000;

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("result")) {
				
				i = person.getInt("result");
				
				return i;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return i;
	}
	
	/**
	 * 查询个人信息
	 * @param json
	 * @param info
	 */
	public int getJsonMyEmployeeInfo(String json, UserInfo info){
		
		// For a reply with a result below 20000 and a user_id, updates that user's StaffItem in
		// the shared map. The same fields are copied to info only when user_id matches
		// info.getUserId(). Unlike getJsonEmployeeInfo, the name's spellings are not recomputed
		// here.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {
				
				int result = person.getInt("result");
				
				if (result < 20000) {

					if (!person.isNull("user_id")) {
						
						int user_id = person.getInt("user_id");
						
						// The item is looked up in DepartData by the reply's user_id, not passed
						// in by the caller.
						StaffItem item = mApplication.getDepartData().getStaffMap(user_id);
						
						if (!person.isNull("depart_name")) {
							
							String depart_name = TextLogic.getInstance().deCodeUrl(person.getString("depart_name"));
							
							if(user_id == info.getUserId()){
								
								info.setDepartment_name(depart_name);
							}

							item.setDepart_name(depart_name);
						}
						
						if (!person.isNull("user_name")) {
							
							String user_name = TextLogic.getInstance().deCodeUrl(person.getString("user_name"));
							
							if(user_id == info.getUserId()){
								
								info.setNick_name(user_name);
							}
							
							item.setUserName(user_name);
						}
						
						if (!person.isNull("small_pic")) {
							
							String head_pic = TextLogic.getInstance().deCodeUrl(person.getString("small_pic"));
							
							if(user_id == info.getUserId()){
								
								info.setHead_pic_url(head_pic);
							}

							item.setUserUrl(head_pic);
						}
						
						if (!person.isNull("big_pic")) {
							
							String big_pic = TextLogic.getInstance().deCodeUrl(person.getString("big_pic"));
							
							if(user_id == info.getUserId()){
								
								info.setBig_pic_url(big_pic);
							}
							
							item.setBig_pic(big_pic);
						}
						
						if (!person.isNull("job_position")) {
							
							String position = TextLogic.getInstance().deCodeUrl(person.getString("job_position"));
							
							if(user_id == info.getUserId()){
								
								info.setPosition(position);
							}
							
							item.setUserPosition(position);
						}
						
						if (!person.isNull("tele_phone")) {
							
							String tele_phone = TextLogic.getInstance().deCodeUrl(person.getString("tele_phone"));
							
							if(user_id == info.getUserId()){
							
								info.setTele(tele_phone);
							}
							
							item.setTelephone(tele_phone);
						}
						
						if (!person.isNull("moblie_phone")) {
							
							String moblie_phone = TextLogic.getInstance().deCodeUrl(person.getString("moblie_phone"));
							
							if(user_id == info.getUserId()){
								
								info.setPhone(moblie_phone);
							}

							item.setPhone(moblie_phone);
						}
						
						if (!person.isNull("login_account")) {
							
							String login_account = TextLogic.getInstance().deCodeUrl(person.getString("login_account"));
							
							if(user_id == info.getUserId()){
								
								info.setAccount(login_account);
							}
							
							item.setAccount(login_account);
						}
						
						if (!person.isNull("user_email")) {
							
							String user_email = TextLogic.getInstance().deCodeUrl(person.getString("user_email"));
							
							if(user_id == info.getUserId()){
								
								info.setEmail(user_email);
							}
							
							item.setEmail(user_email);
						}
						
						// The item is written back even when none of the optional fields were
						// present. It is keyed by the application's current team and user id
						// rather than by info.
						mApplication.getSQLiteHelper().updateStaff(mApplication, mApplication.getUserInfo().getTeamId(), 
								mApplication.getUserInfo().getUserId(), item);
					}
				}
				
				// The result code is returned whether or not it signalled success; 20000 is
				// returned below only for an unreadable reply or a missing result.
				return result;
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return 20000;
	}
}
