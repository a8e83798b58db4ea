/*
 * Lists new replies to reports from the application-wide NewlyReplyData, which the SQLite helper
 * fills. onCreate clears that data, reads the unread replies and marks every stored reply read. It
 * resets the unread count and replyer, then loads the first page of earlier replies. readSize is
 * the offset of the next page of read replies. The footer loads further pages, and the adapter
 * reads rows straight from the shared data.
 */
package com.quadalix.cn.report.newlyreply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

/**
 * New replies to reports (table NewReply): the unread ones, then the read ones 15 at a time.
 * Opening the screen marks them all read. A row opens the report with its replies. The extra
 * "userType" is the hub tab it was opened from (1 check, 2 mine, 3 copy); it is handed on as the
 * type of a report that is not stored yet.
 */
public class NewlyReplyActivity extends MyActivity {

	private TeamApplication ta;
	private NewlyReplyData mData;
	private DateLogic mDateLogic;
	private ReplyAdapter adapter;
	private View more_view;
	private TextView data_not_text;

	private int userType;
	private int readSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newly_reply);
		ta = (TeamApplication) getApplication();
		mData = ta.getNewReportReplayData();
		mDateLogic = new DateLogic(ta);
		// Without the extra, the check tab type 1 is assumed.
		userType = getIntent().getIntExtra("userType", 1);

		data_not_text = (TextView) findViewById(R.id.data_not_text);
		ListView listView = (ListView) findViewById(R.id.data_list);
		more_view = View.inflate(this, R.layout.list_new_daily_item_more, null);
		// The footer takes the list position right after the last reply, which is why the item
		// click handler checks the position.
		listView.addFooterView(more_view);
		adapter = new ReplyAdapter();
		listView.setAdapter(adapter);

		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		more_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadRead();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores the footer's position, which equals the reply count; the footer has its
				// own click listener.
				if (position < mData.getDailyReplySize()) {
					ReportReplyItem item = mData.getDailyReplyItem(position);
					Intent intent = new Intent(NewlyReplyActivity.this, NewlyReplyInfoActivity.class);
					intent.putExtra(NewlyReplyInfoActivity.Key_ReportId, item.getReportId());
					intent.putExtra("userType", userType);
					startActivity(intent);
				}
			}
		});

		// The reply data is shared across the application, so rows from an earlier visit are
		// cleared first.
		mData.clearDailyReplyData();
		ta.getSQLiteHelper().queryNewlyDailyReply(ta, 0, 0);
		// the unread ones are the newest, and from now on they count among the read ones
		readSize = mData.getDailyReplySize();
		// Done after the unread read, so the next queries for status 1 include these replies as
		// well.
		ta.getSQLiteHelper().updateNewlyReplyDailyStatus(ta, 1);
		mData.setDailyNotReadNum(0);
		mData.setDailyReplyerId(0);
		onLoadRead();
	}

	/** The next 15 replies that were read before. */
	private void onLoadRead() {
		int size = mData.getDailyReplySize();
		// The offset skips rows already shown. For example, with 4 unread, readSize is 4; a full
		// page then adds 15 rows and readSize becomes 19.
		boolean isFinish = ta.getSQLiteHelper().queryNewlyDailyReply(ta, 1, readSize);
		readSize += mData.getDailyReplySize() - size;
		// The footer stays visible until the helper reports that no read replies remain.
		more_view.setVisibility(isFinish ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
		// The empty-state text shows only when neither unread nor read replies exist.
		data_not_text.setVisibility(mData.getDailyReplySize() > 0 ? View.GONE : View.VISIBLE);
	}

	private class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.getDailyReplySize();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from mData by position, so no item object is needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(NewlyReplyActivity.this, R.layout.list_new_daily_item, null);
			}
			ReportReplyItem item = mData.getDailyReplyItem(position);
			StaffItem staff = ta.getDepartData().getStaffMap(item.getReplyerId());
			// A missing or blank replyer name falls back to the replyer id as text.
			String name = staff.getUserName();
			((TextView) convertView.findViewById(R.id.item_name_text))
					.setText(name == null || name.trim().length() == 0 ? item.getReplyerId() + "" : name);
			((TextView) convertView.findViewById(R.id.item_content_text))
					.setText(SendReplyLogic.getReplyShowContent(ta, item.getReplyContent()));
			((TextView) convertView.findViewById(R.id.item_time_text)).setText(
					ReportDateLogic.getDailyTimeStr(NewlyReplyActivity.this, mDateLogic, item.getReplyTime(),
							ta.getCurrSystermTime()));
			// The default head image shows both while loading and when the picture fails to load.
			Glide.with(NewlyReplyActivity.this).load(staff.getUserUrl())
					.placeholder(R.drawable.user_head_default)
					.error(R.drawable.user_head_default)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into((ImageView) convertView.findViewById(R.id.user_head_image));
			return convertView;
		}
	}
}
