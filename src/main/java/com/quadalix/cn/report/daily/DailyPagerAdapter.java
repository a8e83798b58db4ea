package com.quadalix.cn.report.daily;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three tabs of the report hub: reports to check (user type 1), copied to me (3) and mine
 * (2), in the order of DailyFragmentActivity's Specify_* indexes. The hub's calls are passed to
 * the tab they concern, or to all tabs.
 */
class DailyPagerAdapter extends FragmentPagerAdapter {

	private CheckDailyFragment mCheckFragment;
	private CopyDailyFragment mCopyFragment;
	private MyDailyFragment mMyFragment;

	protected DailyPagerAdapter(FragmentManager fm) {
		super(fm);
		mCheckFragment = new CheckDailyFragment();
		mCopyFragment = new CopyDailyFragment();
		mMyFragment = new MyDailyFragment();
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case DailyFragmentActivity.Specify_Check:
			return mCheckFragment;
		case DailyFragmentActivity.Specify_Copy:
			return mCopyFragment;
		default:
			return mMyFragment;
		}
	}

	@Override
	public int getCount() {
		return 3;
	}

	protected void onNotifyDataSetChanged() {
		mCheckFragment.onNotifyDataSetChanged();
		mCopyFragment.onNotifyDataSetChanged();
		mMyFragment.onNotifyDataSetChanged();
	}

	/** The id list of one user type is complete (132). */
	protected void onLoadServerData(int userType) {
		switch (userType) {
		case 1:
			mCheckFragment.onLoadServerData();
			break;
		case 2:
			mMyFragment.onLoadServerData();
			break;
		case 3:
			mCopyFragment.onLoadServerData();
			break;
		default:
			break;
		}
	}

	/** Reports of one user type have arrived (133). */
	protected void onGetDailyReportListByIdArr(int userType) {
		switch (userType) {
		case 1:
			mCheckFragment.onGetDailyReportListByIdArr();
			break;
		case 2:
			mMyFragment.onGetDailyReportListByIdArr();
			break;
		case 3:
			mCopyFragment.onGetDailyReportListByIdArr();
			break;
		default:
			break;
		}
	}

	/** Replies of reports of one user type have arrived (134). */
	protected void onGetDailyReplyListByUTime(int userType) {
		switch (userType) {
		case 1:
			mCheckFragment.onGetDailyReplyListByUTime();
			break;
		case 2:
			mMyFragment.onGetDailyReplyListByUTime();
			break;
		case 3:
			mCopyFragment.onGetDailyReplyListByUTime();
			break;
		default:
			break;
		}
	}

	protected void onCreateReportSuccess() {
		mMyFragment.onCreateReportSuccess();
		mMyFragment.onSelectionFirst();
	}

	protected void onGoneEditText() {
		mCheckFragment.onGoneEditText();
		mCopyFragment.onGoneEditText();
		mMyFragment.onGoneEditText();
	}

	protected void cancelReplyDialog() {
		mCheckFragment.cancelReplyDialog();
		mCopyFragment.cancelReplyDialog();
		mMyFragment.cancelReplyDialog();
	}

	protected boolean isReplyInputShowing() {
		return mCheckFragment.isReplyInputShowing() || mCopyFragment.isReplyInputShowing()
				|| mMyFragment.isReplyInputShowing();
	}
}
