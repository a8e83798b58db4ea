/*
 * Holds the views of the member picker, while CreateGroupLogic keeps the tree, the picks and the
 * search results. The logic drives the screen through the protected callbacks, and the three
 * adapters read its tree data on every call rather than holding copies. init sets up the views
 * before it builds the logic and attaches the adapters after it, then registers the logic's
 * receiver and loads the data; onDestroy unregisters that receiver. Tapping the search header
 * slides the top bar up 44dp, and the search panel is inflated or shown only when that animation
 * ends. Back or Cancel hides the panel and slides the bar back down.
 */
package com.quadalix.cn.group;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.dialog.ProgressDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Picks members from the department tree to create a group chat, or, with extra "GroupId", to add
 * them to that group (its members show fixed). "isSelect" true (from the group picker) closes
 * after creating instead of opening the new chat. Same screen as the multi-user picker: tree with
 * breadcrumb and search, strip of picked heads, button with the count. CreateGroupLogic does the
 * work.
 */
public class CreateGroupActivity extends MyActivity {

	/**
	 * Side of one picked head in the strip, in dp; onNotifyDataSetAddChanged uses it for the
	 * column width and PickAdapter uses it for the cell size.
	 */
	private static final int HEAD_DP = 40;
	/**
	 * Gap after each head in dp, counted once per head in the strip's width.
	 */
	private static final int SPACE_DP = 8;

	private TeamApplication mApp;
	private LinearLayout create_layout;
	private ViewStub search_stub;
	private ListView depart_data_list;
	private TextView tilte_text, create_text;

	private View pic_data;
	private LinearLayout pic_data_layout;
	private GridView pic_data_grid;

	private View search_layout;
	private ListView search_data_list;
	private EditText search_edit;
	private TextView search_null_text;

	private TreeAdapter mAdapter;
	private PickAdapter mAddAdapter;
	private SearchCreateAdapter mSearchAdapter;

	private CreateGroupLogic mLogic;
	private CreateGroupListener listener;
	private ProgressDialog mProgressDialog;

