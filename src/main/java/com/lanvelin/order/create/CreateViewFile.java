/*
 * Builds an attachments form row backed by the file list of an OrderFieldItem. Each entry shows a
 * type icon, the name, the formatted size and a delete button. The add button starts
 * FileMainActivity for a result, passing the limits and the current files as WordItem entries, and
 * the returned WordItem list replaces the item's files. Tapping an entry opens FileRecvCheck with
 * its path, size and name. Every change to the list goes through onNotifyDataSetChanged, which
 * refreshes the empty hint, the add button and the adapter.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.dx.file.FileMainActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.file.WordItem;
import com.quadalix.file.FileItemData;
import com.quadalix.view.MyListView;
import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.IntentKey;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewFile implements CreateView {

	private MyListView data_list;
	private TextView title_text;
	private TextView hint_text;
	private ImageView add_image;
	private ImageView line_image;
	private Activity mActivity;
	private FileLogic mFileLogic;
	private FileAdapter mAdapter;
	private OrderFieldItem mItem;
	private FieldItem item;
	/**
	 * Allows up to 9 files: the add button is hidden once the list holds 9, and the limit is also
	 * passed to the file chooser.
	 */
	private final int max_file_num = 9;
	private final int max_file_size = 0;
	/**
	 * 100 * 1024 * 1024 is 104857600 bytes, which is passed to the chooser as max_file_length.
	 */
	private final int max_file_length = 100 * 1024 * 1024;
	
	public CreateViewFile(Activity mActivity, LinearLayout container, FieldItem item , OrderFieldItem mItem, boolean isBottom) {
		this.item = item;
		this.mActivity = mActivity;
		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}
		View mView = View.inflate(mActivity, R.layout.include_create_file, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(mView, params);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		hint_text = (TextView) mView.findViewById(R.id.hint_text);
		data_list = (MyListView) mView.findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(0));
		add_image = (ImageView) mView.findViewById(R.id.add_image);
		line_image = (ImageView) mView.findViewById(R.id.line_image);
		if(isBottom){
			line_image.setVisibility(View.GONE);
		}else{
			line_image.setVisibility(View.VISIBLE);
		}
		ViewFileListener listener = new ViewFileListener();
		add_image.setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		mFileLogic = new FileLogic();
		title_text.setText(item.getFname());
		mAdapter = new FileAdapter();
		data_list.setAdapter(mAdapter);
		// Runs once so files restored from a passed item show at once, with the hint and add
		// button set to match that count.
		onNotifyDataSetChanged();
	}
	 
	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read live from the item, so every add or remove must be followed by
			// onNotifyDataSetChanged.
			return mItem.getFileListSize();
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
		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			// Recycled views keep their ViewHolder in the tag, so the five lookups run only on
			// first inflation.
			if(view == null)
			{
				holder = new ViewHolder();
				view = View.inflate(mActivity, R.layout.include_task_file_item, null);
				holder.file_logo_img = (ImageView) view.findViewById(R.id.file_logo_img);
				holder.file_delete_img = (ImageView) view.findViewById(R.id.file_delete_img);
				holder.file_name_text = (TextView) view.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) view.findViewById(R.id.file_size_text);
				holder.item_line_image = (ImageView) view.findViewById(R.id.item_line_image);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			FileItemData itemData = mItem.getFileListItem(position);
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
			// Any type code outside the four listed gets the generic icon.
			default:
				holder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
				break;
			}
			holder.file_name_text.setText(itemData.getFileName());
			holder.file_size_text.setText(mFileLogic.getFormetFileSize(itemData.getFileSize()));
			// Each bind creates a listener holding this row's position. Every delete calls
			// onNotifyDataSetChanged, which rebinds the rows, so the stored positions stay in step
			// with the list.
			holder.file_delete_img.setOnClickListener(new ItemListener(position));
			// The last row hides its divider; with 3 files, only position 2 shows no line.
			if(position == getCount() - 1){
				holder.item_line_image.setVisibility(View.GONE);
			}else{
				holder.item_line_image.setVisibility(View.VISIBLE);
			}
			return view;
		}
		
		private class ViewHolder {
			ImageView file_logo_img;
			ImageView file_delete_img;
			TextView file_name_text,file_size_text;
			ImageView item_line_image;
		}
		
		private class ItemListener implements OnClickListener {

			private int position;
			
			public ItemListener(int position) {
				this.position = position;
			}
			
			@Override
			public void onClick(View v) {
				// Removes by index, using the position captured when the row was bound.
				mItem.removeFileList(position);
				onNotifyDataSetChanged();
			}
		}
	}
	
	private void onNotifyDataSetChanged() {
		if(mItem.getFileListSize() == 0){
			hint_text.setVisibility(View.VISIBLE);
		}else{
			hint_text.setVisibility(View.GONE);
		}
		// With 8 files the add button shows; at 9 it is hidden, so no more files can be chosen
		// from this row.
		if(mItem.getFileListSize() < max_file_num){
			add_image.setVisibility(View.VISIBLE);
		}else{
			add_image.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	class ViewFileListener implements OnClickListener, OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_image:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				onCreateFile();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Looks up the tapped entry by position and passes its path, size and name as extras.
			FileItemData itemData = mItem.getFileListItem(position);
			Intent intent = new Intent(mActivity, FileRecvCheck.class);
			intent.putExtra("File_url", itemData.getFilePath());
			intent.putExtra("File_size", itemData.getFileSize());
			intent.putExtra("File_name", itemData.getFileName());
			mActivity.startActivity(intent);
		}
	}

	private void onCreateFile(){
		Intent intent = new Intent(mActivity, FileMainActivity.class);
		intent.putExtra("max_file_num", max_file_num);
		intent.putExtra("max_file_size", max_file_size);
		intent.putExtra("max_file_length", max_file_length);
		// Converts each stored FileItemData into a WordItem with its name, size, path and type, so
		// the chooser receives the current files.
		ArrayList<WordItem> paths = new ArrayList<WordItem>();
		LinkedHashMap<String, String> fileConfigMap = new LinkedHashMap<String, String>();
		for(int i = 0; i < mItem.getFileListSize(); i++){
			FileItemData fid = mItem.getFileListItem(i);
			WordItem item = new WordItem();
			item.name = fid.getFileName();
			item.size = fid.getFileSize();
			item.path = fid.getFilePath();
			// Non-local paths are looked up by the MD5 of the remote path
			if(!fid.getFilePath().startsWith("/")){
				String filePath = fileConfigMap.get(TextLogic.getInstance().getMD5(fid.getFilePath()));
				if(filePath != null && filePath.trim().length() > 0){
					item.path = filePath;
				}
			}
			item.file_type = fid.getFileType();
			paths.add(item);
		}
		intent.putParcelableArrayListExtra("FileList", paths);
		// Here item is the FieldItem field again, since the WordItem named item exists only inside
		// the loop. Using its fid as the request code means only this row's onActivityResult
		// accepts the answer.
		mActivity.startActivityForResult(intent, item.getFid());
	}

	@Override
	public boolean isCreateNeed() {
		// A required field fails only while no file is attached.
		return !(item.getIs_need() == 1 && mItem.getFileListSize() == 0);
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
		if(requestCode == item.getFid() && resultCode == IntentKey.result_code_file && data != null) {
			// The list is cleared before the extras are read, so a result with a missing or empty
			// FileList leaves the row with no files.
			mItem.clearFileList();
			ArrayList<WordItem> paths = data.getParcelableArrayListExtra("FileList");
			if(paths != null && paths.size() > 0){
				for(int i = 0; i < paths.size(); i++){
					WordItem mWord = paths.get(i);
					// Each WordItem is copied field by field back into a FileItemData, the reverse
					// of the conversion in onCreateFile.
					FileItemData item = new FileItemData();
					item.setFilePath(mWord.path);
					item.setFileSize(mWord.size);
					item.setFileType(mWord.file_type);
					item.setFileName(mWord.name);
					mItem.addFileList(item);
				}
			}
			// Refreshes even when no files came back, so the hint reappears and the add button
			// shows again.
			onNotifyDataSetChanged();
		}
	}
}
