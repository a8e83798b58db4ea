/*
 * Computes the counts and app tiles shown on the home screen and turns taps into screen launches.
 * onInitData sets the team title and derives today, this Monday-to-Sunday week and this month as
 * ranges in seconds from the app's system time. onChangeOrder then counts orders by start time
 * within those ranges, and onChangeApp rebuilds the seven tiles. Both end by asking the fragment
 * to refresh the list.
 */
package com.quadalix.cn.main;

import android.content.Intent;

import com.quadalix.cn.knowledge.KnowledgeBaseActivity;
import com.quadalix.cn.report.daily.DailyFragmentActivity;
import com.lanvelin.R;
import com.lanvelin.cus.CusActivity;
import com.lanvelin.order.OrderActivity;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.report.OrderTrendActivity;
import com.lanvelin.order.search.SearchActivity;
import com.lanvelin.order.under.OrderUnderActivity;
import com.lanvelin.share.ShareCodeActivity;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;

public class HomeLogic {
	
	private HomeFragment mFragment;
	private TeamApplication mApp;
	private AppData mAppData;
	private OrderData mOrderData;
	
	private long day_stime;				//当天开始时间
	private long day_etime;				//当天结束时间
	
	private long week_stime;			//本周开始时间
	private long week_etime;			//本周结束时间
	
	private long month_stime;			//本月开始时间
	private long month_etime;			//本月结束时间
	
	/**
	 * Recomputed from zero on each onChangeOrder and read by HomeAdapter's header.
	 */
	private int all_size;
	private int today_size;
	private int week_size;
	private int month_size;
	
	public HomeLogic(HomeFragment mFragment){
		this.mFragment = mFragment;
		mApp = (TeamApplication) mFragment.getActivity().getApplication();
		
		mAppData = new AppData();
		mOrderData = new OrderData();
	}

	protected AppData getAppData(){
		return mAppData;
	}
	
	protected int getAll_size() {
		return all_size;
	}

	protected int getToday_size() {
		return today_size;
	}

	protected int getWeek_size() {
		return week_size;
	}

	protected int getMonth_size() {
		return month_size;
	}

	protected void onRestart(){
		onChangeOrder();
		onChangeApp();
	}

	protected void onInitData(){
		
		mFragment.onShowTitle(mApp.getUserInfo().getTeam_name());
		
		long day = 86400L;
		Calendar calendar = Calendar.getInstance();
		// The time is in seconds, so milliseconds stay at zero and the later divisions by 1000 are
		// exact.
		calendar.setTimeInMillis(mApp.getSystermTime() * 1000L);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DATE);
		// Renumbers the weekday so Monday is 1 and Sunday is 7; Calendar's Sunday value of 1
		// becomes 0 and is then mapped to 7.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		
		if(week == 0){
			week = 7;
		}
		
		calendar.set(year, month, date, 0, 0, 0);
		day_stime = calendar.getTimeInMillis() / 1000;
		day_etime = day_stime + day - 1;
		
		// Example: Wednesday the 10th gives week 3, a start date of 8, and an end one second
		// before date 15. Day values outside the month roll into the adjacent month, and month + 1
		// in December rolls into January.
		calendar.set(year, month, date - week + 1, 0, 0, 0);
		week_stime = calendar.getTimeInMillis() / 1000;
		calendar.set(year, month, date - week + 8, 0, 0, 0);
		week_etime = calendar.getTimeInMillis() / 1000 - 1;
		
		calendar.set(year, month, 1, 0, 0, 0);
		month_stime = calendar.getTimeInMillis() / 1000;
		calendar.set(year, month + 1, 1, 0, 0, 0);
		month_etime = calendar.getTimeInMillis() / 1000 - 1;
		
