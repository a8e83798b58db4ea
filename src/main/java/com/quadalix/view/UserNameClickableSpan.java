/*
 * A span for "@name " that draws in blue without an underline. A tap looks up the user's id in the
 * application's department data and opens StaffInfoActivity with the StaffItem found, or does
 * nothing when the id is unknown.
 */
package com.quadalix.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;

import org.talbenor.data.TeamApplication;

/**
 * "@name" of a user named in a reply; a tap opens that member's details.
 */
public class UserNameClickableSpan extends ClickableSpan {

	private Context mContext;
	private UserItem mItem;

	public UserNameClickableSpan(Context context, UserItem item) {
		this.mContext = context;
		this.mItem = item;
	}

	/** The text to put the span on. */
	public String getClickStr() {
		return "@" + mItem.getUserName() + " ";
	}

	@Override
	public void onClick(View widget) {
		// The cast requires the app's Application class to be TeamApplication.
		TeamApplication app = (TeamApplication) mContext.getApplicationContext();
		StaffItem staff = app.getDepartData().getStaffMap(mItem.getUserId());
		if (staff == null) {
			return;
		}
		Intent intent = new Intent(mContext, StaffInfoActivity.class);
		intent.putExtra(StaffInfoActivity.STAFFITEM, staff);
		mContext.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.parseColor("#129cff"));
		ds.setUnderlineText(false);
	}
}
