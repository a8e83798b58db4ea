/*
 * Shows a single order in one pull-to-refresh list whose content switches between three pages
 * (details, replies, progress) by swapping adapters. OrderInfoLogic, created first in init, loads
 * the data and drives the screen through the protected onShow… and onNotify… methods. The inner
 * OrderInfoListener sends clicks, menu picks, dialog buttons and refresh events back to it. The
 * tab bar exists twice, once as a list header and once as a floating view, and each tab change
 * restyles both copies.
 */
package com.lanvelin.order.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.dialog.OrderInfoMenu;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.menu.Bitmap_Menu;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.view.MyTextView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.lanvelin.R;
import com.lanvelin.order.create.MultiSelectMenu;
import com.lanvelin.order.create.RadioMenu;
import com.lanvelin.order.edit.MoneyEditMenu;
import com.lanvelin.order.edit.NumberEditMenu;
import com.lanvelin.order.edit.OnEditListener;
import com.lanvelin.order.edit.PhoneEditMenu;
import com.lanvelin.order.edit.TextAreaEditMenu;
import com.lanvelin.order.edit.TextEditMenu;

import java.util.ArrayList;

public class OrderInfoActivity extends MyActivity {

	/**
	 * Floating copy of the tab bar, made visible by onListScroll only once the list's first
	 * visible position is 1 or more.
	 */
	private View title_view;
	private TextView info_text;
	private TextView reply_text;
	private TextView proce_text;
	private ImageView info_line_image;
	private ImageView reply_line_image;
	private ImageView proce_line_image;

	
	private TextView title_text;
	private TextView expire_text;
	private MyTextView name_text;
	private TextView number_text;
	private TextView hander_text;
	private TextView etime_text;
	private TextView adopt_text;

	/**
	 * Tab bar copy inflated as a list header; it carries the same view ids as the floating copy
	 * and is always restyled together with it.
	 */
	private TextView list_info_text;
	private TextView list_reply_text;
	private TextView list_proce_text;
	private ImageView list_info_line_image;
	private ImageView list_reply_line_image;
	private ImageView list_proce_line_image;
	
	private FrameLayout adopt_layout;
	private FrameLayout reply_layout;
	
	private ImageView seal_image;
	private ImageView eidt_image;
	private ImageView menu_image;
	private ImageView urgent_image;
	private ImageView expire_image;
	private LinearLayout bottom_layout;
	
	private ProgressBar loading_probar;
	private PullRefreshListView data_list;
	
	private InfoAdapter mAdapter;
	private InfoReplyAdapter mReplyAdapter;
	private InfoProceAdapter mProceAdapter;
	
	private OrderInfoLogic mLogic;
	private OrderInfoMenu mInfoMenu;
	private Bitmap_Menu mBitmap_Menu;
	private RadioMenu mRadioMenu;
	private MultiSelectMenu mMultiSelectMenu;
	private DateTimePickerMenu mTimePickerMenu;
	private DatePickerMenu mPickerMenu;
	private LongClickDialog mLongClickDialog;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	private FileListDialog mFileListDialog;
	private MoneyEditMenu mMoneyEditMenu;
	private NumberEditMenu mNumberEditMenu;
	private PhoneEditMenu mPhoneEditMenu;
	private TextEditMenu mTextEditMenu;
	private TextAreaEditMenu mTextAreaEditMenu;
	
	/**
	 * Page currently shown. It starts at 0, which matches no page constant, so the first
	 * onShowPage call always switches.
	 */
	private int title_index;
	/**
	 * Page constants are 1, 2 and 3; onShowPage treats any value other than 1 or 2 as the progress
	 * page.
	 */
	private final int info_index = 1;
	private final int reply_index = info_index + 1;
	protected final int proce_index = reply_index + 1;
	
