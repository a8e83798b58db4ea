/*
 * Shows a back button and two library entries; each entry starts KnowledgeListActivity with an int
 * extra that tells it which library to list.
 */
package com.quadalix.cn.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.lanvelin.R;

/**
 * The knowledge base tile: the company library and the user's own, each opening
 * KnowledgeListActivity (modify_type 0 company, 1 personal).
 */
public class KnowledgeBaseActivity extends MyActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_base);
		findViewById(R.id.back_image).setOnClickListener(this);
		findViewById(R.id.company_layout).setOnClickListener(this);
		findViewById(R.id.personal_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back only finishes this screen; the other two cases differ only in the type they pass.
		case R.id.back_image:
			finish();
			break;
		case R.id.company_layout:
			onStartList(0);
			break;
		case R.id.personal_layout:
			onStartList(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a new list screen on each click, carrying the int type as the extra modify_type.
	 */
	private void onStartList(int type) {
		Intent intent = new Intent(this, KnowledgeListActivity.class);
		intent.putExtra("modify_type", type);
		startActivity(intent);
	}
}
