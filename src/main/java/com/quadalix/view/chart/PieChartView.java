/*
 * Custom view that draws a donut chart of status slices with totals in the hole, and turns a
 * tapped slice to face one side. onSetItemsSizes copies ChartInfo rows into ChartItem slices, sets
 * the total and completion text, gives each slice a share and start angle, then starts the intro
 * sweep. computeScroll drives two Scrollers, one for the intro sweep and one for the turn, and
 * when each ends it writes the final offset into every slice's beginAngle through resetBeginAngle.
 * onTouchEvent maps a tap to a slice via getTouchedPointAngle and getShowItem, then calls
 * setShowItem; taps are ignored while either animation runs.
 */
package com.quadalix.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lanvelin.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 饼状图各项的大小、颜色和图标通过onSetItemsSizes传入的ChartInfo列表设置，定位朝向由rotateWhere决定
 */

public class PieChartView extends View{
	
	/**定位时车头向上*/
	public static final int TO_TOP = 3;
	/**定位时车头向右*/
	public static final int TO_RIGHT = 0;
	/**定位时车头向下*/
	public static final int TO_BOTTOM = 1;
	/**定位时车头向左*/
	public static final int TO_LEFT = 2;
	/**车头不转动*/
	public static final int NO_ROTATE = -1;
	//(剩余),（已完成）,（挂起）,（延期）,（作废）,（无起始日期）
	private final int[] icons = new int[] { R.drawable.chart_surplus_icon, R.drawable.chart_complete_icon, R.drawable.chart_pending_icon, 
			R.drawable.chart_delay_icon, R.drawable.chart_cancel_icon, R.drawable.chart_no_start_icon };
	
	/**饼状图半径及内圈半径**/
	private float radius, radius_i;
	/**饼状图分离距离**/
	private float separateDistence = 10;
	/**总值**/
	private float total;
	/**每次转动等动画时的角度(部分角度会加在起始角度上面)**/
	private float rotateAng = 0;
	/**开机动画起始角度**/
	private float fristAng = 0;
	/**上次点击或定位的item位置**/
	private int itemPostion = -1;
	/**最后车头转向 0为向右 1为向下 2为向左 3为向上**/
	private int rotateWhere = 1;
	/**上次点击或定位的相对角度**/
	private float lastAng = 0;
	/**各个item组成的饼状图数据包括起始角度和范围等**/
	private ChartItem[] mChartItems;
	/**滑动或定位动画用的**/
	private Scroller mScroller;
	/**开机动画用的角度范围**/
	private Scroller mScroller2;
	/**开机动画**/
	private boolean isFrist;
	/**是否开启定位动画**/
	private boolean isAnimEnabled = true;
	/**定位动画**/
	private boolean isRotating;
	/**
	 * Receives the Chart status code of the slice that was selected.
	 */
	private OnPieClickListener listener;
	/**
	 * Indexed by a slice's icon_index; a slice whose index is past the end, such as no_data, gets
	 * no icon.
	 */
	protected Bitmap[] bitmaps;
	/**number 总数，complete 完成百分比 */
	private String numbers = "0", complete = "已完成0%";
	/**
	 * Text sizes read once from dimension resources: the smaller one for the title and completion
	 * lines, the larger one for the count.
	 */
	private final float chart_text, number_text;
	/**小数精度文本形式*/
	private final DecimalFormat mFormat = new DecimalFormat("#0.#");
	/**车头点击position*/
	private int position;

