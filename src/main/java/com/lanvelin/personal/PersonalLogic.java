/*
 * Reads the current user's profile from the application object and pushes it into the owning
 * PersonalFragment, and turns each row tap into the launch of a matching screen. initData fills
 * only the head image and name, while onResume fills those plus department and position, so the
 * latter two first appear once the fragment resumes. Each onGot method builds an explicit Intent
 * from the fragment's activity and starts it through the fragment.
 */
package com.lanvelin.personal;

import android.content.Intent;

import com.quadalix.cn.depart.DepartActivity;
import com.quadalix.cn.depart.UserInfoActivity;
import com.quadalix.cn.group.GroupActivity;
import com.quadalix.cn.set.SetActivity;
import com.lanvelin.essay.EssayData;
import com.lanvelin.guide.GuideActivity;
import com.lanvelin.module.ModuleActivity;
import com.lanvelin.personal.rights.RightsPromptActivity;
import com.lanvelin.personal.spread.SpreadActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class PersonalLogic {

	private PersonalFragment mFragment;
	private TeamApplication mApp;
	private EssayData mEssayData;
	private ArrayList<Integer> mClassList;

	/**
	 * Must be built while the fragment is attached, since getActivity() supplies the application;
	 * the fragment creates it inside onCreateView, when that holds.
	 */
	public PersonalLogic(PersonalFragment mFragment){
		this.mFragment = mFragment;
		mApp = (TeamApplication) this.mFragment.getActivity().getApplication();
		mEssayData = new EssayData();
		mClassList = new ArrayList<>();
	}
	
	protected EssayData getEssayData() {
		return mEssayData;
	}

	protected ArrayList<Integer> getClassList() {
		return mClassList;
	}
	
	protected void initData(){
		mFragment.displayImage(mApp.getUserInfo().getHead_pic_url());
		mFragment.onShowName(mApp.getUserInfo().getNick_name());
	}
	
	/**
	 * Re-reads the user info on each resume, so any change stored in the application while another
	 * screen was open shows on return.
	 */
	protected void onResume(){
		mFragment.displayImage(mApp.getUserInfo().getHead_pic_url());
		mFragment.onShowName(mApp.getUserInfo().getNick_name());
		mFragment.onShowDep(mApp.getUserInfo().getDepartment_name());
		mFragment.onShowPosition(mApp.getUserInfo().getPosition());
	}

	protected void onRevBroadcast(int type, String json) {

	}
	
	protected void onGotUserInfo(){
		Intent intent = new Intent(mFragment.getActivity(), UserInfoActivity.class);
		mFragment.startActivity(intent);
	}
	
	protected void onGotSet(){
		Intent intent = new Intent(mFragment.getActivity(), SetActivity.class);
		mFragment.startActivity(intent);
	}

	protected void onGotSpread() {
		Intent intent = new Intent(mFragment.getActivity(), SpreadActivity.class);
		mFragment.startActivity(intent);
	}

	protected void onGotGuide() {
		Intent intent = new Intent(mFragment.getActivity(), GuideActivity.class);
		mFragment.startActivity(intent);
	}

	protected void onGotModule() {
		Intent intent = new Intent(mFragment.getActivity(), ModuleActivity.class);
		mFragment.startActivity(intent);
	}

	protected void onGotRights() {
		
		Intent intent = new Intent(mFragment.getActivity(), RightsPromptActivity.class);
		mFragment.startActivity(intent);
	}

	protected void onGotGroup() {
		Intent intent = new Intent(mFragment.getActivity(), GroupActivity.class);
		mFragment.startActivity(intent);
	}
	
	protected void onGotTeam() {
		Intent intent = new Intent(mFragment.getActivity(), DepartActivity.class);
		mFragment.startActivity(intent);
	}

}
