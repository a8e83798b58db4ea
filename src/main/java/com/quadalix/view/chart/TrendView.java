/*
 * Draws a fixed-size line chart: x-axis ticks and labels, dashed horizontal grid lines with up to
 * three y labels, then one polyline per visible series. onSetTrend is the entry point. It stores
 * the labels and series, works out the y ceiling, starts a Scroller for each animated series and
 * then invalidates. Each onDraw draws every visible series into its own full-size bitmap and
 * copies only the strip from x = 0 to that series' index_x, so a growing index_x reveals the line
 * from left to right. computeScroll copies Scroller positions into index_x and keeps invalidating
 * while any scroller is still advancing.
 */
package com.quadalix.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.lanvelin.R;

public class TrendView extends View {
	
	
	/**
	 * Full screen width in pixels, used both as the measured width and as the distance an animated
	 * series is revealed over.
	 */
	private final int width;
	
	private final int height;

	/**
	 * Height of one grid row; the view is six rows tall, with the bottom row holding x labels and
	 * the five above it holding the plot.
	 */
	private final int scale_y_height;
	
	private final int margin;
	
	private final int scale_y;

	private final int yNum = 5;

	/**
	 * Number of x intervals; onSetTrend sets it to the label count, which gives xNum+1 ticks.
	 */
	private int xNum = 7;

	private final int text_x_size;

	private final int text_y_size;
	
	private final int mark_color = 0xff8ECEFC;
	
	private final int mark_y_color = 0xffEEEEEE;

	private final int text_y_color = 0xff999999;

	private final int text_x_color = 0xff7F7F7F;
	
	private Rect bounds = new Rect();
	
	private String[] xText;
	
	/**
	 * Value mapped to the top of the plot; it starts at 50 and onSetTrend replaces it with a
	 * positive multiple of 10.
	 */
	private int y_max;

	private TrendChartItem[] items;

	/**
	 * True while a series reveal may still be running; computeScroll clears it once no scroller
	 * advances.
	 */
	private boolean isAnimation;

	public TrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = context.getResources().getDisplayMetrics().widthPixels;
		scale_y_height = context.getResources().getDimensionPixelOffset(R.dimen.scale_y_height);
		height = scale_y_height * 6;
		margin = context.getResources().getDimensionPixelOffset(R.dimen.margin_left);
		scale_y = context.getResources().getDimensionPixelOffset(R.dimen.scale_y);
		text_x_size = context.getResources().getDimensionPixelOffset(R.dimen.text_x_size);
		text_y_size = context.getResources().getDimensionPixelOffset(R.dimen.text_y_size);
		xText = new String[] {"1","2","3","4","5","6","7"};
		y_max = 50;
		items = new TrendChartItem[0];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		// Ignores the parent's measure specs and always asks for screen width by six rows.
		setMeasuredDimension(width, height);
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if(isAnimation){
			boolean isCompute = false;
			for(int i = 0;i<items.length;i++){
				if(items[i].getScroller().computeScrollOffset()){
					items[i].setIndex_x(items[i].getScroller().getCurrX());
					isCompute = true;
				}else{
					// A finished scroller snaps its series to full width so the whole line shows.
					items[i].setIndex_x(width);
				}
			}
			// Ends the loop once no scroller advanced in this pass; the invalidate below still
			// draws the snapped widths.
			isAnimation = isCompute;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		onDrawX(canvas);
		onDrawY(canvas);

		Paint paint = new Paint();
		for(int i = 0; i<items.length;i++){

			if(!items[i].isHide()){
				Bitmap mBitmap = onDrawValue(items[i]);

				// Source and destination rectangles are the same, so the bitmap is cropped to
				// index_x, not scaled.
				Rect src = new Rect(0, 0, items[i].getIndex_x(), mBitmap.getHeight());
				RectF dst = new RectF(0, 0, items[i].getIndex_x(), mBitmap.getHeight());
				// 画出裁剪后的图片
				canvas.drawBitmap(mBitmap, src, dst, paint);
			}
		}
	}

