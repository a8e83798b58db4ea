/*
 * Builds the rows of a task detail ListView. Position 0 is one collapsible block of field views,
 * and every later position shows one reply whose id comes from the logic object's reply list. Rows
 * are recycled through a ViewHolder tag per view type. The block's InfoView objects are created
 * once into mInfoViewList and only refreshed after that. Reply text waits for textWidth, which
 * arrives through the MyTextView callback and triggers a redraw. TaskInfoListener toggles the
 * shared isOpen flag, while each reply's ChildClickListener forwards actions to the logic object
 * or toggles that reply's text in place.
 */
package com.quadalix.cn.dx.task.info;

import android.graphics.Bitmap;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldData;
import com.quadalix.cn.dx.task.FieldItem;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.UserItem;
import com.quadalix.view.MyTextView;
import com.quadalix.view.UserNameClickableSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;

/**
 * Implements the line-count callback because every reply content view registers this adapter as
 * its listener in getView.
 */
public class DxTaskInfoAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack{

	private DxTaskInfoActivity mActivity;
	private TeamApplication mApp;
	private DxTaskInfoLogic mLogic;
	private TaskInfoListener listener;
	/**
	 * Kept so the shrink toggle can look up views by tag and scroll the list after a toggle.
	 */
	private ListView data_list;
	/**
	 * Whether the field container of the info row is shown; it starts false, so the block opens
	 * collapsed.
	 */
	private boolean isOpen;

	/**
	 * The two view types must stay in 0..type_count-1, because ListView uses these values as
	 * indexes into its recycle pools.
	 */
	private static final int info_type = 0;
	private static final int reply_type = 1;
	private static final int type_count = 2;

	/**
	 * Holds the views created on the first bind of the info row; a non-empty list means they
	 * already sit in a container and only need refreshing.
	 */
	private ArrayList<InfoView> mInfoViewList;

	/**
	 * Stays 0 until MyTextView reports a width; while it is 0, reply text is not measured or
	 * collapsed.
	 */
	private int textWidth;
	private FileLogic mFileLogic;
	private DateLogic mDateLogic;

	public DxTaskInfoAdapter(DxTaskInfoActivity activity, DxTaskInfoLogic logic, ListView listView){
		this.mActivity = activity;
		this.mLogic = logic;
		this.data_list = listView;
		mApp = (TeamApplication) mActivity.getApplication();
		listener = new TaskInfoListener();
		mFileLogic = new FileLogic();
		mDateLogic = new DateLogic(mApp);
		mInfoViewList = new ArrayList<InfoView>();
	}

	// The text width is only known after the first layout; redraw once it arrives.
	@Override
	public void onLineCountCallBack(MyTextView textView, int textWidth) {
		// Once a positive width is stored, later reports are ignored, so the measured width stays
		// fixed and the extra redraw happens at most once.
		if (this.textWidth <= 0) {
			this.textWidth = textWidth;
			notifyDataSetChanged();
		}
	}

