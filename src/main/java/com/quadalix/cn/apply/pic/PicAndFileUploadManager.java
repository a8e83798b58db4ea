/*
 * Lets a reply screen collect pictures and files and hand them to PicAndFileUpload for sending.
 * The constructor binds the grid and list of the included layout to two adapters that read the
 * caller's lists directly, and the uploader is handed those same list references. All taps go
 * through one ManagerListener, which opens the album, camera, full-screen gallery or file picker
 * under one of four request codes. The host activity must pass its onActivityResult here so
 * results are merged into the lists and both adapters refreshed. onUploadFile and cancelDialog
 * only forward to the shared uploader.
 */
package com.quadalix.cn.apply.pic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.file.FileInfoListInfo;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.menu.Bitmap_Menu;
import com.quadalix.picselect.PicSelectActivity;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.logic.FileLogic;

/**
 * The pictures-and-files block of a reply screen (layout include_pic_file): a grid of the
 * chosen pictures with an add cell (album or camera), and a list of the chosen files with an add
 * row (the file picker). The caller's own lists are edited in place; onUploadFile then uploads
 * what is still local and fills those lists with the server's URLs before onUploadComplete.
 */
public class PicAndFileUploadManager {

	public interface UploadInterface {
		void onUploadComplete();
	}

	/**
	 * Four distinct codes let onActivityResult pick out this block's results and ignore the host
	 * screen's own.
	 */
	private static final int REQUEST_ALBUM = 30101;
	private static final int REQUEST_PHOTO = 30102;
	private static final int REQUEST_GALLERY = 30103;
	private static final int REQUEST_FILE = 30104;

	private Activity mActivity;
	private ArrayList<ImageUrlItem> mPicList;
	private ArrayList<FileItemData> mFileList;
	private int maxPicNum;
	/**
	 * Most files the picker may hold: 10 unless setFileNumMax is called before the picker is
	 * opened, since onAddFile reads it each time.
	 */
	private int fileNumMax = 10;
	private int maxFileLength;
	private boolean photoEnable;
	private BitmapLogic mBitmapLogic;
	private FileLogic mFileLogic;
	private Bitmap_Menu mBitmapMenu;
	private PicAndFileUpload mUpload;
	private PicAdapter mPicAdapter;
	private FileAdapter mFileAdapter;

	/**
	 * @param columns columns of the picture grid
	 * @param maxPicNum most pictures
	 * @param maxFileMB largest single file in MB
	 * @param picEnable show the picture block
	 * @param fileEnable show the file block
	 * @param photoEnable offer the camera beside the album
	 */
	public PicAndFileUploadManager(Activity mActivity, View include, int columns, int maxPicNum,
			ArrayList<ImageUrlItem> mPicList, int maxFileMB, ArrayList<FileItemData> mFileList,
			UploadInterface mInterface, boolean picEnable, boolean fileEnable, boolean photoEnable) {
		this.mActivity = mActivity;
		this.mPicList = mPicList;
		this.mFileList = mFileList;
		this.maxPicNum = maxPicNum;
		// Bytes: megabytes times 1024 twice, so 20 MB gives 20971520; the int holds this for
		// values up to 2047 MB.
		this.maxFileLength = maxFileMB * 1024 * 1024;
		this.photoEnable = photoEnable;
		this.mBitmapLogic = new BitmapLogic();
		this.mFileLogic = new FileLogic();
		// The uploader gets the very lists the adapters show, so every in-place edit below is what
		// gets uploaded.
		this.mUpload = new PicAndFileUpload(mActivity, mPicList, mFileList, mInterface);
		ManagerListener listener = new ManagerListener();
		this.mBitmapMenu = new Bitmap_Menu(mActivity, include, listener);

		GridView pic_grid = (GridView) include.findViewById(R.id.pic_grid);
		pic_grid.setNumColumns(columns);
		mPicAdapter = new PicAdapter();
		pic_grid.setAdapter(mPicAdapter);
		pic_grid.setOnItemClickListener(listener);
		include.findViewById(R.id.pic_layout).setVisibility(picEnable ? View.VISIBLE : View.GONE);

		ListView file_list = (ListView) include.findViewById(R.id.file_list);
		mFileAdapter = new FileAdapter();
		file_list.setAdapter(mFileAdapter);
		include.findViewById(R.id.file_add_layout).setOnClickListener(listener);
		include.findViewById(R.id.file_layout).setVisibility(fileEnable ? View.VISIBLE : View.GONE);
	}

