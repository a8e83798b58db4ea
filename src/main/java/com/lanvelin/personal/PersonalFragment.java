/*
 * Shows the signed-in user's profile page: it inflates the layout, binds the header views and
 * seven clickable rows, and hands all data loading and navigation to a PersonalLogic created in
 * init. The logic pushes values back through displayImage and the onShow methods. It fills the
 * head image and name at creation, and refreshes department and position on every resume.
 * Broadcast and login-verify calls from outside are passed on only once the view exists.
 */
package com.lanvelin.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

public class PersonalFragment extends MyFragment {
	
	private TextView user_name_text,dep_text,position_text;
	private ImageView dep_image;
	private ImageView head_image;
	private FrameLayout rights_layout;
	private ImageView rights_image;
	
	/**
	 * Created in init, so it stays null until onCreateView has run; every use of mLogic depends on
	 * that order.
	 */
	private PersonalLogic mLogic;
	private PersonalListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_personal, container, false);
		// init has to run before mView is returned, because onResume calls into mLogic, which only
		// init creates.
		init();

		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mLogic.onResume();
	}

	private void init() {
		onInitStatus();
		user_name_text = (TextView) mView.findViewById(R.id.user_name_text);
		dep_text = (TextView) mView.findViewById(R.id.dep_text);
		position_text = (TextView) mView.findViewById(R.id.position_text);
		dep_image = (ImageView) mView.findViewById(R.id.dep_image);
		head_image = (ImageView) mView.findViewById(R.id.head_image);
		rights_layout = (FrameLayout) mView.findViewById(R.id.rights_layout);
		rights_image = (ImageView) mView.findViewById(R.id.rights_image);
		
		// One listener instance serves every row and dispatches by view id.
		listener = new PersonalListener();
		mView.findViewById(R.id.user_layout).setOnClickListener(listener);
		mView.findViewById(R.id.group_layout).setOnClickListener(listener);
		mView.findViewById(R.id.team_layout).setOnClickListener(listener);
		mView.findViewById(R.id.guide_layout).setOnClickListener(listener);
		mView.findViewById(R.id.spread_layout).setOnClickListener(listener);
		rights_layout.setOnClickListener(listener);
		mView.findViewById(R.id.set_layout).setOnClickListener(listener);
		
		mLogic = new PersonalLogic(this);
		mLogic.initData();
	}
	
	public void onRevLoginVerify() {
		// Before onCreateView, mView is null and mLogic is still null too, so this guard stops a
		// reload on a fragment with no views.
		if(mView != null){
			mLogic.initData();
		}
	}
	
	/**
	 * The default head drawable shows while loading, when url is null, and when loading fails;
	 * SOURCE caches the downloaded original rather than resized copies.
	 */
	protected void displayImage(String url) {
		Glide.with(getActivity()).load(url)
		.placeholder(R.drawable.personal_head_default)
		.fallback(R.drawable.personal_head_default)
		.error(R.drawable.personal_head_default)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(head_image);
	}
	
	protected void onShowName(String name){
		user_name_text.setText(name);
	}
	
	protected void onShowDep (String dep){
		dep_text.setText(dep);
	}


	protected void onShowPosition (String position){
		position_text.setText(position);
		// isEmpty is true for null as well as "", so the department icon is hidden whenever no
		// position is known.
		if(TextUtils.isEmpty(position)){
			dep_image.setVisibility(View.GONE);
		}else{
			dep_image.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * visibility is a View constant such as View.GONE and is applied to both the row and its icon.
	 */
	protected void onVisibilityRights(int visibility){
		rights_layout.setVisibility(visibility);
		rights_image.setVisibility(visibility);
	}

	public void onRevBroadcast(int type, String json) {

		if(mView != null){
			mLogic.onRevBroadcast(type, json);
		}

	}

	class PersonalListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.guide_layout:
				mLogic.onGotGuide();
				break;
			case R.id.team_layout:
				mLogic.onGotTeam();
				break;
			case R.id.user_layout:
				mLogic.onGotUserInfo();
				break;
			case R.id.group_layout:
				mLogic.onGotGroup();
				break;
			case R.id.rights_layout:
				mLogic.onGotRights();
				break;
			case R.id.spread_layout:
				mLogic.onGotSpread();
				break;
			case R.id.set_layout:
				mLogic.onGotSet();
				break;

			default:break;
			}
		}
		
	}

}
