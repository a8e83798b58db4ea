/*
 * Fills a ListView whose row 0 is a banner showing the count of new replies and whose later rows
 * each show one report from CopyDailyLogic: avatar, name, send-to and copy-to names, collapsible
 * content, time, replies, pictures and attachments. getView binds a report row through the onShow
 * helpers. Those helpers store derived strings and line counts back onto the ReportItem so later
 * binds can skip rebuilding them. Content collapsing waits for a text width, which arrives from
 * the first MyTextView measurement via onLineCountCallBack and then forces a rebind. Per-row
 * MyListener and ReplyItemListener objects capture the list index and row view, so clicks can open
 * detail screens, the picture gallery, file views or the fragment's reply editor.
 */
package com.quadalix.cn.report.daily;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.quadalix.cn.report.personal.ReportPersonalActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.dialog.LongClickDialog.OnListItemDialogListener;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.UserItem;
import com.quadalix.view.CustomListView;
import com.quadalix.view.MyTextView;
import com.quadalix.view.MyTextView.CalculateLineCountCallBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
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
 * The adapter is its own long-press dialog listener and line-count callback, so both the copy
 * action and the width measurement come back into this class.
 */
class CopyDailyAdapter extends BaseAdapter implements OnListItemDialogListener, CalculateLineCountCallBack{

	private TeamApplication mApp;
	private LayoutInflater inflater;
	private DateLogic mDateLogic;
	private CopyDailyFragment mFragment;
	private CopyDailyLogic mLogic;
	private ListView mListView;
	private FileListDialog fileListDialog;
	private FileLogic fileLogic;
	private DailyUserDialog userDialog;

