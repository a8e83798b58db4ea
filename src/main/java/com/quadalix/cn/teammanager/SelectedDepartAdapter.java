/*
 * Lists the departments held in the logic's tree data. Each row resolves its department through
 * the app's department map using the tree item's id. Tapping a row is handled by the activity,
 * while tapping the select icon calls onClickDepart. The icon shows whether the tree data's
 * selection list contains that id. getItem and getItemId return placeholders, so callers work by
 * position.
 */
package com.quadalix.cn.teammanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.TreeItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

class SelectedDepartAdapter extends BaseAdapter {

	private SelectedDepartLogic mLogic;
	private SelectedDepartActivity activity;
	private TeamApplication mApplication;

	protected SelectedDepartAdapter(SelectedDepartActivity activity, SelectedDepartLogic mLogic) {
		this.activity = activity;
		this.mLogic = mLogic;
		mApplication = (TeamApplication) activity.getApplication();
	}

	@Override
	public int getCount() {
		// Row count follows the tree id list, so the logic must refresh the adapter whenever that
		// list changes.
		return mLogic.getTreeData().getTreeIdListSize();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Row views are recycled through the ViewHolder kept in the tag; every field is set on
		// each bind so no value from a previous row remains.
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
		// The last row gets the full-width bottom line; every other row gets the indented margin
		// line.
		if (position == getCount() - 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
		holder.item_position_text.setVisibility(View.GONE);
		holder.item_name_text.setText(mItem.getDepartName());
		holder.item_pic_image.setImageResource(R.drawable.depart_logo);
		// A new listener is attached on each bind, so a recycled row always acts on its current
		// department id.
		holder.item_select_image.setOnClickListener(new ItemListener(mItem.getDepartId()));
		if(mLogic.getTreeData().containsSelectList(item.getId())){
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		}else{
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView item_name_text,item_position_text;
		ImageView item_select_image, item_pic_image;
		ImageView item_bottom_line,item_margin_line;
	}

	private class ItemListener implements View.OnClickListener {

		private int departId;

		private ItemListener(int departId) {
			this.departId = departId;
		}

		@Override
		public void onClick(View v) {
			mLogic.onClickDepart(departId);
		}

	}

}
