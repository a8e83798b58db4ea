package com.lanvelin.order.fac;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.IphoneTreeView;
import com.lanvelin.R;

/**
 * The facility picker's tree: groups are index letters and children are facility ids, both read
 * from ShowData. The adapter also feeds the pinned group header of IphoneTreeView.
 */
public class FacSelectAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {
	
	/**
	 * These five badge backgrounds are cycled by a row's position across all groups.
	 */
	private final int[] name_bg = {
			R.drawable.contacts_item_name_bg_1,
			R.drawable.contacts_item_name_bg_2,
			R.drawable.contacts_item_name_bg_3,
			R.drawable.contacts_item_name_bg_4,
			R.drawable.contacts_item_name_bg_5,
	};
	
	private IphoneTreeView iphoneTreeView;
	
	private FacSelectActivity mActivity;
	private FacSelectLogic mLogic;
	
	public FacSelectAdapter(FacSelectActivity activity, FacSelectLogic logic,  
			IphoneTreeView treeView) {
		mActivity = activity;
		mLogic = logic;
		iphoneTreeView = treeView;
	}

	@Override
	public Integer getChild(int groupPosition, int childPosition) {
		return mLogic.getShowData().getChildListItem(getGroup(groupPosition), childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_data_child, null);
			
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.first_name_text = (TextView) convertView.findViewById(R.id.first_name_text);
			holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
			holder.select_image = (ImageView) convertView.findViewById(R.id.select_image);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final int cid = getChild(groupPosition, childPosition);
		// getFacMap never returns null: an unknown id gets a new item holding only that id.
		final FacItem item = mLogic.getFacData().getFacMap(cid);
		String name = item.getFname();
		
		holder.name_text.setText(name);
		
		// A null or blank name gives an empty badge. Otherwise the badge shows the untrimmed first
		// character.
		if (name == null || name.trim().length() <= 0) {
			holder.first_name_text.setText("");
		}else {
			holder.first_name_text.setText(name.substring(0, 1));
		}
		
		int bgPosition = 0;
		
		// bgPosition is the row's flat index. Example: groups of 3 and 4 children, group 1 child 2
		// gives 3+2=5, and 5%5=0 picks the first background.
		if (groupPosition > 0) {
			for (int i = 0; i < groupPosition; i++) {
				bgPosition += getChildrenCount(i);
			}
			bgPosition += childPosition;
			
		}else {
			bgPosition = childPosition;
		}
		
		holder.first_name_text.setBackgroundResource(name_bg[bgPosition % name_bg.length]);
		
		FacClassItem mItem = mLogic.getClassData().getFacClassMap(item.getClass_id());

		holder.class_text.setText(mItem.getClass_name());
		
		if (mLogic.getShowData().containsSelectList(cid)) {
			holder.select_image.setImageResource(R.drawable.selected_logo);
		}else {
			holder.select_image.setImageResource(R.drawable.not_selected_logo);
		}
		
		// A new listener is bound on every call and captures this row's cid, so a recycled view
		// toggles the id it currently shows.
		holder.select_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				if (mLogic.getShowData().containsSelectList(cid)) {
					mLogic.getShowData().removeSelectList(cid);
				}else {
					mLogic.getShowData().addSelectList(cid);
				}
				// Both lists are refreshed so the selected state matches in the tree and in the
				// search results.
				mActivity.onNotifyDataSetChanged();
				mActivity.onNotifySearchDataSetChanged();
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mLogic.getShowData().getChildListSize(getGroup(groupPosition));
	}

	@Override
	public String getGroup(int groupPosition) {
		return mLogic.getShowData().getInitialListItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mLogic.getShowData().getInitialListSize();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// Every group is expanded as it binds, so groups never stay collapsed.
		iphoneTreeView.expandGroup(groupPosition);
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_data_group, null);
			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.group_name.setText(getGroup(groupPosition));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 0: header hidden, 1: header visible, 2: header pushed up by the next group
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		// An out-of-range group hides the header. The last child of a group returns 2 so the next
		// header can push it up.
		if (groupPosition < getGroupCount() && groupPosition >=0) {
			int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount -1) {
				return 2;
			}else if (childPosition == -1 && !iphoneTreeView.isGroupExpanded(groupPosition)) {
				return 0;
			}else {
				return 1;
			}
		}else {
			return 0;
		}
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		TextView nameTextView = (TextView) header.findViewById(R.id.group_name);
		nameTextView.setText(getGroup(groupPosition));
	}

	@Override
	public void onTitleViewClick(int groupPosition, int status) {
		
	}
	
	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		
		return 2;
	}
	
	class ViewHolder{
		
		TextView name_text;// 设备名称
		TextView first_name_text;// 设备名称首字
		TextView class_text;// 设备分类
		
		ImageView select_image;// 选中状态
	
		TextView group_name;// 标签名称
	}
	
}
