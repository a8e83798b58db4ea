/*
 * Shows the team's plan: the team name, maximum and current member counts and the expiry date, all
 * read once from the application's user info in init. It also has a back button and a link to the
 * rights explanation screen.
 */
package com.lanvelin.personal.rights;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class RightsActivity extends MyActivity {

	private TextView team_text;
	private TextView max_count_text;
	private TextView cur_count_text;
	private TextView expire_text;
	
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rights);
		init();
	}
	
	
	private void init() {
		team_text = (TextView) findViewById(R.id.team_text);
		max_count_text = (TextView) findViewById(R.id.max_count_text);
		cur_count_text = (TextView) findViewById(R.id.cur_count_text);
		expire_text = (TextView) findViewById(R.id.expire_text);
		
		RightsListener listener = new RightsListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.play_text).setOnClickListener(listener);
		
		mApp = (TeamApplication) getApplication();
		mDateLogic = new DateLogic(mApp);
		
		team_text.setText(mApp.getUserInfo().getTeam_name());
		// Appending "" turns the number into a string; setText with a bare int would treat it as a
		// string resource id.
		max_count_text.setText(mApp.getUserInfo().getMax_user_count()+"");
		cur_count_text.setText(mApp.getUserInfo().getCur_user_count()+"");
		// expire_time is treated as seconds and scaled to milliseconds, and the long literal keeps
		// the product from overflowing int: 3,000,000 s becomes 3,000,000,000 ms, past the int
		// maximum of 2,147,483,647.
		expire_text.setText(mDateLogic.getDate(mApp.getUserInfo().getExpire_time()*1000L, "yyyy-MM-dd"));
	}
	
	class RightsListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.play_text:
					startActivity(new Intent(RightsActivity.this, RightsPromptActivity.class));
					break;
			}
		}
	}
}
