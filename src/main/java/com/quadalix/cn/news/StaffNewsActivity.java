/*
 * Runs a one-to-one chat screen. init builds the views, the helpers and a StaffNewsLogic, and
 * wires one NewsListener into all of them. User actions then go through the listener to the logic,
 * and upload progress or failure comes back to the logic on the UI thread. The protected on*
 * methods are not called in this file; they let other package code set the title, visibility, list
 * position, player and dialogs. The input-mode flag isSendAudio is shared by the click handlers,
 * onShowSendMode and onDestroy.
 */
package com.quadalix.cn.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.file.FileMainActivity;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.location.NavigationActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.picselect.PicSelectActivity;
import com.lanvelin.R;
import com.lanvelin.share.FaceLogic;

import java.util.ArrayList;

import org.talbenor.system.AndroidSystem;

/**
 * One-to-one chat with member "StaffId": the message list (StaffNewsAdapter) and the input bar
 * (text with faces, hold-to-talk voice through AudioMedia, attachment menu through MenuLogic:
 * album, camera, location, file). Attachments upload through NewFileAsyncLogic, then
 * StaffNewsLogic sends them (110).
 */
public class StaffNewsActivity extends MyActivity {

	/**
	 * Every send path below (text, picture, voice, location, file) goes through this object, and
	 * the adapter is built on it.
	 */
	private StaffNewsLogic mLogic;
	private StaffNewsAdapter mAdapter;
	private AudioMedia mAudioMedia;
	private MenuLogic mMenuLogic;
	private FaceLogic mFaceLogic;
	private LongClickDialog mLongClickDialog;
	/**
	 * One object serves as the click, text, scroll, dialog, face, recording and upload listener.
	 * onDestroy removes this same instance from NewFileAsyncLogic.
	 */
	private NewsListener listener;

	private TextView news_title_text, send_text, record_text;
	private ListView news_data_list;
	private EditText send_edit;
	private ImageView audio_switch_image;
	private View send_layout, menu_image;

