/*
 * Binds the logic's tree list to department rows, looking up each entry's id as a department for
 * its name. Views are recycled through a ViewHolder stored as the row's tag. Each row's tick image
 * shows whether the department id is in the select list. Tapping that image hands the id to
 * SelectDidLogic.onClickDepart through an ItemListener.
 */
package com.quadalix.cn.depart.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.TreeItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

class SelectDidAdapter extends BaseAdapter {

	private SelectDidActivity activity;
	private SelectDidLogic mLogic;
	private TeamApplication mApplication;

	protected SelectDidAdapter(SelectDidActivity activity, SelectDidLogic mLogic) {
		super();
		this.activity = activity;
		this.mLogic = mLogic;
		mApplication = (TeamApplication) activity.getApplication();
	}

	@Override
	public int getCount() {
		// The row count tracks the tree list directly, so the adapter must be notified after every
		// change to that list.
		return mLogic.getTreeData().getTreeIdListSize();
	}

	@Override
	public Object getItem(int position) {
		// getView looks rows up by position itself and doesn't use getItem or getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_add_depart_item, null);
			holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last row shows the bottom line and hides the margin line, and every other row does
		// the reverse.
		if (position == getCount() - 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
		holder.item_position_text.setVisibility(View.GONE);
		holder.item_name_text.setText(mItem.getDepartName());
		holder.item_pic_image.setImageResource(R.drawable.depart_logo);
		
		// A fresh listener is attached on each bind because a recycled row may now show a
		// different department.
		holder.item_select_image.setOnClickListener(new ItemListener(mItem.getDepartId()));
		if (mLogic.getTreeData().containsSelectList(item.getId())) {
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		} else {
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}

		return convertView;
	}
	
	/**
	 * Captures the department id at bind time, so a tap acts on the department the row showed when
	 * it was drawn.
	 */
	private class ItemListener implements View.OnClickListener{
		
		private int departId;
		
		private ItemListener(int departId) {
			super();
			this.departId = departId;
		}


		@Override
		public void onClick(View v) {
			mLogic.onClickDepart(departId);
		}
		
	}

	private class ViewHolder {

		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;

	}

}
