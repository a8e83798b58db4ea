/*
 * Renders one task field as a titled list of attached files, placing its own inflated block into a
 * parent layout. The constructor has the field item prepare its file list through onShowFileList
 * before the adapter is attached, and the adapter then reads count and rows straight from that
 * item on every layout pass. Replacing the item through onNotifyDxTaskFieldItem repeats that
 * preparation and refreshes the list, so the adapter always follows the current mItem. Tapping a
 * row opens FileRecvCheck with the file's path, size and name as extras.
 */
package com.quadalix.cn.dx.task.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.file.FileItemData;
import com.quadalix.view.MyListView;
import com.lanvelin.R;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class InfoViewFile implements InfoView {

	private DxTaskFieldItem mItem;
	private FieldItem item;
	private Activity mActivity;
	private LinearLayout.LayoutParams params;
	private View mView;
	private TextView item_title_text;
	private MyListView file_list;
	private TextLogic mLogic;
	private FileLogic mFileLogic;
	private FileAdapter mAdapter;
	
	public InfoViewFile(Activity mActivity, LinearLayout parent, FieldItem item, DxTaskFieldItem mItem) {
		this.mActivity = mActivity;
		this.item = item;
		this.mItem = mItem;
		mLogic = new TextLogic();
		mFileLogic = new FileLogic();
		// The block is inflated without a parent and attached with explicit params, so the same
		// view and params can be attached again later in onAddView.
		mView = View.inflate(mActivity, R.layout.include_info_file, null);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(mView, params);
		item_title_text = (TextView) mView.findViewById(R.id.item_title_text);
		file_list = (MyListView) mView.findViewById(R.id.file_list);
		// A fully transparent selector (color 0) removes the pressed highlight on rows.
		file_list.setSelector(new ColorDrawable(0));
		item_title_text.setText(item.getFname());
		// This must run before the adapter is set, because getCount and getView read the list this
		// call prepares.
		mItem.onShowFileList(mLogic);
		mAdapter = new FileAdapter();
		file_list.setAdapter(mAdapter);
		ViewFileListener listener = new ViewFileListener();
		file_list.setOnItemClickListener(listener);
	}

	@Override
	public DxTaskFieldItem getDxTaskFieldItem() {
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNotifyDxTaskFieldItem(DxTaskFieldItem mItem) {
		this.mItem = mItem;
		// The new item's list is prepared before notifying, so the adapter never reads an
		// unprepared item.
		mItem.onShowFileList(mLogic);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAddView(LinearLayout parent) {
		// A View can have only one parent, so mView must already be detached from any earlier
		// parent before this is called.
		parent.addView(mView, params);
	}
	
	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the size live from whichever item is current, so a swapped item takes effect
			// on the next notify.
			return mItem.getFileListSize();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.include_task_file_item, null);
				mHolder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				mHolder.file_delete_img = (ImageView) convertView.findViewById(R.id.file_delete_img);
				mHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				mHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				mHolder.item_line_image = (ImageView) convertView.findViewById(R.id.item_line_image);
				convertView.setTag(mHolder);
				// Set only when the row is first built; recycled rows keep the hidden state
				// because nothing here shows it again.
				mHolder.file_delete_img.setVisibility(View.GONE);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			FileItemData item = mItem.getFileListItem(position);
			int type = item.getFileType();
			// File types 0 to 3 get the doc, xls, ppt and pdf icons; any other value, including
			// negatives, falls to the generic icon.
			switch (type) {
			case 0:
				mHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
				break;
			case 1:
				mHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
				break;
			case 2:
				mHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
				break;
			case 3:
				mHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
				break;
			default:
				mHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
				break;
			}
			mHolder.file_name_text.setText(item.getFileName());
			mHolder.file_size_text.setText(mFileLogic.getFormetFileSize(item.getFileSize()));
			// The divider is hidden only under the last row; with 3 files, positions 0 and 1 show
			// it and position 2 hides it, and recycled rows are reset each time.
			if (position == getCount() - 1) {
				mHolder.item_line_image.setVisibility(View.GONE);
			} else {
				mHolder.item_line_image.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		private class ViewHolder {
			ImageView file_logo_img;
			ImageView file_delete_img;
			TextView file_name_text;
			TextView file_size_text;
			ImageView item_line_image;
		}
	}
	
	class ViewFileListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position comes straight from the list, so it indexes the same file list that
			// getView draws from.
			FileItemData item = mItem.getFileListItem(position);
			Intent intent = new Intent(mActivity,FileRecvCheck.class);
			intent.putExtra("File_url", item.getFilePath());
			intent.putExtra("File_size", item.getFileSize());
			intent.putExtra("File_name", item.getFileName());
			mActivity.startActivity(intent);
		}
	};
}
