/*
 * Shows a confirmation dialog for sharing to a group or a staff member. It displays the target's
 * avatar or avatar collage and name, plus a content text, and it has a message field with an emoji
 * panel run by FaceLogic. The dialog and all view fields are created in the constructor through
 * MyDialog.init, so the show methods work only after construction. Confirming passes the stored
 * staff and group items and the typed text to OnSendMsgListener, then hides the keyboard and
 * closes the dialog. Avatars load through Glide with rounded corners and a default head image.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.news.FaceInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.system.AndroidSystem;

public class ShareDialog {

	private Activity mActivity;

	private OnSendMsgListener mListener;

	private FaceLogic mFaceLogic;
	private MyDialog dialog;
	private ShareListener listener;
	private TeamApplication mApp;

	/**
	 * Each item holds the last target of its kind that was shown and is null if none was; both go
	 * to onSendMsg.
	 */
	private GroupItem mGItem;
	private StaffItem mSItem;

	private ViewStub face_stub;
	private ImageView face_image;
	private TextView name_text, content_text;
	private EditText msg_edit;
	ImageView item_pic_image;
	LinearLayout item_pic_layout;

	ImageView item_pic_1_image;
	ImageView item_pic_2_image;
	ImageView item_pic_3_image;
	ImageView item_pic_4_image;

	public ShareDialog(Activity activity, OnSendMsgListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
		mApp = (TeamApplication) activity.getApplication();
		// The listener must exist before MyDialog is built, because init hands it to FaceLogic and
		// registers it on the views.
		this.listener = new ShareListener();
		dialog = new MyDialog(activity);
	}

	class MyDialog extends Dialog {

		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			// The content view is set before init so that findViewById can find the dialog's
			// views.
			setContentView(R.layout.dialog_share);
			init();
		}

		private void init() {
			LinearLayout data_layout = (LinearLayout) findViewById(R.id.data_layout);

			face_stub = (ViewStub) findViewById(R.id.face_stub);
			// FaceLogic gets the stub and this listener, which receives onItemFace and onDelInput.
			mFaceLogic = new FaceLogic(mActivity, face_stub, listener);
			face_image = (ImageView) findViewById(R.id.face_image);

			TextView send_to_text = (TextView) findViewById(R.id.send_to_text);
			name_text = (TextView) findViewById(R.id.name_text);
			content_text = (TextView) findViewById(R.id.content_text);
			msg_edit = (EditText) findViewById(R.id.msg_edit);
			item_pic_image = (ImageView) findViewById(R.id.item_pic_image);
			item_pic_layout = (LinearLayout) findViewById(R.id.item_pic_layout);

			item_pic_1_image = (ImageView) findViewById(R.id.item_pic_1_image);
			item_pic_2_image = (ImageView) findViewById(R.id.item_pic_2_image);
			item_pic_3_image = (ImageView) findViewById(R.id.item_pic_3_image);
			item_pic_4_image = (ImageView) findViewById(R.id.item_pic_4_image);

			send_to_text.getPaint().setFakeBoldText(true);

			face_image.setOnClickListener(listener);
			msg_edit.setOnTouchListener(listener);
			findViewById(R.id.cancel_text).setOnClickListener(listener);
			findViewById(R.id.ok_text).setOnClickListener(listener);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_layout
					.getLayoutParams();
			int x = mActivity.getResources().getDisplayMetrics().widthPixels;
			int y = mActivity.getResources().getDimensionPixelOffset(
					R.dimen.dialog_margin);
			// The data area spans the screen width minus dialog_margin on each side, e.g. 1080 - 2
			// * 48 = 984 pixels.
			params.width = x - 2 * y;
			data_layout.setLayoutParams(params);
		}

	}

	/**
	 * The group is stored for onSendMsg, and the collage is chosen by how many avatar URLs the
	 * group returns.
	 */
	public void onShowGroupDialog(GroupItem groupItem) {
		mGItem = groupItem;
		displayImage(groupItem);
		name_text.setText(groupItem.getGroupName());
		dialog.show();
	}

	public void onShowUserDialog(StaffItem staffItem) {
		mSItem = staffItem;
		// A staff member shows a single avatar; the collage is set INVISIBLE, not GONE, so it
		// keeps its space.
		item_pic_image.setVisibility(View.VISIBLE);
		item_pic_layout.setVisibility(View.INVISIBLE);
		displayImage(item_pic_image, staffItem.getUserUrl());
		name_text.setText(staffItem.getUserName());
		dialog.show();
	}

	/**
	 * The content text is set apart from the show methods and can be set before or after the
	 * dialog opens.
	 */
	public void onShowContent(String content) {
		content_text.setText(content);
	}

	/**
	 * With 2 URLs, slots 1 and 4 are used and slots 2 and 3 stay INVISIBLE, keeping their places.
	 * With 3 URLs, slot 2 is GONE so the remaining images reflow. With 4 or more, only the first
	 * four URLs are shown. With 0 or 1 URL, the single image shows the group logo and no URL is
	 * loaded.
	 */
	private void displayImage(GroupItem groupItem) {
		String[] GroupUrls = groupItem.getGroupUrls(mApp.getDepartData());
		item_pic_image.setVisibility(View.INVISIBLE);
		item_pic_layout.setVisibility(View.VISIBLE);

		if (GroupUrls.length == 2) {
			item_pic_1_image.setVisibility(View.VISIBLE);
			item_pic_2_image.setVisibility(View.INVISIBLE);
			item_pic_3_image.setVisibility(View.INVISIBLE);
			item_pic_4_image.setVisibility(View.VISIBLE);
			displayImage(item_pic_1_image, GroupUrls[0]);
			displayImage(item_pic_4_image, GroupUrls[1]);
		} else if (GroupUrls.length == 3) {
			item_pic_1_image.setVisibility(View.VISIBLE);
			item_pic_2_image.setVisibility(View.GONE);
			item_pic_3_image.setVisibility(View.VISIBLE);
			item_pic_4_image.setVisibility(View.VISIBLE);
			displayImage(item_pic_1_image, GroupUrls[0]);
			displayImage(item_pic_3_image, GroupUrls[1]);
			displayImage(item_pic_4_image, GroupUrls[2]);
		} else if (GroupUrls.length >= 4) {
			item_pic_1_image.setVisibility(View.VISIBLE);
			item_pic_2_image.setVisibility(View.VISIBLE);
			item_pic_3_image.setVisibility(View.VISIBLE);
			item_pic_4_image.setVisibility(View.VISIBLE);
			displayImage(item_pic_1_image, GroupUrls[0]);
			displayImage(item_pic_2_image, GroupUrls[1]);
			displayImage(item_pic_3_image, GroupUrls[2]);
			displayImage(item_pic_4_image, GroupUrls[3]);
		} else {
			item_pic_image.setVisibility(View.VISIBLE);
			item_pic_layout.setVisibility(View.INVISIBLE);
			item_pic_image.setImageResource(R.drawable.team_group_logo);
		}
	}

	/**
	 * The same default drawable covers the placeholder, a null URL (fallback) and a load error;
	 * DiskCacheStrategy.SOURCE caches the original download.
	 */
	private void displayImage(ImageView imageView, String imageUrl) {
		Glide.with(mActivity).load(imageUrl)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(imageView);
	}

	protected void onHideInput() {
		AndroidSystem.getInstance().onHideInputKeyboard(mActivity, msg_edit);
	}

	protected void onShowInput() {
		// Focus is requested first so the keyboard attaches to the message field.
		msg_edit.requestFocus();
		AndroidSystem.getInstance().onShowInputKeyboard(mActivity, msg_edit);
	}

	class ShareListener implements FaceLogic.OnItemFaceListener,
			View.OnClickListener, View.OnTouchListener {

		@Override
		public void onItemFace(String face) {
			// The face text is inserted at the cursor and the cursor moves past it; with the
			// cursor at 3 and a 4-character face, it ends at 7.
			int index = msg_edit.getSelectionStart();
			Editable mEditable = msg_edit.getText();
			mEditable.insert(index, face);
			msg_edit.setSelection(index + face.length());
		}

		@Override
		public void onDelInput() {
			int index = msg_edit.getSelectionStart();
			// At position 0 there is nothing to delete. getReplace gives the length of the
			// trailing face token, and 0 means a single plain character; with the cursor at 5 and
			// a token of 4, characters 1 to 5 are removed and the cursor goes to 1.
			if (index > 0) {
				int del = FaceInfo.getInstance(mActivity).getReplace(
						msg_edit.getText());
				if (del == 0) {
					del = 1;
				}
				Editable mEditable = msg_edit.getText();
				mEditable.delete(index - del, index);
				msg_edit.setSelection(index - del);
			}
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.face_image:
				// Toggles between the emoji panel and the keyboard so only one of them is shown at
				// a time.
				if (!mFaceLogic.isShowFace()) {
					mFaceLogic.onShowFace();
					onHideInput();
				} else {
					mFaceLogic.onGoneFace();
					onShowInput();
				}
				break;
			case R.id.cancel_text:
				onHideInput();
				dialog.cancel();
				break;
			case R.id.ok_text:
				// Both stored items are passed, and the keyboard is hidden before the dialog
				// closes.
				mListener.onSendMsg(mSItem, mGItem, msg_edit.getText()
						.toString());
				onHideInput();
				dialog.cancel();
				break;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching the field replaces the emoji panel with the keyboard; returning false lets
			// the EditText still handle the touch, for example to place the cursor.
			switch (v.getId()) {
			case R.id.msg_edit:
				mFaceLogic.onGoneFace();
				onShowInput();
				break;
			}
			return false;
		}

	}

	/**
	 * Receives the staff item, the group item and the message when the user confirms.
	 */
	public interface OnSendMsgListener {
		public void onSendMsg(StaffItem item, GroupItem group, String msg);
	}
}
