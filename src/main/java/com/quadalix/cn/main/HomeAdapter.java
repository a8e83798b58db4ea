/*
 * Turns HomeLogic's order counts and app list into ListView rows. Row 0 is a header of four count
 * tiles, and every later row shows up to three app tiles in list order. getView inflates one of
 * two layouts by view type, caches its child views in a ViewHolder on the row's tag, then binds
 * data through onShowTop or onShowApp. Clicks go back to HomeLogic: header tiles send a type code,
 * and app tiles send their AppItem.
 */
package com.quadalix.cn.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;

public class HomeAdapter extends BaseAdapter {
	
	private HomeLogic mLogic;
	private HomeFragment mFragment;
	
	public HomeAdapter(HomeFragment mFragment,HomeLogic mLogic){
		this.mFragment = mFragment;
		this.mLogic = mLogic;
	}

	/**
	 * One header row, plus enough rows for all apps at three per row, rounding up. With 7 apps, (7
	 * + 2) / 3 + 1 = 4 rows; with none, only the header remains.
	 */
	@Override
	public int getCount() {
		return ((mLogic.getAppData().getAppListSize() + 2) / 3 + 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Position 0 is the header layout and every other position is an app row. getViewTypeCount
	 * must stay 2 to match, so the ListView only hands back a recycled view of the same type.
	 */
	@Override
	public int getItemViewType(int position) {
		int p_type = 0;
		switch (position) {
		case 0:
			p_type = 0;
			break;
		default:
			p_type = 1;
			break;
		}
		return p_type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int viewType = getItemViewType(position);
		
		ViewHolder holder;
		// A recycled convertView already carries its ViewHolder, so the view lookups and the bold
		// header text are done only on first inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case 0:
				convertView = View.inflate(mFragment.getActivity(), R.layout.list_work_top_item, null);
				holder.today_layout = (FrameLayout) convertView.findViewById(R.id.today_layout);
				holder.today_text = (TextView) convertView.findViewById(R.id.today_text);
				holder.week_layout = (FrameLayout) convertView.findViewById(R.id.week_layout);
				holder.week_text = (TextView) convertView.findViewById(R.id.week_text);
				holder.month_layout = (FrameLayout) convertView.findViewById(R.id.month_layout);
				holder.month_text = (TextView) convertView.findViewById(R.id.month_text);
				holder.all_layout = (FrameLayout) convertView.findViewById(R.id.all_layout);
				holder.all_text = (TextView) convertView.findViewById(R.id.all_text);
				holder.today_text.getPaint().setFakeBoldText(true);
				break;
			default:
				convertView = View.inflate(mFragment.getActivity(), R.layout.list_work_item, null);
				holder.item_1_layout = (FrameLayout) convertView.findViewById(R.id.item_1_layout);
				holder.item_1_text = (TextView) convertView.findViewById(R.id.item_1_text);
				holder.item_1_image = (ImageView) convertView.findViewById(R.id.item_1_image);
				holder.item_1_size_text = (TextView) convertView.findViewById(R.id.item_1_size_text);
				holder.item_2_layout = (FrameLayout) convertView.findViewById(R.id.item_2_layout);
				holder.item_2_text = (TextView) convertView.findViewById(R.id.item_2_text);
				holder.item_2_image = (ImageView) convertView.findViewById(R.id.item_2_image);
				holder.item_2_size_text = (TextView) convertView.findViewById(R.id.item_2_size_text);
				holder.item_3_layout = (FrameLayout) convertView.findViewById(R.id.item_3_layout);
				holder.item_3_text = (TextView) convertView.findViewById(R.id.item_3_text);
				holder.item_3_image = (ImageView) convertView.findViewById(R.id.item_3_image);
				holder.item_3_size_text = (TextView) convertView.findViewById(R.id.item_3_size_text);
				holder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch (viewType) {
		case 0:
			onShowTop(holder);
			break;
		default:
			// Subtracting one skips the header, so the first app row is row 0 and covers apps 0 to
			// 2.
			onShowApp(holder, position - 1);
			// bottom_image must be hidden explicitly on the other rows, because a recycled row may
			// have been the last row before.
			if(position == getCount() - 1){
				holder.bottom_image.setVisibility(View.VISIBLE);
			}else{
				holder.bottom_image.setVisibility(View.GONE);
			}
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Shows the four counts last computed by HomeLogic. One listener instance serves all four
	 * tiles by switching on the view id.
	 */
	private void onShowTop(ViewHolder holder){
		holder.today_text.setText("" + mLogic.getToday_size());
		holder.week_text.setText("" + mLogic.getWeek_size());
		holder.month_text.setText("" + mLogic.getMonth_size());
		holder.all_text.setText("" + mLogic.getAll_size());
		
		HomeListener listener = new HomeListener();
		holder.today_layout.setOnClickListener(listener);
		holder.week_layout.setOnClickListener(listener);
		holder.month_layout.setOnClickListener(listener);
		holder.all_layout.setOnClickListener(listener);
	}
	
	/**
	 * Fills app row position from list indices position*3 to position*3+2. Each cell is made
	 * VISIBLE again because a recycled row may have hidden it. Cells past the end become INVISIBLE
	 * rather than GONE, so they keep their space. Example: with 7 apps, row 2 starts at index 6,
	 * so it shows one cell and hides the other two.
	 */
	private void onShowApp(ViewHolder holder,int position){
		int index = position * 3;
		if(index < mLogic.getAppData().getAppListSize()){
			holder.item_1_layout.setVisibility(View.VISIBLE);
			AppId mAppId = mLogic.getAppData().getAppListItem(index);
			AppItem item = mLogic.getAppData().getAppMap(mAppId);
			// A new listener on every bind ties the cell to the item shown now, so a recycled cell
			// never opens its previous app.
			holder.item_1_layout.setOnClickListener(new AppListener(item));
			holder.item_1_text.setText(item.getText());
			holder.item_1_image.setImageResource(item.getDrawable());
			onShowSize(holder.item_1_size_text, item.getSize());
			
			index++;
			if(index < mLogic.getAppData().getAppListSize()){
				holder.item_2_layout.setVisibility(View.VISIBLE);
				mAppId = mLogic.getAppData().getAppListItem(index);
				item = mLogic.getAppData().getAppMap(mAppId);
				holder.item_2_layout.setOnClickListener(new AppListener(item));
				holder.item_2_text.setText(item.getText());
				holder.item_2_image.setImageResource(item.getDrawable());
				onShowSize(holder.item_2_size_text, item.getSize());
				
				index++;
				if (index < mLogic.getAppData().getAppListSize()) {
					holder.item_3_layout.setVisibility(View.VISIBLE);
					mAppId = mLogic.getAppData().getAppListItem(index);
					item = mLogic.getAppData().getAppMap(mAppId);
					holder.item_3_layout.setOnClickListener(new AppListener(item));
					holder.item_3_text.setText(item.getText());
					holder.item_3_image.setImageResource(item.getDrawable());
					onShowSize(holder.item_3_size_text, item.getSize());
				} else {
					holder.item_3_layout.setVisibility(View.INVISIBLE);
				}

			}else{
				holder.item_2_layout.setVisibility(View.INVISIBLE);
				holder.item_3_layout.setVisibility(View.INVISIBLE);
			}
			
		}else{
			holder.item_1_layout.setVisibility(View.INVISIBLE);
			holder.item_2_layout.setVisibility(View.INVISIBLE);
			holder.item_3_layout.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * A count of 0 hides the badge. Counts of 1 to 9 use the narrow background, and 10 or more use
	 * the wide one. Text is capped above 99, so 150 shows "99". Negative counts fall into the
	 * narrow branch.
	 */
	private void onShowSize(TextView item_size_text,int count){
		if(count == 0){
			item_size_text.setVisibility(View.GONE);
		}else{
			item_size_text.setVisibility(View.VISIBLE);
			item_size_text.setText(count + "");
			if (count <= 9) {
				item_size_text.setBackgroundResource(R.drawable.num_one_bg);
			} else {
				item_size_text.setBackgroundResource(R.drawable.num_twe_bg);
				if (count > 99) {
					item_size_text.setText("99");
				}
			}
		}
		
	}
	
	/**
	 * Maps each header tile to the type code it passes to onGotOrder: today 1, week 3, month 5,
	 * all 6.
	 */
	class HomeListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.month_layout:
				mLogic.onGotOrder(5);
				break;
			case R.id.all_layout:
				mLogic.onGotOrder(6);
				break;
			case R.id.today_layout:
				mLogic.onGotOrder(1);
				break;
			case R.id.week_layout:
				mLogic.onGotOrder(3);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Keeps the AppItem bound at bind time and passes it on only for the three cell layouts.
	 */
	class AppListener implements View.OnClickListener{
		
		private AppItem item;
		
		public AppListener(AppItem item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_1_layout:
			case R.id.item_2_layout:
			case R.id.item_3_layout:
				mLogic.onGotAppItem(item);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Only the header fields or only the app-row fields are filled, depending on which layout was
	 * inflated.
	 */
	class ViewHolder {

		FrameLayout today_layout;
		TextView today_text;
		FrameLayout week_layout;
		TextView week_text;
		FrameLayout month_layout;
		TextView month_text;
		FrameLayout all_layout;
		TextView all_text;
		
		FrameLayout item_1_layout;
		ImageView item_1_image;
		TextView item_1_text;
		TextView item_1_size_text;
		FrameLayout item_2_layout;
		ImageView item_2_image;
		TextView item_2_text;
		TextView item_2_size_text;
		FrameLayout item_3_layout;
		ImageView item_3_image;
		TextView item_3_text;
		TextView item_3_size_text;

		ImageView bottom_image;
	}

}
