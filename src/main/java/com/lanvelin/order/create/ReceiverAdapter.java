/*
 * Binds one grid cell per process step of the order held by mLogic. Each cell shows the step title
 * and that step's receivers, in one of four layouts picked by how many receivers the step has.
 * Tapping the add image, or its parent, calls the activity's onSetFocusable and then passes the
 * step to mLogic.onGotCreateUser. Cell backgrounds cycle through five drawables by position, and
 * the last cell hides its right-hand area.
 */
package com.lanvelin.order.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;

public class ReceiverAdapter extends BaseAdapter{

	private CreateOrderLogic mLogic;
	private CreateOrderActivity mActivity;
	
	/**
	 * Five backgrounds used in turn by position % 5, so position 7 gets index 2, proce_3_bg.
	 */
	private final int[] ids = new int[] {
			R.drawable.proce_1_bg,R.drawable.proce_2_bg,R.drawable.proce_3_bg,
			R.drawable.proce_4_bg,R.drawable.proce_5_bg,
	};
	
	public ReceiverAdapter(CreateOrderActivity mActivity, CreateOrderLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}
	
	@Override
	public int getCount() {
		// Read from the order item on every call, so the count follows the current number of
		// steps.
		return mLogic.getOrderItem().getProceListSize();
	}
	
