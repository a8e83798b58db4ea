/*
 * Holds the signed-in user's profile, team settings and counters as plain mutable fields behind
 * getters and setters. Strings start empty and numbers at 0, so a fresh object holds no null
 * String unless a setter stores one. The only collection is the CRM manage list of department ids,
 * deduplicated on add and read by TeamApplication's permission checks. clearAll resets most of the
 * user-bound state so the same instance can be reused.
 */
package org.talbenor.data;

import java.util.ArrayList;

public class UserInfo {

	private int unread_pubnotice_count = 0;
	/**
	 * TeamApplication subtracts this from the current epoch seconds to get its time values, so 0
	 * leaves them equal to device time.
	 */
	private long sysdate = 0;// 系统时间
	/**
	 * 0 stands for no user; clearAll restores it, and TeamApplication compares staff and leader
	 * ids against it.
	 */
	private int UserId = 0;
	private int TeamId = 0;// 团队id
	private String nick_name = "";
	private String head_pic_url = "";
	private String team_name = "";
	private int department_id = 0;
	private String department_name = "";
	private String position = "";
	private String account = "";// 账号
	private String email = "";
	private String phone = "";
	private String tele = "";
	private int is_admin = 0;
	private String big_pic_url = "";
	private String http_server_upload_url = "";
	private String http_server_download_url = "";
	private int team_update_time = 0;
	private long expire_time = 0;// 过期时间
	private int max_user_count = 0;
	private int cur_user_count = 0;
	/**
	 * Has no initializer, so it starts at Java's default 0, the same value clearAll sets.
	 */
	private int team_role;
	/**
	 * Department ids the user manages; TeamApplication checks a department and its ancestors
	 * against this list.
	 */
	private ArrayList<Integer> mCrmManageList = new ArrayList<>();
	private int task_count = 0; //任务数量
    private int order_count = 0; //工单任务
    private boolean isNoticeManager = false;

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }
    /**
     * These two are final, so a subclass cannot change how the unread notice count is read or
     * stored.
     */
    public final int getUnread_pubnotice_count() {
		return unread_pubnotice_count;
	}

	public final void setUnread_pubnotice_count(int unread_pubnotice_count) {
		this.unread_pubnotice_count = unread_pubnotice_count;
	}

	public long getSysdate() {
		return sysdate;
	}

	public void setSysdate(long sysdate) {
		this.sysdate = sysdate;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_pic_url() {
		return head_pic_url;
	}

	public void setHead_pic_url(String head_pic_url) {
		this.head_pic_url = head_pic_url;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public int getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(int department_id) {
		this.department_id = department_id;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getBig_pic_url() {
		return big_pic_url;
	}

	public void setBig_pic_url(String big_pic_url) {
		this.big_pic_url = big_pic_url;
	}

	public String getHttp_server_upload_url() {
		return http_server_upload_url;
	}

	public void setHttp_server_upload_url(String http_server_upload_url) {
		this.http_server_upload_url = http_server_upload_url;
	}

	public String getHttp_server_download_url() {
		return http_server_download_url;
	}

	public void setHttp_server_download_url(String http_server_download_url) {
		this.http_server_download_url = http_server_download_url;
	}

	public int getTeamId() {
		return TeamId;
	}

	public void setTeamId(int teamId) {
		TeamId = teamId;
	}

	public int getTeam_update_time() {
		return team_update_time;
	}

	public void setTeam_update_time(int team_update_time) {
		this.team_update_time = team_update_time;
	}

	public int getIs_admin() {
		return is_admin;
	}

	public void setIs_admin(int is_admin) {
		this.is_admin = is_admin;
	}

	public long getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}

	public int getMax_user_count() {
		return max_user_count;
	}

	public void setMax_user_count(int max_user_count) {
		this.max_user_count = max_user_count;
	}

	public int getCur_user_count() {
		return cur_user_count;
	}

	public void setCur_user_count(int cur_user_count) {
		this.cur_user_count = cur_user_count;
	}

	public int getTeam_role() {
		return team_role;
	}

	public void setTeam_role(int team_role) {
		this.team_role = team_role;
	}

	/**
	 * Returns the live list, so additions made through it skip the duplicate check in
	 * addCrmManageList, and clearAll also empties what the caller holds.
	 */
	public ArrayList<Integer> getCrmManageList() {
		return mCrmManageList;
	}

	/**
	 * Unboxes the stored Integer; an index outside 0 to size minus 1 throws
	 * IndexOutOfBoundsException.
	 */
	public int getCrmManageListItem(int index) {
		return mCrmManageList.get(index);
	}

	public int getCrmManageListSize() {
		return mCrmManageList.size();
	}

	public void addCrmManageList(int did) {
		// contains boxes the int and compares with equals through a linear scan, so adding the
		// same id twice keeps one entry.
		if(!mCrmManageList.contains(did)){
			mCrmManageList.add(did);
		}
	}

	public boolean containsCrmManageList(int did) {
		return mCrmManageList.contains(did);
	}
	public void clearCrmManageList(){
		mCrmManageList.clear();
	}

	public int getTask_count() {
		return task_count;
	}

	public void setTask_count(int task_count) {
		this.task_count = task_count;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

    public boolean isNoticeManager() {
        return isNoticeManager;
    }

    public void setNoticeManager(boolean noticeManager) {
        isNoticeManager = noticeManager;
    }

    /**
     * Resets the fields tied to the signed-in user. TeamId, phone, tele, big_pic_url, both http
     * server urls, expire_time, max_user_count and cur_user_count are left alone and keep their
     * last values.
     */
    public void clearAll() {
		sysdate = 0;
		UserId = 0;
		nick_name = "";
		head_pic_url = "";
		team_name = "";
		department_id = 0;
		department_name = "";
		position = "";
		account = "";// 账号
		email = "";
		team_update_time = 0;
		is_admin = 0;
		team_role = 0;
		mCrmManageList.clear();
		task_count = 0;
		order_count = 0;
		unread_pubnotice_count = 0;
		isNoticeManager = false;
	}

}
