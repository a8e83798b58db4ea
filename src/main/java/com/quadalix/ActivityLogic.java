/*
 * Sizes a status-bar placeholder image for an activity whose status bar is translucent. The
 * constructor asks AndroidSystem for translucency at once. onInitStatus must run after the layout
 * is set, because it looks up the placeholder and stretches it to the status-bar height. It does
 * this only when AndroidSystem reports KitKat.
 */
package com.quadalix;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvelin.R;

import org.talbenor.system.AndroidSystem;

public class ActivityLogic {
	
	private Activity mActivity;
	
	protected ActivityLogic(Activity mActivity){
		this.mActivity = mActivity;
		AndroidSystem.getInstance().setTranslucentStatus(mActivity);
	}
	
	protected void onInitStatus(){
		if(AndroidSystem.getInstance().isKitkat()){
			int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen","android");  
			// getIdentifier returns 0 when the platform has no such dimen, so the app's own
			// status_bar_height is used instead.
			if (resourceId <= 0) resourceId = R.dimen.status_bar_height;  
	        int height = mActivity.getResources().getDimensionPixelSize(resourceId); 
	        ImageView status_bar_image = (ImageView) mActivity.findViewById(R.id.status_bar_image);
	        if(status_bar_image != null){
	        	status_bar_image.setVisibility(View.VISIBLE);
	        	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) status_bar_image.getLayoutParams();
	        	params.height = height;
	        	status_bar_image.setLayoutParams(params);
	        }
        }
	}
}