	/**
	 * Looks up the fresh DxTaskFieldItem for each existing InfoView by its field id, rebinds it,
	 * then redraws; with an empty list it only redraws.
	 */
	public void onNotifyInfoSetChanged(){
		for (int i = 0; i < mInfoViewList.size(); i++) {
			InfoView mInfoView = mInfoViewList.get(i);
			DxTaskFieldItem mItem = mLogic.getDxTaskItem().getFieldMap(
					mInfoView.getFieldItem().getFid());
			mInfoView.onNotifyDxTaskFieldItem(mItem);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the info block, so 3 replies give 4 rows.
		return mLogic.getReplyList().size() + 1;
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
		int type = 0;
		// Only position 0 is the info row; every other position is a reply.
		switch (position) {
		case 0:
			type = info_type;
			break;
		default:
			type = reply_type;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// A new row inflates the layout for its type and caches only that type's child views in
		// the holder; recycled rows reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case info_type:
				convertView = View.inflate(mActivity,
						R.layout.list_dx_task_info_item, null);
				holder.task_info_layout = (LinearLayout) convertView
						.findViewById(R.id.task_info_layout);
				holder.container_layout = (LinearLayout) convertView
						.findViewById(R.id.container_layout);
				holder.info_open_image = (ImageView) convertView
						.findViewById(R.id.info_open_image);
				break;
			default:
				convertView = View.inflate(mActivity,
						R.layout.list_dx_task_reply_item, null);
				holder.name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.user_head_image = (ImageView) convertView
						.findViewById(R.id.user_head_image);
				holder.content_text = (MyTextView) convertView
						.findViewById(R.id.content_text);
				holder.shrink_text = (TextView) convertView
						.findViewById(R.id.shrink_text);
				holder.one_pic_image = (ImageView) convertView
						.findViewById(R.id.one_pic_image);
				holder.pic_include = convertView.findViewById(R.id.pic_include);
				holder.location_text = (TextView) convertView
						.findViewById(R.id.location_text);
				holder.file_layout = (LinearLayout) convertView
						.findViewById(R.id.file_layout);
				holder.file_logo_image = (ImageView) convertView
						.findViewById(R.id.file_logo_img);
				holder.file_name_text = (TextView) convertView
						.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView
						.findViewById(R.id.file_size_text);
				holder.time_text = (TextView) convertView
						.findViewById(R.id.time_text);
				// Registers the adapter so the first laid-out reply text reports the width needed
				// for line counting.
				holder.content_text.setCalculateLineCountCallBack(this);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case info_type:
			onShowTaskInfo(holder);
			break;
		default:
			// Converts list position to reply index, so position 1 shows reply 0.
			onShowReply(holder,position - 1);
			break;
		}
		return convertView;
	}

	private void onShowTaskInfo(ViewHolder holder){
		FieldData mField = mLogic.getTemplateItem().getFieldData();
		// The whole block is hidden when the template has neither info nor feedback fields.
		if (mField.getInfoFieldListSize() + mField.getFeekFieldListSize() > 0) {
			holder.task_info_layout.setVisibility(View.VISIBLE);
			// InfoViews are added only to the container bound first; info fields come before
			// feedback fields, which sets their order on screen.
			if (mInfoViewList.size() == 0) {
				holder.container_layout.removeAllViews();
				for (int i = 0; i < mField.getInfoFieldListSize(); i++) {
					int fid = mField.getInfoFieldListItem(i);
					FieldItem item = mField.getFieldMap(fid);
					DxTaskFieldItem mItem = mLogic.getDxTaskItem().getFieldMap(
							fid);
					InfoView mInfoView = onGetInfoView(
							holder.container_layout, item, mItem);
					// Field types that onGetInfoView does not map return null and are left out.
					if (mInfoView != null) {
						mInfoViewList.add(mInfoView);
					}
				}

				for (int i = 0; i < mField.getFeekFieldListSize(); i++) {
					int fid = mField.getFeekFieldListItem(i);
					FieldItem item = mField.getFieldMap(fid);
					DxTaskFieldItem mItem = mLogic.getDxTaskItem().getFieldMap(
							fid);
					InfoView mInfoView = onGetInfoView(
							holder.container_layout, item, mItem);
					if (mInfoView != null) {
						mInfoViewList.add(mInfoView);
					}
				}
			} else {
				for (int i = 0; i < mInfoViewList.size(); i++) {
					InfoView mInfoView = mInfoViewList.get(i);
					mInfoView.onNotifyDataSetChanged();
				}
			}

			// Applies isOpen on every bind, so a toggle followed by a redraw shows or hides the
			// fields and swaps the icon.
			holder.info_open_image.setOnClickListener(listener);
			if (isOpen) {
				holder.container_layout.setVisibility(View.VISIBLE);
				holder.info_open_image.setImageResource(R.drawable.info_close_icon);
			} else {
				holder.container_layout.setVisibility(View.GONE);
				holder.info_open_image.setImageResource(R.drawable.info_open_icon);
			}

		} else {
			holder.task_info_layout.setVisibility(View.GONE);
		}
	}

	private InfoView onGetInfoView(LinearLayout container, FieldItem item,DxTaskFieldItem mItem){
		InfoView view = null;
		// Type 5 gets a picture view, type 6 a file view, and the other listed types a text view;
		// any other type returns null.
		switch (item.getFtype()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 7:
		case 8:
		case 9:
		case 10:
			view = new InfoViewText(mActivity, container, item, mItem);
			break;
		case 6:
			view = new InfoViewFile(mActivity, container, item, mItem);
			break;
		case 5:
			view = new InfoViewPic(mActivity, container, item, mItem);
			break;
		}
		return view;
	}

	private void onShowReply(ViewHolder holder, int position){
		// The reply list holds ids, which are resolved to ReplyItem objects through the reply map.
		int reply_id = mLogic.getReplyList().get(position);
		ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
		ChildClickListener mClickListener = new ChildClickListener(item,position);
		StaffItem mItem = mApp.getDepartData().getStaffMap(item.getCreator_id());
		displayImage(holder.user_head_image, mItem.getUserUrl());
		holder.name_text.setText(mItem.getUserName());

		onShowContent(holder.content_text, holder.shrink_text, item);
		onShowImage(holder.one_pic_image, holder.pic_include, item, mClickListener);
		onShowFile(holder.file_layout, holder.file_logo_image,
				holder.file_name_text, holder.file_size_text, item);

		// create_time is in seconds; the 1000L makes the product a long, so large second counts do
		// not overflow int when turned into milliseconds.
		holder.time_text.setText(mDateLogic.getDate(item.getCreate_time() * 1000L, "MM.dd HH:mm"));
		// Coordinates of exactly 0,0 mean there is no location, so the location line is hidden.
		if (item.getLatitude() == 0 && item.getLongitude() == 0) {
			holder.location_text.setVisibility(View.GONE);
		} else {
			holder.location_text.setVisibility(View.VISIBLE);
			// An empty address still shows the line, using a fixed placeholder text.
			if (TextUtils.isEmpty(item.getDetail_addr())) {
				holder.location_text.setText("未知路段");
			}else{
				holder.location_text.setText(item.getDetail_addr());
			}
		}

		// One listener serves all three views and tells them apart by view id in onClick.
		holder.location_text.setOnClickListener(mClickListener);
		holder.shrink_text.setOnClickListener(mClickListener);
		holder.file_layout.setOnClickListener(mClickListener);
	}

	/**
	 * Grid thumbnails use the default picture when the URL is null or the load fails.
	 */
	private void displayPicImage(ImageView pic_image, String Url) {
		Glide.with(mActivity)
				.load(Url)
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}

	/**
	 * Loads a lone image as a bitmap at its original size, then scales it uniformly to fit a 400
	 * by 400 box. An 800x600 image gives s = min(0.5, 0.667) = 0.5, so 400x300. A 200x100 image
	 * gives s = 2, so it is enlarged to 400x200. The cast needs the view's parent to be a
	 * LinearLayout.
	 */
	private void displayOneImage(final ImageView pic_image, String Url) {
		Glide.with(mActivity)
				.load(Url)
				.asBitmap()
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
				.into(new BitmapImageViewTarget(pic_image) {
					@Override
					public void onResourceReady(Bitmap resource,
							GlideAnimation<? super Bitmap> glideAnimation) {
						int width = resource.getWidth();
						int height = resource.getHeight();
						float s_w = 400f / width;
						float s_h = 400f / height;
						float s = Math.min(s_w, s_h);
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) pic_image
								.getLayoutParams();
						mParams.width = (int) (width * s);
						mParams.height = (int) (height * s);
						pic_image.setLayoutParams(mParams);
						pic_image.setImageBitmap(resource);
					}
				});
	}

