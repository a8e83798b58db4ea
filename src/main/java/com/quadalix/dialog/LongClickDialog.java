/*
 * Builds one Dialog in the constructor and reuses it. Each onShowDialog stores the row id and
 * title in fields, rebuilds the rows from the ListDialogData, and shows the dialog if it is not
 * already up. A row tap closes it and reports through ItemListener, which reads those fields, so
 * the values reported are those of the latest show.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;

/**
 * Item list shown on a long press: a title, then one row for each item type of the ListDialogData.
 * A tap closes the dialog and reports the row id, the item type and the title.
 */
public class LongClickDialog {

	/** Labels of the item types, indexed by type. */
	private static final int[] NAMES = { 0, R.string.dialog_item_delete, R.string.dialog_item_read,
			R.string.dialog_item_unread, R.string.dialog_item_copy, R.string.dialog_item_call,
			R.string.dialog_item_sms, R.string.dialog_item_copy_phone };

	private Context mContext;
	private OnListItemDialogListener mListener;
	private Dialog mDialog;
	private TextView dialog_title_text;
	private LinearLayout dialog_data_layout;
	private long RowId;
	private String title;

	public LongClickDialog(Context context, OnListItemDialogListener listener) {
		this.mContext = context;
		this.mListener = listener;
		initView();
	}

	private void initView() {
		mDialog = new Dialog(mContext, R.style.MYdialog);
		View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);
		dialog_title_text = (TextView) dialog_view.findViewById(R.id.dialog_title_text);
		dialog_data_layout = (LinearLayout) dialog_view.findViewById(R.id.dialog_data_layout);
		mDialog.setContentView(dialog_view);
		mDialog.setCanceledOnTouchOutside(true);
	}

	public void onShowDialog(long RowId, ListDialogData data) {
		this.RowId = RowId;
		this.title = data.getTitle();
		dialog_title_text.setText(title);
		dialog_data_layout.removeAllViews();
		ItemListener listener = new ItemListener();
		for (int i = 0; i < data.getNameListSize(); i++) {
			int type = data.getNameListItem(i);
			// Index 0 of NAMES holds no label, so only types 1 to 7 produce rows: type 5 gets
			// NAMES[5], the call label, while a type of 0 or 8 is skipped silently.
			if (type <= 0 || type >= NAMES.length) {
				continue;
			}
			// Inflated against the layout with attachToRoot false so the row keeps its layout
			// parameters; addView attaches it below.
			View item = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_item, dialog_data_layout, false);
			TextView item_name_text = (TextView) item.findViewById(R.id.item_name_text);
			item_name_text.setText(NAMES[type]);
			// The type rides on the row so the single listener knows which item was tapped.
			item.setTag(type);
			item.setOnClickListener(listener);
			dialog_data_layout.addView(item);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	class ItemListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mDialog.dismiss();
			if (mListener != null) {
				mListener.onListItemDialog(RowId, (Integer) v.getTag(), title);
			}
		}
	}

	public interface OnListItemDialogListener {
		void onListItemDialog(long RowId, int type, String title);
	}
}
