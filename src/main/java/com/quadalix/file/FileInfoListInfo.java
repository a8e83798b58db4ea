/*
 * Binds a screen's files to a MyListView. The adapter asks FileInfoInterface for the count and for
 * each row on every refresh, so the screen keeps the data and calls onNotifyFileData after
 * changing it. A tap hands the file's path, size and name to FileRecvCheck.
 */
package com.quadalix.file;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.view.MyListView;
import com.lanvelin.R;

import org.talbenor.logic.FileLogic;

/**
 * Lists the files of a screen (a notice, for example) in a MyListView. The rows come from the
 * screen through FileInfoInterface; a tap opens the file in FileRecvCheck.
 */
public class FileInfoListInfo {

	/**
	 * getFileItem is called for positions 0 to getFileSize() - 1. The click handler tolerates
	 * null, but getView dereferences the result directly.
	 */
	public interface FileInfoInterface {
		int getFileSize();

		FileItemData getFileItem(int position);
	}

	private Activity mActivity;
	private FileInfoInterface mInterface;
	private FileLogic mFileLogic;
	private FileAdapter mAdapter;

	public FileInfoListInfo(Activity mActivity, MyListView fileList, FileInfoInterface mInterface) {
		this.mActivity = mActivity;
		this.mInterface = mInterface;
		// FileLogic is used here only to format byte counts for display.
		this.mFileLogic = new FileLogic();
		mAdapter = new FileAdapter();
		// A transparent selector removes the pressed-row highlight.
		fileList.setSelector(new ColorDrawable(0));
		fileList.setAdapter(mAdapter);
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileItemData item = FileInfoListInfo.this.mInterface.getFileItem(position);
				// A tap on a position with no item is ignored.
				if (item != null) {
					Intent intent = new Intent(FileInfoListInfo.this.mActivity, FileRecvCheck.class);
					// The path goes out under "File_url"; it may be a local path or a download
					// URL.
					intent.putExtra("File_url", item.getFilePath());
					intent.putExtra("File_size", item.getFileSize());
					intent.putExtra("File_name", item.getFileName());
					FileInfoListInfo.this.mActivity.startActivity(intent);
				}
			}
		});
	}

	public void onNotifyFileData() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Icon by kind: 0 doc, 1 xls, 2 ppt, 3 pdf, anything else the generic one.
	 */
	public static int getFileLogo(int type) {
		// Unknown kinds, including FileItemData's unset -1, get the generic icon.
		switch (type) {
		case 0:
			return R.drawable.file_type_logo_doc;
		case 1:
			return R.drawable.file_type_logo_xls;
		case 2:
			return R.drawable.file_type_logo_ppt;
		case 3:
			return R.drawable.file_type_logo_pdf;
		default:
			return R.drawable.file_type_logo_other;
		}
	}

	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read live from the screen each time, so it reflects the data only after
			// onNotifyFileData.
			return mInterface.getFileSize();
		}

		@Override
		public Object getItem(int position) {
			return mInterface.getFileItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and every view is set again below so that a reused row shows none
			// of its old values.
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.include_file_item, null);
			}
			ImageView file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
			TextView file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
			TextView file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
			View item_line_image = convertView.findViewById(R.id.item_line_image);
			FileItemData item = mInterface.getFileItem(position);
			file_logo_img.setImageResource(getFileLogo(item.getFileType()));
			file_name_text.setText(item.getFileName());
			file_size_text.setText(mFileLogic.getFormetFileSize(item.getFileSize()));
			// The divider is hidden only under the last row: with 3 files, row 2 hides it and rows
			// 0 and 1 show it.
			item_line_image.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