		// The ranges must be set first, because onChangeOrder compares start times against them.
		onChangeOrder();
		onChangeApp();
	}
	
	protected void onChangeApp(){
		mAppData.clearAppList();
		onSetWorkInfo(AppId.app_need, R.drawable.app_need_icon, "待办");
		onSetWorkInfo(AppId.app_order, R.drawable.app_order_icon, "工单");
		onSetWorkInfo(AppId.app_record, R.drawable.app_record_icon, "报表");
		onSetWorkInfo(AppId.app_cus, R.drawable.app_cus_icon, "客户");
		onSetWorkInfo(AppId.app_Knowledge, R.drawable.app_knowledge_icon, "知识库");
		onSetWorkInfo(AppId.app_report, R.drawable.app_report_icon, "汇报");
		onSetWorkInfo(AppId.app_code, R.drawable.app_code_icon, "微信报单");
		mFragment.onNotifyDataSetChanged();
	}
	
	/**
	 * Relies on getAppMap returning an item for each AppId. Tiles appear in the order these calls
	 * add them.
	 */
	protected void onSetWorkInfo(AppId mAppId,int drawable,String text){
		AppItem item = mAppData.getAppMap(mAppId);
		item.setWorkInfo(mAppId, drawable, text);
		mAppData.addAppList(mAppId);
	}
	
	protected void onGotAppItem(AppItem item){
		switch (item.getWorkId()) {
		case app_need:
			mFragment.startActivity(new Intent(mFragment.getActivity(), OrderUnderActivity.class));
			break;
		case app_order:
			mFragment.startActivity(new Intent(mFragment.getActivity(), OrderActivity.class));
			break;
		case app_cus:
			mFragment.startActivity(new Intent(mFragment.getActivity(), CusActivity.class));
			break;
		case app_report:
			mFragment.startActivity(new Intent(mFragment.getActivity(), DailyFragmentActivity.class));
			break;
		case app_record:
			mFragment.startActivity(new Intent(mFragment.getActivity(), OrderTrendActivity.class));
			break;
		case app_Knowledge:
			mFragment.startActivity(new Intent(mFragment.getActivity(), KnowledgeBaseActivity.class));
			break;
		case app_code:
			mFragment.startActivity(new Intent(mFragment.getActivity(), ShareCodeActivity.class));
			break;
		default:
			break;
		}
	}
	
	protected void onGotOrder(int type){
		Intent intent = new Intent(mFragment.getActivity(), OrderActivity.class);
		intent.putExtra("type", type);
		mFragment.startActivity(intent);
	}
	
	protected void onGotSearch(){
		Intent intent = new Intent(mFragment.getActivity(), SearchActivity.class);
		mFragment.startActivity(intent);
	}
	
	private void onChangeOrder(){
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, mOrderData);
		
		all_size = 0;
		today_size = 0;
		week_size = 0;
		month_size = 0;
		
		int need_size = 0;
		
		// Status 1 or 4 orders count toward all and toward each range containing their start time,
		// with inclusive bounds. Separately, any order other than status 1 or 2 whose current step
		// includes this user adds to the need badge, so a status 4 order can count in both.
		for(int i = 0 ; i < mOrderData.getOrderListSize() ; i++){
			
			int bill_id = mOrderData.getOrderListItem(i);
			OrderItem item = mOrderData.getOrderMap(bill_id);
			
			if(item.getStatus() == 4||
					item.getStatus() == 1){
				
				if (item.getStime() >= day_stime && item.getStime() <= day_etime) {
					today_size += 1;
				}
				if (item.getStime() >= week_stime && item.getStime() <= week_etime) {
					week_size += 1;
				}
				if (item.getStime() >= month_stime && item.getStime() <= month_etime) {
					month_size += 1;
				}
				all_size += 1;
				
			}
			
			if(item.getStatus() != 1 && 
					item.getStatus() != 2){
				if(isNeed(item)){
					need_size++;
				}
			}
			
		}
		
		// The need count becomes the badge on the app_need tile.
		AppItem item = mAppData.getAppMap(AppId.app_need);
		item.setSize(need_size);
		
		mFragment.onNotifyDataSetChanged();
	}
	
	/**
	 * Skips checked steps in list order. The first unchecked step decides: the result is true only
	 * if the current user is in its list. With no steps, or all steps checked, the result is
	 * false.
	 */
	private boolean isNeed(OrderItem item) {
		boolean result = false;
		for (int i = 0; i < item.getProceListSize(); i++) {
			int sort = item.getProceListItem(i);
			ProceItem mItem = item.getProceMap(sort);
			// 判断流程是否完成
			if (mItem.isChecked()) {
				continue;
			} else {
				// 判断是否在步骤里
				if (mItem.containsUserList(mApp.getUserInfo().getUserId())) {
					result = true;
				}
				break;
			}
		}
		return result;
	}

	protected void onRevBroadcast(int type,String json){
		// Code 182 recounts orders; 162 and 163 refresh the create menu; 100 recomputes
		// everything, including the ranges. Other codes are ignored.
		switch (type) {
		case 182:
			onChangeOrder();
			break;
		case 162:
		case 163:
			mFragment.onSetItem();
			break;
		case 100:
			onInitData();
			break;
		}
		
	}

}
