/*
 * Sizes a fragment's status-bar placeholder image to the status-bar height when AndroidSystem
 * reports KitKat. onInitStatus searches mFragment.mView, so that view must already be inflated and
 * set before it is called. isKitkat passes the same check through unchanged.
 */
package com.quadalix;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvelin.R;

import org.talbenor.system.AndroidSystem;

public class FramentLogic {
	
	private MyFragment mFragment;
	
	protected FramentLogic(MyFragment mFragment){
		this.mFragment = mFragment;
	}
	
	protected boolean isKitkat(){
		boolean result = false;
		if(AndroidSystem.getInstance().isKitkat()){
			result = true;
		}
		return result;
	}
	
	protected void onInitStatus(){
		if(AndroidSystem.getInstance().isKitkat()){
			int resourceId = mFragment.getResources().getIdentifier("status_bar_height", "dimen","android");  
			if (resourceId <= 0) resourceId = R.dimen.status_bar_height;  
	        int height = mFragment.getResources().getDimensionPixelSize(resourceId);
	        ImageView status_bar_image = (ImageView) mFragment.mView.findViewById(R.id.status_bar_image);
	        if(status_bar_image != null){
	        	status_bar_image.setVisibility(View.VISIBLE);
	        	// The cast needs the placeholder to sit directly inside a FrameLayout; another
	        	// parent type throws ClassCastException here.
	        	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) status_bar_image.getLayoutParams();
	        	params.height = height;
	        	status_bar_image.setLayoutParams(params);
	        }
        }
	}

}
