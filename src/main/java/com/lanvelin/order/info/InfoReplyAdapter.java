/*
 * Shows an order's replies in a ListView, with one row per reply plus one fixed bottom row after
 * the last reply. For each reply row, getView looks the reply up through OrderInfoLogic's id list
 * and reply map. It then fills in the author's avatar and name, the text with clickable mention
 * spans, an image grid or a single scaled image, a file summary, the time and the location. Text
 * can be folded to five lines only after a MyTextView has reported its width through
 * onLineCountCallBack, which forces a rebind; until then no fold toggle is shown. Taps and long
 * presses go to a per-row ChildClickListener, which forwards them to the logic object, toggles
 * folding in place by finding views through string tags, or opens a copy dialog that InfoListener
 * handles.
 */
package com.lanvelin.order.info;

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
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.UserItem;
import com.quadalix.view.MyTextView;
import com.quadalix.view.UserNameClickableSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;

public class InfoReplyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack{

	/**
	 * View type ids must lie in the range 0 to type_count - 1, because BaseAdapter uses them as
	 * indexes when it recycles views by type.
	 */
	private static final int reply_type = 0;
	private static final int bottom_type = 1;
	private static final int type_count = 2;

	private TeamApplication mApp;

	private OrderInfoActivity mActivity;
	private OrderInfoLogic mLogic;

	private DateLogic mDateLogic;
	private FileLogic mFileLogic;

	private ListView data_list;

	private InfoListener listener;
	private LongClickDialog mLongClickDialog;

	/**
	 * Width reported by the first content view that is measured; it stays 0 until then, and
	 * onShowContent skips line measuring while it is 0.
	 */
	private int textWidth;

	public InfoReplyAdapter(OrderInfoActivity activity, OrderInfoLogic logic, ListView list){
		this.mActivity = activity;
		this.mLogic = logic;
		this.data_list = list;
		mApp = (TeamApplication) mActivity.getApplication();
		listener = new InfoListener();
		mFileLogic = new FileLogic();
		mDateLogic = new DateLogic(mApp);
		mLongClickDialog = new LongClickDialog(activity, listener);
	}

	/**
	 * Stores a width only while none is stored, then calls notifyDataSetChanged so rows that are
	 * already bound are redrawn and their text can be measured and folded.
	 */
	@Override
	public void onLineCountCallBack(MyTextView v, int w) {
		if(textWidth <= 0){
			this.textWidth = w;
			notifyDataSetChanged();
		}
	}

	/**
	 * The extra position is the bottom row, so an empty reply list still gives a count of 1, and
	 * that single row is the bottom row.
	 */
	@Override
	public int getCount() {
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

	/**
	 * The last position is the bottom row: with 3 replies getCount is 4, position 3 is
	 * bottom_type, and positions 0 to 2 are replies that index straight into the reply list.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = reply_type;
		int count = getCount();
		if(position == (count -1)){
			type = bottom_type;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	/**
	 * Recycled views are handed back only for the same type, so the holder from getTag always
	 * matches the layout; the bottom row stores an empty holder and is never bound.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int ViewType = getItemViewType(position);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			switch (ViewType) {

				case reply_type:
					convertView = View.inflate(mActivity, R.layout.list_order_reply_item, null);
					holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
					holder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
					holder.content_text = (MyTextView) convertView.findViewById(R.id.content_text);
					holder.shrink_text = (TextView) convertView.findViewById(R.id.shrink_text);
					holder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
					holder.pic_include = convertView.findViewById(R.id.pic_include);
					holder.location_text = (TextView) convertView.findViewById(R.id.location_text);
					holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
					holder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_img);
					holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
					holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
					holder.time_text = (TextView) convertView.findViewById(R.id.time_text);

					// Each inflated content view reports its width back to this adapter, which
					// supplies the first textWidth.
					holder.content_text.setCalculateLineCountCallBack(this);
					break;

				case bottom_type:
					convertView = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
					break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		switch (ViewType) {
			case reply_type:
				onShowReply(holder, position);
				break;
			case bottom_type:
				break;
		}
		return convertView;
	}

	/**
	 * index is the adapter position, which equals the index into getReplyList because reply rows
	 * come before the bottom row.
	 */
	private void onShowReply(ViewHolder holder, int index){
		int reply_id = mLogic.getReplyList().get(index);
		ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);

		// A new listener is made on each bind and holds this reply and position, so a recycled
		// row's handlers are replaced every time it is bound.
		ChildClickListener mClickListener = new ChildClickListener(item, index);

		StaffItem mItem = mApp.getDepartData().getStaffMap(item.getCreator_id());
		displayImage(holder.user_head_image, mItem.getUserUrl());
		holder.name_text.setText(mItem.getUserName());
		holder.user_head_image.setOnClickListener(mClickListener);

		onShowContent(holder.content_text, holder.shrink_text, item);

		onShowImage(holder.one_pic_image, holder.pic_include, item, mClickListener);

		onShowFile(holder.file_layout, holder.file_logo_image,
				holder.file_name_text, holder.file_size_text, item);

		// The stored time is scaled by 1000 into milliseconds; the long literal keeps the
		// multiplication from overflowing int.
		holder.time_text.setText(
				mDateLogic.getDate(item.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));

		// A position of exactly 0,0 counts as no location and hides the text.
		if(item.getLatitude() == 0 && item.getLongitude() == 0){
			holder.location_text.setVisibility(View.GONE);
		}else{
			holder.location_text.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(item.getDetail_addr())){
				// Placeholder label shown when there are coordinates but no address text.
				holder.location_text.setText("未知路段");
			}else{
				holder.location_text.setText(item.getDetail_addr());
			}
		}

