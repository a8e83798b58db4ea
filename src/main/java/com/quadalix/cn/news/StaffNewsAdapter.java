/*
 * Binds each row of a staff news list to one of 13 layouts: a timestamp row, plus one layout for
 * messages the current user sent and one for messages from others, for each of six message kinds
 * (text, picture, audio, location, file, share). getCount and getView read row ids in list order
 * from mLogic's news data and then look up each NewsItem by row id. getItemViewType is called both
 * when a row is inflated and when it is filled, so the layout picked and the fields bound always
 * agree. Views needed later are cached in a ViewHolder kept as the row's tag, and a fresh
 * ItemListener per bind carries the item and position to clicks, long clicks and links in text.
 * Status widgets get string tags built from the item, and reSendMsg and the audio click find those
 * same tags again through mListView.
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
import android.widget.LinearLayout.LayoutParams;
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

public class StaffNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Source of the ordered row ids and the row-id-to-item map, and the object that sends, resends
	 * and handles long clicks.
	 */
	private StaffNewsLogic mLogic;
	private StaffNewsActivity mActivity;
	private TeamApplication mApp;
	/**
	 * Searched with findViewWithTag after a resend or audio click, so the tag strings built in
	 * getView and reSendMsg must match character for character.
	 */
	private ListView mListView;

	private DateLogic mDateLogic;
	/**
	 * Date fields of the current time. onShowTime overwrites it on every call, so it never holds
	 * an older reference time than that call's.
	 */
	private DateInfo mDateInfo;

	/**
	 * Bounding box, in pixels, for picture and map thumbnails, converted once from 150dp.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * Short side, in pixels, used for pictures whose aspect ratio is more extreme than 1:5 or 5:1.
	 */
	private int minWidth;
	private int minHeight;

	private FileLogic mFileLogic;
	private PictureLogic mPictureLogic;

	/**
	 * View type ids must be unique and lie in 0..TypeCount-1, because ListView keeps one pool of
	 * recycled rows per id. The "My" ids are for items whose sender is the current user.
	 */
	private static final int TimeType = 0;
	private static final int MyContentType = 1;
	private static final int MyPicType = 2;
	private static final int MyAudioType = 3;
	private static final int MyLocationType = 4;
	private static final int ContentType = 5;
	private static final int PicType = 6;
	private static final int AudioType = 7;
	private static final int LocationType = 8;
	private static final int MyFileType = 9;
	private static final int FileType = 10;
	private static final int MyShareType = 11;
	private static final int ShareType = 12;

	/**
	 * Must stay equal to the number of distinct ids above. A smaller value would let ListView
	 * index past its recycle pools.
	 */
	private static final int TypeCount = 13;

	public StaffNewsAdapter(StaffNewsActivity mActivity, StaffNewsLogic mLogic, ListView mListView) {
		this.mLogic = mLogic;
		this.mActivity = mActivity;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mActivity);
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		// Seconds are turned into milliseconds. The long literal keeps the multiply in 64 bits:
		// seconds near 1.7e9 times 1000 would overflow int. onShowTime refreshes this date from the
		// current time before it compares day fields.
		mDateInfo = mDateLogic.getDateInfo(mApp.getCurrSystermTime() * 1000l);

		mPictureLogic = new PictureLogic();
		viewWidth = mPictureLogic.dip2px(mActivity, 150);
		viewHeight = mPictureLogic.dip2px(mActivity, 150);

		minWidth = mPictureLogic.dip2px(mActivity, 50);
		minHeight = mPictureLogic.dip2px(mActivity, 50);

		mFileLogic = new FileLogic();
	}

	@Override
	public int getCount() {
		// Time rows are entries of the same list as messages, so they count as rows too.
		return mLogic.getNewsData().getNewsListSize();
	}

	@Override
	public Object getItem(int position) {
		// Rows are looked up through mLogic by position inside this class, not through getItem or
		// getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Two-step lookup: position to row id through the ordered list, then row id to NewsItem
		// through the map.
		long RowId = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(RowId);
		int type = 0;
		// Item type 0 is a time row, and 1 to 6 are the message kinds. Each message kind splits on
		// whether the sender id equals the logged-in user's id. An unknown type keeps 0 and is
		// laid out as a time row.
		switch (item.getType()) {
		case 0:
			type = TimeType;
			break;
		case 1:
			// Example: a type 2 item sent by the logged-in user yields MyPicType (2). The same
			// item from anyone else yields PicType (6).
			if(item.getSendId() == mApp.getUserInfo().getUserId()){
				type = MyContentType;
			}else{
				type = ContentType;
			}
			break;
		case 2:
			if(item.getSendId() == mApp.getUserInfo().getUserId()){
				type = MyPicType;
			}else{
				type = PicType;
			}
			break;
		case 3:
			if(item.getSendId() == mApp.getUserInfo().getUserId()){
				type = MyAudioType;
			}else{
				type = AudioType;
			}
			break;
		case 4:
			if(item.getSendId() == mApp.getUserInfo().getUserId()){
				type = MyLocationType;
			}else{
				type = LocationType;
			}
			break;
		case 5:
			if(item.getSendId() == mApp.getUserInfo().getUserId()){
				type = MyFileType;
			}else{
				type = FileType;
			}
			break;
		case 6:
			if(item.getSendId() == mApp.getUserInfo().getUserId()){
				type = MyShareType;
			}else{
				type = ShareType;
			}
			break;
		default:
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return TypeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = null;
			
		// A recycled convertView always comes from the pool for this position's type, so its tag
		// holds a ViewHolder filled for this same layout. Only the fields looked up in the
		// matching case are set; the rest stay null.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			switch (getItemViewType(position)) {
			case TimeType:
				convertView = inflater.inflate(R.layout.list_news_time_item, null);
				mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				break;
			case MyContentType:
				convertView = inflater.inflate(R.layout.list_news_mycontent_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				break;
			case MyPicType:
				convertView = inflater.inflate(R.layout.list_news_mypic_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				break;
			case MyAudioType:
				convertView = inflater.inflate(R.layout.list_news_myaudio_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_audio_image = (ImageView) convertView.findViewById(R.id.item_audio_image);
				mViewHolder.item_audio_time_text = (TextView) convertView.findViewById(R.id.item_audio_time_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				break;
			case MyLocationType:
				convertView = inflater.inflate(R.layout.list_news_mylocation_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_location_image = (ImageView) convertView.findViewById(R.id.item_location_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				break;
			case ContentType:
				convertView = inflater.inflate(R.layout.list_staff_news_content_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				break;
			case PicType:
				convertView = inflater.inflate(R.layout.list_staff_news_pic_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
			case AudioType:
				convertView = inflater.inflate(R.layout.list_staff_news_audio_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_audio_image = (ImageView) convertView.findViewById(R.id.item_audio_image);
				mViewHolder.item_audio_play_flag = (ImageView) convertView.findViewById(R.id.item_audio_play_flag);
				mViewHolder.item_audio_time_text = (TextView) convertView.findViewById(R.id.item_audio_time_text);
				mViewHolder.item_time_layout = (LinearLayout) convertView.findViewById(R.id.item_time_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
			case LocationType:
				convertView = inflater.inflate(R.layout.list_staff_location_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_location_image = (ImageView) convertView.findViewById(R.id.item_location_image);
				mViewHolder.item_pic_layout = (RelativeLayout) convertView.findViewById(R.id.item_pic_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
			case MyFileType:
				convertView = inflater.inflate(R.layout.list_news_myfile_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				mViewHolder.item_file_image = (ImageView) convertView.findViewById(R.id.item_file_image);
				mViewHolder.item_file_name_text = (TextView) convertView.findViewById(R.id.item_file_name_text);
				mViewHolder.item_file_size_text = (TextView) convertView.findViewById(R.id.item_file_size_text);
				mViewHolder.item_file_failed_text = (TextView) convertView.findViewById(R.id.item_file_failed_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_file_layout = (LinearLayout) convertView.findViewById(R.id.item_file_layout);
				break;
			case FileType:
				convertView = inflater.inflate(R.layout.list_staff_news_file_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_file_image = (ImageView) convertView.findViewById(R.id.item_file_image);
				mViewHolder.item_file_name_text = (TextView) convertView.findViewById(R.id.item_file_name_text);
				mViewHolder.item_file_size_text = (TextView) convertView.findViewById(R.id.item_file_size_text);
				mViewHolder.item_file_layout = (LinearLayout) convertView.findViewById(R.id.item_file_layout);
				break;
			case MyShareType:
				convertView = inflater.inflate(R.layout.list_news_myshare_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_share_name_text = (TextView) convertView.findViewById(R.id.item_share_name_text);
				mViewHolder.item_share_image = (ImageView) convertView.findViewById(R.id.item_share_image);
				mViewHolder.item_share_content_text = (TextView) convertView.findViewById(R.id.item_share_content_text);
				mViewHolder.item_share_layout = (LinearLayout) convertView.findViewById(R.id.item_share_layout);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.item_sendfailed = (ImageView) convertView.findViewById(R.id.item_sendfailed);
				break;
			case ShareType:
				convertView = inflater.inflate(R.layout.list_staff_news_share_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_share_name_text = (TextView) convertView.findViewById(R.id.item_share_name_text);
				mViewHolder.item_share_image = (ImageView) convertView.findViewById(R.id.item_share_image);
				mViewHolder.item_share_content_text = (TextView) convertView.findViewById(R.id.item_share_content_text);
				mViewHolder.item_share_layout = (LinearLayout) convertView.findViewById(R.id.item_share_layout);
				break;
			default:
				break;
			}
			// The holder is stored on the row so later binds of a recycled row skip every
			// findViewById call.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The item is looked up again on every bind, because a recycled row may now show a
		// different position.
		long RowId = mLogic.getNewsData().getNewsListItem(position);
		NewsItem item = mLogic.getNewsData().getNewsMap(RowId);
		// The sender's staff entry supplies the head image URL for every message layout.
		StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getSendId());
		// A new listener per bind replaces the listeners left on a recycled row, so clicks always
		// act on the item now shown.
		ItemListener listener = new ItemListener(item, position);

		switch (getItemViewType(position)) {
		case TimeType:
			onShowTime(mViewHolder.item_time_text, item.getTime());
			break;
		case MyContentType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_content_text.setOnLongClickListener(listener);
			// Text rows are tagged by sequence. reSendMsg builds the same "txt_probar_" and
			// "txt_failed_" strings to find these views.
			mViewHolder.item_sending_probar.setTag("txt_probar_" + item.getSequence());
			mViewHolder.item_sendfailed.setTag("txt_failed_" + item.getSequence());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_sendfailed, listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			setTextSpannable(listener, mViewHolder.item_content_text, item.getSequence());
			break;
		case MyPicType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			displayPicImage(mViewHolder.item_pic_image, item, position);
			mViewHolder.item_pic_image.setOnClickListener(listener);
			mViewHolder.item_pic_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			// Picture and location rows both use the "pic_" prefix plus content, and reSendMsg's
			// picture and location cases look them up with that same prefix.
			mViewHolder.item_sending_probar.setTag("pic_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("pic_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_sendfailed, listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case MyAudioType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			// The audio image tag adds the position to the content, so two rows with the same
			// audio content get different tags.
			mViewHolder.item_audio_image.setTag("audio" + item.getContent() + position);
			mViewHolder.item_audio_image.setOnClickListener(listener);
			// The length is shown in seconds with a double prime, for example an audio time of 12
			// shows as 12''.
			mViewHolder.item_audio_time_text.setText("" + item.getAudioTime() + "''");
			mViewHolder.item_audio_image.setOnLongClickListener(listener);
			mViewHolder.item_sending_probar.setTag("audio_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("audio_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_sendfailed, listener);
			showAudioLen(item, mViewHolder.item_audio_image);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case MyLocationType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			displayLocImage(mViewHolder.item_location_image, item, position);
			mViewHolder.item_location_image.setOnClickListener(listener);
			mViewHolder.item_location_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			mViewHolder.item_sending_probar.setTag("pic_probar_" + item.getContent());
			mViewHolder.item_sendfailed.setTag("pic_failed_" + item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_sendfailed, listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			break;
		case ContentType:
			// Staff ids 10000 and 10001 show the bundled admin logo instead of a loaded head
			// image. The head click in ItemListener also skips these ids.
			if (item.getStaffId() == 10000) {
				mViewHolder.item_head_image.setTag("logo");
				mViewHolder.item_head_image.setImageResource(R.drawable.admin_logo);
			} else if (item.getStaffId() == 10001) {
				mViewHolder.item_head_image.setTag("logo");
				mViewHolder.item_head_image.setImageResource(R.drawable.admin_logo);
			} else {
				displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			}
			setTextSpannable(listener, mViewHolder.item_content_text, item.getSequence());
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_content_text.setOnLongClickListener(listener);
			break;
		case PicType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_head_image.setOnClickListener(listener);
			displayPicImage(mViewHolder.item_pic_image, item, position);
			mViewHolder.item_pic_image.setOnClickListener(listener);
			mViewHolder.item_pic_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			// For received pictures the progress bar shows while isSend is 0. No time layout is
			// passed.
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, null);
			break;
		case AudioType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_audio_image.setTag("audio" + item.getContent() + position);
			// The play flag is tagged with the bare content, which is exactly what the audio click
			// searches for when it hides the flag.
			mViewHolder.item_audio_play_flag.setTag(item.getContent());
			mViewHolder.item_audio_time_text.setText("" + item.getAudioTime() + "''");
			mViewHolder.item_audio_image.setOnClickListener(listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_audio_image.setOnLongClickListener(listener);
			// An audio play value of 0 means not yet played, so the unplayed marker shows.
			if (item.getAudioPaly() == 0) {
				mViewHolder.item_audio_play_flag.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.item_audio_play_flag.setVisibility(View.GONE);
			}
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_time_layout);
			showAudioLen(item, mViewHolder.item_audio_image);
			break;
		case LocationType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_head_image.setOnClickListener(listener);
			displayLocImage(mViewHolder.item_location_image, item, position);
			mViewHolder.item_location_image.setOnClickListener(listener);
			mViewHolder.item_location_image.setOnLongClickListener(listener);
			mViewHolder.item_pic_layout.setOnLongClickListener(listener);
			onShowDownStatus(item.getIsSend(), mViewHolder.item_sending_probar, null);
			break;
		case MyFileType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_file_name_text.setText(item.getTitle());
			mViewHolder.item_file_size_text.setText(mFileLogic.getFormetFileSize(item.getFile_size()));
			// File tags add the row id to the content, so two sends of the same file keep separate
			// status views. reSendMsg builds the same three strings.
			mViewHolder.item_sending_probar.setTag("File_probar_" + item.getContent() + "_" + item.getRowId());
			mViewHolder.item_sendfailed.setTag("file_failed_" + item.getContent() + "_" + item.getRowId());
			mViewHolder.item_file_failed_text.setTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());
			onShowFileType(item.getFile_type(), mViewHolder.item_file_image);
			onShowFileStatus(item, mViewHolder.item_sending_probar, mViewHolder.item_file_failed_text, mViewHolder.item_sendfailed);
			mViewHolder.item_sendfailed.setOnClickListener(listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnLongClickListener(listener);
			break;
		case FileType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_file_name_text.setText(item.getTitle());
			mViewHolder.item_file_size_text.setText(mFileLogic.getFormetFileSize(item.getFile_size()));
			onShowFileType(item.getFile_type(), mViewHolder.item_file_image);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnClickListener(listener);
			mViewHolder.item_file_layout.setOnLongClickListener(listener);
			break;
		case MyShareType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_share_name_text.setText(item.getTitle());
			// The share card's image is the item's small picture, and the share click opens the
			// item's big picture value as a website.
			displayImage(mViewHolder.item_share_image, item.getSmall_pic());
			mViewHolder.item_share_content_text.setText(item.getContent());
			onShowStatus(item.getIsSend(), mViewHolder.item_sending_probar, mViewHolder.item_sendfailed, listener);
			mViewHolder.item_sendfailed.setOnClickListener(listener);
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_share_layout.setOnClickListener(listener);
			break;
		case ShareType:
			displayHeadImage(mViewHolder.item_head_image, mStaffItem.getUserUrl(), position);
			mViewHolder.item_share_name_text.setText(item.getTitle());
			displayImage(mViewHolder.item_share_image, item.getSmall_pic());
			mViewHolder.item_share_content_text.setText(item.getContent());
			mViewHolder.item_head_image.setOnClickListener(listener);
			mViewHolder.item_share_layout.setOnClickListener(listener);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Callers pass item.getSequence() as the text. The listener receives link clicks through the
	 * phone, email and website callbacks that ItemListener implements.
	 */
	private void setTextSpannable(OnLinkedClickListener listener, TextView textView, CharSequence spannableString) {
		new TextSpannable(listener).setSpannable(textView, spannableString);

	}

	/**
	 * The bubble width is computed once per item and cached on it. An audio length of 0 means not
	 * computed yet. The cast requires the audio image to sit in a LinearLayout, or a
	 * ClassCastException is thrown.
	 */
	private void showAudioLen(NewsItem item, ImageView audioImg) {
		if (item.getAudioLen() == 0) {
			int audioLen = NewsMediaLogic.getAudioShowLen(mApp, item.getAudioTime());
			item.setAudioLen(audioLen);
		}
		LayoutParams params = (LayoutParams) audioImg.getLayoutParams();
		params.width = item.getAudioLen();
		audioImg.setLayoutParams(params);
	}

	/**
	 * Status 0 shows the progress bar and hides the time layout. Any other status hides the bar
	 * and shows the time. INVISIBLE keeps the bar's space, so the row does not shift when the
	 * status changes. A null time_layout is allowed.
	 */
	private void onShowDownStatus(int status, ProgressBar sendBar, LinearLayout time_layout) {
		if (status == 0) {
			sendBar.setVisibility(View.VISIBLE);
			if (time_layout != null) {
				time_layout.setVisibility(View.GONE);
			}
		} else {
			sendBar.setVisibility(View.INVISIBLE);
			if (time_layout != null) {
				time_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	// status 0: still sending, 2: send failed
	private void onShowStatus(int status, ProgressBar sendBar, ImageView reSendImg, OnClickListener listener) {
		if (status == 0) {
			sendBar.setVisibility(View.VISIBLE);
		} else {
			sendBar.setVisibility(View.INVISIBLE);
		}
		if (status == 2) {
			reSendImg.setVisibility(View.VISIBLE);
			if (listener != null)
				reSendImg.setOnClickListener(listener);
		} else {
			reSendImg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same visibility rules as onShowStatus, plus the failed-text label. While sending, the bar's
	 * progress is set to the current offset from NewFileAsyncLogic. No listener is attached here;
	 * getView sets the resend click itself.
	 */
	private void onShowFileStatus(NewsItem item, ProgressBar sendBar, TextView failed_text, ImageView reSendImg) {
		if (item.getIsSend() == 0) {
			sendBar.setVisibility(View.VISIBLE);
			sendBar.setProgress(NewFileAsyncLogic.getInstance(mActivity).getOffset(item));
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
	 * File types 0 to 3 map to the word, excel, ppt and pdf icons. Every other value, negatives
	 * included, gets the generic icon.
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
	 * Both times are in seconds. The elapsed-time bands are under one day (86400), under two days
	 * (172800) and under seven days (604800), then anything older. Inside a band, the day-of-month
	 * comparison picks the label. Example: a message at 23:30, seen at 00:30 the next day, is 3600
	 * seconds old. That is under one day, but the days differ, so it shows the yesterday label
	 * with its hour and minute.
	 */
	private void onShowTime(TextView item_time_text, int time) {

		int sys_time = mApp.getCurrSystermTime();
		// The multiply is done in long, as in the constructor, because seconds times 1000 overflow
		// int.
		mDateInfo = mDateLogic.getDateInfo(sys_time * 1000l);
		DateInfo info = mDateLogic.getDateInfo(time * 1000l);

		int Time = sys_time - time;
		if (Time < 86400) {
			if (mDateInfo.getDay() == info.getDay()) {
				item_time_text.setText("" + info.getHours() + ":" + info.getMinutes());
			} else {
				item_time_text.setText("昨天 " + info.getHours() + ":" + info.getMinutes());
			}
		} else if (Time < 172800) {
			// In the second band, the message day plus one must equal today for the yesterday
			// label. Otherwise the label for the day before yesterday is shown.
			if (mDateInfo.getDay() == info.getDay() + 1) {
				item_time_text.setText("昨天 " + info.getHours() + ":" + info.getMinutes());
			} else {
				item_time_text.setText("前天 " + info.getHours() + ":" + info.getMinutes());
			}
		} else if (Time < 604800) {
			// In the third band, only a message from exactly two days earlier keeps the
			// day-before-yesterday label. Others show the weekday value from DateInfo.
			if (mDateInfo.getDay() == info.getDay() + 2) {
				item_time_text.setText("前天 " + info.getHours() + ":" + info.getMinutes());
			} else {
				item_time_text.setText("" + info.getWeek() + " " + info.getHours() + ":" + info.getMinutes());
			}
		} else {
			// Older than seven days: month and day with the month and day characters, then the
			// time.
			item_time_text.setText("" + info.getMonth() + "月" + info.getDays() + "日 " + info.getHours() + ":" + info.getMinutes());
		}

	}

	/**
	 * Marks the item as sending, saves that state, refreshes the row's status widgets if the row
	 * is on screen, then dispatches to the sender for its type. findViewWithTag returns null for
	 * rows not currently shown, so the null checks skip the refresh and only the send runs.
	 */
	private void reSendMsg(NewsItem item, OnClickListener listener) {
		// Set before the refresh so the widgets switch to the progress state. Saved to the
		// database at once, so a restart also sees the item as sending.
		item.setIsSend(0);
		mApp.getSQLiteHelper().updateNewsSend(mApp, item.getRowId(), item.getIsSend());
		switch (item.getType()) {
		case 1:
			ProgressBar probar = (ProgressBar) mListView.findViewWithTag("txt_probar_" + item.getSequence());
			ImageView failed = (ImageView) mListView.findViewWithTag("txt_failed_" + item.getSequence());
			if (probar != null && failed != null) {
				onShowStatus(item.getIsSend(), probar, failed, listener);
			}
			mLogic.sendTextMsg(item);
			break;
		// Picture, audio and file resends all go through sendFileMsg. Text uses sendTextMsg and
		// location uses onSendLocationMsg.
		case 2:
			ProgressBar picbar = (ProgressBar) mListView.findViewWithTag("pic_probar_" + item.getContent());
			ImageView picfailed = (ImageView) mListView.findViewWithTag("pic_failed_" + item.getContent());
			if (picbar != null && picfailed != null) {
				onShowStatus(item.getIsSend(), picbar, picfailed, listener);
			}
			mLogic.sendFileMsg(item);
			break;
		case 3:
			ProgressBar audiobar = (ProgressBar) mListView.findViewWithTag("audio_probar_" + item.getContent());
			ImageView audiofailed = (ImageView) mListView.findViewWithTag("audio_failed_" + item.getContent());
			if (audiobar != null && audiofailed != null) {
				onShowStatus(item.getIsSend(), audiobar, audiofailed, listener);
			}
			mLogic.sendFileMsg(item);
			break;
		case 4:
			ProgressBar locbar = (ProgressBar) mListView.findViewWithTag("pic_probar_" + item.getContent());
			ImageView locfailed = (ImageView) mListView.findViewWithTag("pic_failed_" + item.getContent());
			if (locbar != null && locfailed != null) {
				onShowStatus(item.getIsSend(), locbar, locfailed, listener);
			}
			mLogic.onSendLocationMsg(item);
			break;
		case 5:
			// The file tags include the row id, matching what getView set for MyFileType.
			ProgressBar sendBar = (ProgressBar) mListView.findViewWithTag("File_probar_" + item.getContent() + "_" + item.getRowId());
			ImageView reSendImg = (ImageView) mListView.findViewWithTag("file_failed_" + item.getContent() + "_" + item.getRowId());
			TextView failed_text = (TextView) mListView.findViewWithTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());
			if (sendBar != null && reSendImg != null && failed_text != null) {
				onShowFileStatus(item, sendBar, failed_text, reSendImg);
			}
			mLogic.sendFileMsg(item);
			break;

		default:
			break;
		}
	}

	/**
	 * One default drawable serves as placeholder while loading, for a null URL (fallback) and on
	 * load failure. SOURCE caches the original download rather than the resized result.
	 */
	private void displayImage(ImageView item_image, String url) {
		Glide.with(mActivity).load(url)
				.placeholder(R.drawable.share_msg_default)
				.fallback(R.drawable.share_msg_default)
				.error(R.drawable.share_msg_default)
				.crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_image);
	}

	/**
	 * Same loading rules as displayImage, with the user default head image and a rounded-corner
	 * transform on the result.
	 */
	private void displayHeadImage(ImageView item_head_image, String url, int position) {
		Glide.with(mActivity).load(url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0)).into(item_head_image);
	}

	/**
	 * The picture is fitted into the viewWidth by viewHeight box while keeping its ratio, and a
	 * size of 0 or less is read as 150. Example with a box of V by V: a 300 by 150 picture gives
	 * scales V/300 and V/150, and the minimum V/300 yields V by V/2. Small pictures scale up, so
	 * 50 by 50 becomes V by V. A ratio below 0.2, such as 100 by 600, uses minWidth by viewHeight.
	 * A ratio above 5 uses viewWidth by minHeight.
	 */
	private void displayPicImage(ImageView item_pic_image, NewsItem item, int position) {

		Glide.with(mActivity).load(item.getSmall_pic()).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_pic_image);

		float width = item.getWidth() > 0 ? item.getWidth() : 150;
		float height = item.getHeight() > 0 ? item.getHeight() : 150;

		float widthScale = viewWidth / width;
		float heightScale = viewHeight / height;

		float scale = Math.min(widthScale, heightScale);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item_pic_image.getLayoutParams();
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
	 * Map thumbnails use a fixed 300 by 195 ratio. With a square box of V, the scale is min(V/300,
	 * V/195) = V/300, giving V by 0.65V.
	 */
	private void displayLocImage(ImageView loc_image, NewsItem item, int position) {

		float width = 300;
		float height = 195;

		float widthScale = viewWidth / width;
		float heightScale = viewHeight / height;

		float scale = Math.min(widthScale, heightScale);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loc_image.getLayoutParams();
		params.width = (int) (width * scale);
		params.height = (int) (height * scale);
		loc_image.setLayoutParams(params);

		// The computed pixel size is sent in the static map request so the image matches the view.
		// The location and the marker are both given as longitude first, then latitude.
		String url = "http://restapi.amap.com/v3/staticmap?scale=2&location=" + item.getLongitude() + "," + item.getLatitude() + "&zoom=14&size="
				+ params.width + "*" + params.height + "&markers=mid,,A:" + item.getLongitude() + "," + item.getLatitude()
				+ "&key=YOUR_AMAP_KEY";

		Glide.with(mActivity).load(url).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loc_image);

	}

	/**
	 * Holds the item and position captured when the row was bound. One instance serves every
	 * clickable view of that row, so its handlers switch on view id.
	 */
	private class ItemListener implements OnClickListener, OnLongClickListener, OnLinkedClickListener {

		private NewsItem item;
		private int position;

		public ItemListener(NewsItem item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClickPhoneNumber(String number) {
			// Phone clicks also pass the item's row id, unlike the email and website callbacks.
			mActivity.onClickPhoneNumber(number, item.getRowId());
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
			case R.id.item_head_image:
				// Audio playback stops before the head, picture and audio actions.
				mActivity.onStopPlayer();
				StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getSendId());
				// The two admin ids open nothing, matching the logo shown for them in received
				// text rows.
				if (mStaffItem.getUserId() != 10000 && mStaffItem.getUserId() != 10001) {
					Intent intent = new Intent(mActivity, StaffInfoActivity.class);
					intent.putExtra("StaffItem", mStaffItem);
					intent.putExtra("StartType", true);
					intent.putExtra("StaffId", item.getStaffId());
					mActivity.startActivity(intent);
				}
				break;
			case R.id.item_pic_image:

				mActivity.onStopPlayer();
				Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);

				PicData data = new PicData();
				ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();

				// All rows are scanned so the gallery holds every type 2 item in list order. The
				// loop's local item shadows the field, so this.item is the clicked one. The index
				// is set where the small picture values are equal, and the last equal entry wins.
				// Items with no small picture pass their content as the big picture URL.
				for (int i = 0; i < getCount(); i++) {
					long RowId = mLogic.getNewsData().getNewsListItem(i);
					NewsItem item = mLogic.getNewsData().getNewsMap(RowId);
					if (item.getType() == 2) {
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
				// Started for a result with request code 1.
				mActivity.startActivityForResult(intent, 1);
				break;
			case R.id.item_sendfailed:
				// The item passes itself as the listener so the refreshed resend icon keeps its
				// click handler.
				reSendMsg(item, this);
				break;
			case R.id.item_audio_image:
				// Marks the audio played in memory and in the database, and hides the unplayed
				// flag found by the content tag set in getView. It then starts the player with the
				// content and this row's position.
				item.setAudioPaly(1);
				ImageView imageView = (ImageView) mListView.findViewWithTag(item.getContent());
				if (imageView != null) {
					imageView.setVisibility(View.GONE);
				}
				mApp.getSQLiteHelper().updateNewsAudioPlay(mActivity, item.getRowId(), item.getAudioPaly());
				mActivity.onStartPlayer(item.getContent(), position);
				break;
			case R.id.item_location_image:
				Intent intent1 = new Intent(mActivity, NavigationActivity.class);
				intent1.putExtra("latitude", item.getLatitude());
				intent1.putExtra("longitude", item.getLongitude());
				intent1.putExtra("addressName", item.getContent());
				mActivity.startActivity(intent1);
				break;
			// The file screen gets the content as the file URL, along with the size and the title
			// as the name.
			case R.id.item_file_layout:
				Intent intent2 = new Intent(mActivity, FileRecvCheck.class);
				intent2.putExtra("File_url", item.getContent());
				intent2.putExtra("File_size", item.getFile_size());
				intent2.putExtra("File_name", item.getTitle());
				mActivity.startActivity(intent2);
				break;
			case R.id.item_share_layout:
				AndroidSystem.getInstance().onGotWebsite(mActivity, item.getBig_pic());
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.item_pic_layout:
			case R.id.item_pic_image:
			case R.id.item_content_text:
			case R.id.item_file_layout:
			case R.id.item_location_image:
			case R.id.item_audio_image:
				mLogic.onItemLongClick(item);
				break;

			default:
				break;
			}

			return false;
		}

	}

	/**
	 * Holds fields for every layout, but each layout fills only the subset its case in getView
	 * looks up. The rest stay null for that row.
	 */
	private class ViewHolder {

		ImageView item_head_image;
		ImageView item_sendfailed;
		ImageView item_pic_image;
		ImageView item_location_image;
		ImageView item_audio_image;
		ImageView item_audio_play_flag;

		TextView item_content_text;
		TextView item_audio_time_text;
		TextView item_time_text;

		ProgressBar item_sending_probar;
		LinearLayout item_time_layout;

		RelativeLayout item_pic_layout;
		ImageView item_file_image;
		TextView item_file_name_text;
		TextView item_file_size_text;
		TextView item_file_failed_text;
		LinearLayout item_file_layout;

		ImageView item_share_image;
		TextView item_share_name_text;
		TextView item_share_content_text;
		LinearLayout item_share_layout;
	}
}
