/*
 * Binds a group chat's message rows to a ListView. Each row is looked up by position through a
 * row-id list and an id-to-item map in the logic object's news data. The row's numeric type and
 * whether the sender is the current user pick one of fourteen layouts. The layout's views are
 * cached in a ViewHolder and filled with head images, text, media, file or share details and send
 * status. A per-row ItemListener routes clicks, long clicks and link taps back to the hosting
 * activity or logic object. String tags on status views let reSendMsg find a visible row again to
 * show a retry in progress.
 */
package com.quadalix.cn.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.location.NavigationActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.view.TextSpannable;
import com.quadalix.view.TextSpannable.OnLinkedClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class GroupNewsAdapter extends BaseAdapter{

	/**
	 * Host activity, used for Glide requests, starting activities, player control, compose-text
	 * insertion and link handling.
	 */
	private GroupNewsActivity mActivity;
	/**
	 * Source of the row data (getNewsData) and the send, long-click and group-id operations; the
	 * adapter reads it on every call and keeps no copy of the list.
	 */
	private GroupNewsLogic mLogic;
	private TeamApplication mApp;
	private LayoutInflater inflater;
	/**
	 * Searched with findViewWithTag to reach widgets of rows that are currently on screen, for the
	 * audio play marker and for retry status.
	 */
	private ListView mListView;
	
	private DateLogic mDateLogic;
	/**
	 * Date of the current server time; onShowTime overwrites it on each call, so the value set in
	 * the constructor only holds until the first time row is bound.
	 */
	private DateInfo mDateInfo;
	private PictureLogic mPictureLogic;
	private FileLogic mFileLogic;

	/**
	 * Largest picture box, 150dp converted to pixels once in the constructor; displayPicImage and
	 * displayLocImage scale media to fit inside it.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Short side, 50dp in pixels, given to pictures whose aspect ratio is more extreme than 1:5 or
	 * 5:1.
	 */
	private int minWidth;
	private int minHeight;
	

	/**
	 * Must equal the number of distinct type constants below (0 to 13), because ListView requires
	 * getItemViewType to return a value in the range 0 to getViewTypeCount() - 1.
	 */
	private final static int TypeCount = 14;

	
	/**
	 * getItemViewType never matches a message type to this value directly; it is only the fallback
	 * result for an unlisted message type, so such rows are drawn as time rows.
	 */
	private final static int TimeType = 0;
	
	private final static int MyContentType = 1;
	private final static int MyPicType = 2;
	private final static int MyAudioType = 3;
	private final static int MyLocationType = 4;
	
	private final static int ContentType = 5;
	private final static int PicType = 6;
	private final static int AudioType = 7;
	private final static int LocationType = 8;
	
	/**
	 * Used for message type -2, shown as a single line of content text with no sender details.
	 */
	private final static int ChangedType = 9;
	
	private final static int MyFileType = 10;
	private final static int FileType = 11;
	
	private final static int MyShareType = 12;
	private final static int ShareType = 13;
	
	/**
	 * Builds the helpers and pixel sizes once. The app's current system time is in seconds, so it
	 * is multiplied by 1000L as a long to give milliseconds to DateLogic without int overflow.
	 */
	public GroupNewsAdapter(GroupNewsActivity activity,GroupNewsLogic logic,ListView listView){
		this.mActivity = activity;
		this.mLogic = logic;
		this.mListView = listView;
		inflater = LayoutInflater.from(mActivity);
		mFileLogic = new FileLogic();
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		mDateInfo = mDateLogic.getDateInfo(mApp.getCurrSystermTime() * 1000L);
		mPictureLogic = new PictureLogic();
		viewWidth = mPictureLogic.dip2px(mActivity, 150);
		viewHeight = mPictureLogic.dip2px(mActivity, 150);
		minWidth = mPictureLogic.dip2px(mActivity, 50);
		minHeight = mPictureLogic.dip2px(mActivity, 50);
	}
	
	@Override
	public int getCount() {
		// One row per entry in the row-id list; getView and getItemViewType resolve each position
		// through the same list.
		return mLogic.getNewsData().getNewsListSize();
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
	public int getItemViewType(int position) {
		// Two-step lookup: position to row id, then row id to NewsItem; getView repeats it so both
		// always see the same item for a position.
		long RowId = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(RowId);
		// Message types 1 to 6 are split into the current user's own variant and the other
		// members' variant by comparing the sender id with the logged-in user id; -2 has a single
		// variant.
		switch (item.getType()) {
		case -2:
			return ChangedType;
		case 1:
			if(item.getSendId() == mApp.getUserInfo().getUserId()){
				return MyContentType;
			}else{
				return ContentType;
			}
		case 2:
			if(item.getSendId() == mApp.getUserInfo().getUserId()){
				return MyPicType;
			}else{
				return PicType;
			}
		case 3:
			if(item.getSendId() == mApp.getUserInfo().getUserId()){
				return MyAudioType;
			}else{
				return AudioType;
			}
		case 4:
			if(item.getSendId() == mApp.getUserInfo().getUserId()){
				return MyLocationType;
			}else{
				return LocationType;
			}
		case 5:
			if (item.getSendId() == mApp.getUserInfo().getUserId()) {
				return MyFileType;
			} else {
				return FileType;
			}
		case 6:
			if (item.getSendId() == mApp.getUserInfo().getUserId()) {
				return MyShareType;
			} else {
				return ShareType;
			}
		}
		// Any type not handled above returns 0, which is TimeType.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return TypeCount;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row is inflated only when there is nothing to recycle. ListView recycles by view
		// type, so a non-null convertView always carries the holder of the same layout and its
		// fields can be used without checks.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			switch (getItemViewType(position)) {
			// Each case inflates one layout and caches only the child views that the matching bind
			// case below uses. Fields not looked up stay null for that layout, so the bind switch
			// must not touch them.
			case TimeType:
				// Inflated without a parent, so the root's layout parameters come from the
				// ListView when the row is attached.
				convertView = inflater.inflate(
						R.layout.list_news_time_item, null);
				mViewHolder.item_time_text = (TextView) convertView
						.findViewById(R.id.item_time_text);
				break;
			case MyContentType:
				convertView = inflater.inflate(
						R.layout.list_news_mycontent_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_content_text = (TextView) convertView
						.findViewById(R.id.item_content_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				break;
			case MyPicType:
				convertView = inflater.inflate(R.layout.list_news_mypic_item,
						null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_pic_image = (ImageView) convertView
						.findViewById(R.id.item_pic_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				break;
			case MyAudioType:
				convertView = inflater.inflate(R.layout.list_news_myaudio_item,
						null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_audio_image = (ImageView) convertView
						.findViewById(R.id.item_audio_image);
				mViewHolder.item_audio_time_text = (TextView) convertView
						.findViewById(R.id.item_audio_time_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				break;
			case MyLocationType:
				convertView = inflater.inflate(
						R.layout.list_news_mylocation_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_location_image = (ImageView) convertView
						.findViewById(R.id.item_location_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				break;
			case ContentType:
				convertView = inflater.inflate(R.layout.list_group_news_content_item,
						null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_content_text = (TextView) convertView
						.findViewById(R.id.item_content_text);
				mViewHolder.item_name_text = (TextView) convertView
						.findViewById(R.id.item_name_text);
				break;
			case PicType:
				convertView = inflater.inflate(R.layout.list_group_news_pic_item,
						null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_pic_image = (ImageView) convertView
						.findViewById(R.id.item_pic_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_pic_layout);
				mViewHolder.item_name_text = (TextView) convertView
						.findViewById(R.id.item_name_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				break;
			case AudioType:
				convertView = inflater.inflate(R.layout.list_group_news_audio_item,
						null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_audio_image = (ImageView) convertView
						.findViewById(R.id.item_audio_image);
				mViewHolder.item_audio_play_flag = (ImageView) convertView
						.findViewById(R.id.item_audio_play_flag);
				mViewHolder.item_audio_time_text = (TextView) convertView
						.findViewById(R.id.item_audio_time_text);
				mViewHolder.item_name_text = (TextView) convertView
						.findViewById(R.id.item_name_text);
				mViewHolder.item_time_layout = (LinearLayout) convertView
						.findViewById(R.id.item_time_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				break;
			case LocationType:
				convertView = inflater.inflate(R.layout.list_group_location_item,
						null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_name_text = (TextView) convertView
						.findViewById(R.id.item_name_text);
				mViewHolder.item_location_image = (ImageView) convertView
						.findViewById(R.id.item_location_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				break;
			case ChangedType:
				convertView = inflater.inflate(R.layout.list_news_changed_item,
						null);
				mViewHolder.item_content_text = (TextView) convertView
						.findViewById(R.id.item_content_text);
				break;
			case MyFileType: {
				convertView = inflater.inflate(R.layout.list_news_myfile_item,
						null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				mViewHolder.item_file_image = (ImageView) convertView
						.findViewById(R.id.item_file_image);
				mViewHolder.item_file_name_text = (TextView) convertView
						.findViewById(R.id.item_file_name_text);
				mViewHolder.item_file_size_text = (TextView) convertView
						.findViewById(R.id.item_file_size_text);
				mViewHolder.item_file_failed_text = (TextView) convertView
						.findViewById(R.id.item_file_failed_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_file_layout = (LinearLayout) convertView
						.findViewById(R.id.item_file_layout);
				break;
			}
			case FileType: {
				convertView = inflater.inflate(R.layout.list_group_file_item,
						null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_name_text = (TextView) convertView
						.findViewById(R.id.item_name_text);
				mViewHolder.item_file_image = (ImageView) convertView
						.findViewById(R.id.item_file_image);
				mViewHolder.item_file_name_text = (TextView) convertView
						.findViewById(R.id.item_file_name_text);
				mViewHolder.item_file_size_text = (TextView) convertView
						.findViewById(R.id.item_file_size_text);
				mViewHolder.item_file_layout = (LinearLayout) convertView
						.findViewById(R.id.item_file_layout);
				break;
			}
			case MyShareType: {
				convertView = inflater.inflate(R.layout.list_news_myshare_item,
						null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_share_name_text = (TextView) convertView
						.findViewById(R.id.item_share_name_text);
				mViewHolder.item_share_image = (ImageView) convertView
						.findViewById(R.id.item_share_image);
				mViewHolder.item_share_content_text = (TextView) convertView
						.findViewById(R.id.item_share_content_text);
				mViewHolder.item_share_layout = (LinearLayout) convertView
						.findViewById(R.id.item_share_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView
						.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView
						.findViewById(R.id.item_sendfailed);
				break;
			}
			case ShareType: {
				convertView = inflater.inflate(
						R.layout.list_staff_group_share_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_name_text = (TextView) convertView
						.findViewById(R.id.item_name_text);
				mViewHolder.item_share_name_text = (TextView) convertView
						.findViewById(R.id.item_share_name_text);
				mViewHolder.item_share_image = (ImageView) convertView
						.findViewById(R.id.item_share_image);
				mViewHolder.item_share_content_text = (TextView) convertView
						.findViewById(R.id.item_share_content_text);
				mViewHolder.item_share_layout = (LinearLayout) convertView
						.findViewById(R.id.item_share_layout);
				break;
			}
		}
			// The holder rides on the row view so that a recycled row skips the findViewById
			// calls.
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		long RowId = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(RowId);
		// Sender details (name, head image URL) come from the department staff map keyed by the
		// message's sender id.
		StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getSendId());
		// One listener per bind holds this row's item and position, and is shared by every
		// clickable view in the row; attaching it again replaces any listener left from the row's
		// previous item.
		ItemListener listener = new ItemListener(item, position);
		switch (getItemViewType(position)) {
		case TimeType:
			onShowTime(mViewHolder.item_time_text, item.getTime());
			break;
		case MyContentType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			// Tags built from the message sequence; reSendMsg rebuilds exactly these strings for
			// type 1, so the two formats must stay identical.
			mViewHolder.item_sending_probar.setTag("txt_probar_" + item.getSequence());
			mViewHolder.item_sendfailed.setTag("txt_failed_" + item.getSequence());
			setTextSpannable(listener, mViewHolder.item_content_text, item.getSequence());
			// Status 0 shows the progress bar and status 2 shows the resend icon, wired to this
			// listener.
			onShowStatus(item.getIsSend(),mViewHolder.item_sending_probar, mViewHolder.item_sendfailed,listener);
			mViewHolder.item_content_text.setOnLongClickListener(listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case MyPicType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_pic_image.setOnClickListener(listener);
			displayPicImage(mViewHolder.item_pic_image, item, position);
			mViewHolder.item_pic_image.setOnLongClickListener(listener);
			// Picture rows are tagged by content rather than sequence, with the same prefixes that
			// reSendMsg uses for type 2.
			mViewHolder.item_sending_probar.setTag("pic_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("pic_failed_" + item.getContent());
			onShowStatus(item.getIsSend(),mViewHolder.item_sending_probar, mViewHolder.item_sendfailed,listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case MyAudioType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			// Position is included in the tag, so two rows with the same audio content still get
			// distinct tags.
			mViewHolder.item_audio_image.setTag("audio" + item.getContent()+ position);
			mViewHolder.item_audio_image.setOnClickListener(listener);
			// Audio duration shown with a trailing double apostrophe.
			mViewHolder.item_audio_time_text.setText(item.getAudioTime() + "''");
			mViewHolder.item_audio_image.setOnLongClickListener(listener);
			mViewHolder.item_sending_probar.setTag("audio_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("audio_failed_" + item.getContent());
			onShowStatus(item.getIsSend(),mViewHolder.item_sending_probar, mViewHolder.item_sendfailed,listener);
			// Runs after the other bindings and sets the audio bubble's width from its duration.
			showAudioLen(item, mViewHolder.item_audio_image);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case MyLocationType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			displayLocImage(mViewHolder.item_location_image, item, position);
			mViewHolder.item_location_image.setOnClickListener(listener);
			
			mViewHolder.item_location_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			
			// Location rows reuse the picture prefixes; reSendMsg's type 4 branch looks them up
			// with the same strings.
			mViewHolder.item_sending_probar.setTag("pic_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("pic_failed_" + item.getContent());
			onShowStatus(item.getIsSend(),mViewHolder.item_sending_probar, mViewHolder.item_sendfailed,listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case ContentType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_head_image.setOnLongClickListener(listener);
			
			// Other members' rows show the sender name followed by a colon; this needs a staff
			// entry for the sender id.
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			
			mViewHolder.item_content_text.setOnLongClickListener(listener);
			setTextSpannable(listener, mViewHolder.item_content_text, item.getSequence());
			break;
		case PicType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			
			mViewHolder.item_head_image.setOnClickListener(listener);
			
			displayPicImage(mViewHolder.item_pic_image, item, position);
			
			mViewHolder.item_pic_image.setOnClickListener(listener);
			mViewHolder.item_pic_image.setOnLongClickListener(listener);
			
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			
			// Incoming pictures show the bar while status is 0. No time layout is passed, so only
			// the bar changes.
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, null);
			mViewHolder.item_head_image.setOnLongClickListener(listener);
			break;
		case AudioType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_head_image.setOnClickListener(listener);
			
			mViewHolder.item_audio_image.setTag("audio" + item.getContent()+ position);
			mViewHolder.item_audio_image.setOnClickListener(listener);
			
			mViewHolder.item_audio_time_text.setText(item.getAudioTime() + "''");
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			mViewHolder.item_audio_image.setOnLongClickListener(listener);
			// The play marker is tagged with the audio content so the click handler can find it
			// through the ListView and hide it after the first play.
			mViewHolder.item_audio_play_flag.setTag(item.getContent());
			// getAudioPaly() 0 means not yet played and shows the marker; the click handler sets
			// it to 1.
			if (item.getAudioPaly() == 0)
				mViewHolder.item_audio_play_flag.setVisibility(View.VISIBLE);
			else
				mViewHolder.item_audio_play_flag.setVisibility(View.GONE);
			// While status is 0 the progress bar replaces the duration layout; otherwise the
			// duration shows and the bar is invisible but keeps its space.
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_time_layout);
			showAudioLen(item, mViewHolder.item_audio_image);
			
			mViewHolder.item_head_image.setOnLongClickListener(listener);
			break;
		case LocationType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_head_image.setOnClickListener(listener);
			
			displayLocImage(mViewHolder.item_location_image, item, position);
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			
			mViewHolder.item_location_image.setOnClickListener(listener);
			
			mViewHolder.item_location_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, null);
			mViewHolder.item_head_image.setOnLongClickListener(listener);
			break;
		case ChangedType:
			mViewHolder.item_content_text.setText(item.getContent());
			break;
		case MyFileType: {
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_file_name_text.setText(item.getTitle());
			mViewHolder.item_file_size_text.setText(mFileLogic.getFormetFileSize(item.getFile_size()));
			// File tags include both content and row id; reSendMsg's type 5 branch builds the same
			// three strings.
			mViewHolder.item_sending_probar.setTag("File_probar_" + item.getContent() + "_" + item.getRowId());
			mViewHolder.item_sendfailed.setTag("file_failed_" + item.getContent() + "_" + item.getRowId());
			mViewHolder.item_file_failed_text.setTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());
			onShowFileType(item.getFile_type(), mViewHolder.item_file_image);
			// Shows the upload progress and failure widgets from the item's send status.
			onShowFileStatus(item, mViewHolder.item_sending_probar,
					mViewHolder.item_file_failed_text, mViewHolder.item_sendfailed);
			
			mViewHolder.item_head_image.setOnClickListener(listener);
			// The resend icon gets a click listener here regardless of status. onShowStatus is not
			// used for files, so the handler must be set directly.
			mViewHolder.item_sendfailed.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnLongClickListener(listener);
			break;
		}
		case FileType: {
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			mViewHolder.item_file_name_text.setText(item.getTitle());
			mViewHolder.item_file_size_text.setText(mFileLogic.getFormetFileSize(item.getFile_size()));
			onShowFileType(item.getFile_type(), mViewHolder.item_file_image);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnLongClickListener(listener);
			break;
		}
		case MyShareType: {
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_share_name_text.setText(item.getTitle());
			// Share cards load their thumbnail from the item's small picture URL, and getContent()
			// supplies the description text.
			displayImage(mViewHolder.item_share_image, item.getSmall_pic());
			mViewHolder.item_share_content_text.setText(item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_sendfailed, listener);
			
			mViewHolder.item_sendfailed.setOnClickListener(listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_share_layout.setOnClickListener(listener);
			break;
		}
		case ShareType: {
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_name_text.setText(mStaffItem.getUserName() + ":");
			mViewHolder.item_share_name_text.setText(item.getTitle());
			displayImage(mViewHolder.item_share_image, item.getSmall_pic());
			mViewHolder.item_share_content_text.setText(item.getContent());
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_share_layout.setOnClickListener(listener);
			break;
		}
		}
		return convertView;
	}
	
	/**
	 * A fresh TextSpannable is made per bind with the row's listener, so phone, email and website
	 * taps in the text reach this row's ItemListener. The text shown is the item's sequence value.
	 */
	private void setTextSpannable(OnLinkedClickListener listener,TextView textView,CharSequence text){
		TextSpannable mTextSpannable = new TextSpannable( listener);
		mTextSpannable.setSpannable(textView, text);
	}
	
	/**
	 * The width is computed from the audio duration once and cached on the item, and 0 means not
	 * yet computed. The cached pixel value is then applied on later binds. The cast assumes the
	 * audio image sits in a LinearLayout.
	 */
	private void showAudioLen(NewsItem item,ImageView audioImg){
		if(item.getAudioLen() == 0){
			int audioLen = NewsMediaLogic.getAudioShowLen(mApp, item.getAudioTime());
			item.setAudioLen(audioLen);
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) audioImg.getLayoutParams();
		params.width = item.getAudioLen();
		audioImg.setLayoutParams(params);
	}
	
	/**
	 * Used for incoming media: status 0 shows the bar and hides the optional duration layout, and
	 * any other status reverses that. Pass null when the row has no duration layout.
	 */
	private void onShowDownStatus(int status, ProgressBar sendBar,LinearLayout time_layout){

		if (status == 0) {
			sendBar.setVisibility(View.VISIBLE);
			if(time_layout != null)
				time_layout.setVisibility(View.GONE);
		} else {
			sendBar.setVisibility(View.INVISIBLE);
			if(time_layout != null)
				time_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Status 0 shows the bar. Status 2 shows the resend icon and attaches the listener. Any other
	 * value hides both. INVISIBLE keeps the views' space, so the bubble does not shift when status
	 * changes.
	 */
	private void onShowStatus(int status, ProgressBar sendBar,ImageView reSendImg,OnClickListener listener){
		
		if(status == 0){
			sendBar.setVisibility(View.VISIBLE);			
		}else {
			sendBar.setVisibility(View.INVISIBLE);
		}
		if(status == 2){
			reSendImg.setVisibility(View.VISIBLE);
			reSendImg.setOnClickListener(listener);
		}else{
			reSendImg.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Same status rules as onShowStatus, but for files. While sending, the bar's progress is read
	 * from the async file logic's offset for this item. The failure text follows the resend icon.
	 * No listener is attached here.
	 */
	private void onShowFileStatus(NewsItem item,ProgressBar sendBar,TextView failed_text,ImageView reSendImg) {
		if (item.getIsSend() == 0) {
			sendBar.setVisibility(View.VISIBLE);
			int progress = NewFileAsyncLogic.getInstance(mActivity).getOffset(item);
			sendBar.setProgress(progress);
		} else {
			sendBar.setVisibility(View.INVISIBLE);
		}
		if (item.getIsSend() == 2) {
			reSendImg.setVisibility(View.VISIBLE);
			failed_text.setVisibility(View.VISIBLE);
		} else {
			reSendImg.setVisibility(View.INVISIBLE);
			failed_text.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * File type codes 0 to 3 pick a specific document logo, and any other code gets the generic
	 * file logo.
	 */
	private void onShowFileType(int file_type, ImageView item_file_image) {
		switch (file_type) {
		case 0:
			item_file_image.setImageResource(R.drawable.word_logo);
			break;
		case 1:
			item_file_image.setImageResource(R.drawable.excel_logo);
			break;
		case 2:
			item_file_image.setImageResource(R.drawable.ppt_logo);
			break;
		case 3:
			item_file_image.setImageResource(R.drawable.pdf_logo);
			break;
		default:
			item_file_image.setImageResource(R.drawable.file_other_logo);
			break;
		}
	}
	
	/**
	 * time is in seconds, the same unit as getCurrSystermTime(). Messages within one, two and
	 * seven days (86400, 172800 and 604800 s) also compare the calendar day with today's date.
	 * This picks the bare time, a one-day-back label, a two-days-back
	 * label or the weekday; older messages show month and day.
	 */
	private void onShowTime(TextView item_time_text,int time){
		// The reference date is recomputed on every call so labels follow the current server time.
		// Example: a message 3600 s old on the same calendar day shows only hours:minutes. One
		// 108000 s old whose day is today's day minus one gets the one-day-back label.
		int sys_time = mApp.getCurrSystermTime();
		mDateInfo = mDateLogic.getDateInfo(sys_time * 1000L);
		DateInfo info = mDateLogic.getDateInfo(time * 1000L);
		int Time = sys_time - time;
		if(Time < 60 * 60 * 24){
			if(mDateInfo.getDay() == info.getDay()){
				item_time_text.setText(info.getHours()+":"+info.getMinutes());
			}else{
				item_time_text.setText("昨天 "+info.getHours()+":"+info.getMinutes());
			}
		}else if(Time < 60 * 60 * 24 * 2){
			if(mDateInfo.getDay() == info.getDay() + 1){
				item_time_text.setText("昨天 "+info.getHours()+":"+info.getMinutes());
			}else{
				item_time_text.setText("前天 "+info.getHours()+":"+info.getMinutes());
			}
		}else if(Time < 60 * 60 * 24 * 7){
			if(mDateInfo.getDay() == info.getDay() + 2){
				item_time_text.setText("前天 "+info.getHours()+":"+info.getMinutes());
			}else{
				item_time_text.setText(info.getWeek() + " "+info.getHours()+":"+info.getMinutes());
			}
		}else{
			item_time_text.setText(info.getMonth()+"月"+info.getDays()+"日 "+info.getHours()+":"+info.getMinutes());
		}
	}
	
	/**
	 * The same drawable is used as placeholder, fallback for a null URL, and error image, so a
	 * missing share thumbnail always shows the default. SOURCE caches the original download.
	 */
	private void displayImage(ImageView item_image,String url){
		Glide.with(mActivity).load(url).placeholder(R.drawable.share_msg_default)
				.fallback(R.drawable.share_msg_default)
				.error(R.drawable.share_msg_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(item_image);
	}

	/**
	 * Same default-image handling for head images, plus a rounded-corners transform. The position
	 * parameter is not used in the body.
	 */
	private void displayHeadImage(ImageView item_head_image, String url,
			int position) {
		Glide.with(mActivity)
				.load(url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(item_head_image);
	}
	
	/**
	 * Loads the thumbnail, then sizes the box to the picture's aspect ratio. Missing dimensions
	 * default to 150. Example with viewWidth = viewHeight = 300 px: a 600x300 image has widthScale
	 * 0.5 and heightScale 1, so scale 0.5 gives 300x150.
	 */
	private void displayPicImage(ImageView item_pic_image,NewsItem item,int position){
		Glide.with(mActivity).load(item.getSmall_pic()).
				crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_pic_image);

		float width = item.getWidth() > 0 ? item.getWidth() : 150;
		float height = item.getHeight() > 0 ? item.getHeight() : 150;
		float widthScale = viewWidth / width;
		float heightScale = viewHeight / height;
		float scale = widthScale < heightScale ? widthScale : heightScale;
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) item_pic_image.getLayoutParams();
		// Very tall images (width/height below 0.2, for example 100x1000) get minWidth by
		// viewHeight. Very wide ones (above 5) get viewWidth by minHeight. Scaling would otherwise
		// make them a thin sliver.
		if (width / height < 0.2) {
			params.width = minWidth;
			params.height = viewHeight;
		} else if (width / height > 5) {
			params.width = viewWidth;
			params.height = minHeight;
		} else {
			params.width = (int) (width * scale);
			params.height = (int) (height * scale);
		}
		item_pic_image.setLayoutParams(params);
	}
	
	/**
	 * Fixed 300x195 box scaled into the view size. With a square 300 px box, widthScale 1 is
	 * smaller than heightScale about 1.54, so the image is 300x195. The computed pixel size is
	 * then requested from the static map service.
	 */
	private void displayLocImage(ImageView loc_image,NewsItem item,int position){
		// static map image of the location, scaled to fit the view
		float width = 300;
		float height = 195;
		float widthScale = viewWidth / width;
		float heightScale = viewHeight / height;
		float scale = widthScale < heightScale ? widthScale : heightScale;
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) loc_image.getLayoutParams();
		params.width = (int) (width * scale);
		params.height = (int) (height * scale);
		loc_image.setLayoutParams(params);
		// Longitude comes before latitude in both the centre and the marker parameters, and the
		// requested size equals the image view's pixel size.
		String url = "http://restapi.amap.com/v3/staticmap?" + "scale=2&location="
				+ item.getLongitude() + "," + item.getLatitude() + "&zoom=14&size="
				+ params.width + "*" + params.height + "&markers=mid,,A:"
				+ item.getLongitude() + "," + item.getLatitude() + "&key=YOUR_AMAP_KEY";
		Glide.with(mActivity).load(url).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loc_image);
	}
	
	/**
	 * Holds the item and position captured at bind time, and routes taps by the id of the view
	 * that was tapped. The same instance serves plain clicks, long clicks and link taps inside
	 * message text.
	 */
	private class ItemListener implements OnClickListener,OnLongClickListener,OnLinkedClickListener{

		private int position;
		private NewsItem item;
		
		public ItemListener(NewsItem item, int position){
			this.item = item;
			this.position = position;
		}
		
		@Override
		public void onClickPhoneNumber(String number) {
			// The row id is passed along with the number so the activity knows which message the
			// number came from.
			mActivity.onClickPhoneNumber(number,item.getRowId());
		}

		@Override
		public void onClickEmial(String email) {
			mActivity.onClickEmial(email);
		}

		@Override
		public void onClickWebsite(String web) {
			mActivity.onClickWebsite(web);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Stops audio first, then builds the gallery list from every type 2 row in list order.
			// A row with no small picture uses its content as the big image URL. The start index
			// is the last entry whose small picture equals this row's.
			case R.id.item_pic_image:
				mActivity.onStopPlayer();
				Intent intent = new Intent(mActivity,ShowBigGalleryActivity.class);
				PicData data = new PicData();
				ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();
				for(int i = 0;i < getCount();i++){
					long RowId = mLogic.getNewsData().getNewsListItem(i);
					NewsItem item = mLogic.getNewsData().getNewsMap(RowId);
					if(item.getType() == 2){
						ImageUrlItem mItem = new ImageUrlItem();
						if(TextUtils.isEmpty(item.getSmall_pic())){
							mItem.setBig_pic_url(item.getContent());
						}else{
							mItem.setSmall_pic_url(item.getSmall_pic());
							mItem.setBig_pic_url(item.getBig_pic());
						}
						imageUrls.add(mItem);
						if(item.getSmall_pic().equals(this.item.getSmall_pic())){
							data.setIndex(imageUrls.size()-1);
						}
					}
				}
				data.setImageUrls(imageUrls);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("picData", data);
				intent.putExtras(mBundle);
				// Started for a result with request code 1, so the activity's result handler sees
				// this code when the gallery closes.
				mActivity.startActivityForResult(intent,1);
				break;
			case R.id.item_head_image:
				mActivity.onStopPlayer();
				// The staff entry is looked up again at click time rather than taken from bind
				// time.
				StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getSendId());
				Intent userIntent = new Intent(mActivity,StaffInfoActivity.class);
				userIntent.putExtra("StaffItem", mStaffItem);
				mActivity.startActivity(userIntent);
				break;
			case R.id.item_location_image:
				Intent locIntent = new Intent(mActivity,NavigationActivity.class);
				locIntent.putExtra("latitude", item.getLatitude());
				locIntent.putExtra("longitude", item.getLongitude());
				locIntent.putExtra("addressName", item.getContent());
				mActivity.startActivity(locIntent);
				break;
			// Marks the audio as played in memory, then hides the marker if its row is on screen.
			// It saves the played flag to the database before asking the activity to play the
			// content at this position.
			case R.id.item_audio_image:
				item.setAudioPaly(1);
				ImageView flag = (ImageView) mListView
						.findViewWithTag(item.getContent());
				if (flag != null) {
					flag.setVisibility(View.GONE);
				}
				mApp.getSQLiteHelper().updateNewsAudioPlay(mActivity, item.getRowId(),item.getAudioPaly());
				mActivity.onStartPlayer(item.getContent(),position);
				break;
			// The resend icon is only visible at status 2, so this path starts a retry of a failed
			// message.
			case R.id.item_sendfailed:
				reSendMsg(item,this);
				break;
			// Hands the file URL, size and title to the receive screen.
			case R.id.item_file_layout:
				Intent fintent = new Intent(mActivity, FileRecvCheck.class);
				fintent.putExtra("File_url", item.getContent());
				fintent.putExtra("File_size", item.getFile_size());
				fintent.putExtra("File_name", item.getTitle());
				mActivity.startActivity(fintent);
				break;
			case R.id.item_share_layout:
				// Opens the share card's link, which is stored in the item's big picture field.
				AndroidSystem.getInstance().onGotWebsite(mActivity, item.getBig_pic());
				break;
			}
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			// Long-pressing a head image puts "@" and the sender's name into the compose text.
			case R.id.item_head_image:
				StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getSendId());
				mActivity.onAddSendText("@"+mStaffItem.getUserName());
				break;
			case R.id.item_pic_image:
			case R.id.item_location_image:
			case R.id.item_audio_image:
			case R.id.item_content_text:
			case R.id.item_file_layout:
				mLogic.onItemLongClick(item);
				break;
			}
			return true;
		}
	}

	/**
	 * Retries only while the current group is still in the user's group list. Status is reset to 0
	 * and saved first, so a row rebound mid-send shows progress. Visible rows are then found by
	 * their tags and updated; an off-screen row returns null and is skipped. The message is handed
	 * to the send method for its type.
	 */
	private void reSendMsg(NewsItem item,OnClickListener listener){
		if(mApp.getGroupData().containsGroupList(mLogic.getGroupId())){
			item.setIsSend(0);
			mApp.getSQLiteHelper().updateNewsSend(mApp, item.getRowId(),item.getIsSend());
			switch (item.getType()) {
			case 1:
				ProgressBar bar = (ProgressBar) mListView.findViewWithTag("txt_probar_" + item.getSequence());
				ImageView failed = (ImageView) mListView.findViewWithTag("txt_failed_" + item.getSequence());
				if(bar != null && failed != null)
					onShowStatus(item.getIsSend(), bar,	failed,listener);
				// Text goes through sendTextMsg, pictures and audio through sendFileMsg, and
				// locations through onSendLocationMsg.
				mLogic.sendTextMsg(item);
				break;
			case 2:
				ProgressBar bar_pic = (ProgressBar) mListView.findViewWithTag("pic_probar_" + item.getContent());
				ImageView failed_pic = (ImageView) mListView.findViewWithTag("pic_failed_" + item.getContent());
				if(bar_pic != null && failed_pic != null)
					onShowStatus(item.getIsSend(), bar_pic,	failed_pic,listener);
				mLogic.sendFileMsg(item);
				break;
			case 3:
				ProgressBar bar_audio = (ProgressBar) mListView.findViewWithTag("audio_probar_" + item.getContent());
				ImageView failed_audio = (ImageView) mListView.findViewWithTag("audio_failed_" + item.getContent());
				if(bar_audio != null && failed_audio != null)
					onShowStatus(item.getIsSend(), bar_audio,	failed_audio,listener);
				mLogic.sendFileMsg(item);
				break;
			case 4:
				ProgressBar bar_loc = (ProgressBar) mListView.findViewWithTag("pic_probar_" + item.getContent());
				ImageView failed_loc = (ImageView) mListView.findViewWithTag("pic_failed_" + item.getContent());
				if(bar_loc != null && failed_loc != null)
					onShowStatus(item.getIsSend(), bar_loc,	failed_loc,listener);
				mLogic.onSendLocationMsg(item);
				break;
			// Files refresh their progress and failure widgets through onShowFileStatus before
			// being sent again with sendFileMsg.
			case 5: {
				ProgressBar sendBar = (ProgressBar) mListView.findViewWithTag("File_probar_"
						+ item.getContent() + "_" + item.getRowId());
				ImageView reSendImg = (ImageView) mListView.findViewWithTag("file_failed_"
						+ item.getContent() + "_" + item.getRowId());
				TextView failed_text = (TextView) mListView.findViewWithTag("file_failed_text_"
						+ item.getContent() + "_" + item.getRowId());
				if (sendBar != null && reSendImg != null
						&& failed_text != null)
					onShowFileStatus(item, sendBar, failed_text, reSendImg);
				mLogic.sendFileMsg(item);
				break;
			}
			}
		}
	}

	/**
	 * Union of the views across all row layouts; each layout fills only the fields it uses, and
	 * the rest stay null.
	 */
	private class ViewHolder{
		ImageView item_head_image;
		TextView item_content_text;
		TextView item_name_text;
		TextView item_time_text;
		ImageView item_pic_image;
		ImageView item_location_image;
		RelativeLayout item_pic_layout;
		ImageView item_sendfailed;
		ProgressBar item_sending_probar;
		ImageView item_audio_image;
		TextView item_audio_time_text;
		ImageView item_audio_play_flag;
		/**
		 * Holds the audio duration display, hidden while an incoming audio message is still
		 * loading.
		 */
		LinearLayout item_time_layout;
		
		ImageView item_file_image;
		TextView item_file_name_text;
		TextView item_file_size_text;
		LinearLayout item_file_layout;
		/**
		 * Failure message shown together with the resend icon on the user's own file rows.
		 */
		TextView item_file_failed_text;
		
		TextView item_share_name_text;
		ImageView item_share_image;
		TextView item_share_content_text;
		/**
		 * Clickable share card area that opens the shared link.
		 */
		LinearLayout item_share_layout;
	}
}
