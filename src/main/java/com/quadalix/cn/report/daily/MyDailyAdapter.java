/*
 * Binds a ListView whose first row is a banner for newly received replies and whose remaining rows
 * each show one daily report taken from mLogic. Adapter row n (n ≥ 1) maps to report index n − 1,
 * and every lookup goes index → report id → ReportItem. getView inflates one of two layouts,
 * caches the found views in a ViewHolder, then fills sender, recipients, folded content, time,
 * replies, pictures and files. The click listeners send user actions back to the fragment: show
 * the reply editor, open galleries, open files or dialogs. Content folding needs a text width
 * reported by MyTextView, so rows bound before that report leave the content text unset.
 */
package com.quadalix.cn.report.daily;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.DailyUserDialog;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.cn.report.newlyreply.NewlyReplyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.quadalix.view.MyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvelin.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Acts as the width callback of every content view and as the listener of its own long-click
 * dialog, so both results come back into this adapter.
 */
public class MyDailyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack,
		LongClickDialog.OnListItemDialogListener {

	private LayoutInflater inflater;

	private TeamApplication mApp;
	private MyDailyFragment mFragment;
	private ListView mListView;
	private MyDailyLogic mLogic;
	private DateLogic mDateLogic;
	private LongClickDialog mLongClickDialog;
	private DailyUserDialog userDialog;
	
	private FileLogic fileLogic;
	private FileListDialog fileListDialog;

	/**
	 * Keyed by report id rather than row position, so a report's state follows it to whatever row
	 * it lands in. True means expanded and false means folded to five lines; a missing key reads
	 * as false.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag;

	/**
	 * Stays 0 until the first width callback; after that it is never changed, so all line counts
	 * are measured against one width.
	 */
	private int textWidth;
	/**
	 * Pixel height of the banner row when there are new replies: 49dp converted by dip2px plus
	 * one; if dip2px returns 98, the row is 99 pixels high.
	 */
	private final int height;
	
	/**
	 * View type values must stay in the range 0 to getViewTypeCount() − 1, as BaseAdapter
	 * requires.
	 */
	private final int type_newly = 0;
	private final int type_daliy = 1;

	public MyDailyAdapter(MyDailyFragment mFragment, MyDailyLogic mLogic, ListView mListView) {

		this.mFragment = mFragment;
		this.mLogic = mLogic;
		this.mListView = mListView;

		// The fragment must already be attached, since getActivity() is dereferenced here and
		// below.
		inflater = LayoutInflater.from(mFragment.getActivity());

		mApp = (TeamApplication) mFragment.getActivity().getApplication();

		mDateLogic = new DateLogic(mApp);

		shrinkFlag = new LinkedHashMap<Integer, Boolean>();

		PictureLogic mPictureLogic = new PictureLogic();

		int pictureSize = mPictureLogic.dip2px(mApp,49) + 1;

		height = pictureSize;

		// Passing this makes the dialog's choice arrive in onListItemDialog.
		mLongClickDialog = new LongClickDialog(mFragment.getActivity(), this);
		userDialog = new DailyUserDialog(mFragment.getActivity());
		
		fileLogic = new FileLogic();
		fileListDialog = new FileListDialog(mFragment.getActivity());
	}

	/**
	 * Only the first reported width is kept; the refresh makes rows that were bound without a
	 * width bind again, now with their content and fold state.
	 */
	@Override
	public void onLineCountCallBack(MyTextView view, int Width) {

		if (textWidth <= 0) {
			textWidth = Width;
			notifyDataSetChanged();
		}
	}

	/**
	 * RowId carries the report index that onLongClick passed to the dialog, not the adapter
	 * position. The content is copied whatever type or title was chosen.
	 */
	@Override
	public void onListItemDialog(long RowId, int type, String title) {

		int position = (int) RowId;
		int reportId = mLogic.getReportId(position);
		ReportItem mItem = mLogic.getReportItem(reportId);
		AndroidSystem.getInstance().onCopyText(mFragment.getActivity(),mItem.getReportContent());
	}

	/**
	 * One extra row for the banner, so with no reports the count is 1.
	 */
	@Override
	public int getCount() {
		int size = mLogic.getReportIdsListSize();
		return size + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Only position 0 is the banner; every other position is a report row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return type_newly;
		} else {
			return type_daliy;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder = null;

		// The ListView only hands back a convertView built for the same view type, so a reused
		// holder has the fields for this row's type filled.
		if (convertView == null) {

			mHolder = new ViewHolder();
			
			switch (getItemViewType(position)) {
			case type_newly:
				
				// Inflated without a parent, so no root layout params come from the XML; the
				// banner branch below sets its own.
				convertView = inflater.inflate(R.layout.list_daily_newly_item, null);

				mHolder.newlyHeadImg = (ImageView) convertView.findViewById(R.id.newly_msg_head);
				mHolder.newlyMsgTv = (TextView) convertView.findViewById(R.id.newly_msg_text);
				
				break;
			case type_daliy:
				
				convertView = inflater.inflate(R.layout.list_daily_item, null);

				mHolder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
				mHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				mHolder.item_lebel_text = (TextView) convertView.findViewById(R.id.item_lebel_text);
				mHolder.item_content_text = (MyTextView) convertView
						.findViewById(R.id.item_content_text);
				mHolder.item_shrink = (TextView) convertView
						.findViewById(R.id.item_content_shrink);
				mHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				mHolder.handle_image = (ImageView) convertView.findViewById(R.id.handle_image);
				mHolder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
				mHolder.report_sendto_text = (TextView) convertView
						.findViewById(R.id.report_sendto_text);
				mHolder.report_copyto_lebel = (TextView) convertView
						.findViewById(R.id.report_copyto_lebel);
				mHolder.report_copyto_text = (TextView) convertView
						.findViewById(R.id.report_copyto_text);

				mHolder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
				mHolder.detail_logo_img = (ImageView) convertView.findViewById(R.id.detail_logo_img);
				mHolder.pic_include = convertView.findViewById(R.id.pic_include);
				
				mHolder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
				mHolder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				mHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				mHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text); 
				
				// Lets the content view report its measured width back through
				// onLineCountCallBack.
				mHolder.item_content_text.setCalculateLineCountCallBack(this);
				
				break;
			default:
				break;
			}
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		switch (getItemViewType(position)) {
		case type_newly:
			
			// Assumes the hosting activity is a DailyFragmentActivity.
			int num = ((DailyFragmentActivity)mFragment.getActivity()).getNewlyNum();
			// With no new replies the banner shrinks to 1 pixel instead of being removed, so it
			// still holds position 0 and the position − 1 offset stays valid.
			AbsListView.LayoutParams params =new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
					num > 0 ? height : 1);
			
			convertView.setLayoutParams(params);
			
			// When num is 0 the banner's text, image and listener are left as they were, hidden by
			// the 1-pixel height.
			if (num > 0) {
				DailyNewlyListener mNewlyListener = new DailyNewlyListener();
				
				mHolder.newlyMsgTv.setText(mApp.getString(R.string.newlymsg_num_tips, num));
				int replyerId = mApp.getNewReportReplayData().getDailyReplyerId();
				StaffItem replyerItem = mApp.getDepartData().getStaffMap(replyerId);
				displayImage(mHolder.newlyHeadImg, replyerItem.getUserUrl());
				
				mHolder.newlyMsgTv.setOnClickListener(mNewlyListener);
			}
			
			break;
		case type_daliy:
			
			// Report index for this row; adapter position 3 shows the report at index 2.
			int pis = position - 1;
			// A new listener is made on each bind, so a recycled row never keeps the previous
			// report's index.
			DailyListener mDailyListener = new DailyListener(pis, convertView);
			
			int reportId = mLogic.getReportId(pis);
			ReportItem mItem = mLogic.getReportItem(reportId);
			StaffItem staffItem = mApp.getDepartData().getStaffMap(mItem.getReporterId());
			displayImage(mHolder.user_head_image, staffItem.getUserUrl());
			// Falls back from the report's own name to the staff name, then to the numeric user id
			// as text. The result is stored on the item, so later binds skip the lookup.
			String reporterName = mItem.getReporterName();
			if (reporterName == null || reporterName.trim().length() == 0) {
				reporterName = staffItem.getUserName();
				if (reporterName == null || reporterName.trim().length() == 0) {
					reporterName = staffItem.getUserId() + "";
				}
				mItem.setReporterName(reporterName);
			}
			mHolder.item_name_text.setText(reporterName);
			mHolder.item_lebel_text.setText(mItem.getReportLebel());

			onShowSendTo(mHolder.report_sendto_text, mHolder.report_copyto_lebel,
					mHolder.report_copyto_text, mItem);

			onShowContent(mHolder.item_content_text, mHolder.item_shrink, mItem);

			onShowTime(mHolder.item_time_text, mItem);

			onShowReply(pis, convertView, mHolder.reply_layout, mItem);
			
			onShowPic(mHolder.one_pic_image, mHolder.pic_include, mItem, mDailyListener);

			onShowFile(mHolder.file_layout, mHolder.file_logo_img, 
					mHolder.file_name_text, mHolder.file_size_text, mItem);
			
			// All five targets share one listener, which tells them apart by view id in onClick.
			mHolder.handle_image.setOnClickListener(mDailyListener);
			mHolder.item_shrink.setOnClickListener(mDailyListener);
			mHolder.item_content_text.setOnLongClickListener(mDailyListener);
			mHolder.detail_logo_img.setOnClickListener(mDailyListener);
			mHolder.file_layout.setOnClickListener(mDailyListener);
			
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Hides the block when there are no files. With several files it shows a generic icon, the
	 * file count and the summed size; three files of 1000, 2000 and 500 bytes give 3500 to
	 * getFormetFileSize. With exactly one file it shows that file's name, its size and an icon
	 * chosen from its type code.
	 */
	private void onShowFile(LinearLayout file_layout, ImageView file_logo_img,
			TextView file_name_text, TextView file_size_text, ReportItem mItem) {
	
		ArrayList<FileItemData> list = mItem.getFileList();
		if (list.size() <= 0) {
			file_layout.setVisibility(View.GONE);
		} else {
			file_layout.setVisibility(View.VISIBLE);
			if (list.size() != 1) {
				
				file_logo_img.setImageResource(R.drawable.file_type_logo_all);
				file_name_text.setText(mFragment.getString(R.string.file_num_tips, list.size()));
				// The total is kept in a long.
				long size = 0;
				for (int i = 0; i < list.size(); i ++) {
					size+=list.get(i).getFileSize();
				}
				file_size_text.setText(fileLogic.getFormetFileSize(size));
			} else {
				FileItemData item = list.get(0);
				int type = item.getFileType();
				// Type codes 0 to 3 pick the doc, xls, ppt and pdf icons; any other code gets the
				// generic icon.
				switch (type) {
				case 0:
					file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
					break;
				case 1:
					file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
					break;
				case 2:
					file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
					break;
				case 3:
					file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
					break;
				default:
					file_logo_img.setImageResource(R.drawable.file_type_logo_other);
					break;
				}
				
				file_name_text.setText(item.getFileName());
				file_size_text.setText(fileLogic.getFormetFileSize(item.getFileSize()));
			}
		}
	}

	/**
	 * Builds the recipient string from the user list only when the stored one is blank, and caches
	 * it on the item. The copy line and its label are shown only when the copy list is non-empty.
	 * Both name getters must return non-null strings, because trim() is called on them directly.
	 */
	private void onShowSendTo(TextView sendto_text, TextView copyto_lebel,
			TextView copyto_text, ReportItem mItem) {

		if (TextUtils.isEmpty(mItem.getUserName().trim())) {
			ArrayList<UserItem> list = mItem.getUserList();
			if (list.size() > 0) {
				mItem.setUserName(getUserNames(list));
			}
		}

		sendto_text.setText(mItem.getUserName().trim());
		
		ArrayList<UserItem> list = mItem.getCopyList();
		if (list.size() > 0) {
			copyto_lebel.setVisibility(View.VISIBLE);
			copyto_text.setVisibility(View.VISIBLE);
			
			if (TextUtils.isEmpty(mItem.getCopyUserName().trim())) {
				mItem.setCopyUserName(getUserNames(list));
			}
			
			copyto_text.setText(mItem.getCopyUserName().trim());
		} else {
			copyto_lebel.setVisibility(View.GONE);
			copyto_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins the names with ", " and adds no separator after the last one: [A, B, C] gives "A, B,
	 * C", and an empty list gives "".
	 */
	private String getUserNames(ArrayList<UserItem> list) {
		
		StringBuffer mBuffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).getUserName();
			mBuffer.append(name);
			if (i != list.size() - 1) {
				mBuffer.append(", ");
			}
		}
		return mBuffer.toString();
	}

	/**
	 * Holds the report index and the row view that were current when the row was bound; each click
	 * looks the report up again through mLogic.
	 */
	private class DailyListener implements View.OnClickListener, View.OnLongClickListener {

		private View convertView;
		private int index;

		private DailyListener(int index, View convertView) {
			this.convertView = convertView;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the reply editor in mode 1, addressed to the report's author and anchored to
			// this row.
			case R.id.handle_image:
				int reportId = mLogic.getReportId(index);
				ReportItem mItem = mLogic.getReportItem(reportId);
				mFragment.onShowEditText(1, reportId, convertView,mItem.getReporterId(), mItem.getReporterName());
				break;
			// Flips the stored state, then applies it to the visible views at once. The 5-line
			// fold matches the threshold used in onShowContent.
			case R.id.item_content_shrink:

				mFragment.onGoneEditText();

				MyTextView mContent = (MyTextView) convertView.findViewById(R.id.item_content_text);
				TextView mShringk = (TextView) convertView.findViewById(R.id.item_content_shrink);

				int id = mLogic.getReportId(index);
				ReportItem ri = mLogic.getReportItem(id);

				putShrinkFlag(id, !getShrinkFlag(id));

				mContent.setText(ri.getReportContent());

				if (getShrinkFlag(id)) {
					mContent.setMaxLines(Integer.MAX_VALUE);
					mShringk.setText(R.string.content_retract);
				} else {
					mContent.setMaxLines(5);
					mShringk.setText(R.string.content_expand);
				}

				// Report index 0 sits at adapter row 1, so this selects row 2, the row after the
				// toggled report.
				mListView.setSelection(index + 2);

				break;
			// The single large picture falls through to the same case as the first grid cell,
			// opening the gallery at image 0.
			case R.id.one_pic_image:
				
			// Grid cells map row by row to image indices 0 to 8, in the same order as the id array
			// in onShowPic.
			case R.id.one_row_one_image:
				onStartShowBig(0, index);
				break;
			case R.id.one_row_twe_image:
				onStartShowBig(1, index);
				break;
			case R.id.one_row_tree_image:
				onStartShowBig(2, index);
				break;
			case R.id.twe_row_one_image:
				onStartShowBig(3, index);
				break;
			case R.id.twe_row_twe_image:
				onStartShowBig(4, index);
				break;
			case R.id.twe_row_tree_image:
				onStartShowBig(5, index);
				break;
			case R.id.tree_row_one_image:
				onStartShowBig(6, index);
				break;
			case R.id.tree_row_twe_image:
				onStartShowBig(7, index);
				break;
			case R.id.tree_row_tree_image:
				onStartShowBig(8, index);
				break;
			// Builds the recipient and copy strings the same lazy way as onShowSendTo, in case the
			// dialog opens before they were cached.
			case R.id.detail_logo_img: {
				mFragment.onGoneEditText();
				int id_ = mLogic.getReportId(index);
				ReportItem ri_ = mLogic.getReportItem(id_);
				if (TextUtils.isEmpty(ri_.getUserName().trim())) {
					ArrayList<UserItem> list = ri_.getUserList();
					if (list.size() > 0) {
						ri_.setUserName(getUserNames(list));
					}
				}
				
				if (TextUtils.isEmpty(ri_.getCopyUserName().trim())) {
					ArrayList<UserItem> list = ri_.getCopyList();
					if (list.size() > 0) {
						ri_.setCopyUserName(getUserNames(list));
					}
				}
				userDialog.showDialog(ri_.getUserName().trim(), ri_.getCopyUserName().trim());
				break;
			}
			// One file opens FileRecvCheck with its path, size and name as extras. More than one
			// opens the list dialog, and an empty list does nothing.
			case R.id.file_layout:
				mFragment.onGoneEditText();
				int reportId_ = mLogic.getReportId(index);
				ReportItem mItem_ = mLogic.getReportItem(reportId_);
				if (mItem_.getFileList().size() == 1) {
					Intent intent = new Intent(mFragment.getActivity(), FileRecvCheck.class);
					FileItemData data = mItem_.getFileList().get(0);
					intent.putExtra("File_url", data.getFilePath());
					intent.putExtra("File_size", data.getFileSize());
					intent.putExtra("File_name", data.getFileName());
					mFragment.startActivity(intent);
				} else if (mItem_.getFileList().size() > 1) {
					fileListDialog.showDialog(mItem_.getFileList());
				}
				break;
			default:
				break;
			}
		}

		/**
		 * The report index goes to the dialog as the row id, which is how onListItemDialog finds
		 * the report. Returning false leaves the long click unconsumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			
			ListDialogData data = new ListDialogData();
			data.setTitle(mFragment.getString(R.string.work_daily_text));
			data.addNameList(4);
			mLongClickDialog.onShowDialog(index, data);
			
			return false;
		}
	}

	/**
	 * Hides any open reply editor, then opens the newly-replies screen with a userType extra of 2.
	 */
	private class DailyNewlyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			mFragment.onGoneEditText();
			Intent intent = new Intent(mFragment.getActivity(), NewlyReplyActivity.class);
			intent.putExtra("userType", 2);
			mFragment.getActivity().startActivity(intent);
		}
		
	}
	
	/**
	 * Works out the line count once per item at textWidth and caches it on the item, where a value
	 * of 0 or less means not yet measured. Blank content is never measured, so its count stays 0
	 * and the toggle is hidden. For example, 8 lines with a false flag gives a 5-line limit and
	 * the expand label.
	 */
	private void onShowContent(MyTextView mContent, TextView mShringk, ReportItem mItem) {

		if (textWidth > 0) {

			String content = mItem.getReportContent();
			int lineCount = mItem.getLineCount();
			if (!TextUtils.isEmpty(content.trim()) && lineCount <= 0) {
				Layout mLayout = mContent.createWorkingLayout(content, textWidth);
				lineCount = mLayout.getLineCount();
				mItem.setLineCount(lineCount);
			}
			if (lineCount > 5) {
				mShringk.setVisibility(View.VISIBLE);

				if (getShrinkFlag(mItem.getReportId())) {

					mContent.setMaxLines(Integer.MAX_VALUE);
					mShringk.setText(R.string.content_retract);
				} else {
					mContent.setMaxLines(5);
					mShringk.setText(R.string.content_expand);
				}
			} else {
				mShringk.setVisibility(View.GONE);
			}

			mContent.setText(content);
		} else {
			mShringk.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores false for an id it has not seen yet, so the get below always finds a non-null value
	 * to unbox.
	 */
	private boolean getShrinkFlag(int reportId) {

		if (!shrinkFlag.containsKey(reportId)) {
			putShrinkFlag(reportId, false);
		}
		return shrinkFlag.get(reportId);
	}

	private void putShrinkFlag(int reportId, boolean isShrink) {
		shrinkFlag.put(reportId, isShrink);
	}

	/**
	 * More than one image uses the 3×3 grid with the small URLs, so only the first nine images can
	 * appear. Exactly one image uses the large view with the big URL, and no images hides both.
	 */
	private void onShowPic(ImageView one_pic_image, View pic_include, ReportItem mItem, 
			DailyListener mListener) {

		if (mItem.getImageUrls().size() > 1) {
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);

			// Cell ids are in row order, matching the image indices used in DailyListener.onClick.
			int array[] = {
					R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
					R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
					R.id.tree_row_one_image,R.id.tree_row_twe_image,R.id.tree_row_tree_image};

			// Every cell gets the listener, even one that is hidden.
			for (int i = 0; i < array.length; i++) {
				ImageView iv = (ImageView) pic_include.findViewById(array[i]);
				iv.setOnClickListener(mListener);
				if (i < mItem.getImageUrls().size()) {
					
					iv.setVisibility(View.VISIBLE);
					ImageUrlItem item = mItem.getImageUrls().get(i);
					displayPicImage(iv, item.getSmall_pic_url());
					
				} else {
					// Unused cells have any pending load cancelled and are hidden, so a recycled
					// row cannot show the previous report's pictures.
					Glide.clear(iv);
					iv.setVisibility(View.GONE);
				}
			}
		} else if (mItem.getImageUrls().size() == 1) {
			
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(mListener);
			displayOneImage(one_pic_image, mItem.getImageUrls().get(0).getBig_pic_url());
		} else {
			
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the reply views from scratch on every bind, because a recycled row still holds the
	 * previous report's replies. Display name and content CharSequences are cached on each reply
	 * item after the first build. A time string is computed only when the stored one is empty, and
	 * it is not written back.
	 */
	private void onShowReply(int position, View convertView, LinearLayout reply_layout,
			ReportItem mItem) {

		reply_layout.removeAllViews();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.addAll(mLogic.getReplyList(mItem.getReportId()));
		if (list.size() > 0) {

			reply_layout.setVisibility(View.VISIBLE);
			// Read once, so every reply in the row is timed against the same current time.
			int cTime = mApp.getCurrSystermTime();
			for (int i = 0; i < list.size(); i++) {

				View view = inflater.inflate(R.layout.include_reply_layout, null);

				LinearLayout reply_item = (LinearLayout) view.findViewById(R.id.reply_item);
				TextView reply_name = (TextView) view.findViewById(R.id.reply_name);
				TextView reply_time = (TextView) view.findViewById(R.id.reply_time);
				TextView reply_text = (TextView) view.findViewById(R.id.reply_text);

				int replyId = list.get(i);
				ReportReplyItem mItem_ = mLogic.getReplyItem(replyId);
				CharSequence nameCS = mItem_.getReplyNameCS();
				if (nameCS == null) {
					nameCS = SendReplyLogic.getReplyShowName( mApp, mItem_);
					mItem_.setReplyNameCS(nameCS);
				}
				reply_name.setText(nameCS);
				
				String time = mItem_.getReplyTimeStr();
				if (TextUtils.isEmpty(time)) {
					time = ReportDateLogic.getReplyTimeStr(mFragment.getActivity(), mDateLogic, mItem_, cTime);
				}
				reply_time.setText(time);

				CharSequence contentCS = mItem_.getReplyContentCS();
				if (contentCS == null) { 
					contentCS = SendReplyLogic.getReplyShowContent(mApp, mItem_.getReplyContent());
					mItem_
					.setReplyContentCS(contentCS);
				}
				reply_text.setText(contentCS);
				
				// Only replies from other users get a click handler; tapping your own reply does
				// nothing.
				if (mItem_.getReplyerId() != mApp.getUserInfo().getUserId()) {
					reply_item.setOnClickListener(new ReplyItemListener(mItem.getReportId(),
							convertView, mItem_.getReplyerId(),mItem_.getReplyerName()));
				}
				
				reply_layout.addView(view);
			}
		} else {
			reply_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the reply editor in mode 2, addressed to the author of the tapped reply and anchored
	 * to the report's row.
	 */
	private class ReplyItemListener implements View.OnClickListener {

		private int reportId;
		private View convertView;
		private int receiverId;
		private String receiverName;
		private ReplyItemListener(int reportId , View convertView, int receiverId, String receiverName) {
			this.reportId = reportId;
			this.convertView = convertView;
			this.receiverId = receiverId;
			this.receiverName = receiverName;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reply_item:
				mFragment.onShowEditText(2, reportId, convertView,receiverId,receiverName);
				break;
			default:
				break;
			}
		}
	}

	private void onShowTime(TextView mTime, ReportItem ri) {

		String str = ReportDateLogic.getDailyTimeStr(mFragment.getActivity(), mDateLogic, ri.getReportTime(),
				mApp.getCurrSystermTime());

		mTime.setText(str);
	}

	/**
	 * Loads a grid thumbnail with a default image for a null or failed URL, caching the source
	 * data on disk.
	 */
	private void displayPicImage(ImageView pic_image, String url) {

		Glide.with(mFragment.getActivity())
				.load(url)
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}

	/**
	 * Uses a custom target so the view can be resized to the bitmap. The previous target, kept in
	 * the view's tag, is cleared first so a slow load started for an earlier report cannot land in
	 * this recycled view.
	 */
	private void displayOneImage(final ImageView pic_image, String url) {

		Object previous = pic_image.getTag(R.id.one_pic_image);
		if (previous instanceof SimpleTarget) {
			Glide.clear((SimpleTarget<?>) previous);
		}
		SimpleTarget<Bitmap> target = Glide.with(mFragment.getActivity())
				.load(url)
				.asBitmap()
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onLoadCleared(Drawable placeholder) {
						pic_image.setImageDrawable(placeholder);
					}

					@Override
					public void onResourceReady(
							Bitmap resource,
							GlideAnimation<? super Bitmap> glideAnimation) {
						
						int w = resource.getWidth();
						int h = resource.getHeight();

						// scale the image to fit within 400 x 400
						float s_w = (float) 400 / w;
						float s_h = (float) 400 / h;
						// The smaller factor fits the tighter side: 800×400 gives factors 0.5 and
						// 1.0, so 0.5, which makes 400×200. A 200×100 image gets factor 2.0 and is
						// enlarged to 400×200. The cast below requires the view's parent to be a
						// LinearLayout.
						float s = Math.min(s_w, s_h);

						LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) pic_image.getLayoutParams();
						para.width = (int) (w * s);
						para.height = (int) (h * s);

						pic_image.setLayoutParams(para);
						pic_image.setImageBitmap(resource);
					}
				});
		// Stored so the next call on this view can clear the load.
		pic_image.setTag(R.id.one_pic_image, target);
	}

	/**
	 * Loads a round-cornered avatar, showing the default head image while loading and when the URL
	 * is null or fails.
	 */
	private void displayImage(ImageView imageView, String url) {

		Glide.with(mFragment.getActivity())
				.load(url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(imageView);
	}

	/**
	 * Here index is the image to open first and position is the report index. The gallery gets
	 * every image URL of the report, not only the one that was tapped.
	 */
	private void onStartShowBig(int index, int position) {
		
		mFragment.onGoneEditText();
		int reportId = mLogic.getReportId(position);
		ReportItem mItem = mLogic.getReportItem(reportId);

		Intent intent = new Intent(mFragment.getActivity(), ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(mItem.getImageUrls());
		data.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		mFragment.startActivity(intent);
	}

	/**
	 * Holds the views of both layouts; only the fields for the row's own type are filled, and the
	 * rest stay null.
	 */
	private class ViewHolder {

		private ImageView user_head_image, handle_image;
		private TextView item_name_text, item_lebel_text,
						 item_shrink, item_time_text, report_sendto_text,
						 report_copyto_lebel, report_copyto_text;
		private MyTextView item_content_text;
		private LinearLayout reply_layout;
		private View pic_include;
		private ImageView one_pic_image, detail_logo_img;
		
		private LinearLayout file_layout;
		private ImageView file_logo_img;
		private TextView file_name_text, file_size_text;
		
		private ImageView newlyHeadImg;
		private TextView newlyMsgTv;
	}
}
