/*
 * Grid adapter that draws each process step of the order. The logic's step list holds sort keys;
 * each key finds a ProceItem in the order, and each cell shows that step's title and receivers. A
 * cell shows an add button when the step has no receivers. Otherwise it shows one of four layouts,
 * chosen by the number of receivers, with backgrounds cycling through five drawables. Tapping the
 * add button or its container asks the logic to pick users for that step, and the last cell hides
 * its right-hand part.
 */
package com.lanvelin.order.edit;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;

public class OrderEditAdapter extends BaseAdapter{
	
	/**
	 * Step backgrounds used in turn; position 7 takes 7 % 5 = 2, which is the third drawable.
	 */
	private final int[] ids = {R.drawable.proce_1_bg, R.drawable.proce_2_bg,R.drawable.proce_3_bg,R.drawable.proce_4_bg,R.drawable.proce_5_bg};
	
	private OrderEditActivity mActivity;
	private OrderEditLogic mLogic;
	
	public OrderEditAdapter(OrderEditActivity mActivity, OrderEditLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		return mLogic.getProceList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled through ViewHolder tags, so onShowData has to reset every layout
		// before showing the one that fits.
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.grid_proce_item, null);
			mViewHolder.one_proce_layout = (FrameLayout) convertView.findViewById(R.id.one_proce_layout);
			mViewHolder.one_proce_1_text = (TextView) convertView.findViewById(R.id.one_proce_1_text);
			
			mViewHolder.twe_proce_layout = (LinearLayout) convertView.findViewById(R.id.twe_proce_layout);
			mViewHolder.twe_proce_1_text = (TextView) convertView.findViewById(R.id.twe_proce_1_text);
			mViewHolder.twe_proce_2_text = (TextView) convertView.findViewById(R.id.twe_proce_2_text);
			
			mViewHolder.tree_proce_layout = (LinearLayout) convertView.findViewById(R.id.tree_proce_layout);
			mViewHolder.tree_proce_1_text = (TextView) convertView.findViewById(R.id.tree_proce_1_text);
			mViewHolder.tree_proce_2_text = (TextView) convertView.findViewById(R.id.tree_proce_2_text);
			mViewHolder.tree_proce_3_text = (TextView) convertView.findViewById(R.id.tree_proce_3_text);
			
			mViewHolder.four_proce_layout = (LinearLayout) convertView.findViewById(R.id.four_proce_layout);
			mViewHolder.four_proce_1_text = (TextView) convertView.findViewById(R.id.four_proce_1_text);
			mViewHolder.four_proce_2_text = (TextView) convertView.findViewById(R.id.four_proce_2_text);
			mViewHolder.four_proce_3_text = (TextView) convertView.findViewById(R.id.four_proce_3_text);
			mViewHolder.four_proce_4_text = (TextView) convertView.findViewById(R.id.four_proce_4_text);
			
			mViewHolder.proce_title_text = (TextView) convertView.findViewById(R.id.proce_title_text);
			mViewHolder.add_image = (ImageView) convertView.findViewById(R.id.add_image);
			
			mViewHolder.proce_right_layout = (FrameLayout) convertView.findViewById(R.id.proce_right_layout);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The position indexes the logic's step list, and the value found there is the sort key
		// used to look up the step in the order item.
		int sort = mLogic.getProceList().get(position);
		ProceItem item = mLogic.getOrderItem().getProceMap(sort);
		
		onShowData(mViewHolder, item, ids[position % ids.length]);
		mViewHolder.proce_title_text.setText(item.getTitle());
		