	/**
	 * Icons are decoded once here, in the same order as Chart's status codes 0 to 5.
	 */
	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mScroller2 = new Scroller(context);
		chart_text = context.getResources().getDimension(R.dimen.chart_text);
		number_text = context.getResources().getDimension(R.dimen.number_text);
		//初始化图片
		bitmaps = new Bitmap[icons.length];
		for (int i = 0; i < icons.length; i++) {
			bitmaps[i] = BitmapFactory.decodeResource(getResources(), icons[i]);
		}
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		//开机动画
		if (mScroller2.computeScrollOffset()) {
			fristAng = mScroller2.getCurrX();
			postInvalidate();
		//旋转动画
		} else if (mScroller.computeScrollOffset()) {
			//因为角度数较小值无法使用整数终止时会有些轻微误差
			rotateAng = (float) mScroller.getCurrX() / 10000;
			postInvalidate();
		//开机动画终止
		} else if (isFrist) {
			// The intro drew on a canvas turned -90 degrees; shifting every beginAngle by -90
			// keeps slice 0 starting at the top once onDrawOther takes over.
			isFrist = false;
			//设置开机动画初始化相应角度显示可以点击
			resetBeginAngle(-90f);
			//判断一下若只有一个项其他项都是0则点击不会转动和显示
			if (mChartItems.length > 1) {
				setShowItem(position, isAnimEnabled(), true);
			} else if (listener != null) {
				listener.onClickItem(mChartItems[position].chart_type);
			}
			postInvalidate();
		//旋转动画结束后把转动的角度加到各项起始角度上并复位
		} else if (isRotating) {
			rotateAng = 0;
			// Moving the animated angle into the data while rotateAng returns to 0 leaves the
			// drawn picture in the same place.
			resetBeginAngle(lastAng);
			lastAng = 0;
			isRotating = false;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//园心点
		float x = getWidth() / 2f, y = getHeight() / 2;
		if (null != mChartItems) {
			//开机动画
			if (isFrist) {
				onDrawFrist(canvas, x, y);
			} else {
				onDrawOther(canvas, x, y);
			}
			//画内圈
			Paint p1 = new Paint();
			p1.setAntiAlias(true);
			p1.setColor(Color.WHITE);
			// The white disc of radius radius_i covers the pie's centre and leaves a ring for the
			// three text lines drawn on it.
			canvas.drawCircle(x, y, radius_i, p1);
			//“总工单”
			drawText(canvas, "总工单", chart_text, 0xff999999, x, y, -radius_i * 3 / 7, (int) radius_i);
			//显示数字“numbers”
			drawText(canvas, numbers, number_text, 0xff212121, x, y, 0, (int) radius_i);
			//完成率
			drawText(canvas, complete, chart_text, 0xff5c5c5c, x, y, radius_i * 3 / 7, (int) radius_i * 2);
		}
	}
	
