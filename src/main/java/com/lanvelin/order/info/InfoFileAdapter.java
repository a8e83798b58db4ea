/*
 * Shows an order field's attached files as list rows, with a type icon, name and formatted size,
 * and opens a file's detail screen when its row is tapped. The adapter reads the file list from
 * the shared OrderFieldItem on every call. In edit mode, a per-row delete icon removes the entry
 * from that same item, refreshes the list and queues an order-update packet on the application's
 * TCP manager.
 */
package com.lanvelin.order.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.file.FileItemData;
import com.lanvelin.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;

public class InfoFileAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	private TeamApplication mApp;
	private OrderFieldItem mItem;
	private OrderItem mOrderItem;
	private FileLogic mFileLogic;
	private OrderPackage mPackage;
	private Activity mActivity;
	/**
	 * When true, rows show a delete icon wired to remove their file; when false, the icon is
	 * hidden.
	 */
	private boolean is_edit;

	/**
	 * Registers this adapter as the ListView's item click listener, so the adapter must be built
	 * with the list it serves.
	 */
	public InfoFileAdapter(Activity activity, OrderFieldItem item, OrderItem orderItem, ListView list_view, boolean is_edit) {
		this.mActivity = activity;
		this.mItem = item;
		this.mOrderItem = orderItem;
		this.is_edit = is_edit;
		mApp = (TeamApplication) activity.getApplication();
		mFileLogic = new FileLogic();
		mPackage = OrderPackage.getInstance(mApp);
		list_view.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		// Row count follows the field's live file list, so removals show up after
		// notifyDataSetChanged.
		return mItem.getFileListSize();
	}

	@Override
	public Object getItem(int position) {
		// No backing object or stable id is exposed; rows are resolved by position against mItem
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled row views keep their ViewHolder in the tag, so the findViewById lookups run
		// only when a row view is first inflated.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.include_task_file_item, null);
			
			holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
			holder.file_delete_img = (ImageView) convertView.findViewById(R.id.file_delete_img);
			holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
			holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
			holder.item_line_image = (ImageView) convertView.findViewById(R.id.item_line_image);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		FileItemData itemData = mItem.getFileListItem(position);
		// Any type code outside 0 to 3, including negative values, falls through to the generic
		// icon.
		int type = itemData.getFileType();
		// 0 doc, 1 xls, 2 ppt, 3 pdf
		switch (type) {
		case 0:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
			break;
		case 1:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
			break;
		case 2:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
			break;
		case 3:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
			break;
		default:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
			break;
		}
		holder.file_name_text.setText(itemData.getFileName());
		// The raw size value is passed through FileLogic to get the displayed text.
		holder.file_size_text.setText(mFileLogic.getFormetFileSize(itemData.getFileSize()));

		// The divider is hidden only on the last row, e.g. with 3 files the row at position 2 has
		// no line below it.
		if(position == getCount() - 1){
			holder.item_line_image.setVisibility(View.GONE);
		}else{
			holder.item_line_image.setVisibility(View.VISIBLE);
		}
		
		// The click listener is replaced on every bind because recycled views would otherwise keep
		// a listener holding an older position.
		if(is_edit){
			holder.file_delete_img.setVisibility(View.VISIBLE);
			holder.file_delete_img.setOnClickListener(new ItemListener(position));
		}else{
			holder.file_delete_img.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView file_logo_img;
		ImageView file_delete_img;
		TextView file_name_text;
		TextView file_size_text;
		ImageView item_line_image;
	}
	
	/**
	 * Captures the row position at bind time and deletes that index from the field's file list.
	 */
	private class ItemListener implements View.OnClickListener{
		
		private int position;
		
		public ItemListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Removes the file first, then redraws, then builds the update packet from mOrderItem,
			// so the packet is built after the removal.
			mItem.removeFileList(position);
			notifyDataSetChanged();
			byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
			mApp.getTcpManager().onAddSendData(false, data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes path, size and name as extras under fixed keys that FileRecvCheck reads.
		FileItemData itemData = mItem.getFileListItem(position);
		Intent intent = new Intent(mActivity, FileRecvCheck.class);
		intent.putExtra("File_url", itemData.getFilePath());
		intent.putExtra("File_size", itemData.getFileSize());
		intent.putExtra("File_name", itemData.getFileName());
		mActivity.startActivity(intent);
	}
}