	public void setFileNumMax(int fileNumMax) {
		this.fileNumMax = fileNumMax;
	}

	public void onUploadFile() {
		mUpload.onUpload();
	}

	public void cancelDialog() {
		mUpload.cancelDialog();
	}

	/**
	 * Handles only this block's own request codes.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ALBUM:
			// Each chosen path is turned into a small and a big picture by BitmapLogic; onAddPic
			// stops adding at maxPicNum, so extra picks are dropped.
			if (resultCode == PicSelectActivity.result_Code && data != null) {
				ArrayList<String> paths = data.getStringArrayListExtra(PicSelectActivity.KEY_SELECTED);
				if (paths != null) {
					for (String path : paths) {
						onAddPic(mBitmapLogic.onResultToPic(mActivity, path));
					}
				}
			}
			break;
		case REQUEST_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// The camera result carries no data; the picture is read from the fixed temporary
				// path FileLogic.PIC_FILE_TEMP.
				onAddPic(mBitmapLogic.onResultToPic(mActivity, FileLogic.PIC_FILE_TEMP));
			}
			break;
		case REQUEST_GALLERY:
			// The gallery's set replaces the list contents in place, so the uploader and the
			// adapter keep the same list object.
			if (resultCode == ShowBigGalleryActivity.GALLERY_RESULT_CODE && data != null) {
				PicData mPicData = data.getParcelableExtra(ShowBigGalleryActivity.PIC_DATA_STRING);
				if (mPicData != null) {
					mPicList.clear();
					mPicList.addAll(mPicData.getImageUrls());
				}
			}
			break;
		case REQUEST_FILE:
			if (resultCode == IntentKey.result_code_file && data != null) {
				ArrayList<WordItem> list = data.getParcelableArrayListExtra("FileList");
				if (list != null) {
					// The picker was given every local file and returns the whole local selection,
					// so local entries are removed first and the result added; server files stay.
					// Walking backwards keeps the remaining indices valid. Example: [server A,
					// local B, local C] with result [B, D] gives [A, B, D].
					for (int i = mFileList.size() - 1; i >= 0; i--) {
						if (PicAndFileUpload.isLocal(mFileList.get(i).getFilePath())) {
							mFileList.remove(i);
						}
					}
					for (WordItem word : list) {
						FileItemData item = new FileItemData();
						item.setFileName(word.name);
						item.setFilePath(word.path);
						item.setFileSize(word.size);
						item.setFileType(word.file_type);
						mFileList.add(item);
					}
				}
			}
			break;
		default:
			// Other request codes leave here, so foreign results never refresh the adapters.
			return;
		}
		// Reached for any of the four codes, even a cancelled one, and both lists are redrawn
		// since either may have changed.
		mPicAdapter.notifyDataSetChanged();
		mFileAdapter.notifyDataSetChanged();
	}

	private void onAddPic(String[] pic) {
		// pic holds the small path, the big path and optionally width and height as numeric
		// strings; arrays shorter than 2 and pictures past maxPicNum are ignored.
		if (pic != null && pic.length >= 2 && mPicList.size() < maxPicNum) {
			ImageUrlItem item = new ImageUrlItem();
			item.setSmall_pic_url(pic[0]);
			item.setBig_pic_url(pic[1]);
			if (pic.length >= 4) {
				item.setWidth(Integer.valueOf(pic[2]));
				item.setHeight(Integer.valueOf(pic[3]));
			}
			mPicList.add(item);
		}
	}

	/**
	 * The files chosen so far go along, so the picker opens with them selected.
	 */
	private void onAddFile() {
		Intent intent = new Intent(mActivity, com.quadalix.cn.dx.file.FileMainActivity.class);
		intent.putExtra("max_file_num", fileNumMax);
		intent.putExtra("max_file_length", maxFileLength);
		ArrayList<WordItem> list = new ArrayList<WordItem>();
		// Only local files go to the picker, matching how REQUEST_FILE removes just the local
		// entries when the result comes back.
		for (FileItemData item : mFileList) {
			if (PicAndFileUpload.isLocal(item.getFilePath())) {
				WordItem word = new WordItem();
				word.name = item.getFileName();
				word.path = item.getFilePath();
				word.size = item.getFileSize();
				word.file_type = item.getFileType();
				list.add(word);
			}
		}
		intent.putParcelableArrayListExtra("FileList", list);
		mActivity.startActivityForResult(intent, REQUEST_FILE);
	}

