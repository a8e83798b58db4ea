/*
 * Shows a choice field whose options come from the field's comma-separated `selectable` text.
 * Tapping the row hides the keyboard and opens a `MultiSelectMenu` built from those options. The
 * menu's callback writes the chosen text into `value_text`, and that displayed text is what
 * `isCreateNeed` checks and what `getDxTaskFieldItem` stores. There is no separate selection
 * state.
 */
package com.quadalix.cn.dx.task.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.quadalix.cn.dx.task.create.MultiSelectMenu.OnMultiSelectListener;
import com.lanvelin.R;

import org.talbenor.system.AndroidSystem;

public class CreateViewMultiSelect implements CreateView {

	private FieldItem item;
	private DxTaskFieldItem mItem;

	private TextView title_text;
	private TextView value_text;
	private ImageView item_line_image, item_line_left_image;

	private MultiSelectMenu mMultiSelectMenu;

	private Activity mActivity;

	public CreateViewMultiSelect(Activity mActivity, LinearLayout container, FieldItem item, DxTaskFieldItem mItem,
								 boolean isBottom) {
		this.mActivity = mActivity;
		this.item = item;
		if (mItem == null) {
			this.mItem = new DxTaskFieldItem();
			this.mItem.setFid(item.getFid());
		} else {
			this.mItem = mItem;
		}
		// Reuses the radio-field row layout.
		View mView = View.inflate(mActivity, R.layout.include_create_radio, null);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.addView(mView, params);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		value_text = (TextView) mView.findViewById(R.id.value_text);
		item_line_left_image = (ImageView) mView.findViewById(R.id.item_line_image);
		item_line_image = (ImageView) mView.findViewById(R.id.item_line_image);

		if (isBottom) {
			item_line_image.setVisibility(View.VISIBLE);
			item_line_left_image.setVisibility(View.GONE);
		} else {
			item_line_image.setVisibility(View.GONE);
			item_line_left_image.setVisibility(View.VISIBLE);
		}

		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());

		ViewDateListener listener = new ViewDateListener();
		// The whole row takes the tap, not just the value text.
		mView.findViewById(R.id.item_layout).setOnClickListener(listener);

		// Splitting on "," gives one option per entry, for example "a,b,c" gives three options.
		String[] radios = item.getSelectable().split(",");
		mMultiSelectMenu = new MultiSelectMenu(mActivity, item.getFname(), radios, listener);
		// Shows the saved value, so an existing entry reopens with its earlier choice.
		value_text.setText(this.mItem.getFvalue());
	}

	@Override
	public boolean isCreateNeed() {
		boolean isNeed = true;
		if (item.getIs_need() == 1) {
			// A required field passes only when the shown text is not blank after trimming.
			String str = value_text.getText().toString().trim();
			isNeed = !TextUtils.isEmpty(str);
		}
		return isNeed;
	}

    @Override
    public DxTaskFieldItem getDxTaskFieldItem(){
		// The shown text is the stored value, so whatever the menu last set, or the saved value,
		// is what gets submitted.
		String str = value_text.getText().toString().trim();
		mItem.setFvalue(str);
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	class ViewDateListener implements OnClickListener, OnMultiSelectListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_layout:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				mMultiSelectMenu.onShowMenu("");
				break;

			default:
				break;
			}
		}

		@Override
		public void onMultiSelect(String tag, String radio) {
			// The menu hands back the final text for the field, which replaces the previous
			// display.
			value_text.setText(radio);
		}

	}

}
