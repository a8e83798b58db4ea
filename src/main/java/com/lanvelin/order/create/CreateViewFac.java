/*
 * Shows the FacItem list held in an OrderFieldItem as a list, with a hint text when the list is
 * empty. Tapping the row's data area starts CreateFacSelectActivity for a result, passing the
 * current list, and the returned list replaces the item's list wholesale. Tapping an entry's text
 * opens FacInfoActivity for that entry. The adapter reads mItem directly, so
 * onNotifyDataSetChanged must run after every change to refresh both the hint and the list.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.fac.FacInfoActivity;
import com.lanvelin.order.fac.FacItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.system.AndroidSystem;

public class CreateViewFac implements CreateView {

	private ListView data_list;
	private TextView title_text,hint_text;
	private ImageView line_image;
	private Activity mActivity;
	private ViewAdapter mAdapter;
	private OrderFieldItem mItem;
	private FieldItem item;

	public CreateViewFac(Activity mActivity, LinearLayout container, FieldItem item , OrderFieldItem mItem, boolean isBottom) {
		this.mActivity = mActivity;
		this.item = item;
		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}
		View mView = View.inflate(mActivity, R.layout.include_create_fac, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(mView, params);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		// A ColorDrawable of color 0 is transparent, so pressed rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));
		hint_text = (TextView) mView.findViewById(R.id.hint_text);
		line_image = (ImageView) mView.findViewById(R.id.line_image);
		if(isBottom){
			line_image.setVisibility(View.GONE);
		}else{
			line_image.setVisibility(View.VISIBLE);
		}
		title_text.setText(item.getFname());
		hint_text.setText(item.getDefault_text());
		ViewDateListener listener = new ViewDateListener();
		mView.findViewById(R.id.data_layout).setOnClickListener(listener);
		mAdapter = new ViewAdapter();
		data_list.setAdapter(mAdapter);
		// Runs once at the start so a list restored from a passed item appears at once, with the
		// hint hidden.
		onNotifyDataSetChanged();
	}
	
	private class ViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes straight from the item, so the list only reflects changes after
			// notifyDataSetChanged.
			return mItem.getFacListSize();
		}

		/**
		 * getView reads entries from mItem by position, not through getItem, which returns null
		 * for every row.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			// Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
			// a row is first inflated.
			if(view == null)
			{
				holder = new ViewHolder();
				view = View.inflate(mActivity, R.layout.list_text_item, null);
				holder.item_text = (TextView) view.findViewById(R.id.item_text);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			final FacItem item = mItem.getFacListItem(position);
			holder.item_text.setText(item.getFname());
			// A new listener is set on every bind because a recycled view may have shown a
			// different entry before.
			holder.item_text.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, FacInfoActivity.class);
					intent.putExtra("fac_item", item);
					mActivity.startActivity(intent);
				}
			});
			return view;
		}
		
		private class ViewHolder {
			TextView item_text;
		}
	}

	private void onNotifyDataSetChanged() {
		if(mItem.getFacListSize() == 0){
			hint_text.setVisibility(View.VISIBLE);
		}else{
			hint_text.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	class ViewDateListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.data_layout:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				Intent intent = new Intent(mActivity, CreateFacSelectActivity.class);
				// The entries already chosen are handed to the selection screen along with the
				// field's fid as request code.
				intent.putParcelableArrayListExtra("fac_list", mItem.getFacList());
				mActivity.startActivityForResult(intent, item.getFid());
				break;
			}
		}
	}

	@Override
	public boolean isCreateNeed() {
		// A required field fails only while the list is empty.
		return !(item.getIs_need() == 1 && mItem.getFacListSize() == 0);
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == item.getFid() && resultCode == IntentKey.result_code_fac_select) {
			ArrayList<FacItem> mFacList = data.getParcelableArrayListExtra("fac_list");
			// Clearing before adding makes the result a full replacement: if the returned list has
			// two entries, the row shows exactly those two, whatever was listed before.
			mItem.clearFacList();
			mItem.addAllFacList(mFacList);
			onNotifyDataSetChanged();
		}
	}
}
