/*
 * Drops a full-width list popup below a parent view, listing ordinary choices followed by optional
 * search entries, and reports picks, openings and closings to an OnMenuSiftListener under a
 * caller-supplied tag. Both constructors end in initMenu, which sizes the popup, builds a ListView
 * inside a FrameLayout and wires one SiftMenuListener for item clicks and dismissal. The index
 * field marks the chosen row, which MyAdapter draws with a check flag. showMenu scrolls to that
 * row, reveals the shadow view and turns the arrow, and onDismiss reverses both. updateText and
 * updateSearch swap the adapter's arrays in place.
 */
package com.quadalix.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lanvelin.R;

import org.talbenor.logic.PictureLogic;

public class MenuSift {
	
	private PopupWindow window;
	
	private Context context;
	private View parent;
	private View shadowView;
	private View arrowImg;
	private ListView listView;
	private OnMenuSiftListener callBack;
	private MyAdapter adapter;
	private SiftMenuListener listener;
	private String menuTag;

	/**
	 * Position of the flagged row; only taps on ordinary items change it, and it starts at 0 with
	 * either constructor.
	 */
	private int index;

	public MenuSift(Context context, View parent,View dataView,View arrowImg,int[] itemNames,
			OnMenuSiftListener callBack, String menuTag, String[] searchItems) {
		super();
		index = 0;
		Resources res = context.getResources();
		// Resolves each string resource id to text, so both constructors hand initMenu plain
		// strings.
		String[] nameArr = new String[itemNames.length];
		for(int i = 0;i<nameArr.length;i++){
			nameArr[i] = res.getString(itemNames[i]);
		}
		initMenu(context, parent,dataView,arrowImg,nameArr,callBack,menuTag,searchItems);
	}
	
	public MenuSift(Context context, View parent, View dataView,
			View arrowImg, String[] itemNames, OnMenuSiftListener callBack,
			String menuTag, String[] searchItems) {
		super();
		initMenu(context, parent,dataView,arrowImg,itemNames,callBack,menuTag,searchItems);
	}

	private void initMenu(Context context, View parent, View dataView,
						  View arrowImg, String[] itemNames, OnMenuSiftListener callBack,
						  String menuTag, String[] searchItems){
		
		this.context = context;
		this.parent = parent;
		this.shadowView = dataView;
		this.arrowImg = arrowImg;
		this.callBack = callBack;
		this.menuTag = menuTag;
		listener = new SiftMenuListener();

		PictureLogic mPicLogic = new PictureLogic();
		
		// Each row is 45 dp and the popup shows at least 1 and at most 6 rows: 4 items plus 3
		// search entries give 7, capped to 6 rows of height, and an empty menu still reserves one
		// row.
		int itemHeight = mPicLogic.dip2px(context, 45);
		int itemCount = itemNames.length;
		itemCount += (searchItems!=null?searchItems.length:0);
		itemCount = itemCount>6?6:itemCount;
		itemCount = itemCount==0?1:itemCount;
		int windowHeight = itemHeight*itemCount;
		
		View view = initView(itemNames,searchItems,windowHeight); 
		// Transparent background plus outside touch lets a tap beside the list dismiss the popup,
		// which then runs SiftMenuListener.onDismiss.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,windowHeight);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.setContentView(view);
		window.setOnDismissListener(listener);
		view.setFocusableInTouchMode(true);
		
	}
	
	private View initView(String[] itemNames,String[] searchItems,int viewHeight){
		
		FrameLayout frame = new FrameLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
		frame.setLayoutParams(params);
		
		listView = new ListView(context);
		// Fading edges, overscroll glow, cache tint and dividers are all turned off; each row
		// draws its own 1 px line in inflateView.
		listView.setFadingEdgeLength(0);
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listView.setCacheColorHint(0x00000000);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(params);
		listView.setOnItemClickListener(listener);
		frame.addView(listView);
		
		adapter = new MyAdapter(itemNames,searchItems);
		listView.setAdapter(adapter);
		
		return frame;
	}
	
