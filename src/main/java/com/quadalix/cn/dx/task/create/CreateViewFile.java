/*
 * Shows a file-attachment field as a list of chosen files with add and delete actions. The list is
 * held directly in the field's entry `mItem`, which is the only state shared by the adapter, the
 * listeners and the result handler. Tapping add copies the current files into `WordItem`s and
 * starts the file picker for a result, using the field's fid as the request code.
 * `onActivityResult` replaces the list with the returned files. Tapping a row opens a viewer for
 * that file, and each row's delete icon removes its file and refreshes the list.
 */
package com.quadalix.cn.dx.task.create;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quadalix.cn.dx.file.FileMainActivity;
import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.file.WordItem;
import com.quadalix.file.FileItemData;
import com.quadalix.view.MyListView;
import com.lanvelin.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.IntentKey;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewFile implements CreateView {

	/**
	 * Upper limit on the number of files that can be picked, passed to the picker as an extra.
	 */
	private final int max_file_num = 9;
	private final int max_file_size = 0;
	/**
	 * 1024 * 1024 * 100 = 104857600 bytes, that is 100 MiB, also passed to the picker.
	 */
	private final int max_file_length = 1024 * 1024 * 100;

	private FileLogic mFileLogic;

	private DxTaskFieldItem mItem;
	private Activity mActivity;
	private TextView item_title_text;
	private MyListView file_list;
	private ImageView item_line_image, item_line_left_image;

	private FileAdapter mAdapter;

	private FieldItem item;

	@SuppressLint("InflateParams")
	public CreateViewFile(Activity mActivity, LinearLayout container, FieldItem item, DxTaskFieldItem mItem,
						  boolean isBottom) {
		this.item = item;
		this.mActivity = mActivity;
		if (mItem == null) {
			this.mItem = new DxTaskFieldItem();
			this.mItem.setFid(item.getFid());
		} else {
			this.mItem = mItem;
		}
		View mView = View.inflate(mActivity, R.layout.include_create_file, null);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.addView(mView, params);
		item_title_text = (TextView) mView.findViewById(R.id.item_title_text);
		file_list = (MyListView) mView.findViewById(R.id.file_list);
		// A transparent selector, so tapping a row shows no highlight.
		file_list.setSelector(new ColorDrawable(0));
		item_line_left_image = (ImageView) mView.findViewById(R.id.item_line_image);
		item_line_image = (ImageView) mView.findViewById(R.id.item_line_image);

		if (isBottom) {
			item_line_image.setVisibility(View.VISIBLE);
			item_line_left_image.setVisibility(View.GONE);
		} else {
			item_line_image.setVisibility(View.GONE);
			item_line_left_image.setVisibility(View.VISIBLE);
		}

		ViewFileListener listener = new ViewFileListener();
		mView.findViewById(R.id.add_image).setOnClickListener(listener);
		file_list.setOnItemClickListener(listener);
		mFileLogic = new FileLogic();

		item_title_text.setText(item.getFname());
		mAdapter = new FileAdapter();
		file_list.setAdapter(mAdapter);
	}

	/**
	 * The adapter has no copy of its own: its count and rows are read live from `mItem`, so any
	 * change to that list needs `notifyDataSetChanged` before the screen matches it.
	 */
	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row layout is inflated only for a new view; a recycled view keeps its child
			// lookups in the `ViewHolder` stored as its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.include_task_file_item, null);
				holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				holder.file_delete_img = (ImageView) convertView.findViewById(R.id.file_delete_img);
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				holder.item_line_image = (ImageView) convertView.findViewById(R.id.item_line_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FileItemData itemData = mItem.getFileListItem(position);

			int type = itemData.getFileType();

			// Types 0 to 3 pick the doc, xls, ppt and pdf icons; any other value falls back to the
			// generic icon.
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
			holder.file_size_text.setText(mFileLogic.getFormetFileSize(itemData.getFileSize()));
			// A new listener is bound on every call, so a recycled row always deletes the file it
			// currently shows.
			holder.file_delete_img.setOnClickListener(new ItemListener(position));

			// Hides the divider under the last row only, so the list does not end with an extra
			// line.
			if (position == getCount() - 1) {
				holder.item_line_image.setVisibility(View.GONE);
			} else {
				holder.item_line_image.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ItemListener implements OnClickListener {

			/**
			 * The position at bind time. It stays correct because each deletion triggers a full
			 * rebind.
			 */
			private int position;

			public ItemListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				mItem.removeFileList(position);
				mAdapter.notifyDataSetChanged();
			}

		}

		private class ViewHolder {
			ImageView file_logo_img, file_delete_img, item_line_image;
			TextView file_name_text, file_size_text;
		}

	}

	class ViewFileListener implements OnClickListener, OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_image:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				onCreateFile();
				break;

			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// Opens a viewer for the tapped file, passing its path, size and name as extras.
			FileItemData itemData = mItem.getFileListItem(position);
			Intent intent = new Intent(mActivity, FileRecvCheck.class);
			intent.putExtra("File_url", itemData.getFilePath());
			intent.putExtra("File_size", itemData.getFileSize());
			intent.putExtra("File_name", itemData.getFileName());
			mActivity.startActivity(intent);
		}

	}

	private void onCreateFile() {
		Intent intent = new Intent(mActivity, FileMainActivity.class);
		intent.putExtra("max_file_num", max_file_num);
		intent.putExtra("max_file_size", max_file_size);
		intent.putExtra("max_file_length", max_file_length);
		// The current attachments are sent to the picker, so it opens with the existing choice
		// rather than an empty one.
		ArrayList<WordItem> paths = new ArrayList<WordItem>();
		WordItem item;
		FileItemData fid;
		LinkedHashMap<String, String> fileConfigMap = new LinkedHashMap<String, String>();
		
		for (int i = 0; i < mItem.getFileListSize(); i++) {
			fid = mItem.getFileListItem(i);
			item = new WordItem();
			item.name = fid.getFileName();
			item.size = fid.getFileSize();
			item.path = fid.getFilePath();
			// Only a path that does not start with "/" is looked up by the MD5 of its path; a
			// non-blank hit replaces `item.path`.
			if (!fid.getFilePath().startsWith("/")) {
				String filePath = fileConfigMap.get(TextLogic.getInstance().getMD5(fid.getFilePath()));
				if (filePath != null && filePath.trim().length() > 0) {
					item.path = filePath;
				}
			}
			item.file_type = fid.getFileType();
			paths.add(item);
		}
		intent.putParcelableArrayListExtra("FileList", paths);
		// The field's fid is the request code, so `onActivityResult` can tell this field's result
		// apart from the results of other fields on the same screen.
		mActivity.startActivityForResult(intent, this.item.getFid());
	}

	@Override
    public boolean isCreateNeed(){
		// A required field passes only when at least one file is attached.
		return (item.getIs_need() != 1 || mItem.getFileListSize() != 0);
	}

    @Override
    public DxTaskFieldItem getDxTaskFieldItem(){
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code, the file result code and non-null data must all match before the list
		// is touched.
		if (requestCode == item.getFid() && resultCode == IntentKey.result_code_file && data != null) {
			// The picker returns the full selection, not just the additions, so the old list is
			// cleared before it is rebuilt.
			mItem.clearFileList();

			ArrayList<WordItem> paths = data.getParcelableArrayListExtra("FileList");
			if (paths != null && paths.size() > 0) {
				WordItem mWord;
				FileItemData item;
				for (int i = 0; i < paths.size(); i++) {
					mWord = paths.get(i);
					item = new FileItemData();
					item.setFilePath(mWord.path);
					item.setFileSize(mWord.size);
					item.setFileType(mWord.file_type);
					item.setFileName(mWord.name);
					mItem.addFileList(item);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