	/**
	 * Avatar with rounded corners, showing the default head image while loading, on a null URL and
	 * on error.
	 */
	private void displayImage(ImageView pic_image, String Url) {
		Glide.with(mActivity)
				.load(Url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}

	private void onShowContent(MyTextView textView,TextView shrink,ReplyItem item){
		// Tags carry the reply id, so ChildClickListener can find this reply's views later even if
		// rows have been recycled.
		textView.setTag("textView" + item.getReply_id());
		shrink.setTag("shrink" + item.getReply_id());
		String content = item.getContent();
		// Shown when the content is not blank or the reply mentions users, so a reply with only
		// mentions still gets a text view.
		if ((content != null && content.trim().length() != 0) || item.getUserList().size() > 0) {
			textView.setVisibility(View.VISIBLE);
			// Before the width is known, the view stays visible with whatever text it had, and no
			// expand toggle is offered.
			if (textWidth > 0) {
				// The plain content plus the appended mention spans are stored on the item, so the
				// toggle in ChildClickListener can reuse the same styled text.
				textView.setText(item.getContent());
				onShowRelateUser(textView, item);
				item.setContentCs(textView.getText());
				CharSequence str = item.getContentCs();

				// The line count is cached on the item and measured once, at textWidth, only while
				// the cached value is 0 or less.
				int lineCount = item.getLine_count();
				if(str != null && str.length() > 0 && lineCount <= 0){
					Layout layout = textView.createWorkingLayout(str, textWidth);
					lineCount = layout.getLineCount();
					item.setLine_count(lineCount);
				}

				// More than 5 lines gets a toggle; item.isShrink() true shows all lines with the
				// retract label, false caps the text at 5 with the expand label.
				if(lineCount > 5){
					shrink.setVisibility(View.VISIBLE);
					if (item.isShrink()) {
						textView.setMaxLines(Integer.MAX_VALUE);
						shrink.setText(R.string.content_retract);
					}else{
						textView.setMaxLines(5);
						shrink.setText(R.string.content_expand);
					}
				}else{
					shrink.setVisibility(View.GONE);
				}
				textView.setText(item.getContentCs());
			}else {
				shrink.setVisibility(View.GONE);
			}
		}else {
			textView.setVisibility(View.GONE);
			shrink.setVisibility(View.GONE);
		}
	}

	private void onShowRelateUser(TextView textView,ReplyItem item) {
		// Each mentioned user is appended as a span covering the whole click string;
		// LinkMovementMethod is needed for those spans to receive taps.
		for (int i = 0; i < item.getUserList().size(); i++) {
			UserItem mItem = item.getUserList().get(i);
			UserNameClickableSpan cSpan = new UserNameClickableSpan(mActivity,mItem);
			String clickStr = cSpan.getClickStr();
			SpannableString ss = new SpannableString(clickStr);
			ss.setSpan(cSpan, 0, clickStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.append(ss);
		}
		textView.append(" ");
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void onShowImage(ImageView one_pic_image, View pic_include,ReplyItem item,ChildClickListener mClickListener){
		// Two or more images use the 3x3 grid, whose ids run in row order, so cell i shows image i
		// and images past nine are not shown.
		if (item.getImageListSize() > 1) {
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			int[] imageIds = { R.id.one_row_one_image, R.id.one_row_twe_image,
					R.id.one_row_tree_image, R.id.twe_row_one_image,
					R.id.twe_row_twe_image, R.id.twe_row_tree_image,
					R.id.tree_row_one_image, R.id.tree_row_twe_image,
					R.id.tree_row_tree_image, };
			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = (ImageView) pic_include.findViewById(imageIds[i]);
				image.setOnClickListener(mClickListener);
				if (i < item.getImageListSize()) {
					image.setVisibility(View.VISIBLE);
					displayPicImage(image, item.getImageListItem(i).getSmall_pic_url());
				} else {
					// Cancels any pending load and hides unused cells, so a recycled row does not
					// keep showing another reply's images.
					Glide.clear(image);
					image.setVisibility(View.GONE);
				}
			}
		} else if (item.getImageListSize() > 0) {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(mClickListener);
			displayOneImage(one_pic_image,
					item.getImageListItem(0).getSmall_pic_url());
		} else {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	private void onShowFile(LinearLayout layout,ImageView logo_image,TextView name_text,TextView size_text,ReplyItem item){
		// With no files the file row is hidden; with files it is shown and its logo depends on the
		// count.
		if(item.getFileListSize() <= 0){
			layout.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.VISIBLE);
			if (item.getFileListSize() == 1) {
				FileItemData fileItem = item.getFileListItem(0);
				// File type codes 0 to 3 pick specific logos; any other code falls back to the
				// generic one.
				switch (fileItem.getFileType()) {
				case 0:
					logo_image.setImageResource(R.drawable.file_type_logo_doc);
					break;
				case 1:
					logo_image.setImageResource(R.drawable.file_type_logo_xls);
					break;
				case 2:
					logo_image.setImageResource(R.drawable.file_type_logo_ppt);
					break;
				case 3:
					logo_image.setImageResource(R.drawable.file_type_logo_pdf);
					break;
				default:
					logo_image.setImageResource(R.drawable.file_type_logo_other);
					break;
				}
				name_text.setText(fileItem.getFileName());
				size_text.setText(mFileLogic.getFormetFileSize(fileItem.getFileSize()));
			} else {
				// Several files show a count text and the sum of their sizes, so files of 1000 and
				// 2500 bytes are formatted from 3500.
				logo_image.setImageResource(R.drawable.file_type_logo_all);
				name_text.setText(mApp.getString(R.string.file_num_tips,item.getFileListSize()));
				long size = 0;
				for (int i = 0; i < item.getFileListSize(); i++) {
					size += item.getFileListItem(i).getFileSize();
				}
				size_text.setText(mFileLogic.getFormetFileSize(size));
			}
		}
	}

	/**
	 * The first three fields belong to the info row and the rest to reply rows; only the fields
	 * for the inflated type are filled.
	 */
	private class ViewHolder {

		LinearLayout task_info_layout;
		LinearLayout container_layout;
		ImageView info_open_image;

		ImageView user_head_image;
		TextView name_text;
		MyTextView content_text;
		TextView shrink_text;
		ImageView one_pic_image;
		View pic_include;
		TextView location_text;
		LinearLayout file_layout;
		ImageView file_logo_image;
		TextView file_name_text;
		TextView file_size_text;
		TextView time_text;
	}
	
	/**
	 * One shared instance is used for every bind of the info row's toggle icon.
	 */
	class TaskInfoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info_open_image:
				// Flips the flag and redraws, and onShowTaskInfo then applies the new visibility.
				isOpen = !isOpen;
				notifyDataSetChanged();
				break;
			}
		}
		
	}
	
