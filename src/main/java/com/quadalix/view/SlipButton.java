/*
 * Implements a two-state slide switch: a handle bitmap slides over a background split into a right
 * image and a left image, with a text child centered in each half. Touch moves go through onTouch,
 * which updates NowX, the handle position clamped to the background width; releases start a
 * one-second Scroller animation. The Scroller is then read back in computeScroll until it ends.
 * dispatchDraw paints the two background parts and the handle from NowX, then draws both children
 * on top. The listener fires on each release, so it must be set before the first touch ends.
 */
package com.quadalix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.lanvelin.R;

/**
 * @Title:自定义开关
 * 左右两侧各有一个TextView子控件，滑块在背景图上左右滑动
 * */
public class SlipButton extends ViewGroup implements View.OnTouchListener {
	/**
	 * True once the handle has come to rest at x = 0; a slow release sends the handle to the end
	 * opposite this state.
	 */
	private boolean isLeft=false;//是否向左滑动
	private SlipButtonOnChangedListener ChgLsn;
	
	private boolean isInit=true;//是否开始初始化
	/**
	 * Handle position in view pixels, always clamped to 0..rightBgBit width by every writer.
	 */
	private float NowX;
	/**
	 * Measuring, layout, drawing and touch all read these bitmaps, so the view depends on them
	 * until recycle() is called.
	 */
	private Bitmap rightBgBit,leftBgBit,handleBit;
	/**
	 * Vertical offset that centers the handle on the background, e.g. a 60 px background and a 40
	 * px handle give 10.
	 */
	private int padding;
	private VelocityTracker mVelocityTracker; 
	private final int	mLeftId, mRightId;
	private Scroller mScroller;
	private TextView mLeftView, mRightView;
	public SlipButton(Context context) {
		super(context);
		// Without attributes the child ids stay 0 and no bitmaps, touch listener or Scroller are
		// created.
		mLeftId=mRightId=0;
	}

	/*
	 *前提准备:styleable:I366SlipButton 提供左右两侧的TextView及背景、滑块图片
	 * 
	 */
	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a;
		a = context.obtainStyledAttributes(attrs, R.styleable.I366SlipButton);
		// Index 0 and 1 of the styleable name the left and right children; both are mandatory, so
		// inflation fails here if either is absent.
		int leftId = a.getResourceId(0, 0);//左侧
		if (leftId == 0) {
			throw new IllegalArgumentException(
					"The Left attribute is required and must refer "
							+ "to a valid child.");
		}
		int rightId = a.getResourceId(1,0);//右侧
		if (rightId == 0) {
			throw new IllegalArgumentException(
					"The Right attribute is required and must refer "
							+ "to a valid child.");
		}
		mLeftId = leftId;
		mRightId = rightId;
		
		// Indexes 3, 4 and 5 pick the right background, left background and handle; each falls
		// back to a bundled drawable.
		rightBgBit = BitmapFactory.decodeResource(getResources(), a.getResourceId(4, R.drawable.slither_bg_right_img));
		leftBgBit = BitmapFactory.decodeResource(getResources(), a.getResourceId(3, R.drawable.slither_bg_left_img));
		handleBit = BitmapFactory.decodeResource(getResources(), a.getResourceId(5, R.drawable.slither_handle_img));
		a.recycle();
		setAlwaysDrawnWithCacheEnabled(false);
		// Registering itself as touch listener routes every touch on the view into onTouch.
		setOnTouchListener(this);
		padding=(rightBgBit.getHeight()-handleBit.getHeight())/2;
		isInit=true;
		mScroller = new Scroller(context);
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a;
		a = context.obtainStyledAttributes(attrs, R.styleable.I366SlipButton,
				defStyle, 0);
		int leftId = a.getResourceId(0, 0);//左侧
		if (leftId == 0) {
			throw new IllegalArgumentException(
					"The Left attribute is required and must refer "
							+ "to a valid child.");
		}
		int rightId = a.getResourceId(1,0);//右侧
		if (rightId == 0) {
			throw new IllegalArgumentException(
					"The Right attribute is required and must refer "
							+ "to a valid child.");
		}
		mLeftId = leftId;
		mRightId = rightId;
		