		// Only the last cell hides its right part; INVISIBLE rather than GONE keeps the space, so
		// every cell keeps the same layout width.
		if(getCount() - 1 == position){
			mViewHolder.proce_right_layout.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder.proce_right_layout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Resets first: all four receiver layouts and the add button are hidden, since a recycled view
	 * may still show another step's layout.
	 */
	protected void onShowData(ViewHolder holder, final ProceItem item, int resid){
		holder.one_proce_layout.setVisibility(View.GONE);
		holder.twe_proce_layout.setVisibility(View.GONE);
		holder.tree_proce_layout.setVisibility(View.GONE);
		
		holder.four_proce_layout.setVisibility(View.GONE);
		holder.add_image.setVisibility(View.GONE);
		// Built each time a row is bound, so it captures the current item rather than one from an
		// earlier binding of the recycled view.
		OnClickListener select = new OnClickListener() {
			public void onClick(View v) {
				mLogic.onGotUserSelect(item);
			}
		};
		// The icon's parent takes the same click, so tapping around the add icon also opens user
		// selection, for steps with receivers as well as for empty ones.
		holder.add_image.setOnClickListener(select);
		((View) holder.add_image.getParent()).setOnClickListener(select);
		if(item.getUserListSize() == 0){
			holder.add_image.setVisibility(View.VISIBLE);
		}else if(item.getUserListSize() == 1){
			holder.one_proce_layout.setBackgroundResource(resid);
			holder.one_proce_layout.setVisibility(View.VISIBLE);
			int uid = item.getUserListItem(0);
			ProceUserItem mItem = item.getUserMap(uid);
			String name;
			// A single receiver shows the last two characters of the name, so "ABCD" gives "CD";
			// names of two characters or fewer are shown whole.
			if(mItem.getUname().length() > 2){
				name = mItem.getUname().substring(mItem.getUname().length() - 2);
			}else{
				name = mItem.getUname();
			}
			holder.one_proce_1_text.setText(name);
		}else if(item.getUserListSize() == 2){
			// Two to four receivers each get onShowUser in their own slot, in list order.
			holder.twe_proce_layout.setBackgroundResource(resid);
			holder.twe_proce_layout.setVisibility(View.VISIBLE);
			int uid = item.getUserListItem(0);
			ProceUserItem mItem = item.getUserMap(uid);
			onShowUser(holder.twe_proce_1_text, mItem);
			uid = item.getUserListItem(1);
			mItem = item.getUserMap(uid);
			onShowUser(holder.twe_proce_2_text, mItem);
		}else if(item.getUserListSize() == 3){
			holder.tree_proce_layout.setBackgroundResource(resid);
			holder.tree_proce_layout.setVisibility(View.VISIBLE);
			int uid = item.getUserListItem(0);
			ProceUserItem mItem = item.getUserMap(uid);
			onShowUser(holder.tree_proce_1_text, mItem);
			
			uid = item.getUserListItem(1);
			mItem = item.getUserMap(uid);
			onShowUser(holder.tree_proce_2_text, mItem);
			
			uid = item.getUserListItem(2);
			mItem = item.getUserMap(uid);
			onShowUser(holder.tree_proce_3_text, mItem);
		}else if(item.getUserListSize() == 4){
			holder.four_proce_layout.setBackgroundResource(resid);
			holder.four_proce_layout.setVisibility(View.VISIBLE);
			int uid = item.getUserListItem(0);
			ProceUserItem mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_1_text, mItem);
			uid = item.getUserListItem(1);
			mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_2_text, mItem);
			uid = item.getUserListItem(2);
			mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_3_text, mItem);
			uid = item.getUserListItem(3);
			mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_4_text, mItem);
		}else{
			// More than four receivers: the first three are shown, and the fourth slot shows "..."
			// instead of a name.
			holder.four_proce_layout.setBackgroundResource(resid);
			holder.four_proce_layout.setVisibility(View.VISIBLE);
			int uid = item.getUserListItem(0);
			ProceUserItem mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_1_text, mItem);
			uid = item.getUserListItem(1);
			mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_2_text, mItem);
			uid = item.getUserListItem(2);
			mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_3_text, mItem);
			holder.four_proce_4_text.setText("...");
		}
	}
	
	/**
	 * Shows only the last character of the name, so "ABC" gives "C"; an empty name gives empty
	 * text.
	 */
	protected void onShowUser(TextView proce_text, ProceUserItem mItem){
		String frist = "";
		if(mItem.getUname().length() > 0){
			frist = frist + mItem.getUname().charAt(mItem.getUname().length() - 1);
		}
		proce_text.setText(frist);
	}
	
	/**
	 * Caches the views of one grid cell; each group holds the layout and text slots used for one
	 * receiver count.
	 */
	private class ViewHolder{
		FrameLayout one_proce_layout;
		TextView one_proce_1_text;
		
		LinearLayout twe_proce_layout;
		TextView twe_proce_1_text;
		TextView twe_proce_2_text;
		
		LinearLayout tree_proce_layout;
		TextView tree_proce_1_text;
		TextView tree_proce_2_text;
		TextView tree_proce_3_text;
		
		LinearLayout four_proce_layout;
		TextView four_proce_1_text;
		TextView four_proce_2_text;
		TextView four_proce_3_text;
		TextView four_proce_4_text;
		
		TextView proce_title_text;
		ImageView add_image;
		
		FrameLayout proce_right_layout;
	}
}