	private void onDrawX(Canvas canvas) {
		int width_x = width-2*margin;
		int height_y = height-scale_y_height;
		// Integer division, so the last tick can fall short of the baseline's right end; for
		// example, 1000 px over 7 intervals gives 142 px spacing and a last tick at margin+994.
		int distance = width_x/xNum;
		int startX = margin;
		int stopY = height_y;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mark_color);
		canvas.drawLine(startX, stopY, width-margin, stopY, paint);
		int stopX;
		for(int i = 0;i<xNum+1;i++){
			startX = margin+i*distance;
			stopX = margin+i*distance;
			stopY = height_y-scale_y;
			canvas.drawLine(startX, height_y, stopX, stopY, paint);
		}
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(text_x_color);
		textPaint.setTextSize(text_x_size);
		distance = width_x/xText.length;
		stopY = height-scale_y_height/2;
		int index_x;
		int text_height;
		int text_width;
		for(int i = 0;i<xText.length;i++){
			// With exactly seven labels all are drawn; otherwise only indices 0, 7, 14 and so on
			// are drawn, plus index 27 when there are 28 labels.
			if(xText.length==7){
				index_x = margin+i*distance;
				textPaint.getTextBounds(xText[i], 0, xText[i].length(), bounds);
				text_height = bounds.bottom - bounds.top;
				text_width = bounds.right - bounds.left;
				canvas.drawText(xText[i], index_x+(distance/2)-text_width/2, stopY+text_height/2, textPaint);
			}else{
				if(i%7==0||(xText.length==28&&i==27)){
					index_x = margin+i*distance;
					textPaint.getTextBounds(xText[i], 0, xText[i].length(), bounds);
					text_height = bounds.bottom - bounds.top;
					text_width = bounds.right - bounds.left;
					canvas.drawText(xText[i], index_x+(distance/2)-text_width/2, stopY+text_height/2, textPaint);
				}
			}

		}
	}

	private void onDrawY(Canvas canvas) {
		int stopY;
		int startX;
		int stopX;
		Paint paint = new Paint();
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(mark_y_color);
		paint.setAntiAlias(true);
		PathEffect effects = new DashPathEffect(new float[] {5, 5, 5, 5},1);
		paint.setPathEffect(effects);
		// The path keeps every segment added so far, so each drawPath also redraws the earlier
		// lines; the result is dashed lines at rows 0 to 4.
		Path path = new Path();
		for(int i = 0;i<yNum;i++){
			startX = margin;
			stopX = width-margin;
			stopY = i*scale_y_height;
			path.moveTo(startX, stopY);
			path.lineTo(stopX, stopY);
			canvas.drawPath(path, paint);
		}

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(text_y_color);
		textPaint.setTextSize(text_y_size);
		int y_height = height-scale_y_height;
		int x_width;
		int text_height;
		String y_0 = "0";
		textPaint.getTextBounds(y_0, 0, y_0.length(), bounds);
		x_width = bounds.right-bounds.left;
		// The labels 0, y_max/2 and y_max sit at the baseline, the plot's vertical middle and its
		// top edge, each centred in the left margin.
		canvas.drawText(y_0, (margin-x_width)/2, y_height, textPaint);

		String y_1 = String.valueOf(y_max/2);
		textPaint.getTextBounds(y_1, 0, y_1.length(), bounds);
		x_width = bounds.right-bounds.left;
		text_height = bounds.bottom - bounds.top;
		canvas.drawText(y_1, (margin-x_width)/2, y_height/2+text_height/2, textPaint);

		String y_2 = String.valueOf(y_max);
		textPaint.getTextBounds(y_2, 0, y_2.length(), bounds);
		x_width = bounds.right-bounds.left;
		text_height = bounds.bottom - bounds.top;
		canvas.drawText(y_2, (margin-x_width)/2, text_height, textPaint);
	}

	/**
	 * Point j sits at x = margin + distance/2 + j*distance and y = height_y -
	 * height_y*value/y_max; with y_max 40, a value of 10 lands three quarters of the way down the
	 * plot.
	 */
	private Bitmap onDrawValue(TrendChartItem item) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		int width_x = width-2*margin;
		int height_y = height-scale_y_height;
		int distance = width_x/xText.length;
		float startX;
		float stopX;
		float startY;
		float stopY;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(item.getColor());
		startX = margin+distance/2;
		if(item.getValues().length>0){
			float value = item.getValues()[0];
			startY = height_y-height_y*value/y_max;
			for(int j = 0;j<item.getValues().length;j++){
				if(j+1<item.getValues().length){
					float valueNext = item.getValues()[j+1];
					stopX = startX+distance;
					stopY = height_y-height_y*valueNext/y_max;
				}else{
					// The last point has no successor, so a zero-length line is drawn where it
					// sits.
					stopX = startX;
					stopY = startY;
				}
				canvas.drawLine(startX, startY, stopX, stopY, paint);
				startX = stopX;
				startY = stopY;
			}
		}

		return output;
	}

	public void onSetTrend(String[] xText,TrendChartItem...items) {
		int y_max = 0;
		for(int i = 0;i<items.length;i++){
			for(int j = 0;j<items[i].getValues().length;j++){
				// Values are cut to int before the maximum is taken, so a fractional peak counts
				// only by its whole part.
				y_max = Math.max(y_max, (int)items[i].getValues()[j]);
			}
			if(items[i].isAnimation()){
				items[i].setIndex_x(0);
				if(items[i].getScroller()==null){
                    Scroller mScroller = new Scroller(getContext());
					// Reveals the series from 0 to full width over 6000 ms; computeScroll reads
					// the positions.
					mScroller.startScroll(0, 0,width, 0,6000);
					items[i].setScroller(mScroller);
				}else
                    items[i].getScroller().startScroll(0, 0,width, 0,6000);
                // Clearing the item's flag means passing the same item again draws it in full
                // straight away.
                items[i].setAnimation(false);
				isAnimation = true;
			}else{
				items[i].setIndex_x(width);
			}
		}
		// Rounds up to the next multiple of 10 strictly above the peak: 37 gives 40, 40 gives 50,
		// and no values gives 10, which keeps the divisor in onDrawValue non-zero.
		y_max = (y_max/10+1)*10;
		this.y_max = y_max;
		// The tick count follows the label count, so ticks and label columns use the same spacing.
		xNum = xText.length;
		this.xText = xText;
		this.items = items;
		invalidate();
	}
}
