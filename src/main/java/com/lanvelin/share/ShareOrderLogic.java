/*
 * Loads the current user's order templates into the shared TempData and handles taps on the list,
 * tying a background colour to each row position.
 */
package com.lanvelin.share;

import android.content.Intent;

import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

public class ShareOrderLogic {
	
	/**
	 * The six backgrounds repeat across rows through modulo in getResids, so position 7 gives 7 %
	 * 6 = 1, which is order_bg_2.
	 */
	private final int[] resids= new int[]{
			R.drawable.order_bg_1,
			R.drawable.order_bg_2,
			R.drawable.order_bg_3,
			R.drawable.order_bg_4,
			R.drawable.order_bg_5,
			R.drawable.order_bg_6,	
	};
	
	private ShareOrderActivity mActivity;
	private TeamApplication mApp;
	
	public ShareOrderLogic(ShareOrderActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
	}
	
	protected void onInitData(){
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		// Fills the TempData object in place for the logged-in team and user; the adapter reads
		// that same object.
		mApp.getSQLiteHelper().queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
		mActivity.onNotifyDataSetChanged();
	}
	
	protected int getResids(int position){
		return resids[position % resids.length];
	}
	
	protected void onItemClick(int index){
		int tid = mApp.getTempData().getTempListItem(index);
		Intent intent = new Intent(mActivity, ShareInfoActivity.class);
		intent.putExtra("template_id", tid);
		// Passes on the same background id that the tapped row uses.
		intent.putExtra("drawable", getResids(index));
		mActivity.startActivity(intent);
	}
}
