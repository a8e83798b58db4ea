/*
 * Composites a watermark onto an image file and shows it scaled to fit the view. The source
 * decoded from path is copied into a full-size bitmap, which gets a darkening bottom gradient.
 * Address and name lines with icons go at bottom left, and date and time right-aligned at bottom
 * right. Every size and margin is divided by the fit scale, so after the composite is shrunk into
 * show_bit they appear at fixed screen-pixel sizes. onDraw rebuilds lazily whenever mBitmap is
 * missing or recycled, which is how the setters force a refresh. onGetMarkBitmap returns a
 * full-resolution composite for the caller.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvelin.R;

public class WatermarkView extends View {

	
	/**
	 * The first field is the fitted copy drawn on screen, the second is the full-size composite,
	 * and the last is the decoded source reused across rebuilds.
	 */
	private Bitmap show_bit, mBitmap, bitmap;
	
	private Paint paint, mTextPaint;
	private int index_x, index_y, heightPixels, widthPixels;
	private String path;
	
	/**
	 * Text size, horizontal margin and bottom offset for each line are in screen pixels, before
	 * division by the scale.
	 */
	private final int addr_size = 30, addr_l_x = 20, addr_b_y = 10;
	private String addr = "按时大声对我撒大大多萨达";
	
	private final int name_size = 30, name_l_x = 20, name_b_y = 50; 
	private String name = "张三";
	
	private final int date_size = 30, date_r_x = 20, date_b_y = 10; 
	private String date = "8月17日";
	
	private final int time_size = 50, time_r_x = 20, time_b_y = 50; 
	private String time = "08:40";
	
		
	/**
	 * Height in screen pixels of the bottom gradient band.
	 */
	private final int rect_b_x = 120;
	
	public WatermarkView(Context context) {
		super(context);
		init();
	}

	public WatermarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WatermarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		paint = new Paint();
		
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setDither(true);
		mTextPaint.setFilterBitmap(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The view size is captured on the first draw with a nonzero size; onGetMarkBitmap also
		// depends on these values.
		if(heightPixels == 0 || widthPixels == 0){
			heightPixels = this.getHeight();
			widthPixels = this.getWidth();
		}
		// Rebuilding happens only when the composite was never made or was recycled by a setter.
		if(heightPixels > 0 && widthPixels > 0 && (mBitmap == null || mBitmap.isRecycled())){
			OnSetBitmap();
		}
		if(show_bit != null){
			canvas.drawBitmap(show_bit, index_x, index_y, paint);
		}
	}
	
	private void OnSetBitmap(){
		// The source is decoded once per path and reused by later calls.
		if(bitmap == null){
			bitmap = BitmapFactory.decodeFile(path);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		// E.g. a 1080x1920 view and a 3000x4000 image give scales 0.36 and 0.48; the smaller,
		// 0.36, fits the whole image.
		float width_scale = widthPixels * 1.0f / width;
		float height_scale = heightPixels * 1.0f / height;
		
		//取较小的比例进行缩放，防止图片显示不完全
		float min_scale = Math.min(height_scale, width_scale);
		if(TextUtils.isEmpty(addr)){
			mBitmap = onGetBitmap(width, height, min_scale, "正在获取位置...");
		}else{
			mBitmap = onGetBitmap(width, height, min_scale, addr);
		}
		Matrix matrix = new Matrix();
		matrix.postScale(min_scale, min_scale);
		
		show_bit = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
		// Centers the fitted image: in that example 1080x1440 is drawn at x 0, y 240.
		index_x = (int) ((widthPixels - width * min_scale) / 2);
		index_y = (int) ((heightPixels - height * min_scale) / 2);
	}
	
	private Bitmap onGetBitmap(int max_width, int max_height, float scal, String addr){
		Bitmap mBitmap = Bitmap.createBitmap(max_width, max_height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		// The source is painted first so the gradient and text layers land on top of it.
		canvas.drawBitmap(bitmap, 0, 0, paint);

//		等比例缩放
		onSetRect(canvas, max_width, max_height, scal);
		onSetAddr(canvas, max_width, max_height, scal, addr);
		onSetName(canvas, max_width, max_height, scal);
		onSetDate(canvas, max_width, max_height, scal);
		onSetTime(canvas, max_width, max_height, scal);
		return mBitmap;
	}

	//等比例缩放
	public void onSetRect(Canvas canvas, int max_width, int max_height, float scal){
		// With scal 0.36 the band spans 333 image pixels, which becomes 120 on screen after
		// scaling.
		float start_y = max_height - rect_b_x/scal;
		Paint paint = new Paint();
		// Fades from fully transparent at the band's top to half-opaque black at the bottom edge.
		LinearGradient lg = new LinearGradient(0, start_y, 0, max_height, 0x00000000, 0x80000000, Shader.TileMode.CLAMP);
		paint.setShader(lg);
		canvas.drawRect(0, start_y, max_width, max_height, paint);
	}
	
	//地点
	private void onSetAddr(Canvas canvas, int max_width, int max_height,
			float scal, String addr){
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.mark_addr_icon);
		Matrix matrix = new Matrix();
		// Enlarging the icon by 1/scal cancels the later downscale, so it shows at its native
		// size.
		matrix.postScale(1/scal, 1/scal);
		icon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true);
		
		float tex_wid = addr_size/scal;
		float icon_x = addr_l_x/scal;
		// Bottom of the icon sits the line offset plus a sixth of its height above the image
		// bottom; the text baseline is raised by a third of the text size.
		float icon_y = max_height - addr_b_y/scal - icon.getHeight()*7/6;
		float tex_x = icon_x + icon.getWidth() + 10/scal;
		float tex_y = max_height - addr_b_y/scal - tex_wid/3;
		
		mTextPaint.setTextSize(tex_wid);
		float strwid = mTextPaint.measureText(addr);
		// Text wider than three quarters of the image is cut by character ratio, e.g. 40 chars
		// measuring 3000 against 2250 keep 27 chars plus "...".
		float max_p = max_width*3/4;
		if(strwid > max_p){
			int index = (int) (addr.length() * max_p / strwid) - 3;
			addr = addr.substring(0, index) + "...";
		}
		canvas.drawBitmap(icon, icon_x, icon_y, paint);
		Rect bounds = new Rect();
		mTextPaint.getTextBounds(addr, 0, addr.length(), bounds);
		canvas.drawText(addr, tex_x , tex_y, mTextPaint);
	}
	
	//姓名
	private void onSetName(Canvas canvas, int max_width, int max_height, float scal){
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.mark_name_icon);
		Matrix matrix = new Matrix();
		matrix.postScale(1/scal, 1/scal);
		icon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true);
		
		float tex_wid = name_size/scal;
		float icon_x = name_l_x/scal;
		// The name line uses a 50 px bottom offset, so it sits above the address line at 10 px.
		float icon_y = max_height - name_b_y/scal - icon.getHeight()*7/6;
		canvas.drawBitmap(icon, icon_x, icon_y, paint);
		
		mTextPaint.setTextSize(tex_wid);
		Rect bounds = new Rect();
		mTextPaint.getTextBounds(name, 0, name.length(), bounds);
		
		float tex_x = icon_x + icon.getWidth() + 10/scal;
		float tex_y = max_height - name_b_y/scal - tex_wid/3;
		canvas.drawText(name, tex_x, tex_y, mTextPaint);
	}
	
	//日期
	private void onSetDate(Canvas canvas, int max_width, int max_height, float scal){
		Matrix matrix = new Matrix();
		matrix.postScale(1/scal, 1/scal);
		
		float tex_wid = date_size/scal;
		mTextPaint.setTextSize(tex_wid);
		Rect bounds = new Rect();
		mTextPaint.getTextBounds(date, 0, date.length(), bounds);
		
		// Measured text bounds right-align the date against the right margin.
		float tex_x = max_width - date_r_x/scal - bounds.width();
		float tex_y = max_height - date_b_y/scal - tex_wid/3;
		canvas.drawText(date, tex_x , tex_y , mTextPaint);
	}
	
	//时间
	private void onSetTime(Canvas canvas, int max_width, int max_height, float scal){
		Matrix matrix = new Matrix();
		matrix.postScale(1/scal, 1/scal);
		
		float tex_wid = time_size/scal;
		mTextPaint.setTextSize(tex_wid);
		Rect bounds = new Rect();
		mTextPaint.getTextBounds(time, 0, time.length(), bounds);
		
		// The time is right-aligned the same way but larger and above the date.
		float tex_x = max_width - time_r_x/scal - bounds.width();
		float tex_y = max_height - time_b_y/scal - tex_wid/3;
		canvas.drawText(time, tex_x , tex_y , mTextPaint);
	}
	
	private void onRecycle(Bitmap bitmap){
		if(bitmap != null){
			bitmap.recycle();
		}
	}
	
	public void onSetAddr(String addr){
		this.addr = addr;
		
		// Recycling the composite makes the next onDraw rebuild it while reusing the decoded
		// source; postInvalidate also works off the UI thread.
		onRecycle(mBitmap);
		this.postInvalidate();
	}
	
	public void onSetData(String path, String name, String addr, String date, String time){
		this.path = path;
		this.name = name;
		this.addr = addr;
		this.date = date;
		this.time = time;
		
		// The source is decoded again from the new path.
		bitmap = null;
		onRecycle(mBitmap);
		this.postInvalidate();
	}
	
	/**获取水印图片*/
	public Bitmap onGetMarkBitmap(){
		if(bitmap == null){
			bitmap = BitmapFactory.decodeFile(path);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		float width_scale = widthPixels * 1.0f / width;
		float height_scale = heightPixels * 1.0f / height;
		
		float min_scale = Math.min(height_scale, width_scale);
		if(TextUtils.isEmpty(addr)){
			return onGetBitmap(width, height, min_scale, "未知位置");
		}else{
			return onGetBitmap(width, height, min_scale, addr);
		}
	}
	
	/**
	 * Frees all three cached bitmaps; the view must not be drawn afterwards.
	 */
	public void onDestroy(){
		onRecycle(mBitmap);
		onRecycle(show_bit);
		onRecycle(bitmap);
	}

}
