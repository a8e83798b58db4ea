/*
 * Turns each numbered server reply into local effects: switchJson picks a handler by request id,
 * and the handler parses the JSON through a feature manager, writes the result into the user info,
 * in-memory data or SQLite, and may queue more requests on the TCP manager. The replies to those
 * requests come back through switchJson, so one reply can start a chain. Login follows a fixed
 * order: reply 13 supplies the server and opens the logic connection, and reply 100 verifies the
 * login and queues the initial batch of requests. Paged replies ask for the next page until the
 * last one. Only then do they broadcast.
 */
package com.quadalix.cn.login;

import android.content.Context;
import android.content.Intent;

import com.quadalix.WelcomeActivity;
import com.quadalix.cn.depart.DepartJsonManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.task.DxTaskJsonManager;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.group.GroupJsonManager;
import com.quadalix.cn.news.NewJsonManager;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.pubnotice.PublicNoticeJsonManager;
import com.quadalix.cn.report.daily.DailyJsonManager;
import com.quadalix.cn.teammanager.TeamJsonManager;
import com.quadalix.net.Heartbeat;
import com.pritabex.riguankong.cn.push.PushNotification;
import com.lanvelin.R;
import com.lanvelin.cus.CusManage;
import com.lanvelin.order.OrderPackage;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.SystemConfig;
import org.talbenor.system.SystemInfo;
import org.talbenor.system.UserConfig;

/**
 * Routes each server reply, keyed by request id, to a handler. Handlers parse the JSON, update
 * user info or the database, queue follow-up requests on the TCP manager, and broadcast
 * "org.talbenor.data.JsonClient.Action" within this package.
 */
public class JsonLogic {

	/**
	 * Log tag used by switchJson when it logs every incoming reply.
	 */
	private static final String Tag = "JsonLogic";
	private TeamApplication mApp;
	private LoginJsonManager mLoginJsonManager;
	private DepartJsonManager mDepartJsonManager;
	private DailyJsonManager mDailyJsonManager;
	private GroupJsonManager mGroupJsonManager;
	private NewJsonManager mNewJsonManager;
	private TeamJsonManager mTeamJsonManager;
	/**
	 * Built from the base context; used for the unread public notice sum and for notices received
	 * online.
	 */
	private PublicNoticeJsonManager pubNoticeJsonManager;
	/**
	 * Second instance built from the application; used only to request and parse the public notice
	 * manager list.
	 */
	private PublicNoticeJsonManager mPublicNoticeJsonManager;
	/**
	 * Obtained through OrderPackage.getInstance, so state kept inside it is shared with other
	 * users of that instance.
	 */
	private OrderPackage mOrderPackage;
	
	/**
	 * Supplies the network type, version code, MAC address and IMSI that go into the login packet.
	 */
	private AndroidSystem mSystem;
	
	/**
	 * Builds every manager once; the application must already provide its client API and base
	 * context here.
	 */
	public JsonLogic(TeamApplication mApplication) {
		mApp = mApplication;

		mSystem = AndroidSystem.getInstance();

		mLoginJsonManager = new LoginJsonManager(mApplication.getClientAPI());
		mDepartJsonManager = new DepartJsonManager(mApplication);
		mDailyJsonManager = new DailyJsonManager(mApplication.getBaseContext());
		mGroupJsonManager = new GroupJsonManager(mApplication);
		mNewJsonManager = new NewJsonManager(mApplication);
		mTeamJsonManager = new TeamJsonManager(mApplication);
		pubNoticeJsonManager = new PublicNoticeJsonManager(mApplication.getBaseContext());
		mPublicNoticeJsonManager = new PublicNoticeJsonManager(mApplication);
		mOrderPackage = OrderPackage.getInstance(mApplication);
	}

	/**
	 * Reads team and user ids from the current user info, so it is only meaningful after login has
	 * filled them; both tips go to the UserConfig for that team and user.
	 */
	private void shakeAndSound(){
		int teamId = mApp.getUserInfo().getTeamId();
		int userId = mApp.getUserInfo().getUserId();
		Context c = mApp.getBaseContext();
		UserConfig.getInstance(c, teamId, userId).msgTipsShake();
		UserConfig.getInstance(c, teamId, userId).msgTipsSound();
	}