		// Handlers are set on every bind, even on views hidden above, so a recycled row never
		// keeps the previous reply's listener.
		holder.location_text.setOnClickListener(mClickListener);
		holder.shrink_text.setOnClickListener(mClickListener);
		holder.file_layout.setOnClickListener(mClickListener);
		holder.content_text.setOnLongClickListener(mClickListener);

	}

	/**
	 * Loads a reply picture with Glide, caches the source data on disk, and shows pic_down_default
	 * when the url is null or the load fails.
	 */
	private void displayPicImage(ImageView pic_image, String url, int defaltDrawabel){
		Glide.with(mActivity)
				.load(url)
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}

	/**
	 * Avatar loader with the same disk caching, the default head image as placeholder, fallback
	 * and error image, and rounded corners from RoundedCornersTransformation.
	 */
	private void displayImage(ImageView pic_image, String url){
		Glide.with(mActivity)
				.load(url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(pic_image);
	}

	private void onShowContent(MyTextView textView, TextView shrink,
							   ReplyItem item){
		// The tags carry the reply id, so the shrink click handler can find the views currently
		// bound to this reply even after rows have been recycled.
		textView.setTag("textView" + item.getReply_id());
		shrink.setTag("shrink" + item.getReply_id());
		String content = item.getContent();
		// The block is hidden only when the text is blank and no users are mentioned; mentions
		// alone still show the text view.
		if((content == null || content.trim().length() == 0)
				&& (item.getUserList().size() <= 0)){
			textView.setVisibility(View.GONE);
			shrink.setVisibility(View.GONE);
		}else{
			textView.setVisibility(View.VISIBLE);
			// the line count can only be measured once the text width is known
			if(textWidth > 0) {
				// The text is rebuilt from the plain content plus mention spans on each bind, and
				// the spanned result is cached on the item for the toggle handler.
				textView.setText(item.getContent());
				onShowRelateUser(textView, item);
				item.setContentCs(textView.getText());
				CharSequence str = item.getContentCs();
				int lineCount = item.getLine_count();
				// Lines are measured once per item and the count is cached; a stored count above
				// zero skips the layout pass.
				if (str != null && str.length() > 0 && lineCount <= 0) {
					Layout layout = textView.createWorkingLayout(str, textWidth);
					lineCount = layout.getLineCount();
					item.setLine_count(lineCount);
				}
				// More than five lines shows the toggle, and isShrink true means expanded: with 7
				// lines and isShrink false, five lines show with the expand label.
				if (lineCount > 5) {
					shrink.setVisibility(View.VISIBLE);
					if (item.isShrink()) {
						textView.setMaxLines(Integer.MAX_VALUE);
						shrink.setText(R.string.content_retract);
					} else {
						textView.setMaxLines(5);
						shrink.setText(R.string.content_expand);
					}
				} else {
					shrink.setVisibility(View.GONE);
				}
				textView.setText(item.getContentCs());
			}else {
				// Without a width nothing can be measured, so the toggle stays hidden until the
				// callback triggers a rebind.
				shrink.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Appends one clickable span per mentioned user after the existing text, then a trailing
	 * space; LinkMovementMethod is needed for the spans to receive taps.
	 */
	private void onShowRelateUser(TextView textView, ReplyItem item){
		for(int i = 0; i < item.getUserList().size(); i++){
			UserItem mItem = item.getUserList().get(i);
			UserNameClickableSpan cSpan = new UserNameClickableSpan(mActivity, mItem);
			String clickStr = cSpan.getClickStr();
			SpannableString ss = new SpannableString(clickStr);
			ss.setSpan(cSpan, 0, clickStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.append(ss);
		}
		textView.append(" ");
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void onShowImage(ImageView one_pic_image,
							 View pic_include, ReplyItem item, ChildClickListener mClickListener){
		// Two or more images use the nine-slot grid, exactly one uses the large single view, and
		// none hides both.
		if(item.getImageListSize() > 1){
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			// Slots are in row order and match the indexes that onClick passes to onGotShowBig;
			// images beyond the ninth get no slot.
			int[] imageIds = {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
			                  R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
			                  R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
			for(int i = 0; i < imageIds.length; i++){
				ImageView image = (ImageView) pic_include.findViewById(imageIds[i]);
				image.setOnClickListener(mClickListener);
				if(i < item.getImageListSize()){
					image.setVisibility(View.VISIBLE);
					// Grid slots load the small picture url, while the single image view loads the
					// big one.
					displayPicImage(image, item.getImageListItem(i).getSmall_pic_url(), R.drawable.pic_down_default);
				} else {
					// Unused slots drop their load. They still get the click listener but stay
					// hidden.
					Glide.clear(image);
					image.setVisibility(View.GONE);
				}
			}
		} else if(item.getImageListSize() == 1){
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(mClickListener);
			displayPicImage(one_pic_image, item.getImageListItem(0).getBig_pic_url(), R.drawable.pic_down_default);
			onShowLayoutParams(one_pic_image, item.getImageListItem(0).getWidth(),
					item.getImageListItem(0).getHeight());
		} else {
			pic_include.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		}
	}

	// scales the single image to fit inside a 400x400 box, keeping its aspect ratio
	private void onShowLayoutParams(ImageView one_pic_image, int width, int height){
		// Example: an 800x400 image gives s_w 0.5 and s_h 1.0, so s is 0.5 and the view becomes
		// 400x200; a smaller image is scaled up because s can exceed 1.
		float s_w = 400/(float) width;
		float s_h = 400/(float) height;
		float s = Math.min(s_w, s_h);
		// The cast requires the single image view's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) one_pic_image.getLayoutParams();
		params.width = (int) (width * s);
		params.height = (int) (height * s);
		one_pic_image.setLayoutParams(params);
	}

	private void onShowFile(LinearLayout layout, ImageView logo_image,
							TextView name_text, TextView size_text, ReplyItem item){
		// Several files show a generic logo, a count and the total size; a single file shows a
		// logo chosen by its numeric type, its name and its size.
		if(item.getFileListSize() <= 0){
			layout.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.VISIBLE);
			if(item.getFileListSize() != 1){
				logo_image.setImageResource(R.drawable.file_type_logo_all);
				name_text.setText(mApp.getString(R.string.file_num_tips, item.getFileListSize()));
				// The sizes are summed in a long, so a large total does not overflow int.
				long size = 0;
				for(int i = 0; i < item.getFileListSize(); i++){
					size += item.getFileListItem(i).getFileSize();
				}
				size_text.setText(mFileLogic.getFormetFileSize(size));
			}else{
				FileItemData fileItem = item.getFileListItem(0);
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
			}
		}
	}

	class ChildClickListener implements View.OnClickListener, View.OnLongClickListener {

		private ReplyItem item;
		private int index;

		public ChildClickListener(ReplyItem item, int index) {
			this.item = item;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the tapped view's id, since one listener serves every clickable child
			// of the row.
			switch (v.getId()) {

				case R.id.user_head_image:
					mLogic.onGotUser(item);
					break;

				case R.id.location_text:
					mLogic.onGotLocation(item);
					break;

				// The single image and the first grid slot both open image 0.
				case R.id.one_pic_image:
				case R.id.one_row_one_image:
					mLogic.onGotShowBig(0, item);
					break;

				case R.id.one_row_twe_image:
					mLogic.onGotShowBig(1, item);
					break;

				case R.id.one_row_tree_image:
					mLogic.onGotShowBig(2, item);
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
					// Views are looked up by tag instead of being kept here, because the row may
					// now show a different reply; if they are off screen, nothing changes, not
					// even the flag.
					MyTextView textView =  (MyTextView) data_list.findViewWithTag("textView" + item.getReply_id());
					TextView shrink = (TextView) data_list.findViewWithTag("shrink" + item.getReply_id());
					if (textView != null && shrink != null){
						item.setShrink(!item.isShrink());
						textView.setText(item.getContentCs());
						if (item.isShrink()) {
							textView.setMaxLines(Integer.MAX_VALUE);
							shrink.setText(R.string.content_retract);
						} else {
							textView.setMaxLines(5);
							shrink.setText(R.string.content_expand);
						}
						data_list.setSelection(index + 2);
					}
					break;

				case R.id.file_layout:
					mLogic.onGotShowFile(item);
					break;
			}
		}

		@Override
		public boolean onLongClick(View v) {
			ListDialogData dialogData = new ListDialogData();
			dialogData.setTitle("工单");
			dialogData.addNameList(4);
			mLongClickDialog.onShowDialog(index, dialogData);
			return false;
		}
	}

	/**
	 * Resolves the dialog's index through the same reply id list as onShowReply and copies that
	 * reply's plain content, which does not include the mention spans.
	 */
	class InfoListener implements LongClickDialog.OnListItemDialogListener {

		@Override
		public void onListItemDialog(long index, int type, String title) {
			int reply_id = mLogic.getReplyList().get((int)index);
			ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
			AndroidSystem.getInstance().onCopyText(mActivity, item.getContent());
		}

	}

	/**
	 * Holds a reply row's child views so a recycled row skips findViewById; the bottom row's
	 * holder stays empty.
	 */
	private class ViewHolder{
		TextView name_text;
		ImageView user_head_image;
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

}