	/**
	 * True while the hold-to-talk button replaces the text field. onShowSendMode draws from it,
	 * and onDestroy passes it on.
	 */
	private boolean isSendAudio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		init();
	}

	private void init() {
		news_title_text = (TextView) findViewById(R.id.news_title_text);
		news_data_list = (ListView) findViewById(R.id.news_data_list);
		send_edit = (EditText) findViewById(R.id.send_edit);
		send_text = (TextView) findViewById(R.id.send_text);
		record_text = (TextView) findViewById(R.id.record_text);
		audio_switch_image = (ImageView) findViewById(R.id.audio_switch_image);
		send_layout = findViewById(R.id.send_layout);
		menu_image = findViewById(R.id.menu_image);
		// Created before the setOnClickListener calls and the helper constructors that take it.
		listener = new NewsListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.info_image).setOnClickListener(listener);
		findViewById(R.id.face_image).setOnClickListener(listener);
		audio_switch_image.setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		send_text.setOnClickListener(listener);
		send_edit.setOnClickListener(listener);
		send_edit.addTextChangedListener(listener);
		news_data_list.setOnScrollListener(listener);

		mLongClickDialog = new LongClickDialog(this, listener);
		mMenuLogic = new MenuLogic(this, (ViewStub) findViewById(R.id.menu_stub));
		mFaceLogic = new FaceLogic(this, (ViewStub) findViewById(R.id.expression_stub), listener);
		mAudioMedia = new AudioMedia(this, findViewById(R.id.news_layout), record_text, listener);

		mLogic = new StaffNewsLogic(this);
		// The adapter needs mLogic, so the logic is built first.
		mAdapter = new StaffNewsAdapter(this, mLogic, news_data_list);
		news_data_list.setAdapter(mAdapter);
		// These registrations come before initData, and onDestroy reverses them in the same order.
		NewFileAsyncLogic.getInstance(this).addUpFile(listener);
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}

	@Override
	protected void onDestroy() {
		NewFileAsyncLogic.getInstance(this).removeUpFileListener(listener);
		mLogic.onUnRegisterReceiver();
		// The mode and the unsent text are read before the views go away. onSwitchSendAudio takes
		// the same pair back, with the flag inverted.
		mLogic.onDestroy(isSendAudio, send_edit.getText().toString());
		mAudioMedia.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mAudioMedia.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes whichever of the menu or face panel is open and consumes the key. With
		// neither open, it falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && (mMenuLogic.isShowMenu() || mFaceLogic.isShowFace())) {
			mMenuLogic.onGoneMenu();
			mFaceLogic.onGoneFace();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches are picked mainly by resultCode. Only the 20002 branch also checks requestCode,
		// and it reads the picture from mMenuLogic instead of the Intent.
		if (resultCode == PicSelectActivity.result_Code && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra(PicSelectActivity.KEY_SELECTED);
			if (paths != null) {
				for (int i = 0; i < paths.size(); i++) {
					// Paths that convert to null are skipped, and the rest are still sent.
					String[] pic = mMenuLogic.onResultAblumToPic(this, paths.get(i));
					if (pic != null) {
						mLogic.onSendPic(pic);
					}
				}
			}
		} else if (requestCode == 20002 && resultCode == RESULT_OK) {
			String[] pic = mMenuLogic.onResultToPic();
			if (pic != null) {
				mLogic.onSendPic(pic);
			}
		} else if (resultCode == NavigationActivity.RESULTCODE_STRING && data != null) {
			// Missing coordinates fall back to 0.
			mLogic.onSendLocation(data.getDoubleExtra(NavigationActivity.LATITUDE_STRING, 0),
					data.getDoubleExtra(NavigationActivity.LONGITUDE_STRING, 0),
					data.getStringExtra(NavigationActivity.ADDRESSNAME_STRING));
		} else if (resultCode == FileMainActivity.RESULT_CODE && data != null) {
			ArrayList<WordItem> files = data.getParcelableArrayListExtra("paths");
			if (files != null) {
				for (int i = 0; i < files.size(); i++) {
					// Each file is sent with its index in the chosen list, from 0 upward.
					mLogic.onSendFile(files.get(i), i);
				}
			}
		}
	}

	protected void onShowTitle(String title) {
		news_title_text.setText(title);
	}

	/**
	 * Staff id 10000/10001 are system senders: no input bar and no card.
	 */
	protected void onSetVisibility(int visibility) {
		send_layout.setVisibility(visibility);
		findViewById(R.id.info_image).setVisibility(visibility);
	}

	/**
	 * audio true shows the text input (with the draft), false the hold-to-talk button.
	 */
	protected void onSwitchSendAudio(boolean audio, CharSequence draft) {
		// Inverted flag: audio true leaves isSendAudio false and shows the field with the draft.
		isSendAudio = !audio;
		// A null draft becomes empty text before the FaceInfo conversion.
		send_edit.setText(FaceInfo.getInstance(this).replaceString(this, draft == null ? "" : draft.toString()));
		send_edit.setSelection(send_edit.getText().length());
		onShowSendMode();
	}

	private void onShowSendMode() {
		if (isSendAudio) {
			record_text.setVisibility(View.VISIBLE);
			send_edit.setVisibility(View.GONE);
			audio_switch_image.setImageResource(R.drawable.audio_record_text_logo);
			// The keyboard is hidden because its field is no longer shown.
			AndroidSystem.getInstance().onHideInputKeyboard(this, send_edit);
		} else {
			record_text.setVisibility(View.GONE);
			send_edit.setVisibility(View.VISIBLE);
			audio_switch_image.setImageResource(R.drawable.audio_logo_default);
		}
		onShowSendButton();
	}

	private void onShowSendButton() {
		// Either the send button or the menu button shows. Send appears only in text mode when the
		// field holds any character, spaces included.
		boolean hasText = !isSendAudio && send_edit.getText().length() > 0;
		send_text.setVisibility(hasText ? View.VISIBLE : View.GONE);
		menu_image.setVisibility(hasText ? View.GONE : View.VISIBLE);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onNotifyDataChanged(int lastIndex) {
		// Refreshes before scrolling, so that lastIndex already exists in the list.
		mAdapter.notifyDataSetChanged();
		news_data_list.setSelection(lastIndex);
	}

	protected void onSetSelection(int index) {
		news_data_list.setSelection(index);
	}

	protected void onSendFileMsg(NewsItem item) {
		NewFileAsyncLogic.getInstance(this).onSendFile(item);
	}

	protected void onShowDialog(long RowId, ListDialogData data) {
		mLongClickDialog.onShowDialog(RowId, data);
	}

	protected void onStopPlayer() {
		mAudioMedia.stopPlayer();
	}

	protected void onStartPlayer(String url, int position) {
		// The position goes to the player as a string.
		mAudioMedia.startPlayer(url, String.valueOf(position));
	}

	protected void onClickPhoneNumber(String number, long RowId) {
		ListDialogData data = new ListDialogData();
		data.setTitle(number);
		// The number gets the fixed entries 5, 6 and 7. The choice returns through
		// onListItemDialog with this RowId.
		data.addNameList(5);
		data.addNameList(6);
		data.addNameList(7);
		mLongClickDialog.onShowDialog(RowId, data);
	}

	protected void onClickEmial(String email) {
		AndroidSystem.getInstance().onSendEmail(this, email, "", "");
	}

	protected void onClickWebsite(String web) {
		AndroidSystem.getInstance().onGotWebsite(this, web.startsWith("http") ? web : "http://" + web);
	}

	/**
	 * Collects all the screen's callbacks in one inner class, giving them direct access to the
	 * views and mLogic.
	 */
	class NewsListener implements View.OnClickListener, TextWatcher, AbsListView.OnScrollListener,
			LongClickDialog.OnListItemDialogListener, FaceLogic.OnItemFaceListener,
			AudioMedia.OnOutTimeListener, NewFileAsyncLogic.OnUpFileListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.info_image:
				// Voice playback stops before the member info opens.
				mAudioMedia.stopPlayer();
				mLogic.onGotStaffInfo();
				break;
			case R.id.audio_switch_image:
				// Flips the mode and closes both panels before redrawing the input bar.
				isSendAudio = !isSendAudio;
				mMenuLogic.onGoneMenu();
				mFaceLogic.onGoneFace();
				onShowSendMode();
				break;
			case R.id.face_image:
				mMenuLogic.onGoneMenu();
				if (mFaceLogic.isShowFace()) {
					mFaceLogic.onGoneFace();
				} else {
					// Faces need the text field, so voice mode is left first. The keyboard is then
					// hidden so that only the face panel shows.
					if (isSendAudio) {
						isSendAudio = false;
						onShowSendMode();
					}
					AndroidSystem.getInstance().onHideInputKeyboard(StaffNewsActivity.this, send_edit);
					mFaceLogic.onShowFace();
				}
				break;
			case R.id.menu_image:
				mFaceLogic.onGoneFace();
				if (mMenuLogic.isShowMenu()) {
					mMenuLogic.onGoneMenu();
				} else {
					AndroidSystem.getInstance().onHideInputKeyboard(StaffNewsActivity.this, send_edit);
					mMenuLogic.onShowMenu();
				}
				break;
			// A tap on the field closes both panels so that only the keyboard remains.
			case R.id.send_edit:
				mMenuLogic.onGoneMenu();
				mFaceLogic.onGoneFace();
				break;
			case R.id.send_text:
				String content = send_edit.getText().toString();
				// Input of only whitespace is neither sent nor cleared. Any other input is sent
				// untrimmed.
				if (!TextUtils.isEmpty(content.trim())) {
					mLogic.onSendMsg(content);
					send_edit.setText("");
				}
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Also runs after the setText("") that follows a send, which restores the menu button.
			onShowSendButton();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a drag by the finger closes the panels and the keyboard.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				mMenuLogic.onGoneMenu();
				mFaceLogic.onGoneFace();
				AndroidSystem.getInstance().onHideInputKeyboard(StaffNewsActivity.this, send_edit);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onListItemDialog(long RowId, int type, String title) {
			mLogic.onListItemDialog(RowId, type, title);
		}

		@Override
		public void onItemFace(String text) {
			int index = send_edit.getSelectionStart();
			// Inserts the converted face at the cursor start.
			send_edit.getText().insert(index, FaceInfo.getInstance(StaffNewsActivity.this).replaceString(StaffNewsActivity.this, text));
			send_edit.setSelection(index + text.length());
		}

		@Override
		public void onDelInput() {
			int index = send_edit.getSelectionStart();
			if (index > 0) {
				// Removes the face code just before the cursor when getReplace reports its length,
				// or else one character. For example, with the cursor at 4 and del 0, character 3
				// goes. Nothing happens at position 0.
				int del = FaceInfo.getInstance(StaffNewsActivity.this).getReplace(send_edit.getText());
				if (del == 0) {
					del = 1;
				}
				send_edit.getText().delete(index - del, index);
			}
		}

		@Override
		public void OnRecordOk(String url, int time) {
			// The recording is handed over by url and length.
			mLogic.onSendAudio(url, time);
		}

		@Override
		public void onFailed(final long RowId) {
			// Runs on the UI thread because the logic updates news_data_list.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLogic.onFailed(news_data_list, RowId);
				}
			});
		}

		@Override
		public void onProgress(final long RowId, final int offset, final long len) {
			// Moved to the UI thread like onFailed, carrying the sent offset and the total len.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLogic.onProgress(news_data_list, RowId, offset, len);
				}
			});
		}
	}
}