	/**
	 * Pixel width used to measure content line counts. It stays 0 until a MyTextView reports its
	 * layout width, and while it is 0 onShowContent hides the expand toggle and leaves the content
	 * text as it was.
	 */
	private int textWidth;
	/**
	 * Banner row height: PictureLogic.dip2px applied to 49, plus one. The banner shrinks to 1
	 * pixel when there are no new replies.
	 */
	private final int height;
	/**
	 * View type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount() - 1
	 * for ListView recycling to work.
	 */
	private final int type_newly = 0, type_daliy = 1;
	private LongClickDialog mLongClickDialog;
	/**
	 * Maps a report id to true when its content is expanded. It is keyed by report id, not
	 * position, so the state follows the report across recycled rows. A missing key counts as
	 * collapsed.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag;

	protected CopyDailyAdapter(CopyDailyFragment mActivity, CopyDailyLogic mLogic, CustomListView mListView) {
		this.mFragment = mActivity;
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mActivity.getActivity());
		mApp = (TeamApplication) mActivity.getActivity().getApplication();
		mDateLogic = new DateLogic(mApp);
		shrinkFlag = new LinkedHashMap<>();
		height = new PictureLogic().dip2px(mApp, 49) + 1;
		mLongClickDialog = new LongClickDialog(mActivity.getActivity(), this);
		userDialog = new DailyUserDialog(mActivity.getActivity());
		fileLogic = new FileLogic();
		fileListDialog = new FileListDialog(mActivity.getActivity());
	}

	@Override
	public void onListItemDialog(long RowId, int type, String name) {
		// The row id is the report list index that onLongClick passed to the dialog, not the
		// adapter position, so it resolves directly through getReportId. Every choice copies the
		// report content; type and name are ignored.
		int curId = (int) RowId;
		int reportId = mLogic.getReportId(curId);
		ReportItem mItem = mLogic.getReportItem(reportId);
		AndroidSystem.getInstance().onCopyText(mFragment.getActivity(), mItem.getReportContent());
	}

	@Override
	public void onLineCountCallBack(MyTextView mText, int layoutWidth) {
		// Only the first reported width is kept. The rebind it triggers lets onShowContent measure
		// line counts. Later widths are ignored, and line counts already cached on items are
		// reused.
		if (textWidth == 0) {
			textWidth = layoutWidth;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// One extra row for the banner: the report at list index i sits at adapter position i + 1.
		// The count is at least 1 even with no reports.
		return mLogic.getReportIdsListSize() + 1;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the banner; every other position is a report row.
		if (position == 0) {
			return type_newly;
		} else {
			return type_daliy;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A new row inflates the layout for its view type and caches its children in a ViewHolder
		// tag. A recycled row reuses its holder, which matches because ListView only recycles
		// within the same view type.
		if (convertView == null) {
			mHolder = new ViewHolder();
			switch (getItemViewType(position)) {
			case type_newly:
				convertView = inflater.inflate(R.layout.list_daily_newly_item, null);
				mHolder.newlyHeadImg = (ImageView) convertView.findViewById(R.id.newly_msg_head);
				mHolder.newlyMsgTv = (TextView) convertView.findViewById(R.id.newly_msg_text);
				break;
			case type_daliy:
				convertView = inflater.inflate(R.layout.list_daily_item, null);
				mHolder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
				mHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				mHolder.item_lebel_text = (TextView) convertView.findViewById(R.id.item_lebel_text);
				mHolder.item_content_text = (MyTextView) convertView.findViewById(R.id.item_content_text);
				mHolder.item_shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
				mHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				mHolder.handle_image = (ImageView) convertView.findViewById(R.id.handle_image);
				mHolder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
				mHolder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
				mHolder.pic_include = convertView.findViewById(R.id.pic_include);
				mHolder.report_sendto_text = (TextView) convertView.findViewById(R.id.report_sendto_text);
				mHolder.report_copyto_lebel = (TextView) convertView.findViewById(R.id.report_copyto_lebel);
				mHolder.report_copyto_text = (TextView) convertView.findViewById(R.id.report_copyto_text);
				mHolder.detail_logo_img = (ImageView) convertView.findViewById(R.id.detail_logo_img);
				mHolder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
				mHolder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				mHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				mHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				// This registration is what eventually supplies textWidth. It happens once per
				// inflated report row.
				mHolder.item_content_text.setCalculateLineCountCallBack(this);
				break;
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case type_newly:
			// The banner count comes from the hosting activity, so the fragment must be attached
			// to a DailyFragmentActivity or this cast fails.
			DailyFragmentActivity mActivity = (DailyFragmentActivity) mFragment.getActivity();
			int newlyNum = mActivity.getNewlyNum();
			// A banner 1 pixel tall hides it while keeping position 0 in the list. For example, a
			// count of 3 gives the full height, and a count of 0 gives 1 pixel.
			AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, newlyNum > 0 ? height : 1);
			convertView.setLayoutParams(layoutParams1);
			// With no new replies, the text, avatar and listener are not reset. Whatever was set
			// before is hidden only by the 1-pixel height.
			if (newlyNum > 0) {
				MyNewlyListener listener =new MyNewlyListener();
				mHolder.newlyMsgTv.setText(mApp.getString(R.string.newlymsg_num_tips, newlyNum));
				// The avatar shown is that of the staff entry matching the daily replyer id.
				int userId = mApp.getNewReportReplayData().getDailyReplyerId();
				StaffItem mItem = mApp.getDepartData().getStaffMap(userId);
				displayImage(mHolder.newlyHeadImg, mItem.getUserUrl());
				mHolder.newlyMsgTv.setOnClickListener(listener);
			}

			break;
		case type_daliy:
			// Adapter position p maps to report list index p - 1; for example, position 1 shows
			// the first report.
			int curId = position - 1;
			// A fresh listener per bind captures this row's index and view, replacing the one left
			// by the row's previous report.
			MyListener listener = new MyListener(curId, convertView);
			int reportId = mLogic.getReportId(curId);
			ReportItem reportItem = mLogic.getReportItem(reportId);
			StaffItem staffItem = mApp.getDepartData().getStaffMap(reportItem.getReporterId());
			displayImage(mHolder.user_head_image, staffItem.getUserUrl());
			String name = reportItem.getReporterName();
			// The name falls back from the reporter name, to the staff name, to the staff user id
			// as text. The result is written back onto the item, so later binds and the
			// personal-screen intent reuse it.
			if (name == null || name.trim().length() == 0) {
				name = staffItem.getUserName();
				if (name == null || name.trim().length() == 0) {
					name = "" + staffItem.getUserId();
				}
				reportItem.setReporterName(name);
			}
			mHolder.item_name_text.setText(name);
			mHolder.item_lebel_text.setText(reportItem.getReportLebel());
			onShowSendTo(mHolder.report_sendto_text, mHolder.report_copyto_lebel, mHolder.report_copyto_text, reportItem);
			onShowContent(mHolder.item_content_text, mHolder.item_shrink, reportItem);
			onShowTime(mHolder.item_time_text, reportItem);
			onShowReply(curId, convertView, mHolder.reply_layout, reportItem);
			onShowPic(mHolder.one_pic_image, mHolder.pic_include, reportItem, listener);
			onShowFile(mHolder.file_layout, mHolder.file_logo_img, mHolder.file_name_text, mHolder.file_size_text, reportItem);

			mHolder.user_head_image.setOnClickListener(listener);
			mHolder.item_name_text.setOnClickListener(listener);
			mHolder.handle_image.setOnClickListener(listener);
			mHolder.item_shrink.setOnClickListener(listener);
			mHolder.item_content_text.setOnLongClickListener(listener);
			mHolder.detail_logo_img.setOnClickListener(listener);
			mHolder.file_layout.setOnClickListener(listener);
			break;
		}
		return convertView;
	}

	private void onShowFile(LinearLayout file_layout, ImageView logo_img, TextView name_text, TextView size_text, ReportItem mReportItem) {
		// One attachment shows an icon chosen by type code (0 to 3 give doc, xls, ppt and pdf; any
		// other code gives the generic icon), its name and its formatted size. Several attachments
		// show a combined icon, a count message and the summed size. None hides the block.
		ArrayList<FileItemData> fileList = mReportItem.getFileList();
		if(fileList.size()<=0){
			file_layout.setVisibility(View.GONE);
		}else {
			file_layout.setVisibility(View.VISIBLE);
			if (fileList.size() == 1) {
				FileItemData item = fileList.get(0);
				int type = item.getFileType();
				switch (type) {
					case 0:
						logo_img.setImageResource(R.drawable.file_type_logo_doc);
						break;
					case 1:
						logo_img.setImageResource(R.drawable.file_type_logo_xls);
						break;
					case 2:
						logo_img.setImageResource(R.drawable.file_type_logo_ppt);
						break;
					case 3:
						logo_img.setImageResource(R.drawable.file_type_logo_pdf);
						break;
					default:
						logo_img.setImageResource(R.drawable.file_type_logo_other);
						break;
				}
				name_text.setText(item.getFileName());
				size_text.setText(fileLogic.getFormetFileSize(item.getFileSize()));
			}else{
				logo_img.setImageResource(R.drawable.file_type_logo_all);
				name_text.setText(mFragment.getString(R.string.file_num_tips,fileList.size()));
				// The total is accumulated in a long. For example, files of 1000 and 2500 bytes
				// pass 3500 to getFormetFileSize.
				long fileSize = 0;
				for(int i = 0;i<fileList.size();i++){
					fileSize+=fileList.get(i).getFileSize();
				}
				size_text.setText(fileLogic.getFormetFileSize(fileSize));
			}
		}
	}

	private void onShowSendTo(TextView sendto_text, TextView copyto_lebel, TextView copyto_text, ReportItem mReportItem) {
		// The send-to text is built from the user list only when the stored name is blank, and it
		// is then stored on the item. If both are empty, the trimmed empty name is shown. The trim
		// calls require non-null names.
		if(TextUtils.isEmpty(mReportItem.getUserName().trim())){
			 ArrayList<UserItem> userList =  mReportItem.getUserList();
			 if(userList.size()>0){
				 mReportItem.setUserName(getUserNames(userList));
			 }
		}
		sendto_text.setText(mReportItem.getUserName().trim());
		ArrayList<UserItem> copyList = mReportItem.getCopyList();
		// The copy-to label and text appear only when the copy list is non-empty. Their joined
		// names are filled lazily in the same way as the send-to names.
		if(copyList.size()>0){
			copyto_lebel.setVisibility(View.VISIBLE);
			copyto_text.setVisibility(View.VISIBLE );
			if(TextUtils.isEmpty(mReportItem.getCopyUserName().trim())){
				mReportItem.setCopyUserName(getUserNames(copyList));
			}
			copyto_text.setText(mReportItem.getCopyUserName().trim());
		}else{
			copyto_lebel.setVisibility(View.GONE);
			copyto_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins user names with ", " and no trailing separator. For example, A, B, C gives "A, B, C",
	 * and an empty list gives an empty string.
	 */
	private String getUserNames(ArrayList<UserItem> copyList) {
		StringBuffer buffer 	= new StringBuffer();
		for (int i = 0; i < copyList.size(); i++) {
			UserItem userItem = copyList.get(i);
			String name = userItem.getUserName();
			buffer.append(name);
			if(i!=copyList.size()-1){
				buffer.append(", ");
			}
		}
		return buffer.toString();
	}