		rightBgBit = BitmapFactory.decodeResource(getResources(), a.getResourceId(4, R.drawable.slither_bg_right_img));
		leftBgBit = BitmapFactory.decodeResource(getResources(), a.getResourceId(3, R.drawable.slither_bg_left_img));
		handleBit = BitmapFactory.decodeResource(getResources(), a.getResourceId(5, R.drawable.slither_handle_img));
		padding=(rightBgBit.getHeight()-handleBit.getHeight())/2;
		a.recycle();
		setAlwaysDrawnWithCacheEnabled(false);
		setOnTouchListener(this);
		isInit=true;
		mScroller = new Scroller(context);
	}
	
	@Override
	protected void onFinishInflate() {
		// Children can only be resolved after inflation has added them; both must exist and be
		// TextViews or later layout and drawing cannot work.
		mLeftView = (TextView)findViewById(mLeftId);
		if (mLeftView == null) {
			throw new IllegalArgumentException(
					"The Left attribute is must refer to an"
							+ " existing child.");
		}

		mRightView = (TextView)findViewById(mRightId);
		if (mRightView == null) {
			throw new IllegalArgumentException(
					"The Right attribute is must refer to an"
							+ " existing child.");
		}
	}
	
	/**
	 * @Title:dispatchDraw
	 * 核心绘图部分
	 * */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(isInit){
			final long drawingTime = getDrawingTime();
			Paint paint=new Paint();
			Rect src=new Rect();
			src.top=0;
			src.bottom=rightBgBit.getHeight();
			src.left=0;
			// The right background is drawn from 0 to the handle's left edge, e.g. width 200,
			// handle 40, NowX 100 gives src.right 80.
			src.right=(int)(NowX-(handleBit.getWidth()/2));
								
			if(src.right<0){
				src.right=0;
			}else if(src.right>rightBgBit.getWidth()){
				src.right=rightBgBit.getWidth();
			}
			canvas.drawBitmap(rightBgBit, src, src, paint);
			
			Rect src1=new Rect();
			src1.top=0;
			src1.bottom=leftBgBit.getHeight();
			// The left background fills the remainder, 80..200 in that example, so the two images
			// always meet at one seam.
			src1.left=src.right;
			src1.right=leftBgBit.getWidth();			
			canvas.drawBitmap(leftBgBit, src1, src1, paint);

			float x;
			// The handle is placed left of the seam, at x 60 in the example, and never starts left
			// of 0.
			x=src.right-(handleBit.getWidth()/2);
			if(x<0){
				x=0;
			}
			canvas.drawBitmap(handleBit, x, padding, paint);								
			// Children are drawn after the bitmaps so their text stays on top of the handle.
			drawChild(canvas, mLeftView, drawingTime);
			drawChild(canvas, mRightView, drawingTime);
		}
	}
	/**
	 * @Title:computeScroll
	 * 处理松手后滑动动画
	 * */
	@Override
	public void computeScroll() {
		super.computeScroll();
        // Returns true while the release animation runs; each step invalidates, which leads to
        // another computeScroll until the Scroller finishes.
        if(mScroller.computeScrollOffset()){
            NowX = mScroller.getCurrX();
            if(NowX < 0) {
            	NowX=0;
            }else if(NowX > rightBgBit.getWidth()){
                NowX=rightBgBit.getWidth();
            }
            invalidate();
        }
    }

	/**
	 * @Title:onTouch
	 * 实现onTouch 接口方法
	 * 触屏 START MOVE END
	 * */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// One tracker is created lazily per gesture and released on up or cancel, so the next
		// gesture starts with a fresh one.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}		
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_MOVE:
			{
				// Stopping any running animation lets the finger take over the handle at once.
				mScroller.forceFinished(true);
				NowX = event.getX();	
				if(NowX < 0) {
					NowX=0;
				}else if(NowX > rightBgBit.getWidth()){
		            NowX=rightBgBit.getWidth();
		        }
				invalidate();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			{
				final VelocityTracker velocityTracker=mVelocityTracker;
				// Velocity is measured in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				int fvelocityX=(int) velocityTracker.getXVelocity();
				int startX = (int) NowX;
		        int finalX;
		        int dx;
		        int midX = rightBgBit.getWidth()/2;
		        // A fling faster than half the background width per second decides the direction,
		        // e.g. width 200 needs more than 100 px/s; positive velocity goes right, negative
		        // goes left.
		        if (Math.abs(fvelocityX) > (midX )) { // Fling enough to move left or right
		        	if(fvelocityX > 0){
		        		finalX = rightBgBit.getWidth();
		        	}else{
		        		finalX = 0;
		        	}
		        	dx = finalX - startX;
		        } else {
		        	// A slow release or tap always goes to the end opposite the current state, so
		        	// it toggles the switch.
		        	if(isLeft){
						finalX=rightBgBit.getWidth();
					} else{
						finalX=0;
					}
					dx=finalX-startX;
		        }
		        mScroller.startScroll(startX, 0, dx, 0, 1000);
		        // The new state is set immediately, before the animation finishes, so the listener
		        // sees the final value.
		        if(finalX == 0){
		        	isLeft = true;
		        }else {
		        	isLeft = false;
		        }
		        invalidate();
		        ChgLsn.OnSlipChanged(SlipButton.this, isLeft);
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
		}
		// Consuming every event ensures move and up events keep arriving for the gesture.
		return true;
	}

	/**
	 * @Title:setOnChangedListener
	 * 设置监听器
	 * */
	public void setOnChangedListener(SlipButtonOnChangedListener l){
		ChgLsn=l;		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mLeftView, widthMeasureSpec, heightMeasureSpec);
		measureChild(mRightView, widthMeasureSpec, heightMeasureSpec);
		// The view's own size is fixed to the right background bitmap regardless of the parent's
		// measure specs.
		setMeasuredDimension(rightBgBit.getWidth(), rightBgBit.getHeight());
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(isInit){
			final int mBitmapWidth = rightBgBit.getWidth();
			final int mBitmapHeight = rightBgBit.getHeight();
			
			final int mLeftWidth = mLeftView.getMeasuredWidth();
			final int mLeftHeight = mLeftView.getMeasuredHeight();
			final int mRightWidth = mRightView.getMeasuredWidth();
			final int mRightHeight = mRightView.getMeasuredHeight();
			// Each child is centered in its half, e.g. a 200x60 background and a 40x20 left child
			// give left 30 and top 20.
			int mLeftView_l = (mBitmapWidth / 2 - mLeftWidth) / 2;
			int mLeftView_t = (mBitmapHeight - mLeftHeight) / 2;
			int mLeftView_r = mLeftWidth + mLeftView_l; 
			int mLeftView_b = mLeftHeight + mLeftView_t;
			// The right child uses the same centering offset shifted by half the width, so 130 for
			// a 40 px child.
			int mRightView_l = (mBitmapWidth / 2 - mRightWidth) / 2 + mBitmapWidth / 2;
			int mRightView_t = (mBitmapHeight - mRightHeight) / 2;
			int mRightView_r = mRightWidth + mRightView_l;
			int mRightView_b = mRightHeight + mRightView_t;
			mLeftView.layout(mLeftView_l, mLeftView_t, mLeftView_r, mLeftView_b);
			mRightView.layout(mRightView_l, mRightView_t, mRightView_r, mRightView_b);
		}
	}
	
	/**
	 * Jumps straight to an end without animating and without notifying the listener.
	 */
	public void setIsLeft(boolean isLeft){
		this.isLeft=isLeft;
		if(isLeft){
			NowX=0;
		}else{
			NowX=rightBgBit.getWidth();
		}
		invalidate();
	}
	
	/**
	 * After this the view must no longer be measured, laid out or drawn, since those paths read
	 * the bitmaps without null checks.
	 */
	public void recycle(){
		if(rightBgBit != null){
			rightBgBit.recycle();
			rightBgBit=null;
		}
		if(leftBgBit !=null){
			leftBgBit.recycle();
			leftBgBit=null;
		}
		if(handleBit != null){
			handleBit.recycle();
			handleBit=null;
		}
	}
}