	/**
	 * Builds one row in code: a text cell with a click selector, a right-aligned check flag kept
	 * invisible until getView shows it, and a 1 px grey line pinned to the bottom.
	 */
	private View inflateView(Context context){
		
		PictureLogic mPicLogic = new PictureLogic();
		int itemHeight = mPicLogic.dip2px(context, 45);
		int sideSpace = mPicLogic.dip2px(context, 11);

		FrameLayout frame = new FrameLayout(context);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		params.gravity = Gravity.CENTER_VERTICAL;
		TextView textView = new TextView(context);
		// Fixed ids from Res let getView find these children again with findViewById.
		textView.setId(Res.item_text_id);
		textView.setBackgroundResource(R.drawable.item_click_selector);
		textView.setTextColor(0xff575757);
		textView.setTextSize(15);
		textView.setPadding(sideSpace, 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(params);
		textView.setCompoundDrawablePadding(mPicLogic.dip2px(context, 5));
		frame.addView(textView);
		
		ImageView flagImg = null;
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		params.rightMargin = sideSpace;
		flagImg = new ImageView(context);
		flagImg.setId(Res.item_flag_id);
		flagImg.setImageResource(R.drawable.selected_logo_2);
		flagImg.setVisibility(View.INVISIBLE);
		flagImg.setLayoutParams(params);
		frame.addView(flagImg);
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT,1);
		params.gravity = Gravity.BOTTOM;
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(0xffdddddd);
		imageView.setLayoutParams(params); 
		frame.addView(imageView);
		
		return frame;
	}

	/**
	 * Records the row to flag, then shows the menu.
	 */
	public void showMenu(int index){
		if(window!=null){
			this.index = index;
			showMenu();
		}
	}
	
	public void showMenu(){
		
		if(window!=null){
			
			// setSelection scrolls the flagged row into view, and notifyDataSetChanged redraws the
			// flags for the current index.
			listView.setSelection(index);
			adapter.notifyDataSetChanged();
			window.setAnimationStyle(R.style.AnimationPreview2);
			window.setFocusable(true);
			window.update();
			// Shown 1 px below the parent view.
			window.showAsDropDown(parent,0,1);
			if(shadowView!=null){
				shadowView.setVisibility(View.VISIBLE);
			}
			if(arrowImg!=null){
				// Turns the arrow upside down around its centre over 300 ms; setFillAfter holds it
				// there until onDismiss animates it back.
				RotateAnimation ra = new RotateAnimation(0,-180, 
						                                 Animation.RELATIVE_TO_SELF, 0.5f, 
						                                 Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(300);
				ra.setFillAfter(true);
				arrowImg.startAnimation(ra);
			}
			if(callBack!=null){
				callBack.OnSiftMenuOpen(menuTag);
			}
			
	    }
		
	}
	
	/**
	 * Swaps the ordinary items; setItemNames also recomputes the popup height.
	 */
	public void updateText(String[] itemNames){
		
		adapter.setItemNames(itemNames);
		adapter.notifyDataSetChanged();
	}
	
	public void updateSearch(String[] mSearchs){
		adapter.onSetSearch(mSearchs);
		adapter.notifyDataSetChanged();
	}
	
	private void dismissMenu(){
		
		if(window!=null){
			window.dismiss();
		}
	}
	
	class MyAdapter extends BaseAdapter{

		private String[] itemNames;
		private String[] searchItems;
		public MyAdapter(String[] itemNames,String[] searchItems) {
			super();
			this.itemNames = itemNames;
			this.searchItems = searchItems;
		}
		
		/**
		 * Recomputes the window height with the same 45 dp, 1-to-6-row rule as initMenu, counting
		 * the current search entries.
		 */
		public void setItemNames(String[] itemNames) {
			this.itemNames = itemNames;
			
			PictureLogic mPicLogic = new PictureLogic();
			
			int itemHeight = mPicLogic.dip2px(context, 45);
			int itemCount = itemNames.length;
			itemCount += (searchItems!=null?searchItems.length:0);
			itemCount = itemCount>6?6:itemCount;
			itemCount = itemCount==0?1:itemCount;
			int windowHeight = itemHeight*itemCount;
			window.setHeight(windowHeight);

		}
		
		/**
		 * A null array is stored as an empty one, so getCount and getView read no null array.
		 */
		public void onSetSearch(String[] mItems){
			if(mItems!=null){
				searchItems = mItems;
			}else{
				searchItems = new String[0];
			}
			
		}
		
		public String[] getItemNames() {
			return itemNames;
		}

		/**
		 * Ordinary items come first and search entries after; a null search array counts as zero.
		 */
		@Override
		public int getCount() {
			int cot = itemNames.length;
			cot += (searchItems!=null?searchItems.length:0);
			return cot;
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
		public View getView(int position, View view, ViewGroup parent) {
			
			ViewHolder mHolder;
			// New rows are built by inflateView and keep their child views in a ViewHolder tag;
			// recycled rows reuse that holder.
			if(view==null){
				mHolder = new ViewHolder();
				view = inflateView(context);
				mHolder.item_text = (TextView) view.findViewById(Res.item_text_id);
				mHolder.item_flag = (ImageView) view.findViewById(Res.item_flag_id);
				view.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) view.getTag();
			}
			
			// The flag is set or cleared on every bind because a recycled row may still show the
			// previous row's state.
			if(position==index){
				mHolder.item_flag.setVisibility(View.VISIBLE);
			}else{
				mHolder.item_flag.setVisibility(View.INVISIBLE);
			}
			
			// Positions past the ordinary items map into searchItems: with 3 names, position 4 is
			// search entry 1, drawn with a search icon on the left.
			if(position<itemNames.length){
				mHolder.item_text.setText(itemNames[position]);
				mHolder.item_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}else{
				mHolder.item_text.setText(searchItems[position-itemNames.length]);
				mHolder.item_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_logo_2, 0, 0, 0);
			}
			
			return view;
		}
	}
	