	@Override
	public Object getItem(int position) {
		// Rows carry no item object or id; getView finds its data from the position instead.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are inflated and looked up only for a new row. A recycled row gets its holder back
		// from the tag set below.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView =  View.inflate(mActivity, R.layout.grid_proce_item, null);
			mViewHolder.one_proce_layout = (FrameLayout) convertView.findViewById(R.id.one_proce_layout);
			mViewHolder.one_proce_1_text =  (TextView) convertView.findViewById(R.id.one_proce_1_text);
			mViewHolder.twe_proce_layout = (LinearLayout) convertView.findViewById(R.id.twe_proce_layout);
			mViewHolder.twe_proce_1_text =  (TextView) convertView.findViewById(R.id.twe_proce_1_text);
			mViewHolder.twe_proce_2_text =  (TextView) convertView.findViewById(R.id.twe_proce_2_text);
			mViewHolder.tree_proce_layout = (LinearLayout) convertView.findViewById(R.id.tree_proce_layout);
			mViewHolder.tree_proce_1_text =  (TextView) convertView.findViewById(R.id.tree_proce_1_text);
			mViewHolder.tree_proce_2_text =  (TextView) convertView.findViewById(R.id.tree_proce_2_text);
			mViewHolder.tree_proce_3_text =  (TextView) convertView.findViewById(R.id.tree_proce_3_text);
			mViewHolder.four_proce_layout = (LinearLayout) convertView.findViewById(R.id.four_proce_layout);
			mViewHolder.four_proce_1_text =  (TextView) convertView.findViewById(R.id.four_proce_1_text);
			mViewHolder.four_proce_2_text =  (TextView) convertView.findViewById(R.id.four_proce_2_text);
			mViewHolder.four_proce_3_text =  (TextView) convertView.findViewById(R.id.four_proce_3_text);
			mViewHolder.four_proce_4_text =  (TextView) convertView.findViewById(R.id.four_proce_4_text);
			mViewHolder.proce_title_text = (TextView) convertView.findViewById(R.id.proce_title_text);
			mViewHolder.add_image = (ImageView) convertView.findViewById(R.id.add_image);
			mViewHolder.proce_right_layout = (FrameLayout) convertView.findViewById(R.id.proce_right_layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Two lookups: the position gives a sort key from the step list, and that key gives the
		// ProceItem from the step map.
		int sort = mLogic.getOrderItem().getProceListItem(position);
		ProceItem item = mLogic.getOrderItem().getProceMap(sort);
		onShowData(mViewHolder, item, ids[position % ids.length]);
		mViewHolder.proce_title_text.setText(item.getTitle());
		// INVISIBLE, not GONE, keeps the right-hand area's space in the last cell. The else branch
		// matters because a recycled view may have been the last cell before.
		if (getCount() - 1 == position) {
			mViewHolder.proce_right_layout.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.proce_right_layout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Hides every layout and the add image first, because a recycled holder may still show those
	 * from an earlier binding. It then shows only the layout that fits the receiver count: none
	 * shows the add image, 1 to 4 use the matching layout, and more than 4 reuse the four-slot
	 * layout. The cell background is set on whichever layout becomes visible.
	 */
	protected void onShowData(ViewHolder holder, final ProceItem item, int resid) {
		holder.one_proce_layout.setVisibility(View.GONE);
		holder.twe_proce_layout.setVisibility(View.GONE);
		holder.tree_proce_layout.setVisibility(View.GONE);
		holder.four_proce_layout.setVisibility(View.GONE);
		holder.add_image.setVisibility(View.GONE);
		// A new listener is built on each bind so it captures this binding's step. A recycled view
		// therefore never opens the step it showed before.
		View.OnClickListener select = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.onSetFocusable();
				mLogic.onGotCreateUser(item);
			}
		};
		holder.add_image.setOnClickListener(select);
		((View) holder.add_image.getParent()).setOnClickListener(select);
		if (item.getUserListSize() == 0) {
			holder.add_image.setVisibility(View.VISIBLE);
		}else if (item.getUserListSize() == 1) {
			holder.one_proce_layout.setBackgroundResource(resid);
			holder.one_proce_layout.setVisibility(View.VISIBLE);
			int uid = item.getUserListItem(0);
			ProceUserItem mItem = item.getUserMap(uid);
			// a single receiver shows the last two characters of the name
			String name ;
			// For example, a five-character name gives substring(3), which keeps characters 3 and
			// 4.
			if (mItem.getUname().length()>2) {
				name = mItem.getUname().substring(mItem.getUname().length()-2);
			}else {
				name = mItem.getUname();
			}
			holder.one_proce_1_text.setText(name);
			
		}else if (item.getUserListSize() == 2) {
			holder.twe_proce_layout.setBackgroundResource(resid);
			holder.twe_proce_layout.setVisibility(View.VISIBLE);
			
			int uid = item.getUserListItem(0);
			ProceUserItem mItem = item.getUserMap(uid);
			onShowUser(holder.twe_proce_1_text,mItem);
			
			uid = item.getUserListItem(1);
			mItem = item.getUserMap(uid);
			onShowUser(holder.twe_proce_2_text,mItem);
			
		}else if (item.getUserListSize() == 3) {
			holder.tree_proce_layout.setBackgroundResource(resid);
			holder.tree_proce_layout.setVisibility(View.VISIBLE);
			
			int uid = item.getUserListItem(0);
			ProceUserItem mItem = item.getUserMap(uid);
			onShowUser(holder.tree_proce_1_text,mItem);
			
			uid = item.getUserListItem(1);
			mItem = item.getUserMap(uid);
			onShowUser(holder.tree_proce_2_text,mItem);
			
			uid = item.getUserListItem(2);
			mItem = item.getUserMap(uid);
			onShowUser(holder.tree_proce_3_text,mItem);
		}else if (item.getUserListSize() == 4) {
			holder.four_proce_layout.setBackgroundResource(resid);
			holder.four_proce_layout.setVisibility(View.VISIBLE);
			
			int uid = item.getUserListItem(0);
			ProceUserItem mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_1_text,mItem);
			
			uid = item.getUserListItem(1);
			mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_2_text,mItem);

			uid = item.getUserListItem(2);
			mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_3_text,mItem);
			
			uid = item.getUserListItem(3);
			mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_4_text,mItem);
		}else {
			holder.four_proce_layout.setBackgroundResource(resid);
			holder.four_proce_layout.setVisibility(View.VISIBLE);
			
			int uid = item.getUserListItem(0);
			ProceUserItem mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_1_text,mItem);
			
			uid = item.getUserListItem(1);
			mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_2_text,mItem);

			uid = item.getUserListItem(2);
			mItem = item.getUserMap(uid);
			onShowUser(holder.four_proce_3_text,mItem);
			
			holder.four_proce_4_text.setText("...");
		}
	}
	
	/**
	 * Shows only the last character of the name. An empty name leaves the text empty instead of
	 * failing on charAt.
	 */
	protected void onShowUser(TextView proce_text,ProceUserItem mItem){
		String frist = "";
		if (mItem.getUname().length()>0) {
			frist += mItem.getUname().charAt(mItem.getUname().length()-1);
		}
		proce_text.setText(frist);
	}
	

	/**
	 * Holds the looked-up child views so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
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