	private void onShowContent(MyTextView item_content_text, TextView item_shrink, ReportItem reportItem) {
		// Nothing is measured or set until textWidth is known. The line count is measured once per
		// report by laying out the content at textWidth, then cached on the item; a stored count
		// above 0 skips measuring.
		if(textWidth>0){
			String content =reportItem.getReportContent();
			int lineCount = reportItem.getLineCount();
			// Blank content is never measured, so its count stays at or below 0 and no toggle
			// appears.
			if(!TextUtils.isEmpty(content.trim()) && lineCount<=0){
				Layout layout = item_content_text.createWorkingLayout(content, textWidth);
				lineCount = layout.getLineCount();
				reportItem.setLineCount(lineCount);
			}
			// More than five lines shows the toggle, and shrinkFlag picks the line limit. For
			// example, 8 measured lines while collapsed shows 5 lines with the expand label.
			if(lineCount>5){
				item_shrink.setVisibility(View.VISIBLE);
				if(getShrinkFlag(reportItem.getReportId())){
					item_content_text.setMaxLines(Integer.MAX_VALUE);
					item_shrink.setText(R.string.content_retract);
				}else{
					item_content_text.setMaxLines(5);
					item_shrink.setText(R.string.content_expand);
				}
			}else{
				item_shrink.setVisibility(View.GONE);
			}
			item_content_text.setText(content);
		}else{
			item_shrink.setVisibility(View.GONE);
		}

	}