	/**
	 * Single entry point for replies; request_id chooses the handler and json is passed on
	 * unchanged.
	 */
	public void switchJson(int request_id, String json){
		// Runs before dispatch, so any reply, including the ignored id 1, resets the heartbeat
		// size kept by Heartbeat.
		Heartbeat.getInstance(mApp).clearHeartbeatSize();
		// Logs the full JSON of every reply at error level.
		TeamLog.showErrorLog(Tag, "Requst_id is " + request_id + " json is " + json );

		switch (request_id) {
		case 13:
			onRevLoginLogic(request_id, json);
			break;
		case 100:
			onRevLoginVerify(request_id, json);
			break;
		case 96:
			onRevMoveExistLog(request_id, json);
			break;
		case 99:
			onRevMoveExistUser(request_id, json);
			break;
		case 106:
			onRevMiscInfo(request_id, json);
			break;
		case 104:
			onRevTeamOrganization(request_id, json);
			break;
		case 108:
			onRevEmployeeInfo(request_id, json);
			break;
		case 107:
			onRevOnlineInfoChange(request_id, json);
			break;
		case 116:
			onRevGroupChatIdList(request_id, json);
			break;
		case 105:
			onRevTeamEmployeeList(request_id, json);
			break;
		case 117:
			onRevGroupChatInfo(request_id, json);
			break;
		case 127:
			onRevGetHandleGroupChatLogList(request_id, json);
			break;
		case 114:
			onRevGroupChatInfoChanged(request_id, json);
			break;
		// Ids 120 and 110 both go to onRevSendMessage; the handler does not tell them apart.
		case 120:
			onRevSendMessage(request_id, json);
			break;
		case 122:
			onRevOfflineGroupMessageList(request_id, json);
			break;
		case 110:
			onRevSendMessage(request_id, json);
			break;
		case 112:
			onRevOfflineMessageList(request_id, json);
			break;

		case 132:
			onGetDailyReportIDList(request_id, json);
			break;
		case 133:
			onGetDailyReportListByIdArr(request_id, json);
			break;
		case 129:
			onRecvDailyReportOnline(request_id, json);
			break;
		case 131:
			onRecvDailyReplyOnline(request_id, json);
			break;
		case 130:
			onReplyDailyReport(request_id, json);
			break;

		case 134:
			onGetDailyReplyListByUTime(request_id, json);
			break;

		case 124:
			OnlineGroupChatNameChanged(request_id, json);
			break;
		case 111:
			onRevOnlineMessage(request_id,json);
			break;
		case 121:
			onRevOnlineGroupMessage(request_id, json);
			break;

		case 97:
			onRevSystemTime(request_id, json);
			break;
		case 135:
			onGetNewlyDailyReportReplyList(request_id, json);
			break;

		case 126:
			onRevBeKickOutFromGroupChat(request_id, json);
			break;

		case 136:
			onRevGetTeamManagerList(request_id, json);
			break;

		case 152:
			onRevGetPublicNoticeManagerList(request_id, json);
			break;
		case 143:
			onRevGetUnReadPublicMsgSum(request_id, json);
			break;
		case 146:
			onRevOnlineReceivePublicNotice(request_id,json);
			break;

		case 162:	//工单模板列表
			onRevGetLanveLinTemplateList(request_id, json);
			break;
		case 163:	//工单模板详情
			onRevGetLanveLinTemplateInfo(request_id, json);
			break;
		case 164:	//工单模板更新
			onRevReceiveLanveLinTemplateChange(request_id, json);
			break;
		case 176:		//工单信息更新
			onRevReceiveLanveLinInfoChange(request_id, json);
			break;
		case 179:		//收到工单回复
			onRevReceiveLanveLinReply(request_id, json);
			break;
		case 181:		//未读工单统计
			onRevGetUnreadLanveLinReplyCount(request_id, json);
			break;
		case 182:		//工单信息列表
			onRevGetLanveLinInfoList(request_id, json);
			break;
		case 188:	//工单管理列表
			onRevGetLanveLinManageDepartment(request_id, json);
			break;
		case 197:	//客户名称列表
			onRevGetCustomerManager(request_id, json);
			break;
	    case 500:		//任务模板列表
			onRevPritaBexGetTaskTemplateList(request_id, json);
			break;
		case 501:	//任务模板详情
			onRevPritaBexGetTaskTemplateInfo(request_id, json);
			break;
		case 502:	//任务模板详情更新
			onRevPritaBexTemplateInfoUpdated(request_id, json);
			break;
		case 512:	//接收到在线任务回复
			onRevPritaBexOnlineReceiveTaskReply(request_id, json);
			break;
		case 514:	//任务消息数
			onRevPritaBexGetTaskNewsCount(request_id, json);
			break;
		// Id 1 is consumed with no handler and no broadcast.
		case 1:
			break;
		// Any id without a case is still broadcast with its type and raw JSON, so in-app receivers
		// can handle it without a change here.
		default:
			Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
			intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
			intent.putExtra("org.talbenor.data.JsonClient.json", json);
			intent.setPackage(mApp.getPackageName());
			mApp.sendBroadcast(intent);
		break;
		}
	}

