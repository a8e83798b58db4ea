/*
 * Shows the logged-in user's own card from the app's UserInfo. onCreate fills the views, registers
 * a receiver and only then sends the request for the user's own data. Each broadcast of type 108
 * redraws every view from UserInfo without reading the broadcast's JSON. The receiver is
 * registered in init and unregistered in onDestroy, so the two must stay paired.
 */
package com.quadalix.cn.depart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.data.UserInfo;
import org.talbenor.glide.RoundedCornersTransformation;

/**
 * My own card (from the personal tab): head picture, name, account, team, department, position,
 * phones and mail as the login stored them, refreshed from the server (108 for myself; the reply
 * updates the user info before it is broadcast). Tapping the head shows it large.
 */
public class UserInfoActivity extends MyActivity {

	private TeamApplication mApp;
	private ImageView head_image;
	private TextView user_name_text, account_text, team_text, department_text, position_text,
			phone_text, tele_text, email_text;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		init();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made by init during onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void init() {
		mApp = (TeamApplication) getApplication();
		head_image = (ImageView) findViewById(R.id.head_image);
		user_name_text = (TextView) findViewById(R.id.user_name_text);
		account_text = (TextView) findViewById(R.id.account_text);
		team_text = (TextView) findViewById(R.id.team_text);
		department_text = (TextView) findViewById(R.id.department_text);
		position_text = (TextView) findViewById(R.id.position_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		tele_text = (TextView) findViewById(R.id.tele_text);
		email_text = (TextView) findViewById(R.id.email_text);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.head_image:
					onStartPic();
					break;
				}
			}
		};
		findViewById(R.id.back_image).setOnClickListener(listener);
		head_image.setOnClickListener(listener);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any type 108 reply, whichever member it is for, redraws the card from UserInfo.
				if (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0) == 108) {
					onShowData();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From Android 13 the flag is passed so the receiver does not take other apps' broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		// Stored data is shown first; the request goes out after registration so its reply is not
		// missed.
		onShowData();
		byte[] data = new DepartJsonManager(mApp).getStaffInfoJson(mApp.getUserInfo().getUserId());
		mApp.getTcpManager().onAddSendData(true, data);
	}

	private void onShowData() {
		UserInfo info = mApp.getUserInfo();
		// The default head shows while loading, for a null URL and after a failed load; SOURCE
		// keeps the original download in the disk cache.
		Glide.with(this).load(info.getHead_pic_url()).placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default).error(R.drawable.user_head_default)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(this, 4, 0)).into(head_image);
		user_name_text.setText(info.getNick_name());
		account_text.setText(info.getAccount());
		team_text.setText(info.getTeam_name());
		department_text.setText(info.getDepartment_name());
		position_text.setText(info.getPosition());
		phone_text.setText(info.getPhone());
		tele_text.setText(info.getTele());
		email_text.setText(info.getEmail());
	}

	private void onStartPic() {
		UserInfo info = mApp.getUserInfo();
		// With no URL at all there is nothing to show large; otherwise the one picture goes to the
		// gallery at index 0 with "head" set to true.
		if (TextUtils.isEmpty(info.getBig_pic_url()) && TextUtils.isEmpty(info.getHead_pic_url())) {
			return;
		}
		ArrayList<ImageUrlItem> imagelist = new ArrayList<ImageUrlItem>();
		ImageUrlItem item = new ImageUrlItem();
		item.setBig_pic_url(info.getBig_pic_url());
		item.setSmall_pic_url(info.getHead_pic_url());
		imagelist.add(item);
		PicData picData = new PicData();
		picData.setIndex(0);
		picData.setImageUrls(imagelist);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", picData);
		Intent intent = new Intent(this, ShowBigGalleryActivity.class);
		intent.putExtras(mBundle);
		intent.putExtra("head", true);
		startActivity(intent);
	}
}
