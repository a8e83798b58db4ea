/*
 * Hosts a department list screen that gets its data and breadcrumb from SelectDidLogic and draws
 * its rows through SelectDidAdapter; subclasses supply onSelect. init wires the views, creates the
 * logic before the adapter that reads it, calls the logic's receiver registration, loads data and
 * draws the breadcrumb. onDestroy undoes the registration. SearchUnderListener routes back,
 * breadcrumb and row clicks into the logic.
 */
package com.quadalix.cn.depart.select;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public abstract class SelectDidActivity extends MyActivity {

	private SelectDidLogic mLogic;
	private SelectDidAdapter mAdapter;
	private ListView depart_data_list;
	private TextView save_text,team_title_text;
	private LinearLayout group_layout;
	private SearchUnderListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_manager);
		init();
	}

	@Override
	protected void onDestroy() {
		// Undoes the onRegisterReceiver call made in init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		save_text = (TextView) findViewById(R.id.save_text);
		findViewById(R.id.menu_image).setVisibility(View.INVISIBLE);
		team_title_text = (TextView) findViewById(R.id.team_title_text);
		save_text.setVisibility(View.GONE);

		listener = new SearchUnderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		depart_data_list.setOnItemClickListener(listener);

		// The logic is created before the adapter because the adapter reads its tree data for
		// every count and row.
		mLogic = new SelectDidLogic(this);
		mAdapter = new SelectDidAdapter(this, mLogic);
		depart_data_list.setAdapter(mAdapter);

		mLogic.onRegisterReceiver();
		mLogic.initData();
		// The breadcrumb is drawn after initData so it reflects the state initData sets up.
		mLogic.addGroupView(group_layout, listener);
	}
	
	protected void onShowTitle(String title){
		team_title_text.setText(title);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}

	protected void onChangedGroupView() {
		mLogic.addGroupView(group_layout, listener);
	}
	
	public abstract void onSelect(int did);

	class SearchUnderListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				SelectDidActivity.this.finish();
				break;
			// Breadcrumb entries pass their view tag, as a string, to onClickGroupView.
			case R.id.group_name_text:
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mLogic.onItemClick(position);
		}
	}

}