	private boolean getShrinkFlag(int reportId) {
		// The first lookup inserts false, so unseen reports start collapsed and the map gains one
		// entry per report shown.
		if(!shrinkFlag.containsKey(reportId)){
			putShrinkFlag(reportId,false);
		}
		return shrinkFlag.get(reportId);
	}

	private void putShrinkFlag(int reportId,boolean flag){
		shrinkFlag.put(reportId, flag);
	}

	private void onShowPic(ImageView one_pic_image, View pic_include, ReportItem reportItem, MyListener listener) {
		// More than one image uses the 3x3 grid with small URLs, filling at most nine slots.
		// Exactly one image uses the single view with the big URL. No images hides both.
		if(reportItem.getImageUrls().size()>1){
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			// Slot order matches the image index that MyListener.onClick passes to onStartShowBig,
			// so slot i opens image i.
			int [] ids = {R.id.one_row_one_image,R.id.one_row_twe_image,R.id.one_row_tree_image,
					R.id.twe_row_one_image,R.id.twe_row_twe_image,R.id.twe_row_tree_image,
					R.id.tree_row_one_image,R.id.tree_row_twe_image,R.id.tree_row_tree_image
			};
			for(int i=0;i<ids.length;i++){
				ImageView pic_image = (ImageView) pic_include.findViewById(ids[i]);
				// The listener goes on every slot, including slots that end up hidden.
				pic_image.setOnClickListener(listener);
				if(i<reportItem.getImageUrls().size()){
					pic_image.setVisibility(View.VISIBLE);
					String url = reportItem.getImageUrls().get(i).getSmall_pic_url();
					displayPicImage(pic_image,url);
				}else{
					// Clearing cancels any Glide load still targeting this recycled slot before
					// hiding it, so an old picture cannot appear later.
					Glide.clear(pic_image);
					pic_image.setVisibility(View.GONE);
				}
			}
		}else if(reportItem.getImageUrls().size()>0){
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(listener);
			String url = reportItem.getImageUrls().get(0).getBig_pic_url();
			displayOneImage(one_pic_image,url);
		}else{
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	private void onShowReply(int curId, View convertView, LinearLayout reply_layout, ReportItem reportItem) {
		// Reply views are removed and rebuilt on every bind, one inflated view per reply id. The
		// ids are copied into a new list before the loop.
		reply_layout.removeAllViews();
		ArrayList<Integer> replyIds = new ArrayList<Integer>();
		replyIds.addAll(mLogic.getReplyList(reportItem.getReportId()));
		if(replyIds.size()>0){
			reply_layout.setVisibility(View.VISIBLE);
			// Current time is read once per bind, so every reply in the row is formatted against
			// the same reference.
			int currSystermTime = mApp.getCurrSystermTime();
			for(int i = 0;i<replyIds.size();i++){
				View view = inflater.inflate(R.layout.include_reply_layout, null);
				LinearLayout reply_item = (LinearLayout) view.findViewById(R.id.reply_item);
				TextView reply_name = (TextView) view.findViewById(R.id.reply_name);
				TextView reply_time = (TextView) view.findViewById(R.id.reply_time);
				TextView reply_text = (TextView) view.findViewById(R.id.reply_text);

				int replyId = replyIds.get(i);
				ReportReplyItem mItem = mLogic.getReplyItem(replyId);
				CharSequence replyNameCS = mItem.getReplyNameCS();
				// The display name and content are built once and stored on the reply item. A
				// computed time string is not stored back, so it is recomputed on each bind while
				// the stored value stays empty.
				if(replyNameCS==null){
					replyNameCS = SendReplyLogic.getReplyShowName(mApp, mItem);
					mItem.setReplyNameCS(replyNameCS);
				}
				reply_name.setText(replyNameCS);

				String replyTimeStr = mItem.getReplyTimeStr();
				if(TextUtils.isEmpty(replyTimeStr)){
					replyTimeStr =ReportDateLogic.getReplyTimeStr(mFragment.getActivity(), mDateLogic, mItem, currSystermTime);
				}
				reply_time.setText(replyTimeStr);

				CharSequence replyContentCS = mItem.getReplyContentCS();
				if(replyContentCS==null){
					replyContentCS = SendReplyLogic.getReplyShowContent(mApp, mItem.getReplyContent());
					mItem.setReplyContentCS(replyContentCS);
				}
				reply_text.setText(replyContentCS);

				// Tapping a reply opens the editor addressed to that replier. The user's own
				// replies get no listener.
				if(mItem.getReplyerId()!=mApp.getUserInfo().getUserId()){
					reply_item.setOnClickListener(new ReplyItemListener(reportItem.getReportId(), convertView, mItem.getReplyerId(), mItem.getReplyerName()));
				}
				reply_layout.addView(view);
			}
		}else{
			reply_layout.setVisibility(View.GONE);
		}
	}

	private void onShowTime(TextView item_time_text, ReportItem reportItem) {
		// The report time is formatted relative to the application's current system time through
		// ReportDateLogic.
		int systermTime = mApp.getCurrSystermTime();
		String timeStr = ReportDateLogic.getDailyTimeStr(mFragment.getActivity(), mDateLogic, reportItem.getReportTime(), systermTime);
		item_time_text.setText(timeStr);
	}

	/**
	 * A banner tap hides the fragment's edit text and opens NewlyReplyActivity with userType 3.
	 */
	private class MyNewlyListener implements OnClickListener{
		@Override
		public void onClick(View view) {
			mFragment.onGoneEditText();
			Intent intent = new Intent(mFragment.getActivity(), NewlyReplyActivity.class);
			intent.putExtra("userType", 3);
			mFragment.getActivity().startActivity(intent);
		}
	}

	private class MyListener implements OnClickListener, OnLongClickListener{
		/**
		 * index is the report list index (adapter position minus 1), and convertView is the row
		 * bound when this listener was made. Reports are looked up at click time, so they reflect
		 * the current data at that index.
		 */
		private int index;
		private View convertView;
		private MyListener(int currIndex, View convertView) {
			this.convertView = convertView;
			index = currIndex;
		}

		@Override
		public void onClick(View view) {
			// Most branches first hide the fragment's edit text. The handle image instead opens
			// the editor in mode 1, addressed to the reporter.
			switch (view.getId()) {
				case R.id.item_name_text:
				case R.id.user_head_image:
					mFragment.onGoneEditText();
					int reportId = mLogic.getReportId(index);
					ReportItem mReportItem = mLogic.getReportItem(reportId);
					Intent intent = new Intent(mFragment.getActivity(), ReportPersonalActivity.class);
					intent.putExtra("UserId", mReportItem.getReporterId());
					intent.putExtra("UserName", mReportItem.getReporterName());
					mFragment.getActivity().startActivity(intent);
					break;
				case R.id.file_layout:
					mFragment.onGoneEditText();
					reportId = mLogic.getReportId(index);
					mReportItem = mLogic.getReportItem(reportId);
					// One file opens FileRecvCheck with its path, size and name. More than one
					// opens FileListDialog. Zero does nothing.
					if(mReportItem.getFileList().size()==1){
						Intent intent2 = new Intent(mFragment.getActivity(), FileRecvCheck.class);
						FileItemData item = mReportItem.getFileList().get(0);
						intent2.putExtra("File_url", item.getFilePath());
						intent2.putExtra("File_size", item.getFileSize());
						intent2.putExtra("File_name", item.getFileName());
						mFragment.startActivity(intent2);
					}else if(mReportItem.getFileList().size()>1){
						fileListDialog.showDialog(mReportItem.getFileList());
					}
					break;
				case R.id.handle_image:
					reportId = mLogic.getReportId(index);
					mReportItem = mLogic.getReportItem(reportId);
					mFragment.onShowEditText(1, reportId, convertView, mReportItem.getReporterId(), mReportItem.getReporterName());
					break;
				// The single picture and the first grid slot both open image 0.
				case R.id.one_pic_image:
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
				case R.id.detail_logo_img:
					mFragment.onGoneEditText();
					reportId = mLogic.getReportId(index);
					mReportItem = mLogic.getReportItem(reportId);
					 // Applies the same lazy name filling as onShowSendTo, so the dialog receives
					 // joined send-to and copy-to names.
					 if(TextUtils.isEmpty(mReportItem.getUserName().trim())){
						 ArrayList<UserItem> userList =  mReportItem.getUserList();
						 if(userList.size()>0){
							 mReportItem.setUserName(getUserNames(userList));
						 }
					}
					if(TextUtils.isEmpty(mReportItem.getCopyUserName().trim())){
						ArrayList<UserItem> copyList = mReportItem.getCopyList();
						if(copyList.size()>0){
							mReportItem.setCopyUserName(getUserNames(copyList));
						}
					}
					userDialog.showDialog(mReportItem.getUserName().trim(), mReportItem.getCopyUserName().trim());
					break;
				case R.id.item_content_shrink:
					mFragment.onGoneEditText();
					// Views are taken from the captured row and updated directly, without a full
					// adapter rebind.
					MyTextView item_content_text = (MyTextView) convertView.findViewById(R.id.item_content_text);
					TextView item_shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
					reportId = mLogic.getReportId(index);
					mReportItem = mLogic.getReportItem(reportId);
					// Flips the stored flag, so collapsed becomes expanded and expanded becomes
					// collapsed. The new value then chooses the line limit and label.
					putShrinkFlag(reportId, getShrinkFlag(reportId)?false:true);
					item_content_text.setText(mReportItem.getReportContent());
					if(getShrinkFlag(reportId)){
						item_content_text.setMaxLines(Integer.MAX_VALUE);
						item_shrink.setText(R.string.content_retract);
					}else{
						item_content_text.setMaxLines(5);
						item_shrink.setText(R.string.content_expand);
					}
					// This report sits at adapter position index + 1, so index + 2 selects the row
					// after it. For example, index 0 selects position 2.
					mListView.setSelection(index+2);
					break;
			}
		}

		@Override
		public boolean onLongClick(View view) {
			ListDialogData mDialogData = new ListDialogData();
			mDialogData.setTitle(mFragment.getString(R.string.work_daily_text));
			mDialogData.addNameList(4);
			mLongClickDialog.onShowDialog(index, mDialogData);
			return false;
		}
	}

	/**
	 * Wraps every image URL of the report and the starting index into a parcelable PicData under
	 * "picData", then starts the gallery.
	 */
	private void onStartShowBig(int image_index, int listIndex) {
		mFragment.onGoneEditText();
		int reportId = mLogic.getReportId(listIndex);
		ReportItem mReportItem = mLogic.getReportItem(reportId);
		Intent intent = new Intent(mFragment.getActivity(), ShowBigGalleryActivity.class);
		PicData mPicData = new PicData();
		mPicData.setImageUrls(mReportItem.getImageUrls());
		mPicData.setIndex(image_index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", mPicData);
		intent.putExtras(mBundle);
		mFragment.startActivity(intent);
	}

	/**
	 * Grid thumbnails get a fallback/error drawable, a cross-fade and source disk caching.
	 */
	private void displayPicImage(ImageView pic_image, String url) {
		Glide.with(mFragment.getActivity()).load(url)
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}

	private void displayOneImage(final ImageView pic_image, String url) {
		// Loads the bitmap at its original size, then resizes the view so its longer side becomes
		// 400 pixels while keeping the aspect ratio. The cast requires a LinearLayout parent.
		Glide.with(mFragment.getActivity()).load(url).asBitmap()
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new BitmapImageViewTarget(pic_image) {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				int width = resource.getWidth();
				int height = resource.getHeight();
				int defaultSize = 400;
				float s_w = defaultSize/(width+0.f);
				float s_h = defaultSize/(height+0.f);
				// Using the smaller ratio fits the longer side. For example, 800x600 gives ratios
				// 0.5 and 0.667, so the view becomes 400x300. A 200x100 image gives 2 and 4, so it
				// scales up to 400x200.
				s_w =Math.min(s_w, s_h);
				LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) pic_image.getLayoutParams();
				layoutParams.width = (int) (width*s_w);
				layoutParams.height = (int)(height*s_w);
				pic_image.setLayoutParams(layoutParams);
				pic_image.setImageBitmap(resource);
			}
		});
	}

