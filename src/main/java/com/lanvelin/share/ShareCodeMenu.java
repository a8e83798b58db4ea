/*
 * Builds a full-screen popup that lists template names for sharing, with a spacer sized to the
 * system status bar. The constructor does all the setup once: it inflates the layout, sizes the
 * spacer, wires the back and close images and list item clicks to
 * ShareCodeActivity.ShareCodeListener, attaches the adapter and creates the PopupWindow. showMenu
 * shows the popup from the bottom and refreshes the list, whose adapter reads the application's
 * TempData live on every call.
 */
package com.lanvelin.share;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.TempItem;

import org.talbenor.data.TeamApplication;

public class ShareCodeMenu {

	private ShareCodeActivity mActivity;

	/**
	 * Receives clicks from the back image, the close image and every list row; row positions match
	 * TempData's template list indices.
	 */
	private ShareCodeActivity.ShareCodeListener listener;

	private PopupWindow popupWindow;

	private View mView;
	private ListView data_list;
	private ShareCodeAdapter mAdapter;

	private ImageView status_bar_image;
	
	private TeamApplication mApp;

	public ShareCodeMenu(ShareCodeActivity mActivity,
			ShareCodeActivity.ShareCodeListener listener) {
		this.mActivity = mActivity;
		this.listener = listener;
		initView();
	}

	private void initView() {
		mApp = (TeamApplication) mActivity.getApplication();
		mView = View.inflate(mActivity, R.layout.menu_share_code, null);

		data_list = (ListView) mView.findViewById(R.id.data_list);
		// A ColorDrawable of 0 is fully transparent, so rows show no selection highlight.
		data_list.setSelector(new ColorDrawable(0));

		status_bar_image = (ImageView) mView.findViewById(R.id.status_bar_image);
		
		// This must run after status_bar_image is looked up, or the spacer would not be resized.
		onInitStatus();
		
		mView.findViewById(R.id.back_image).setOnClickListener(listener);
		mView.findViewById(R.id.code_close_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);

		mAdapter = new ShareCodeAdapter();
		data_list.setAdapter(mAdapter);

		initMenu();
	}

	private void initMenu() {
		// The popup fills the screen in both directions; the transparent background drawable goes
		// with setOutsideTouchable so outside touches reach the popup.
		popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
	}

	public void showMenu() {
		// The guard stops a second showAtLocation while the popup is already visible.
		// notifyDataSetChanged makes getCount re-read TempData, so templates added since
		// construction appear.
		if (!popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void dismissMenu() {
		popupWindow.dismiss();
	}

	protected void onInitStatus() {
		// getIdentifier returns 0 when the platform dimen is absent, and then the app's own
		// status_bar_height dimen is used instead.
		int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId <= 0) {
			resourceId = R.dimen.status_bar_height;
		}
		int statusBarHeight = mActivity.getResources().getDimensionPixelSize(resourceId);

		if (status_bar_image != null) {
			status_bar_image.setVisibility(View.VISIBLE);
			// The cast requires the spacer's parent to be a FrameLayout; the height is set to the
			// resolved pixel size so content starts below the status bar.
			FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) status_bar_image.getLayoutParams();
			mParams.height = statusBarHeight;
			status_bar_image.setLayoutParams(mParams);
		}
	}

	/**
	 * Rows come straight from TempData on each call. getItem returns null and getItemId returns 0,
	 * so the row position is the only identity a click carries.
	 */
	class ShareCodeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mApp.getTempData().getTempListSize();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// A new row is inflated only when there is no recycled view, and the ViewHolder tag
			// saves a findViewById on reuse.
			if(convertView == null){
				mViewHolder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.list_share_order_item, null);
				
				mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The position is mapped to a template id and then to its TempItem, as in
			// ShareCodeLogic.onShare.
			int tid = mApp.getTempData().getTempListItem(position);
			TempItem tItem = mApp.getTempData().getTempMap(tid);
			mViewHolder.name_text.setText(tItem.getTname());
			return convertView;
		}
		
		class ViewHolder{
			TextView name_text;
		}
	}

}