	/**开机动画*/
	protected void onDrawFrist(Canvas canvas, float x, float y) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float left = x - radius;
		float right = left + radius * 2;
		//旋转画布-90度使车头正向上
		canvas.save();
		// Slice 0 then starts at the top while the intro sweeps clockwise.
		canvas.rotate(-90, x, y);
		//绘制饼状图
		paint.setStrokeWidth(1);
		RectF oval = new RectF(left, left, right, right);
		//扇形的起始角度
		float beginAngle = 0;
		for (int i = 0; i < mChartItems.length; i++) {
			// Each slice starts where the previous ones end, all scaled by fristAng, so while
			// fristAng runs 0 to 360 every slice grows in proportion, e.g. at 180 a 0.72 slice
			// spans 129.6 degrees.
			if (i == 1) {
				beginAngle = fristAng * mChartItems[i - 1].rate;
			} else if (i > 1) {
				beginAngle += fristAng * mChartItems[i - 1].rate;
			}
			float sum_angle = fristAng * mChartItems[i].rate;
			paint.setColor(Color.parseColor(mChartItems[i].colors));
			canvas.drawArc(oval, beginAngle, sum_angle, true, paint);
			if (bitmaps.length > mChartItems[i].icon_index) {
				// With the default rotateWhere of 1 the 270-degree offset turns the sin/cos pair
				// below into the point at the slice's middle angle, since sin(m+270) = -cos m and
				// cos(m+270) = sin m.
				float result = (sum_angle / 2 + beginAngle) + getRotateWhereAngle();
				float angle = (float) Math.toRadians(result);
				// Icons sit midway across the ring, between the inner and outer radius.
				float raduis = radius_i + (radius - radius_i) / 2;
				float b_x = (float) (x - raduis * Math.sin(angle)) - bitmaps[mChartItems[i].icon_index].getWidth() / 2;
				float b_y = (float) (x + raduis * Math.cos(angle)) - bitmaps[mChartItems[i].icon_index].getHeight() / 2;
				Paint _paint = new Paint();
				Matrix matrix = new Matrix();
				matrix.postRotate(90, bitmaps[mChartItems[i].icon_index].getWidth() / 2, bitmaps[mChartItems[i].icon_index].getHeight() / 2);
				matrix.postTranslate(b_x, b_y);
				canvas.drawBitmap(bitmaps[mChartItems[i].icon_index], matrix, _paint);
			}
		}
		canvas.restore();
	}

	/**除开开机动画以外的其他动画*/
	protected void onDrawOther(Canvas canvas, float x, float y) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float left = x - radius;
		float right = left + radius * 2;
		//按当前转动角度旋转画布
		canvas.save();
		// rotateAng runs from 0 to lastAng during a turn and is 0 at rest.
		canvas.rotate(rotateAng, x, y);
		//绘制饼状图
		paint.setStrokeWidth(1);
		RectF oval = new RectF(left, left, right, right);
		for (int i = 0; i < mChartItems.length; i++) {
			float to_x = 0, to_y = 0;
			//扇区分离计算方法
			if (itemPostion == i && !isRotating && mChartItems.length > 1) {
				switch (rotateWhere) {
				case 0:
					oval = new RectF(left, left, right + separateDistence, right);
					to_x = separateDistence;
					break;
				case 1:
					// A slice smaller than half the pie has its oval stretched downward; a larger
					// one gets an oval widened by separateDistence on both sides and moved down by
					// that amount.
					if (mChartItems[i].rate < 0.5f) {
						oval = new RectF(left, left, right, right + separateDistence);
					} else {
						oval = new RectF(left - separateDistence, left + separateDistence, right + separateDistence, right + separateDistence * 2);
					}
					to_y = separateDistence;
					break;
				case 2:
					oval = new RectF(left - separateDistence, left, right, right);
					to_x = -separateDistence;
					break;
				case 3:
					oval = new RectF(left, left - separateDistence, right, right);
					to_y = -separateDistence;
					break;
				}
			} else {
				oval = new RectF(left, left, right, right);
			}
			paint.setColor(Color.parseColor(mChartItems[i].colors));
			canvas.drawArc(oval, mChartItems[i].beginAngle, mChartItems[i].angle, true, paint);
			if (bitmaps.length > mChartItems[i].icon_index) {
				float result = mChartItems[i].beginAngle + (mChartItems[i].angle / 2) + getRotateWhereAngle();
				float angle = (float) Math.toRadians(result);
				float raduis = radius_i + (radius - radius_i) / 2;
				float b_x = (float) (x - raduis * Math.sin(angle)) - bitmaps[mChartItems[i].icon_index].getWidth() / 2f + to_x;
				float b_y = (float) (x + raduis * Math.cos(angle)) - bitmaps[mChartItems[i].icon_index].getHeight() / 2f + to_y;
				Paint _paint = new Paint();
				Matrix matrix = new Matrix();
				// Each icon is turned by -lastAng about its own centre before being placed.
				matrix.postRotate(-lastAng, bitmaps[mChartItems[i].icon_index].getWidth() / 2f, bitmaps[mChartItems[i].icon_index].getHeight() / 2f);
				matrix.postTranslate(b_x, b_y);
				canvas.drawBitmap(bitmaps[mChartItems[i].icon_index], matrix, _paint);
			}
		}
		canvas.restore();
	}
	
	/**内圈显示文字*/
	private void drawText(Canvas canvas, CharSequence source, float text_size, int color, float x, float y, float moveToY, int width) {
		canvas.save();
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(color);
		textPaint.setTextSize(text_size);
		textPaint.setAntiAlias(true);
		StaticLayout layout = new StaticLayout(source, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
		// StaticLayout wraps the text to width and centres each line; the translation puts the
		// block's middle moveToY from the centre and its left edge at x - width / 2.
		canvas.translate(x - width / 2, y + moveToY - layout.getHeight() / 2);
		layout.draw(canvas);
		canvas.restore();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//判断一下是否在开机动画和定位动画播放中，或只有一个项其他和为零
		if (!isFrist && !isRotating && null != mChartItems && mChartItems.length > 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX(), y = event.getY();
				//判断是否点击饼状图外圈
				if ((x - radius) * (x - radius) + (y - radius) * (y - radius) - radius * radius <= 0) {
					//判断是否点击内圈
					if (!((getWidth() / 2 - x) * (getWidth() / 2 - x) + (getHeight() / 2 - y) * (getHeight() / 2 - y) - radius_i * radius_i <= 0)) {
						// A tap on the slice already shown does not turn the chart again.
						position = getShowItem(getTouchedPointAngle(radius, radius, x, y));
						if (position != itemPostion) {
							setShowItem(position, isAnimEnabled(), true);
						}
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**求点击位置角度*/
	private float getTouchedPointAngle(float centerX, float centerY, float x1, float y1) {
	    float detX = x1 - centerX, detY = y1 - centerY;
	    detY = -detY;
	    double D = detY / Math.sqrt(detX * detX + detY * detY);

	    double angle = 0;

	    if (detX > 0) {
	        if (detY > 0) {
	            angle = Math.asin(D);
	        } else {
	            angle = 2.0d * Math.PI + Math.asin(D);
	        }
	    } else {
	        if (detY > 0) {
	            angle = Math.PI - Math.asin(D);
	        } else {
	            angle = Math.PI - Math.asin(D);
	        }
	    }
	    // The math-convention angle (counter-clockwise, y up) is mirrored into canvas degrees,
	    // which run clockwise with y down, e.g. a point straight below gives 270 and then 90, the
	    // same as drawArc's 90.
	    angle = 360 - 180 * angle / Math.PI % 360;
	    return (float) angle;
	}
	
	/**获取点击位置item**/
	private int getShowItem(float ang) {
		// Finds the slice whose begin angle is at or below ang and whose next slice's begin angle
		// is above ang. When the last index is reached without a match, the wrap-around cases
		// decide. For example, with begins [320, 50, 170] and ang 10, nothing matches, both sort
		// checks fail, and getPointItem returns 0, the slice that crosses 0 degrees.
		int position = 0;
		for (int i = 0; i < mChartItems.length; i++) {
			if (i != mChartItems.length - 1) {
				if (ang >= mChartItems[i].beginAngle && ang < mChartItems[i + 1].beginAngle) {
					position = i;
					break;
				}
			} else if (ang > mChartItems[mChartItems.length - 1].beginAngle && ang < mChartItems[0].beginAngle) {
				position = mChartItems.length - 1;
			} else if (isUpperSort(mChartItems) || isLowerSort(mChartItems)) {
				position = mChartItems.length - 1;
			} else {
				position = getPointItem(mChartItems);
			}
		}
		return position;
	}
	
	/**定位车头位置**/
	public void setShowItem(int position, boolean anim, boolean listen) {
		// An index out of range, or missing data, is ignored; the listener is called before any
		// turn starts.
		if (null != mChartItems && position < mChartItems.length && position >= 0) {
			itemPostion = position;
			if (listen && listener != null) {
				listener.onClickItem(mChartItems[position].chart_type);
			}
			// NO_ROTATE marks the slice as selected without turning the pie.
			if (rotateWhere != NO_ROTATE) {
				lastAng = getLastRotateAngle(position);
				if (anim) {
					rotateAng = 0;
					isRotating = true;
					// The turn lasts 1500 ms, and computeScroll moves lastAng into the data when
					// it ends; without animation that happens at once below.
					mScroller.startScroll(0, 0, (int) (lastAng * 10000), 0, 1500);
				} else {
					rotateAng = 0;
					resetBeginAngle(lastAng);
					lastAng = 0;
				}
				postInvalidate();
			}
		}
	}
	
	/**判断是否升序排列**/
	private boolean isUpperSort(ChartItem[] mChartItems) {
		boolean result = true;
		float temp = mChartItems[0].beginAngle;
		for (int index = 0; index < mChartItems.length - 1; index++) {
			if (mChartItems[index + 1].beginAngle - temp > 0) {
				temp = mChartItems[index + 1].beginAngle;
			} else {
				return false;
			}
		}
		return result;
	}
	
	/**判断是否降序排列**/
	private boolean isLowerSort(ChartItem[] mChartItems) {
		boolean result = true;
		float temp = mChartItems[0].beginAngle;
		for (int index = 0; index < mChartItems.length - 1; index++) {
			if (mChartItems[index + 1].beginAngle - temp < 0) {
				temp = mChartItems[index + 1].beginAngle;
			} else {
				return false;
			}
		}
		return result;
	}
	
	/**返回位置**/
	private int getPointItem(ChartItem[] mChartItems) {
		int item = 0;
		float temp = mChartItems[0].beginAngle;
		for (int index = 0; index < mChartItems.length - 1; index++) {
			if (mChartItems[index + 1].beginAngle - temp > 0) {
				temp = mChartItems[index].beginAngle;
			} else {
				return index;
			}
		}
		return item;
	}
	
	/**设置是否开启转动动画*/
	public void setAnimEnabled(boolean isAnimEnabled) {
		this.isAnimEnabled = isAnimEnabled;
		invalidate();
	}
	
	/**是否开启转动动画**/
	public boolean isAnimEnabled() {
		return isAnimEnabled;
	}
	
	/**返回定位转动最终角度**/
	private float getLastRotateAngle(int position) {
		float beginAngle = mChartItems[position].beginAngle;
		// The target is the slice's middle plus the side offset, and the result is the turn that
		// brings this sum to 0 mod 360, going the shorter way. For example, a slice beginning at 0
		// and spanning 100.8 degrees gives 50.4 + 270 = 320.4, a turn of +39.6, after which its
		// middle sits at 90, straight down.
		float result = mChartItems[position].beginAngle + (mChartItems[position].angle / 2) + getRotateWhereAngle();
		if (result >= 360) {
			result -= 360;
		}
		if (result <= 180) {
			result = -result;
		} else {
			result = 360 - result;
		}
		return result;
	}
	
	/**获取定位朝向角度**/
	private float getRotateWhereAngle() {
		// These offsets match the side constants, e.g. TO_BOTTOM is 270 because a slice whose
		// middle is at canvas angle 90 then sums to 360, which is 0.
		float result = 0;
		switch (rotateWhere) {
			case TO_RIGHT:
				result = 0.0F;
				break;
			case TO_BOTTOM:
				result = 270.0F;
				break;
			case TO_LEFT:
				result = 180.0F;
				break;
			case TO_TOP:
				result = 90.0F;
				break;
		}
		return result;
	}
	
	/**重新设置定位朝向后各个项的绘制角度**/
	private void resetBeginAngle(float angle) {
		for (int i = 0; i < mChartItems.length; i++) {
			float newBeginAngle = mChartItems[i].beginAngle + angle;
			// Keeps angles within 0 to 360 by wrapping once; exactly 360 is left as is, and
			// getShowItem compares these wrapped values.
			if (newBeginAngle < 0) {
				mChartItems[i].beginAngle = newBeginAngle + 360;
			} else if (newBeginAngle > 360) {
				mChartItems[i].beginAngle = newBeginAngle - 360;
			} else {
				mChartItems[i].beginAngle = newBeginAngle;
			}
		}
	}
	
	/**设置绘制半径以及内圈半径**/
	public void setRaduis(int radius) {
		if (radius < 0) {
			this.radius = 100;
		} else {
			this.radius = radius;
		}
		// The hole is 4/7 of the outer radius, e.g. 140 gives 80; a negative radius falls back to
		// 100.
		radius_i = this.radius * 4 / 7;
		invalidate();
	}
	
	/**判断是否点击回调**/
	public interface OnPieClickListener {
		
		/**点击车头回调*/
		public void onClickItem(int type);

	}
	
	/**设置判断是否点击回调**/
	public void setOnPieClickListener(OnPieClickListener listener) {
		this.listener = listener;
	}
	
	/**重置总项**/
	private void reSetTotal() {
		float tempAll = 0;
		if (null != mChartItems && mChartItems.length > 0) {
			for (ChartItem item : mChartItems) {
				tempAll += item.size;
			}
		}
		total = tempAll;
	}
	
	public float getTotal() {
		return total;
	}
	
	//填充用
	public boolean onSetItemsSizes(ArrayList<ChartInfo> mChartList) {
		boolean result = true;
		// Each call replaces all slices and restarts the intro, so the chart is redrawn from a
		// fresh sweep.
		mChartItems = new ChartItem[mChartList.size()];
		int complete = 0, size = 0;
		for (int i = 0; i < mChartItems.length; i++) {
			ChartInfo info = mChartList.get(i);
			mChartItems[i] = new ChartItem();
			mChartItems[i].size = info.size;
			mChartItems[i].colors = info.colors;
			mChartItems[i].chart_type = info.chart_type;
			mChartItems[i].icon_index = info.icon_index;
			if (info.chart_type == Chart.complete) {
				complete = (int) info.size;
			}
			//计算不是无单的时候的size总和
			if (info.chart_type != Chart.no_data) {
				// The no_data placeholder's size of 1 stays out of the shown count; sizes are cut
				// to whole numbers.
				size += (int) info.size;
			}
		}
		reSetTotal();
		//总数
		numbers = new StringBuilder().append(size).toString();
		if (size > 0) {
			//total>0完成率
			int comp = (int) Math.ceil((1000f * complete) / size);
			String completes = "已完成" + mFormat.format(comp / 10f) + "%";
			this.complete = completes;
		} else {
			this.complete = "已完成0%";
		}
		//刷新角度
		refreshItemsAngs();
		onStartAnimate();
		if (size <= 0) {
			result = false;
		}
		return result;
	}
	
	/**开机动画*/
	public void onStartAnimate() {
		isFrist = true;
		fristAng = 0;
		position = 0;
		// Over 1500 ms the intro scroller's x runs from 0 to 360, and computeScroll copies it into
		// fristAng; the slice at position 0 is selected when the intro ends.
		mScroller2.startScroll(0, 0, 360, 0, 1500);
		invalidate();
	}
	
	private void refreshItemsAngs() {
		if (mChartItems != null && mChartItems.length > 0) {
			//扇形的起始角度
			float beginAngle = 0;
			//初始化比例
			float sum = 1.0f - (mChartItems.length * 0.06f);
			for (int i = 0; i < mChartItems.length; i++) {
				mChartItems[i].rate = mChartItems[i].size / getTotal() * sum + 0.06f;
			}
			for (int i = 0; i < mChartItems.length; i++) {
				if (i == 1) {
					beginAngle = 360 * mChartItems[i - 1].rate;
				} else if (i > 1) {
					beginAngle += 360 * mChartItems[i - 1].rate;
				}
				mChartItems[i].beginAngle = beginAngle;
				mChartItems[i].angle = 360 * mChartItems[i].rate;
			}
		}
	}

}