	/**
	 * Avatars use a placeholder, fallback and error drawable, a cross-fade, rounded corners built
	 * with 4 and 0, and source disk caching.
	 */
	private void displayImage(ImageView head_image, String url) {
		Glide.with(mFragment.getActivity()).load(url).placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(head_image);
	}

	/**
	 * Banner fields are set only for type 0 rows and report fields only for type 1 rows; the
	 * others stay null.
	 */
	private class ViewHolder{

		private ImageView newlyHeadImg;
		private TextView newlyMsgTv;

		private ImageView user_head_image;
		private TextView item_name_text;
		private TextView  item_lebel_text;
		private MyTextView item_content_text;
		private TextView item_shrink;
		private TextView item_time_text;
		private ImageView handle_image;
		private LinearLayout reply_layout;

		private ImageView one_pic_image;
		private View pic_include;

		private TextView report_sendto_text;

		private TextView report_copyto_lebel;
		private TextView report_copyto_text;
		private ImageView detail_logo_img;

		private LinearLayout file_layout;
		private ImageView file_logo_img;
		private TextView file_name_text;
		private TextView file_size_text;
	}


	/**
	 * A reply tap opens the fragment's editor in mode 2 for this report, addressed to the replier,
	 * with the row view it was bound to.
	 */
	private class ReplyItemListener implements OnClickListener{

		private int reportId;
		private int receiverId;
		private String receiverName;
		private View convertView;
		private ReplyItemListener(int reportId, View convertView, int receiverId, String receiverName) {
			super();
			this.reportId = reportId;
			this.convertView = convertView;
			this.receiverId = receiverId;
			this.receiverName = receiverName;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.reply_item:
				mFragment.onShowEditText(2, reportId, convertView, receiverId, receiverName);
				break;
			}
		}

	}

}
