package com.quadalix.cn.report.daily;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class DailyFragmentActivity extends MyFragmentActivity {

	private ViewPager mViewPager;
	private ImageView my_one_img, my_two_img, my_mine_img;
	private TextView my_one_text, my_two_text, my_mine_text;

	private DailyListener listener;
	private DailyReceiver receiver;

	private DailyPagerAdapter mPagerAdapter;
	private DailyFragmentLogic mLogic;

	private int newlyNum;
	private boolean isCheck;

	private ArrayList<Integer> newlyReportIdList;

	public static final String Specify_Fragment = "specify";

	public static final int Specify_Check = 0;
	public static final int Specify_Copy = 1;
	public static final int Specify_Mine = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		receiver = new DailyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		setContentView(R.layout.activity_daily);
		init();
	}

	@Override
	protected void onResume() {
		showNewMsgTips();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == 65280){

			if(resultCode == CreateDailyActivity.result_Code){
				mViewPager.setCurrentItem(Specify_Mine, false);
				mPagerAdapter.onCreateReportSuccess();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && mPagerAdapter.isReplyInputShowing()) {
			onGoneEditText();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void init() {
		TextView create_text = (TextView) findViewById(R.id.create_text);
		my_one_text = (TextView) findViewById(R.id.my_one_text);
		my_one_img = (ImageView) findViewById(R.id.my_one_img);
		my_two_text = (TextView) findViewById(R.id.my_two_text);
		my_two_img = (ImageView) findViewById(R.id.my_two_img);
		my_mine_text = (TextView) findViewById(R.id.my_mine_text);
		my_mine_img = (ImageView) findViewById(R.id.my_mine_img);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOffscreenPageLimit(4);

		listener = new DailyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		create_text.setOnClickListener(listener);
		my_one_text.setOnClickListener(listener);
		my_two_text.setOnClickListener(listener);
		my_mine_text.setOnClickListener(listener);
		mViewPager.setOnPageChangeListener(listener);

		mLogic = new DailyFragmentLogic(this);

		mPagerAdapter = new DailyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);

		int currPageIdx = this.getIntent().getIntExtra(Specify_Fragment, Specify_Check);
		mViewPager.setCurrentItem(currPageIdx, false);
		
		if(currPageIdx == Specify_Check){
			isCheck = true;
		}

		newlyReportIdList = new ArrayList<Integer>();
	}

	protected ReportDataManger getReportDataManger(){
		return mLogic.getReportDataManger();
	}

	protected ArrayList<Integer> getNewlyReportIdList(){

		return newlyReportIdList;
	}

	protected void showNewMsgTips(){
		TeamApplication ta = (TeamApplication) getApplication();
		newlyNum = ta.getSQLiteHelper().queryNewlyDailyReplyNum(ta, 0);
		mPagerAdapter.onNotifyDataSetChanged();
	}

	public int getNewlyNum(){

		return newlyNum;
	}

	private void updateDailyRead(){
		TeamApplication ta = (TeamApplication) getApplication();
		int myId = ta.getUserInfo().getUserId();
		int teamId = ta.getUserInfo().getTeamId();
		ta.getSQLiteHelper().updateDailyReadStatus(ta, teamId, myId, newlyReportIdList, 1);
		newlyReportIdList.clear();
	}

	protected void onShowOne(int lcolor, int tcolor) {
		my_one_img.setBackgroundColor(lcolor);
		my_one_text.setTextColor(tcolor);
	}

	protected void onShowTwo(int lcolor, int tcolor) {
		my_two_img.setBackgroundColor(lcolor);
		my_two_text.setTextColor(tcolor);
	}

	protected void onShowThree(int lcolor, int tcolor) {
		my_mine_img.setBackgroundColor(lcolor);
		my_mine_text.setTextColor(tcolor);
	}

	protected void onNotifyDataSetChanged(){

		mPagerAdapter.onNotifyDataSetChanged();
	}

	protected void onLoadServerData(int userType){

		mPagerAdapter.onLoadServerData(userType);
	}

	protected void onRecvDailyReportOnline(int[] arr){

		mLogic.queryReportData(arr[0]);
		onNotifyDataSetChanged();
		if(isCheck){
			TeamApplication ta = (TeamApplication) getApplication();
			ReportItem di = getReportDataManger().getReportItem(arr[0]);
			di.setIsRead(1);
			int myId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			ta.getSQLiteHelper().updateDaily(ta, teamId, myId, di);
		}else {
			newlyReportIdList.add(arr[0]);
		}
	}

	protected void onGoneEditText(){

		mPagerAdapter.onGoneEditText();
	}

	protected void cancelReplyDialog(){
		mPagerAdapter.cancelReplyDialog();
	}

	protected void onGetDailyReportListByIdArr(int userType){
		mPagerAdapter.onGetDailyReportListByIdArr(userType);
	}

	protected void onGetDailyReplyListByUTime(int userType){
		mPagerAdapter.onGetDailyReplyListByUTime(userType);
	}

	protected void onReplyDailyReport(int reportId){
		mLogic.queryDailyReply(reportId);
		mPagerAdapter.onNotifyDataSetChanged();
	}

	protected void onRecvDailyReplyOnline(int reportId){
		mLogic.queryDailyReply(reportId);
		mPagerAdapter.onNotifyDataSetChanged();
	}

	private class DailyListener implements View.OnClickListener, ViewPager.OnPageChangeListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.create_text: {

				Intent intent = new Intent(DailyFragmentActivity.this, CreateDailyActivity.class);
				intent.putExtra("isFromDaily", true);
				startActivityForResult(intent, 65280);
			}
			break;
			case R.id.back_image:
				onGoneEditText();
				finish();
				break;
			case R.id.my_one_text:
				onGoneEditText();
				mViewPager.setCurrentItem(Specify_Check, false);
				updateDailyRead();
				break;
			case R.id.my_two_text:
				onGoneEditText();
				mViewPager.setCurrentItem(Specify_Copy, false);
				break;
			case R.id.my_mine_text:
				onGoneEditText();
				mViewPager.setCurrentItem(Specify_Mine, false);
				break;
			default:
				break;
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Resources res = getResources();
			
			if(position == Specify_Check){
				isCheck = true;
				onShowOne(res.getColor(R.color.item_line_129cff), res.getColor(R.color.text_129cff));
				onShowTwo(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
				onShowThree(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
			}else if(position == Specify_Copy){
				isCheck = false;
				onShowOne(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
				onShowTwo(res.getColor(R.color.item_line_129cff), res.getColor(R.color.text_129cff));
				onShowThree(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
			}else if(position == Specify_Mine){
				isCheck = false;
				onShowOne(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
				onShowTwo(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
				onShowThree(res.getColor(R.color.item_line_129cff), res.getColor(R.color.text_129cff));
			}

			onGoneEditText();
		}

	}

}