	class ViewHolder{
		private TextView item_text;
		private ImageView item_flag;
	}

	/**
	 * Fixed ids set on the row views in inflateView and looked up in getView.
	 */
	static class Res{
		static final int item_text_id = 985761;
		static final int item_flag_id = 985762;
	}
	
	/**
	 * Handles list taps and popup dismissal; dismissal hides the shadow view, rotates the arrow
	 * back from -180 to 0 over 300 ms and calls OnSiftMenuClose.
	 */
	class SiftMenuListener implements OnDismissListener,OnItemClickListener{

		@Override
		public void onDismiss() {
			if(shadowView!=null){
				shadowView.setVisibility(View.GONE);
			}
			if(arrowImg!=null){
				RotateAnimation ra = new RotateAnimation(-180,0, 
						                                 Animation.RELATIVE_TO_SELF, 0.5f, 
						                                 Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(300);
				arrowImg.startAnimation(ra);
			}
			if(callBack!=null){
				callBack.OnSiftMenuClose(menuTag);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, final View view, int position,
				long id) {
			
			// Closing is posted 100 ms later instead of done at once, so the callbacks and flag
			// update below run while the popup is still open.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissMenu();
				}
			}, 100);
			
			// The split point is the adapter's current ordinary-item count, so a tap at position 5
			// with 3 names reports search index 2.
			MyAdapter mAdapter = (MyAdapter) adapterView.getAdapter();
			int itemCount = mAdapter.getItemNames().length;
			if(callBack!=null){
				if(position<itemCount){
					callBack.OnSiftMenuSeletcted(menuTag,position);
				}else{
					callBack.OnSiftMenuSearchSeletcted(menuTag,position-itemCount);
				}
			}
			// Only ordinary items move the flag; search picks leave index as it was.
			if(position<itemCount){
				index = position;
				adapter.notifyDataSetChanged();
			}
			
		}
		
	}
	
}