	/**
	 * Whether the floating tab bar was showing at the last scroll; passed to restorePosition
	 * whenever the adapter is swapped.
	 */
	private boolean isTitleViewShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetStatusBar(R.color.data_64a9fd);
		setContentView(R.layout.activity_order_info);
		init();
	}

	/**
	 * Results from activities started by the logic are handed back to it unchanged.
	 */
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);   
        mLogic.onActivityResult(requestCode, resultCode, data);  
    }
	
	@Override
	protected void onDestroy() {
		// Lets the logic tear down its receiver before the activity is destroyed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * Builds all views, menus and adapters, shows the details page, then starts loading data; the
	 * order of these steps matters.
	 */
	protected void init(){
		// Must be created first: the edit menus and all three adapters are given this logic or its
		// order item.
		mLogic = new OrderInfoLogic(this);

		title_text = (TextView)findViewById(R.id.title_text);
		loading_probar = (ProgressBar)findViewById(R.id.loading_probar);

		menu_image = (ImageView)findViewById(R.id.menu_image);
		adopt_layout = (FrameLayout)findViewById(R.id.adopt_layout);
		adopt_text = (TextView)findViewById(R.id.adopt_text);
		reply_layout = (FrameLayout)findViewById(R.id.reply_layout);
		bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);
		
		data_list = (PullRefreshListView)findViewById(R.id.data_list);
		data_list.setFooterLock(true);
		// A colour of 0 is a fully transparent ARGB value, so pressed rows get no highlight.
		data_list.setSelector(new ColorDrawable(0)); 
		
		View headView = View.inflate(this, R.layout.refresh_list_head_order, null);
		name_text = (MyTextView)headView.findViewById(R.id.name_text);
		data_list.onSetHeadView(headView,120);
		data_list.setBackgroundColor(getResources().getColor(R.color.data_ffffff));

		seal_image = (ImageView)headView.findViewById(R.id.seal_image);
		eidt_image = (ImageView)headView.findViewById(R.id.eidt_image);
		urgent_image = (ImageView)headView.findViewById(R.id.urgent_image);
		expire_image = (ImageView)headView.findViewById(R.id.expire_image);
		
		expire_text = (TextView)headView.findViewById(R.id.expire_text);
		hander_text = (TextView)headView.findViewById(R.id.hander_text);
		etime_text = (TextView)headView.findViewById(R.id.etime_text);
		number_text = (TextView)headView.findViewById(R.id.number_text);

		View head_title = View.inflate(this, R.layout.include_order_info_title, null);
		data_list.addHeaderView(head_title);
		
		list_info_text = (TextView)head_title.findViewById(R.id.info_text);
		list_reply_text = (TextView)head_title.findViewById(R.id.reply_text);
		list_proce_text = (TextView)head_title.findViewById(R.id.proce_text);
		list_info_line_image = (ImageView)head_title.findViewById(R.id.info_line_image);
		list_reply_line_image = (ImageView)head_title.findViewById(R.id.reply_line_image);
		list_proce_line_image = (ImageView)head_title.findViewById(R.id.proce_line_image);
		
		// The floating bar's children share ids with the header bar, so each lookup is done on its
		// own parent to get the right copy.
		title_view = (View)findViewById(R.id.title_view);
		info_text = (TextView)title_view.findViewById(R.id.info_text);
		reply_text = (TextView)title_view.findViewById(R.id.reply_text);
		proce_text = (TextView)title_view.findViewById(R.id.proce_text);
		info_line_image = (ImageView)title_view.findViewById(R.id.info_line_image);
		reply_line_image = (ImageView)title_view.findViewById(R.id.reply_line_image);
		proce_line_image = (ImageView)title_view.findViewById(R.id.proce_line_image);
		
		// One listener instance serves every view, menu and dialog, so their callbacks all land in
		// the inner class below.
		OrderInfoListener listener = new OrderInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		headView.findViewById(R.id.order_info_layout).setOnClickListener(listener);
		
		menu_image.setOnClickListener(listener);
		adopt_layout.setOnClickListener(listener);
		reply_layout.setOnClickListener(listener);
		info_text.setOnClickListener(listener);
		reply_text.setOnClickListener(listener);
		proce_text.setOnClickListener(listener);
		list_info_text.setOnClickListener(listener);
		list_reply_text.setOnClickListener(listener);
		list_proce_text.setOnClickListener(listener);
		data_list.setOnRefreshListner(listener);
		data_list.setOnListScrollListener(listener);
		mRadioMenu = new RadioMenu(this, "", new String[0], listener);
		mMultiSelectMenu = new MultiSelectMenu(this, "", new String[0], listener);
		mTimePickerMenu = new DateTimePickerMenu(this,listener);
		mPickerMenu = new DatePickerMenu(this, listener, findViewById(R.id.bg_image));
		
		mBitmap_Menu = new Bitmap_Menu(this, data_list, listener);
		mLongClickDialog = new LongClickDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mInfoMenu = new OrderInfoMenu(this, listener, findViewById(R.id.bg_image), menu_image);
		mPromptDialog = new PromptDialog(this, listener);
		mFileListDialog = new FileListDialog(this);
		// The five edit menus are all built around the same order item object taken from the
		// logic.
		mMoneyEditMenu = new MoneyEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mNumberEditMenu = new NumberEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mPhoneEditMenu = new PhoneEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mTextEditMenu = new TextEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		mTextAreaEditMenu = new TextAreaEditMenu(this, mLogic.getOrderItem(), listener, findViewById(R.id.bg_image));
		
		mAdapter = new InfoAdapter(this,mLogic);
		mReplyAdapter = new InfoReplyAdapter(this,mLogic,data_list);
		mProceAdapter = new InfoProceAdapter(this,mLogic);
		
		// The adapter is set before onInitData so the data the logic loads has a page to appear
		// on.
		onShowPage(info_index);
		mLogic.onInitData();
		
		data_list.onRefreshHeadView(true);
	}
	
	/**
	 * Deselects the old tab, selects the new one and swaps the list adapter; calling it with the
	 * page already shown does nothing.
	 */
	protected void onShowPage(int title_index){
		if(this.title_index != title_index){
			// On the first call title_index is 0, so the default branch clears the progress tab
			// before the details tab is selected.
			switch(this.title_index){
			case info_index:
				onShowInfoTitle(false); break;
			case reply_index:
				onShowReplyTitle(false); break;
			default:
				onShowProceTitle(false); break;
			}
			this.title_index = title_index;
			switch(this.title_index){
			case info_index:
				onShowInfoTitle(true);
				data_list.setAdapter(mAdapter);
				// Each branch passes the floating-bar flag so the list can place itself for the
				// newly attached adapter.
				data_list.restorePosition(isTitleViewShow);
				break;
			case reply_index:
				onShowReplyTitle(true);
				data_list.setAdapter(mReplyAdapter);
				data_list.restorePosition(isTitleViewShow);
				break;
			default:
				onShowProceTitle(true);
				data_list.setAdapter(mProceAdapter);
				data_list.restorePosition(isTitleViewShow);
				break;
			}
		}
	}

	@SuppressWarnings("deprecation")
	protected void onSetContentHeight(){
		float window = getResources().getDisplayMetrics().widthPixels;
		float left = getResources().getDimension(R.dimen.title_left);
		float right = getResources().getDimension(R.dimen.title_right);
		window = window - left - right;

		Layout layout = name_text.createWorkingLayout(mLogic.getOrderItem().getTitle(), (int)window);
		int line = layout.getLineCount();
		// Each title line adds 18 to a base of 112; for example a title wrapping to 3 lines gives
		// 3 * 18 + 112 = 166.
		int showHeight = line * 18 + 112;
		data_list.onSetContentHeight(showHeight);
	}
	
	/**
	 * Selected means blue text with its underline visible, unselected grey text with the underline
	 * gone; both tab bar copies change together.
	 */
	private void onShowInfoTitle(boolean isSelect){
		if(isSelect){
			info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			info_line_image.setVisibility(View.VISIBLE);
			list_info_line_image.setVisibility(View.VISIBLE);
		}else{
			info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			info_line_image.setVisibility(View.GONE);
			list_info_line_image.setVisibility(View.GONE);
		}
	}
	
	private void onShowReplyTitle(boolean isSelect){
		if(isSelect){
			reply_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_reply_text.setTextColor(getResources().getColor(R.color.text_129cff));
			reply_line_image.setVisibility(View.VISIBLE);
			list_reply_line_image.setVisibility(View.VISIBLE);
		}else{
			reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_reply_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			reply_line_image.setVisibility(View.GONE);
			list_reply_line_image.setVisibility(View.GONE);
		}
	}
	
	private void onShowProceTitle(boolean isSelect){
		if(isSelect){
			proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_proce_text.setTextColor(getResources().getColor(R.color.text_129cff));
			proce_line_image.setVisibility(View.VISIBLE);
			list_proce_line_image.setVisibility(View.VISIBLE);
		}else{
			proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_proce_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			proce_line_image.setVisibility(View.GONE);
			list_proce_line_image.setVisibility(View.GONE);
		}
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onShowName(String name){
		name_text.setText(name);
	}
	
	protected void onShowExpire(String expire,int resId){
		expire_text.setText(expire);
		expire_image.setImageResource(resId);
	}
	
	protected void onSetVisibilityEdit(int visibility){
		eidt_image.setVisibility(visibility);
	}
	
	protected void onShowSeal(int resId){
		seal_image.setImageResource(resId);
	}
	
	protected void onSetVisibilitySeal(int visibility){
		seal_image.setVisibility(visibility);
	}
	
	protected void onStartAnimation(){
		seal_image.setAnimation(AnimationUtils.loadAnimation(this, R.anim.seal));
	}
	
	protected void onShowETime(String time){
		etime_text.setText(time);
	}
	
	protected void onShowHander(String hander){
		hander_text.setText(hander);
	}
	
	protected void onShowNumber(String number){
		number_text.setText(number);
	}
	
	protected void onShowUrgent(int visibility){
		urgent_image.setVisibility(visibility);
	}
	
	/**
	 * Both visibility setters just pass through to the order menu, which owns those entries.
	 */
	public void onSetBlankVisibility(boolean isBlank){
		mInfoMenu.onSetBlankVisibility(isBlank);
	}
	
	public void onSetDeleteVisibility(boolean isDelete){
		mInfoMenu.onSetDeleteVisibility(isDelete);
	}
	
	protected void onShowFileListDialog(ArrayList<FileItemData> fileList) {
		mFileListDialog.showDialog(fileList);
	}
	
	protected void onNotifyProceSetChanged(){
		mProceAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyInfoSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyReplySetChanged(){
		mReplyAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Hides the adopt bar; onShowAdopt shows it again with the given text.
	 */
	protected void onShowReply(){
		adopt_layout.setVisibility(View.GONE);
	}
	
	protected void onShowAdopt(String adopt){
		adopt_layout.setVisibility(View.VISIBLE);
		adopt_text.setText(adopt);
	}
	
	/**
	 * Hides the spinner that onHeadLoading made visible.
	 */
	protected void onRefreshComplete(){
		loading_probar.setVisibility(View.GONE);
	}
	
	protected void onShowRadioMenu(String tag,String title,String[] data,String radio){
		mRadioMenu.onShowMenu(tag, title, data, radio);
	}
	
	protected void onShowMultiMenu(String tag,String title,String[] data,String radio){
		mMultiSelectMenu.onShowMenu(tag, title, data, radio);
	}
	
	protected void onShowTimeMenu(String tag,long time){
		mTimePickerMenu.onShowMenu(tag,time);
	}
	
	protected void onShowDateMenu(String tag,long time){
		mPickerMenu.onShowMenu(tag,time);
	}
	
	protected void onShowPicMenu(String tag){
		mBitmap_Menu.showMenu(tag);
	}
	
	protected void onShowPhoneDialog(long RowId,ListDialogData data){
		mLongClickDialog.onShowDialog(RowId,data);
	}
	
	/**
	 * Shown with an empty tag; its cancel callback reaches the listener's onCancel, which closes
	 * it.
	 */
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected void onShowMoneyEditMenu(int fid){
		mMoneyEditMenu.showMenu(fid);
	}
	
	protected void onShowNumberEditMenu(int fid){
		mNumberEditMenu.showMenu(fid);
	}
	
	protected void onShowPhoneEditMenu(int fid){
		mPhoneEditMenu.showMenu(fid);
	}
	
	protected void onShowTextEditMenu(int fid){
		mTextEditMenu.showMenu(fid);
	}
	
	protected void onShowTextAreaEditMenu(int fid){
		mTextAreaEditMenu.showMenu(fid);
	}
	
	/**
	 * The "phone" tag is what onPromptRightListener checks for to send the stored number and
	 * prompt text to the logic.
	 */
	protected void onShowPhoneDialog(String phone,String promt){
		mPromptDialog.onSetPhoneData(phone);
		mPromptDialog.showDialog("phone",promt, "取消", "发送短信");
	}
	
	/**
	 * Single receiver for every callback on this screen; it mostly hands events to the logic, and
	 * a few of them change the tab bars or the bottom bar itself.
	 */
	class OrderInfoListener implements View.OnClickListener,OnRefreshListner,OnMenuItemClickListener,PullRefreshListView.OnListScrollListener,
	RadioMenu.OnRadioMenuListener,MultiSelectMenu.OnMultiSelectListener,DateTimePickerMenu.OnDateTimeListener,
	DatePickerMenu.OnDateListener,LongClickDialog.OnListItemDialogListener,ProgressDialog.CancelListener,PromptDialog.OnPromptListener,
	OnEditListener{

		/**
		 * Scroll tracking for the bottom bar: the last first-visible position compared against,
		 * and whether a touch scroll is in progress.
		 */
		private int lastVisibleItemPosition;
		private boolean scrollFlag;
		
		@Override
		public void onClick(View v) {
			// Header and floating tab texts share ids, so one case handles a tap on either copy.
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.menu_image:
				mInfoMenu.showMenu("");
				break;
			case R.id.adopt_layout:
				mLogic.onGetAdoptReply();
				break;
			case R.id.reply_layout:
				mLogic.onGetReply();
				break;
			case R.id.reply_text:
				onShowPage(reply_index);
				break;
			case R.id.proce_text:
				onShowPage(proce_index);
				break;
			case R.id.info_text:
				onShowPage(info_index);
				break;
			case R.id.order_info_layout:
				mLogic.onGotEidtOrder();
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean isRefresh) {
			loading_probar.setVisibility(View.VISIBLE);
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			
			return false;
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			if(index == 0){
				mLogic.onGotTake(tag);
			}else if(index == 1){
				mLogic.onGotPhoto(tag);
			}else if(index == 2){
				mLogic.onGetCancelReply();
			}else if(index == 3){
				// Deletion is only asked for here; it runs when the "delete" prompt's right button
				// is pressed.
				mPromptDialog.showDialog("delete","确认删除该工单",R.string.cancel_text,R.string.ok_text);
			}
		}
		
		@Override
		public void onListScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			if(firstVisibleItem >= 1){
				isTitleViewShow = true;
				title_view.setVisibility(View.VISIBLE);
			}else{
				isTitleViewShow = false;
				title_view.setVisibility(View.GONE);
			}
			// For example, with the last position 2 and now 4 the bar hides and 4 is stored; an
			// equal position returns early without updating anything.
			if(scrollFlag == true){ 
				if(firstVisibleItem > lastVisibleItemPosition){
					bottom_layout.setVisibility(View.GONE);
				}else if(firstVisibleItem < lastVisibleItemPosition){
					bottom_layout.setVisibility(View.VISIBLE);
				}else{
					return;
				}
				lastVisibleItemPosition = firstVisibleItem;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){ 
			    scrollFlag = true ; 
			}else if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				scrollFlag = false; 
				bottom_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onRadio(String tag, String radio) {
			mLogic.onSetRadio(tag, radio);
		}

		@Override
		public void onMultiSelect(String tag, String radio) {
			mLogic.onMultiSelect(tag, radio);
		}

		/**
		 * Both pickers are dismissed here only after the chosen value is passed to the logic.
		 */
		@Override
		public void onDateTime(String tag, long time) {
			mLogic.onDateTime(tag, time);
			mTimePickerMenu.dismissMenu();
		}
		
		@Override
		public void onDate(String tag, int year,int month,int day) {
			mLogic.onDate(tag, year,month,day);
			mPickerMenu.dismissMenu();
		}
		
		@Override
		public void onListItemDialog(long RowId,int type, String title) {
			switch(type){
			case 5:
				mLogic.onGotPhone((int)RowId, title); 
				break;
			case 6:
				mLogic.onGotSMS((int)RowId, title); 
				break;
			case 7:
				mLogic.onCopyPhone((int)RowId, title); 
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			if(tag.equals("delete")){
				mLogic.onDeleteOrder();
			}else if(tag.equals("phone")){
				mLogic.onGotUserPhone(mPromptDialog.getPhoneData(), mPromptDialog.getPromtData());
			}
		}

		@Override
		public void onEdit(int fid, String str) {
			onNotifyInfoSetChanged();
			mLogic.onGetLanveLinReplyList();
		}
	}
}