	class ManagerListener implements View.OnClickListener, AdapterView.OnItemClickListener, OnMenuItemClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.file_add_layout) {
				onAddFile();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions at or past the picture count can only be the add cell that PicAdapter
			// appends.
			if (position >= mPicList.size()) {
				if (photoEnable) {
					mBitmapMenu.showMenu("pic");
				} else {
					// Without the camera the menu is skipped and the album opened at once, as
					// choice 0.
					onMenuItemClick("pic", 0);
				}
				return;
			}
			// A picture cell opens the gallery at that picture with the whole list; its result
			// comes back under REQUEST_GALLERY.
			PicData mPicData = new PicData();
			mPicData.addAllImageList(mPicList);
			mPicData.setIndex(position);
			Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
			intent.putExtra(ShowBigGalleryActivity.PIC_DATA_STRING, mPicData);
			intent.putExtra(ShowBigGalleryActivity.PIC_ADD_STRING, true);
			mActivity.startActivityForResult(intent, REQUEST_GALLERY);
		}

		/**
		 * 0 album, 1 camera.
		 */
		@Override
		public void onMenuItemClick(String tag, int which) {
			if (which == 0) {
				// The album is limited to the free slots: maxPicNum 9 with 3 pictures allows 6
				// more.
				mBitmapLogic.takePicMultiselect(mActivity, maxPicNum - mPicList.size(), REQUEST_ALBUM);
			} else {
				mBitmapLogic.takePhoto(mActivity, REQUEST_PHOTO);
			}
		}
	}

	/**
	 * The pictures, then one add cell while there is room.
	 */
	class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The add cell shows only while there is room: 9 allowed and 3 chosen gives 4 cells, 9
			// chosen gives 9.
			return mPicList.size() < maxPicNum ? mPicList.size() + 1 : mPicList.size();
		}

		@Override
		public Object getItem(int position) {
			return position < mPicList.size() ? mPicList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.gallery_pic_item, null);
			}
			ImageView pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
			View pic_add_text = convertView.findViewById(R.id.pic_add_text);
			if (position < mPicList.size()) {
				pic_add_text.setVisibility(View.GONE);
				pic_image.setVisibility(View.VISIBLE);
				Glide.with(mActivity).load(mPicList.get(position).getSmall_pic_url()).centerCrop()
						.placeholder(R.drawable.user_pic_default).into(pic_image);
			} else {
				// Cells are recycled, so one that held a picture may become the add cell; clearing
				// stops a pending Glide load from filling it, and INVISIBLE keeps the cell's size.
				Glide.clear(pic_image);
				pic_image.setVisibility(View.INVISIBLE);
				pic_add_text.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * One row per file with a delete icon.
	 */
	class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.include_file_item, null);
			}
			FileItemData item = mFileList.get(position);
			((ImageView) convertView.findViewById(R.id.file_logo_img))
					.setImageResource(FileInfoListInfo.getFileLogo(item.getFileType()));
			((TextView) convertView.findViewById(R.id.file_name_text)).setText(item.getFileName());
			((TextView) convertView.findViewById(R.id.file_size_text))
					.setText(mFileLogic.getFormetFileSize(item.getFileSize()));
			convertView.findViewById(R.id.item_line_image).setVisibility(View.VISIBLE);
			View file_delete_img = convertView.findViewById(R.id.file_delete_img);
			file_delete_img.setVisibility(View.VISIBLE);
			// The listener is set again on every bind, so position is the row this view shows now.
			file_delete_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Guards against a click that arrives after an earlier removal left position
					// past the end.
					if (position < mFileList.size()) {
						mFileList.remove(position);
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}
}