	/**
	 * Parses the customer list into CusManage first, so receivers of the broadcast read data that
	 * is already updated.
	 */
	private void onRevGetCustomerManager(int request_id, String json) {
		CusManage.getInstance(mApp).onRevGetCustomerManager(json);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Lets the order package parse the manage department list, then broadcasts the raw reply.
	 */
	private void onRevGetLanveLinManageDepartment(int request_id, String json) {
		mOrderPackage.onRevGetLanveLinManageDepartment(json);
	
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * The change payload is not parsed; the handler asks for the order info list changed since the
	 * newest order time stored in SQLite. The admin flag maps is_admin 1 to 1 and any other value
	 * to 0, so is_admin 2 sends 0.
	 */
	private void onRevReceiveLanveLinInfoChange(int request_id, String json) {
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		long update_time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
		int i = mApp.getUserInfo().getIs_admin() != 1 ? 0 : 1;

		byte[] data = mOrderPackage.onGetLanveLinInfoList(update_time, i);
		mApp.getTcpManager().onAddSendData(false, data);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Plays the tips, posts a system notification only when isApplicationBrought returns false,
	 * and raises the local unread order count by one.
	 */
	private void onRevReceiveLanveLinReply(int request_id, String json) {
		shakeAndSound();
		SystemInfo mInfo = new SystemInfo();
		if(!mInfo.isApplicationBrought(mApp)){
			PushNotification mNotification = new PushNotification(mApp);
			String str = "您有一条工单消息，请查看";
			mNotification.infoNotify(mApp, str, mApp.getSystermTime(), 0, 0);
		}
		
		// Incremental update; a later unread count reply (181) overwrites this with the server
		// total.
		mApp.getUserInfo().setOrder_count(mApp.getUserInfo().getOrder_count() + 1);
	
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	
	/**
	 * Sets the unread order count to the absolute value parsed from the reply, replacing any local
	 * increments.
	 */
	private void onRevGetUnreadLanveLinReplyCount(int request_id, String json) {
		int count = mOrderPackage.getCount(json); 
		mApp.getUserInfo().setOrder_count(count);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	

	/**
	 * Parses the order info list through the order package before broadcasting the raw reply.
	 */
	private void onRevGetLanveLinInfoList(int request_id, String json) {
		mOrderPackage.onRevGetLanveLinInfoList(json);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	
		
		/**
		 * Re-requests the whole template list instead of applying the change; there is no
		 * broadcast here, because the list reply and its detail replies broadcast later.
		 */
		private void onRevReceiveLanveLinTemplateChange(int request_id, String json) {
			byte[] data = mOrderPackage.onGetLanveLinTemplateList();
			mApp.getTcpManager().onAddSendData(true, data);
		}
		
		/**
		 * After parsing one template, reloads all stored templates from SQLite into
		 * mApp.getTempData, so each detail reply leaves the in-memory set matching the database.
		 */
		private void onRevGetLanveLinTemplateInfo(int request_id, String json) {
			mOrderPackage.onRevGetLanveLinTemplateInfo(json);
			
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			mApp.getSQLiteHelper().queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
			
			Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
			intent.setPackage(mApp.getPackageName());
			intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
			intent.putExtra("org.talbenor.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
		

		/**
		 * For ids [4, 7] it queues two detail requests and does not broadcast; each later detail
		 * reply (163) broadcasts. A null or empty list loads the stored templates and broadcasts
		 * at once, so receivers still hear once.
		 */
		private void onRevGetLanveLinTemplateList(int request_id, String json) {
			 ArrayList<Integer> mTempList = mOrderPackage.onRevGetLanveLinTemplateList(json);
			 
			 if(null != mTempList && mTempList.size() > 0){
				for(int i=0; i< mTempList.size(); i++){
					int tid = mTempList.get(i);
					
					byte[] data = mOrderPackage.onGetLanveLinTemplateInfo(tid);
					mApp.getTcpManager().onAddSendData(false, data);
				}		
			}else{
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
				
				Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
				intent.setPackage(mApp.getPackageName());
				intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
				intent.putExtra("org.talbenor.data.JsonClient.json", json);
				mApp.sendBroadcast(intent);
			}
		}




	//512 ：接收到在线任务回复
	private void onRevPritaBexOnlineReceiveTaskReply(int request_id, String json) {
		// Sets task_count to 1 rather than incrementing it as the order reply handler does.
		mApp.getUserInfo().setTask_count(1);
		shakeAndSound();
		
		
		SystemInfo mInfo = new SystemInfo();
		if(!mInfo.isApplicationBrought(mApp)){
			PushNotification mNotification = new PushNotification(mApp);
			String str = "您有一条任务消息，请查看";
			mNotification.infoNotify(mApp, str, mApp.getSystermTime(), 0, 0);
		}
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * The task count comes from getJsonFlag on the reply and replaces the stored value.
	 */
	private void onRevPritaBexGetTaskNewsCount(int request_id, String json) {
		int task_count = DxTaskJsonManager.getInstance(mApp).getJsonFlag(json);
		mApp.getUserInfo().setTask_count(task_count);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Re-requests the task template list; the list reply then fetches details, and this handler
	 * sends no broadcast.
	 */
	private void onRevPritaBexTemplateInfoUpdated(int request_id, String json) {
		byte[] data = DxTaskJsonManager.getInstance(mApp).getJsonPritaBexGetTaskTemplateList();
		mApp.getTcpManager().onAddSendData(false, data);
	}

	/**
	 * Mirrors the order template detail path, but reloads into mApp.getTemplateData.
	 */
	private void onRevPritaBexGetTaskTemplateInfo(int request_id, String json) {
		DxTaskJsonManager.getInstance(mApp).onRevPritaBexGetTaskTemplateInfo(json);
		
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryTaskTemplate(mApp, team_id, user_id, mApp.getTemplateData());
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", request_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Queues one detail request per id. Unlike the order template list, an empty or null list
	 * reloads nothing and sends no broadcast.
	 */
	private void onRevPritaBexGetTaskTemplateList(int request_id, String json) {
	 ArrayList<Integer> mList = DxTaskJsonManager.getInstance(mApp).onRevPritaBexGetTaskTemplateList(json);
		 
		 if(null != mList && mList.size() > 0){			

			for(int i=0; i< mList.size(); i++){
				int tid = mList.get(i);
				
				byte[] data = DxTaskJsonManager.getInstance(mApp).getJsonPritaBexGetTaskTemplateInfo(tid);
				mApp.getTcpManager().onAddSendData(false, data);
			}
		}
	}

	/**
	 * Parse only; no broadcast follows this reply.
	 */
	private void onRevGetPublicNoticeManagerList(int request_id, String json) { //152
		mPublicNoticeJsonManager.onRevGetPublicNoticeManagerList(json);// 解析管理列表
	}
	
	// 146:onRevOnlineReceivePublicNotice
	private void onRevOnlineReceivePublicNotice(int requst_id, String json){
		int userId = mApp.getUserInfo().getUserId();
		int creator = pubNoticeJsonManager.paserJsonOnlineReceivePublicNotice(json);
		if(userId != creator){
			int unreadNum = mApp.getUserInfo().getUnread_pubnotice_count();
			// The unread count is kept locally and grows by one per notice from another user.
			mApp.getUserInfo().setUnread_pubnotice_count(unreadNum + 1);
			shakeAndSound();
			
			// This broadcast carries only the type, not the JSON.
			Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
			intent.setPackage(mApp.getPackageName());
			intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
			mApp.sendBroadcast(intent);
			
			// The system notification is posted after the broadcast, and only when
			// isApplicationBrought returns false.
			SystemInfo mInfo = new SystemInfo();
			if(!mInfo.isApplicationBrought(mApp)){
				PushNotification mNotification = new PushNotification(mApp);
				mNotification.infoNotify(mApp, mApp.getString(R.string.notice_tips_online_pubnotice), mApp.getCurrSystermTime(), 0, 0);
			}
		}
		
	}
	
	//143:
	private void onRevGetUnReadPublicMsgSum(int requst_id, String json) {
		// The broadcast below depends only on the user info unread count read after this parse; a
		// count of zero sends nothing.
		pubNoticeJsonManager.paserJsonGetUnReadPublicMsgSum(json);
		
		if (mApp.getUserInfo().getUnread_pubnotice_count() > 0){
			Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
			intent.setPackage(mApp.getPackageName());
			intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**
	 * Parses the team manager list before broadcasting the raw reply.
	 */
	private void onRevGetTeamManagerList(int Requst_id, String json) {// 136
		
		mTeamJsonManager.onRevGetTeamManagerList(json);

		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", Requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	
	
	//在线接收到服务器时间
	private void onRevSystemTime(int requst_id, String json){
		// Passes the server time into user info through the login manager; nothing is broadcast.
		mLoginJsonManager.onRevSystemTime(json,mApp.getUserInfo());
	}
	
	/**
	 * Parses the group chat log list, then broadcasts the raw reply.
	 */
	private void onRevGetHandleGroupChatLogList(int requst_id, String json) {
		mGroupJsonManager.onRevGetHandleGroupChatLogList(json);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * The group is read from the map before removeGroupList, because its creator id and name are
	 * needed afterwards. A local news row of type -2, already read and stamped now, records the
	 * removal, and its row id goes into the broadcast.
	 */
	private void onRevBeKickOutFromGroupChat(int requst_id, String json){
		int GroupId = mGroupJsonManager.getJsonGroupId(json);
		GroupItem item = mApp.getGroupData().getGroupMap(GroupId);
		mApp.getGroupData().removeGroupList(GroupId);
		NewsItem mItem = new NewsItem();
		mItem.setTime(mApp.getCurrSystermTime());
		mItem.setType(-2);
		mItem.setIsRead(1);
		mItem.setGroupId(GroupId);
		// The creator's display name comes from the department staff map and fills the string
		// resource.
		StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getCreater_id());
		mItem.setContent(mApp.getString(R.string.group_remove_me_team, mStaffItem.getUserName()));
		long RowId = mApp.getSQLiteHelper().insertNews(mApp, mApp.getUserInfo().getTeamId(), 
				mApp.getUserInfo().getUserId(), item.getGroupName(), mItem);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		intent.putExtra("org.talbenor.data.JsonClient.RowId", RowId);
		mApp.sendBroadcast(intent);		
	}
		
	/*
	 * 
	 * 获取日报ID数组返回会包 
	 * requst_get_daily_report_id_list = 132;
	 */
	private void onGetDailyReportIDList(int requst_id, String json){				
		// Parse only; no broadcast for the report id list reply.
		mDailyJsonManager.parseJsonGetReportIDList(json);
	}
	
	/*
	 *根据ID数组获取日报数据返回包 
	 * requst_get_daily_report_list_by_id_arr = 133; 
	 */
	private void onGetDailyReportListByIdArr(int requst_id, String json){
		
		// The array returned by the parser is sent as the Result extra.
		int [] arr = mDailyJsonManager.parseJsonGetReportListByIdArr(json);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.Result", arr);
		mApp.sendBroadcast(intent);
	}
	
	private void onGetDailyReplyListByUTime(int requst_id, String json){
		
		// The parsed client flag goes out as the flag extra so receivers can match the reply to
		// their request.
		int client_flag = mDailyJsonManager.parseJsonGetReplyListByUTime(json);
				
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.flag", client_flag);
		intent.setPackage(mApp.getPackageName());
		mApp.sendBroadcast(intent);
	}
	
	private void onGetNewlyDailyReportReplyList(int requst_id, String json){
		// A size of 0 or less sends no broadcast.
		int size = mDailyJsonManager.parseJsonGetNewlyReportReplyList(json);
		if(size > 0){
			Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
			intent.setPackage(mApp.getPackageName());
			intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
			mApp.sendBroadcast(intent);
		}
	}
	
	private void onReplyDailyReport(int requst_id, String json){
		
		// The parsed report id goes out as the ReportId extra.
		int reportId = mDailyJsonManager.parseJsonReplyReport(json);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.ReportId", reportId);
		mApp.sendBroadcast(intent);
	}
	
	private void onRecvDailyReplyOnline(int requst_id, String json){

		// Tips and notification run before parsing, so they happen even when the reply carries no
		// usable report id.
		shakeAndSound();
		SystemInfo mInfo = new SystemInfo();
		if(!mInfo.isApplicationBrought(mApp)){
			PushNotification mNotification = new PushNotification(mApp);
			String str = "您有一条日报消息，请查看";
			mNotification.infoNotify(mApp, str, mApp.getSystermTime(), 0, 0);
		}
		int reportId = mDailyJsonManager.parseJsonRecvReplyOnline(json);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.ReportId", reportId);
		mApp.sendBroadcast(intent);
	}
	
	private void onRecvDailyReportOnline(int requst_id, String json){
		shakeAndSound();
		SystemInfo mInfo = new SystemInfo();
		if(!mInfo.isApplicationBrought(mApp)){
			PushNotification mNotification = new PushNotification(mApp);
			String str = "您有一条日报消息，请查看";
			mNotification.infoNotify(mApp, str, mApp.getSystermTime(), 0, 0);
		}
		// The parsed array is broadcast as Result, the same extra used by the report list reply.
		int[] arr = mDailyJsonManager.parseJsonRecvReportOnline(json);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.Result", arr);
		mApp.sendBroadcast(intent);
	}
	
	private void onRevOfflineMessageList(int requst_id, String json){
		// A flag of 0 means more pages remain: the next page of 20 for the current user is
		// requested and nothing is broadcast. Three pages give two follow-up requests and one
		// final broadcast.
		int is_finish_pkt = mNewJsonManager.onRevOfflineMessageList(json);

		if(is_finish_pkt == 0){
			byte [] data = mNewJsonManager.getOfflineMessageListJson(mApp.getUserInfo().getUserId(), 20);
			mApp.getTcpManager().onAddSendData(true, data);
		}else{		
			Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
			intent.setPackage(mApp.getPackageName());
			intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
			intent.putExtra("org.talbenor.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * 110:发送消息结果， 120:发送群消息结果
	 * */
	private void onRevSendMessage(int requst_id, String json) {
		// The client flag carries the local news row id of the sent message. A result of 20000 or
		// more stores 2, otherwise 1, so 20001 gives 2 and 10000 gives 1.
		int rowId = mNewJsonManager.getJsonClientFlag(json);
		int is_success = mNewJsonManager.getJsonResult(json) >= 20000 ? 2 : 1;
		
		mApp.getSQLiteHelper().updateNewsSend(mApp, rowId, is_success);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * The message body is not parsed here; it requests a page of 20 offline messages, and the
	 * paging reply (112) stores them and broadcasts.
	 */
	private void onRevOnlineMessage(int requst_id, String json){
		shakeAndSound();
		
		SystemInfo mInfo = new SystemInfo();
		if(!mInfo.isApplicationBrought(mApp)){
			PushNotification mNotification = new PushNotification(mApp);
			mNotification.infoNotify(mApp, mApp.getString(R.string.notice_tips_online_msg), 
					mApp.getCurrSystermTime(), 0, 0);
		}
		byte [] data = mNewJsonManager.getOfflineMessageListJson(mApp.getUserInfo().getUserId(), 20);
		mApp.getTcpManager().onAddSendData(true, data);
	}

	private void onRevOnlineGroupMessage(int requst_id, String json){
		shakeAndSound();
		SystemInfo mInfo = new SystemInfo();
		if(!mInfo.isApplicationBrought(mApp)){
			PushNotification mNotification = new PushNotification(mApp);
			mNotification.infoNotify(mApp, mApp.getString(R.string.notice_tips_online_msg), 
					mApp.getCurrSystermTime(), 0, 0);
		}
		// The group id is read from the online message and used to pull that group's offline page
		// through the 122 handler.
		byte[] data = mNewJsonManager.getOfflineGroupMessageListJson(mNewJsonManager.getJsonGroupId(json), 20);
		mApp.getTcpManager().onAddSendData(true, data);
	}

	private void OnlineGroupChatNameChanged(int requst_id, String json){
		// The name change is stored by the group manager, which returns a row id that goes into
		// the broadcast.
		long RowId = mGroupJsonManager.onRevOnlineGroupChatNameChanged(json);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		intent.putExtra("org.talbenor.data.JsonClient.RowId", RowId);
		mApp.sendBroadcast(intent);
	}
	
	private void onRevOfflineGroupMessageList(int requst_id, String json){
		// Same paging as the one-to-one list, but the next page is requested for the group id
		// carried in the reply.
		int is_finish_pkt = mNewJsonManager.onRevOfflineGroupMessageList(json);

		if(is_finish_pkt == 0){
			byte [] data = mNewJsonManager.getOfflineGroupMessageListJson(mNewJsonManager.getJsonGroupId(json), 20);
			mApp.getTcpManager().onAddSendData(true, data);
		}else{
			Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
			intent.setPackage(mApp.getPackageName());
			intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
			intent.putExtra("org.talbenor.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}
	
	/*
	 *114: 群信息改变
	 */
	private void onRevGroupChatInfoChanged(int requst_id, String json){
		// Returns the row id of the stored change; receivers get it alongside the raw JSON.
		long RowId = mGroupJsonManager.onRevGroupChatInfoChanged(json);
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		intent.putExtra("org.talbenor.data.JsonClient.RowId", RowId);
		mApp.sendBroadcast(intent);
	}
	
	private void onRevGroupChatInfo(int requst_id, String json){  
		
		// Each page updates mApp.getGroupData, but receivers are told only once, on the page whose
		// finish flag is 1 and only if the parse result is below 20000.
		if(mGroupJsonManager.getJsonGroupChatInfo(json, mApp.getGroupData()) < 20000){			
		   if(mGroupJsonManager.getIs_finish_pkt(json) == 1){ 					
				Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
				intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
				intent.putExtra("org.talbenor.data.JsonClient.json", json);
				intent.setPackage(mApp.getPackageName());
				mApp.sendBroadcast(intent);
		   }
		}		   
	}
	
	/*
	 *116:
	 *收到群ID列表
	 */
	
	private void onRevGroupChatIdList(int requst_id, String json){
		// The parser fills both lists: mIntegers holds ids passed to the group info request, and
		// mGroupMsgList holds ids whose offline group messages are requested.
		ArrayList<Integer> mIntegers = new ArrayList<Integer>();
		ArrayList<Integer> mGroupMsgList = new ArrayList<Integer>();
		
		// Results of 20000 or more skip every step below, so no request is queued and no broadcast
		// is sent.
		if(mGroupJsonManager.getJsonGroupChatIdList(json, mIntegers, mGroupMsgList) < 20000){
			byte [] data = mGroupJsonManager.getGetHandleGroupChatLogListJson();
			mApp.getTcpManager().onAddSendData(true, data);
			
			for(int i = 0; i < mGroupMsgList.size(); i++){
				byte [] data1 = mNewJsonManager.getOfflineGroupMessageListJson(mGroupMsgList.get(i), 20);
				mApp.getTcpManager().onAddSendData(true, data1);
			}
			
			/**
			 *在收到群ID列表后先读取本地数据库的群信息， 
			 *在协议没有打包完前仍会请求所有者及管理员变动的通知
			 */
			mApp.getSQLiteHelper().queryGroup(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), mApp.getGroupData());
		
			// A non-empty id list defers the broadcast to the final group info page; an empty one
			// broadcasts now, so receivers hear exactly once either way.
			if(mIntegers.size() > 0){
				data = mGroupJsonManager.getGroupChatInfoJson(mIntegers);
				mApp.getTcpManager().onAddSendData(true, data);	
			}else{
				Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
				intent.setPackage(mApp.getPackageName());
				intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
				intent.putExtra("org.talbenor.data.JsonClient.json", json);
				mApp.sendBroadcast(intent);
			}			
		}
	}    
	
	/*
	 * 107: 团队或者员工信息更改
	 */
	private void onRevOnlineInfoChange(int requst_id, String json){
		// Types 1 and 2 refetch organization and employee list, 3 is ignored, 4 refetches only the
		// current user's staff info, and any other type is broadcast raw.
		int change_info_type = mLoginJsonManager.getJsonChangeInfoType(json);
		switch (change_info_type) {
		case 1:
		case 2:
			// The organization reply (104) also queues an employee list request, so this case
			// leads to two employee list requests.
			byte [] data = mDepartJsonManager.getTeamOrganizationJson();
			mApp.getTcpManager().onAddSendData(true, data);
			
			data = mDepartJsonManager.getTeamEmployeeListJson();
			mApp.getTcpManager().onAddSendData(true, data);
			break;
		case 3:
			break;
		case 4:
			data = mDepartJsonManager.getStaffInfoJson(mApp.getUserInfo().getUserId());
			mApp.getTcpManager().onAddSendData(true, data);	
			break;
		default:
			Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
			intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
			intent.putExtra("org.talbenor.data.JsonClient.json", json);
			intent.setPackage(mApp.getPackageName());
			mApp.sendBroadcast(intent);
			break;
		}
	}

	/*
	 * 108:收到员工信息
	 */
	private void onRevEmployeeInfo(int requst_id, String json){
		// Writes the reply into the current user info before receivers are told.
		mDepartJsonManager.getJsonMyEmployeeInfo(json, mApp.getUserInfo());
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/*
	 * 105:
	 * 收到团队所有员工信息
	 */
	private void onRevTeamEmployeeList(int requst_id, String json){
		// Every page is parsed into the staff data, but the broadcast waits for the page whose
		// finish flag is 1.
		mDepartJsonManager.getJsonTeamEmployeeList(json);
		
		if(mDepartJsonManager.getIs_finish_pkt(json) == 1){		   
			Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
			intent.setPackage(mApp.getPackageName());
			intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
			intent.putExtra("org.talbenor.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/*
	 * 104:收到团队组织架构信息	 
	 */
	private void onRevTeamOrganization(int requst_id, String json){
		// Parsing the organization chains an employee list request, so the staff list follows each
		// organization refresh.
		mDepartJsonManager.getJsonTeamOrganization(json);
		
		byte [] data = mDepartJsonManager.getTeamEmployeeListJson();
		mApp.getTcpManager().onAddSendData(true, data);

		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/*
	 * 106:
	 * 收到登录提示信息并更新本地客户端版本信息
	 */
	private void onRevMiscInfo(int requst_id, String json){
		// Fills help info, latest version info and user info from one reply.
		mLoginJsonManager.getJsonMiscInfo(json, mApp
				.getHelpInfo(), mApp.getLastVersionInfo(), mApp.getUserInfo());
		
		int update_time = mDepartJsonManager.getJsonUpdateTeamTime(json);
		
		/**
		 *取上次成功获取团队组织架构的时间
		 */
		int time = mApp.getSQLiteHelper().queryFristTime(mApp, mApp.getUserInfo().getTeamId(), 
				mApp.getUserInfo().getUserId(), 1);
		
		// The server time is stored before the comparison and whatever its result.
		mApp.getUserInfo().setTeam_update_time(update_time);
		
		// Organization is refetched only when the server time is newer than the stored one: server
		// 500 against stored 400 requests it, 400 against 400 does not.
		if(update_time > time){
			byte [] data = mDepartJsonManager.getTeamOrganizationJson();
			mApp.getTcpManager().onAddSendData(true, data);
		}
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.setPackage(mApp.getPackageName());
		intent.putExtra("org.talbenor.data.JsonClient.type", requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	


	/*
	 * 99:
	 * 收到在其他地方或设备上登陆并中断本次登陆
	 */
	private void onRevMoveExistUser(int requst_id, String json){
		// Returns the app to the login state first; failures of the notification service are
		// ignored so the rest still runs.
		mApp.getExitOrAnnul().onAnnulToLogin();
		try {
			mApp.getConnection().getNotificationService().stopLogin();
		} catch (Exception e) {
		}
		
		int kick_type = mLoginJsonManager.getJsonKickType(json);
		// Kick type 2 deletes the saved login, type 1 keeps it but clears and saves an empty
		// password, and any other type keeps it unchanged.
		if(kick_type == 2){
			mApp.getSQLiteHelper().deleteLoginInfo(mApp, mApp.getLoginItem());			
		}else if(kick_type == 1){
			mApp.getLoginItem().setPassword("");
			mApp.getSQLiteHelper().updateLoginPassword(mApp, mApp.getLoginItem());
		}
		
		Intent intent = new Intent(mApp, WelcomeActivity.class);
		// NEW_TASK is required because the activity is started from the application context rather
		// than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Login_Json", json);
		mApp.startActivity(intent);
	}
	
	/*
	 * 96:
	 * 登录验证移动地点不存在
	 */
	private void onRevMoveExistLog(int requst_id, String json){
		// Only type 1 ends the session; any other type is ignored and sends no broadcast.
		if(mLoginJsonManager.getJsonType(json) == 1){
			mApp.getExitOrAnnul().onAnnulToLogin();
			try {
				mApp.getConnection().getNotificationService().stopLogin();
			} catch (Exception e) {
			}
			
			Intent intent = new Intent(mApp, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Login_Json", json);
			mApp.startActivity(intent);
		}
	}
	
	/*
	 * 13:
	 * 收到登录地址并进行连接
	 */
	private void onRevLoginLogic(int Requst_id, String json){
		// A team id of 0 or less skips the whole connect step, but the broadcast at the end is
		// still sent.
		int team_id = mApp.getLoginItem().getTeam_id();
		if(team_id > 0){
			LoginData mLoginData = new LoginData();
			if(mLoginJsonManager.getJsonLoginAddr(json, mLoginData, mApp) < 20000 && 
					mLoginData.containsTeamList(team_id)){				
				LoginItem item = mLoginData.getTeamMap(team_id);			
				// An expire time of 0 passes the check: expire 0 connects, while expire 1000
				// against system time 2000 takes the else branch.
				if(item.getEnabled() == 1 && (item.getExpire_time() == 0 || item.getExpire_time() > mApp.getSystermTime())){	
					mApp.getLoginItem().setServer_ip(item.getServer_ip());
					mApp.getLoginItem().setServer_port(item.getServer_port());
					mApp.getLoginItem().setTeam_name(item.getTeam_name());					
					mApp.getLoginItem().setExpire_time(item.getExpire_time());
					
					// Network type 4 sends 2 in the login packet; every other type sends 1.
					int i = mSystem.getNetType(mApp) == 4 ? 2 : 1;
					
					byte [] data = mLoginJsonManager.getLoginJson(mApp.getLoginItem().getAccount(), 
							mApp.getLoginItem().getTeam_id(), 
							mApp.getLoginItem().getPassword(), 
							mSystem.getiVersionCode(mApp), 
							mSystem.getLocalMacAddress(mApp), 
							mSystem.getimsi(mApp),					
							i);
					
					// Connects to the stored server with the prepared login packet; its verify
					// reply arrives as id 100.
					mApp.getTcpManager().onLogicConnect(mApp.getLoginItem().getServer_ip(), 
							mApp.getLoginItem().getServer_port(), data, true);
				}else{
					// Clears the session and opens the welcome screen with Login_Json_Type 1 and
					// the expire time.
					mApp.getExitOrAnnul().clear();
					
					Intent intent = new Intent(mApp, WelcomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("Login_Json_Type", 1);
					intent.putExtra("time", item.getExpire_time());
					intent.putExtra("time", item.getExpire_time());
					mApp.startActivity(intent);
				}					
			}
		}
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
		intent.putExtra("org.talbenor.data.JsonClient.type", Requst_id);
		intent.putExtra("org.talbenor.data.JsonClient.json", json);
		intent.setPackage(mApp.getPackageName());
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Saving the login is skipped for experience mode. Unsent news is marked failed, then
	 * departments, groups and staff load into memory for the team and user now in user info.
	 */
	private void initSQLData(boolean is_first_login, boolean isExperience){
		if(!isExperience){
			mApp.getSQLiteHelper().insertLoginInfo(mApp, mApp.getLoginItem());
		}
		mApp.getSQLiteHelper().updateNewsSendFailedAll(mApp);
		mApp.getSQLiteHelper().queryDepart(mApp, mApp.getUserInfo().getTeamId(), 
				mApp.getUserInfo().getUserId(), mApp.getDepartData());
		mApp.getSQLiteHelper().queryGroup(mApp, mApp.getUserInfo().getTeamId(), 
				mApp.getUserInfo().getUserId(), mApp.getGroupData());
		mApp.getSQLiteHelper().queryStaff(mApp, mApp.getUserInfo().getTeamId(), 
				mApp.getUserInfo().getUserId(), mApp.getDepartData());
		
		int teamId = mApp.getUserInfo().getTeamId();
		int userId = mApp.getUserInfo().getUserId();
		UserConfig cf = UserConfig.getInstance(mApp.getBaseContext(), teamId, userId);
		
		cf.saveWorkConfigFirstGet(true);
		// The flag is saved before the cleanup, so the deletions and resets run once per team and
		// user config.
		if(!cf.getDeleteApplyReportFlag()){
			cf.saveDeleteApplyReportFlag();
			mApp.getSQLiteHelper().deleteWorkReport(mApp.getBaseContext(), teamId, userId);
			mApp.getSQLiteHelper().deleteApply(mApp.getBaseContext(), teamId, userId);
			mApp.getSQLiteHelper().insertFristTime(mApp, teamId, userId, 0, 3);
			mApp.getSQLiteHelper().insertFristTime(mApp, teamId, userId, 0, 4);
			mApp.getSQLiteHelper().insertFristTime(mApp, teamId, userId, 0, 5);
			mApp.getSQLiteHelper().deleteRecentNews(mApp, teamId, userId, 10001, 0);
		}
		mApp.getSQLiteHelper().initMemorandumLebel(mApp.getBaseContext(), teamId, userId);
		mApp.getSQLiteHelper().initReporyLebel(mApp.getBaseContext(), teamId, userId);
	}
	
	/*
	 * 隐患：有可能在用户没有把登陆验证数据及之后验证包获取完成就掉线
	 * 导致下次再拉取不到登陆验证数据
	 * 100号协议回包
	 */
	private boolean onRevLoginVerify(int Requst_id, String json){
		// Result must be between 1 and 19999: 0 or 20000 stops the TCP thread instead. The
		// broadcast at the end goes out on both paths.
		boolean is_login = false;
		int result = mLoginJsonManager.getJsonLogin(json, mApp.getUserInfo(), mApp);
		if(result < 20000 && result > 0){
			mApp.getTcpManager().setLogin(true); 
			mApp.getLoginItem().setUser_id(mApp.getUserInfo().getUserId());
			mApp.getLoginItem().setTime(mApp.getCurrSystermTime());
			mApp.getLoginItem().setDid(mApp.getUserInfo().getDepartment_id());
			mApp.getLoginItem().setTeam_name(mApp.getUserInfo().getTeam_name());
			// Must come before onRevLoginData, which reads the team id from user info for every
			// database query and request.
			mApp.getUserInfo().setTeamId(mApp.getLoginItem().getTeam_id());
			onRevLoginData(mLoginJsonManager.getJsonIsFirstLogin(json) == 1, false);

			AlarmLogic.getInstance(mApp).onRegisterReceiver();
			Heartbeat.getInstance(mApp).onRegisterReceiver();
			
			is_login = true;
			
			SystemConfig.getIntence(mApp).saveExperience(false);
			SystemConfig.getIntence(mApp).saveLogin(true);
		}else{
			mApp.getTcpManager().onStopTcpThread();
		}
		
		Intent intent = new Intent("org.talbenor.data.JsonClient.Action");
        intent.putExtra("org.talbenor.data.JsonClient.type", Requst_id);
        intent.putExtra("org.talbenor.data.JsonClient.json", json);
        intent.setPackage(mApp.getPackageName());
        mApp.sendBroadcast(intent);
        
        return is_login;
	}
	
	/**
	 * Loads local data, starts the notification service login with failures ignored, then queues
	 * the initial requests in a fixed order.
	 */
	private void onRevLoginData(boolean is_first_login, boolean isExperience){
		initSQLData(is_first_login, isExperience);
		try {
			mApp.getConnection().getNotificationService().connectLogin(mApp.getUserInfo().getTeamId(), 
					mApp.getUserInfo().getUserId(), mApp.getLoginItem().getPassword(), mApp.getCurrSystermTime());	
		} catch (Exception e) {
		}
		int userId = mApp.getUserInfo().getUserId();
		byte [] data = mLoginJsonManager.getMiscInfo(AndroidSystem.getInstance().getiVersionCode(mApp));
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mOrderPackage.onGetLanveLinTemplateList();
		mApp.getTcpManager().onAddSendData(true, data);
			
		data = mDepartJsonManager.getStaffInfoJson(userId);
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mGroupJsonManager.getGroupChatIdListJson();
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mNewJsonManager.getOfflineMessageListJson(userId, 20);
		mApp.getTcpManager().onAddSendData(true, data);
		
		// The three report id list requests differ only in the first argument 1, 2 and 3, each
		// from 0 with 200 ids.
		data = mDailyJsonManager.sendJsonGetReportIDList(1, userId, 0, 200);
		mApp.getTcpManager().onAddSendData(true, data);

		data = mDailyJsonManager.sendJsonGetReportIDList(2, userId, 0, 200);
		mApp.getTcpManager().onAddSendData(true, data);

		data = mDailyJsonManager.sendJsonGetReportIDList(3, userId, 0, 200);
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = pubNoticeJsonManager.getJsonGetUnReadPublicMsgSum();
		mApp.getTcpManager().onAddSendData(true, data);

		data = mDailyJsonManager.sendJsonGetNewlyReportReplyList(userId);
		mApp.getTcpManager().onAddSendData(true, data);
		
		data = mTeamJsonManager.getTeamManagerList();
		mApp.getTcpManager().onAddSendData(true, data);		
	
		data = mPublicNoticeJsonManager.getJsonGetPublicNoticeManagerList();
		mApp.getTcpManager().onAddSendData(true, data);		
		
		data = mOrderPackage.onGetUnreadLanveLinReplyCount();
		mApp.getTcpManager().onAddSendData(true, data);	
		
		// This request and the two after it are queued with false, unlike the earlier ones.
		data = mOrderPackage.onGetLanveLinManageDepartment();
		mApp.getTcpManager().onAddSendData(false, data);		
		
		data = CusManage.getInstance(mApp).onGetCustomerManager();
		mApp.getTcpManager().onAddSendData(false, data);	
		
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		// Same order time and admin mapping as the info change handler, so both ask for the order
		// list the same way.
		long update_time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
		int i = mApp.getUserInfo().getIs_admin() == 1 ? 1 : 0;
		data = mOrderPackage.onGetLanveLinInfoList(update_time, i);
		mApp.getTcpManager().onAddSendData(false, data);	
	}	
}