	/**
	 * A new instance is made on each reply bind, capturing that reply and its index in the reply
	 * list.
	 */
	class ChildClickListener implements View.OnClickListener{

		private ReplyItem item;
		private int index;
		
		public ChildClickListener(ReplyItem item,int index) {
			this.item = item;
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.location_text:
				mLogic.onGotLocation(item);
				break;
			case R.id.file_layout:
				mLogic.onGotShowFile(item);
				break;
			case R.id.one_pic_image:
			// The single image and the first grid cell both open image 0; the other cells open the
			// index of their grid position.
			case R.id.one_row_one_image:
				mLogic.onGotShowBig(0,item);
				break;
			case R.id.one_row_twe_image:
				mLogic.onGotShowBig(1,item);
				break;
			case R.id.one_row_tree_image:
				mLogic.onGotShowBig(2,item);
				break;
			case R.id.twe_row_one_image:
				mLogic.onGotShowBig(3, item);
				break;
			case R.id.twe_row_twe_image:
				mLogic.onGotShowBig(4, item);
				break;
			case R.id.twe_row_tree_image:
				mLogic.onGotShowBig(5, item);
				break;
			case R.id.tree_row_one_image:
				mLogic.onGotShowBig(6, item);
				break;
			case R.id.tree_row_twe_image:
				mLogic.onGotShowBig(7, item);
				break;
			case R.id.tree_row_tree_image:
				mLogic.onGotShowBig(8, item);
				break;
			case R.id.shrink_text:
				// Views are found by tag, not through a captured holder, because the row may have
				// been rebound; if either view is off screen, nothing changes.
				MyTextView textView = (MyTextView) data_list.findViewWithTag("textView" + item.getReply_id());
				TextView shrink = (TextView) data_list.findViewWithTag("shrink" + item.getReply_id());
				if (textView != null && shrink != null) {
					// Flips the state and applies the same max-lines and label rules as
					// onShowContent without redrawing the whole list.
					item.setShrink(item.isShrink() ? false : true);
					textView.setText(item.getContentCs());
					if (item.isShrink()) {
						textView.setMaxLines(Integer.MAX_VALUE);
						shrink.setText(R.string.content_retract);
					}else{
						textView.setMaxLines(5);
						shrink.setText(R.string.content_expand);
					}
					// The reply sits at list position index + 1, so this selects the position
					// after it: reply index 0 selects position 2.
					data_list.setSelection(index + 2);
				}
				break;
			default:
				break;
			}
		}
		
	}

}