	/**
	 * Set true as soon as the slide-up starts, not when the panel appears, so Back during the 300
	 * ms animation already takes the search path.
	 */
	private boolean isSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_user_select);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, Back closes the panel and returns the bar instead of leaving the
		// screen, because super is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pairs with onRegisterReceiver in init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		mApp = (TeamApplication) getApplication();
		create_layout = (LinearLayout) findViewById(R.id.create_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		tilte_text = (TextView) findViewById(R.id.tilte_text);
		create_text = (TextView) findViewById(R.id.create_text);
		pic_data = findViewById(R.id.gallery_pic_data_include);
		pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
		pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);

		listener = new CreateGroupListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		create_text.setOnClickListener(listener);
		depart_data_list.setOnItemClickListener(listener);
		pic_data_grid.setOnItemClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);

		// The logic shows the title and button from its constructor, so their views come first.
		tilte_text.setText(R.string.group_create_title);
		// Starting label with no picks; the logic replaces it through onShowCreate.
		create_text.setText(getString(R.string.complete_text) + "(0)");
		// The strip stays hidden until onShowCreate reports at least one pick.
		pic_data.setVisibility(View.GONE);
		mLogic = new CreateGroupLogic(this);

		// The adapters read mLogic on every call, so they are attached only once the logic exists.
		mAdapter = new TreeAdapter();
		depart_data_list.setAdapter(mAdapter);
		mAddAdapter = new PickAdapter();
		// A transparent selector, so tapping a head shows no highlight.
		pic_data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pic_data_grid.setAdapter(mAddAdapter);
		// The receiver is registered before initData.
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}

	protected void onShowTitle(int resId) {
		tilte_text.setText(resId);
	}

	/**
	 * "Create(n)" while creating, "Done(n)" while adding; the strip shows when someone is picked.
	 */
	protected void onShowCreate(boolean isCreate, int count) {
		// For example, creating with three picks gives "Create(3)".
		create_text.setText(getString(isCreate ? R.string.create_text : R.string.complete_text) + "(" + count + ")");
		// With zero picks the strip is GONE and takes no space in the layout.
		pic_data.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	protected void onChangedGroupView() {
		// Rebuilds only the breadcrumb in the header row.
		mAdapter.onChangedGroupView();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Sizes the one-row strip of picked heads to its count.
	 */
	protected void onNotifyDataSetAddChanged() {
		// The grid is one row as wide as its content. With 3 picks at density 2, item is 80px and
		// space is 16px, so the width is 3 * 96 = 288px, including one trailing gap.
		PictureLogic mPictureLogic = new PictureLogic();
		int item = mPictureLogic.dip2px(this, HEAD_DP);
		int space = mPictureLogic.dip2px(this, SPACE_DP);
		int size = mAddAdapter.getCount();
		ViewGroup.LayoutParams params = pic_data_grid.getLayoutParams();
		// Layout params can be null before the grid is attached, and then only the column settings
		// change.
		if (params != null) {
			params.width = size * (item + space);
			pic_data_grid.setLayoutParams(params);
		}
		pic_data_grid.setColumnWidth(item);
		pic_data_grid.setHorizontalSpacing(space);
		// With no picks the grid keeps one column, since a count of zero is not used; its width is
		// then 0 and the strip is hidden anyway.
		pic_data_grid.setNumColumns(size > 0 ? size : 1);
		mAddAdapter.notifyDataSetChanged();
		// Asks the parent to measure again so the new grid width takes effect.
		pic_data_layout.requestLayout();
	}

	protected void onNotifySearchDataSetChanged() {
		// The search adapter exists only after the panel has been opened once.
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}

	protected void onShowVisibility(int visibility) {
		// The empty-result text exists only after the panel has been inflated.
		if (search_null_text != null) {
			search_null_text.setVisibility(visibility);
		}
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	private void onShowTopAnimation() {
		// Slides the top bar up by 44dp over 300 ms; fillAfter keeps it there after the animation
		// ends.
		Animation mAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_layout.startAnimation(mAnimation);
		// Only this slide carries the listener, so its end is what opens the panel.
		mAnimation.setAnimationListener(listener);
		isSearch = true;
	}

	private void onReturnAnimation() {
		// The reverse slide has no listener, so nothing runs when it ends.
		Animation mAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_layout.startAnimation(mAnimation);
		isSearch = false;
	}

	private void onGoneSearchLayout() {
		// Before the first search the panel does not exist, and there is nothing to hide.
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			// Clears the query so the next opening starts empty.
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
		}
	}

	private void onShowSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			// A ViewStub inflates only once, so later openings reuse search_layout.
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// The adapter is given the logic's search list and mLogic, and a search only needs a
			// notify to show its results.
			mSearchAdapter = new SearchCreateAdapter(this, mLogic.getSearchList(), mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Each opening resets the results to the empty query.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}

	private void displayImage(ImageView image, String url, int resId) {
		// The placeholder covers loading, a null URL and errors; the corners are rounded with
		// radius 4.
		Glide.with(this).load(url).placeholder(resId).fallback(resId).error(resId)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(image);
	}

	/**
	 * One listener object serves the buttons, the slide animation, the search field, the three
	 * lists and the progress dialog.
	 */
	class CreateGroupListener implements View.OnClickListener, Animation.AnimationListener,
			TextWatcher, AdapterView.OnItemClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.create_text:
				mLogic.onClickCreate();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.group_name_text:
				// A breadcrumb entry's tag carries its id as text, and the logic moves the tree to
				// that level.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Fires only for the slide-up, the one animation that has this listener.
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Searches only while the field has focus, so text that changes while it is unfocused
			// does not start a search.
			if (search_edit != null && search_edit.hasFocus()) {
				mLogic.onSearchList(s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.depart_data_list:
				// Row 0 is the breadcrumb and search header.
				if (position - 1 >= 0) {
					mLogic.onItemClick(position - 1);
				}
				break;
			case R.id.search_data_list:
				// The search list has no header row, so its positions are used as they are.
				mLogic.onSearchItemClick(position);
				break;
			case R.id.pic_data_grid:
				// Tapping a head unpicks that member.
				mLogic.onPicItemClick(position);
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only closes the dialog.
			mProgressDialog.cancelDialog();
		}
	}

	/**
	 * Row 0: breadcrumb and search entry; row n: tree item n - 1 (member or department, each with
	 * its pick mark; a department's mark picks its whole subtree).
	 */
	class TreeAdapter extends BaseAdapter {

		/**
		 * Kept from the last drawing of row 0, so onChangedGroupView can rebuild the breadcrumb
		 * without redrawing the list; it is null until row 0 is first drawn.
		 */
		private LinearLayout group_layout;

		@Override
		public int getCount() {
			// One extra row for the header; with 5 tree items the list shows 6 rows.
			return mLogic.getTreeData().getTreeIdListSize() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types, so a header view is never recycled into a tree row, or the other way
			// round.
			return position == 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				if (convertView == null) {
					convertView = View.inflate(CreateGroupActivity.this, R.layout.list_track_top_item, null);
				}
				// The header's breadcrumb is rebuilt every time row 0 is drawn.
				group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
				convertView.findViewById(R.id.search_layout).setOnClickListener(listener);
				mLogic.addGroupView(group_layout, listener);
				return convertView;
			}
			if (convertView == null) {
				convertView = View.inflate(CreateGroupActivity.this, R.layout.list_add_depart_item, null);
			}
			ImageView item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			ImageView item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			TextView item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			TextView item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			boolean isLast = position == getCount() - 1;
			convertView.findViewById(R.id.item_bottom_line).setVisibility(isLast ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.item_margin_line).setVisibility(isLast ? View.GONE : View.VISIBLE);

			// Position 1 maps to tree item 0, because row 0 is the header.
			final TreeItem item = mLogic.getTreeData().getTreeIdListItem(position - 1);
			final int index = position - 1;
			item_select_image.setVisibility(View.VISIBLE);
			if (item.isDepart()) {
				DepartItem mItem = mApp.getDepartData().getDepartMap(item.getId());
				item_position_text.setVisibility(View.GONE);
				item_name_text.setText(mItem.getDepartName());
				displayImage(item_pic_image, "", R.drawable.depart_logo);
				// Department state: 1 shows picked, 2 shows fixed, and anything else shows
				// unpicked.
				if (item.getSelect() == 1) {
					item_select_image.setImageResource(R.drawable.selected_logo);
				} else if (item.getSelect() == 2) {
					item_select_image.setImageResource(R.drawable.not_optional_logo);
				} else {
					item_select_image.setImageResource(R.drawable.not_selected_logo);
				}
			} else {
				StaffItem mItem = mApp.getDepartData().getStaffMap(item.getId());
				// The fixed list is checked first, so a member found in both lists shows the fixed
				// mark.
				if (mLogic.getTreeData().containsOptionalList(item.getId())) {
					item_select_image.setImageResource(R.drawable.not_optional_logo);
				} else if (mLogic.getTreeData().containsSelectList(item.getId())) {
					item_select_image.setImageResource(R.drawable.selected_logo);
				} else {
					item_select_image.setImageResource(R.drawable.not_selected_logo);
				}
				item_position_text.setVisibility(View.VISIBLE);
				item_name_text.setText(mItem.getUserName());
				item_position_text.setText(mItem.getUserPosition());
				displayImage(item_pic_image, mItem.getUserUrl(), R.drawable.user_head_default);
			}
			// Tapping the mark of a department goes to onItemClickDepart, while tapping the row
			// goes to onItemClick; for a member both go to onItemClick with the same index.
			item_select_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.isDepart()) {
						mLogic.onItemClickDepart(item);
					} else {
						mLogic.onItemClick(index);
					}
				}
			});
			return convertView;
		}

		void onChangedGroupView() {
			// Does nothing until the header has been drawn once.
			if (group_layout != null) {
				mLogic.addGroupView(group_layout, listener);
			}
		}
	}

	/**
	 * Heads of the picked members; a tap unpicks.
	 */
	class PickAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per picked member id in the logic's select list.
			return mLogic.getTreeData().getSelectListSize();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CreateGroupActivity.this, R.layout.gallery_pic_item, null);
				// Strip cells show only the head, so the add label is hidden.
				convertView.findViewById(R.id.pic_add_text).setVisibility(View.GONE);
				int size = new PictureLogic().dip2px(CreateGroupActivity.this, HEAD_DP);
				// The cell size matches the column width set in onNotifyDataSetAddChanged.
				convertView.setLayoutParams(new GridView.LayoutParams(size, size));
			}
			// The select list holds staff ids, which are resolved through the application's
			// department data.
			StaffItem mItem = mApp.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));
			displayImage((ImageView) convertView.findViewById(R.id.pic_image), mItem.getUserUrl(), R.drawable.user_head_default);
			return convertView;
		}
	}
}
