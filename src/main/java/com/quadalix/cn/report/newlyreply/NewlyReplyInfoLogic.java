/*
 * Backs NewlyReplyInfoActivity for a single report id. It reads that report and its replies from a
 * private ReportDataManger, which is filled by SQLite queries. It builds JSON requests with
 * DailyJsonManager and queues them on the application's TCP manager, and it loads images with
 * Glide. getReportDataFromServer loads the cached report first. If the report has content, the
 * activity shows it and only newer replies are requested; otherwise the whole report is requested
 * by id. sendReplyDaily uses the DailyJsonManager created in getReportDataFromServer, so that
 * method must run first.
 */
package com.quadalix.cn.report.newlyreply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.daily.DailyJsonManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.DateLogic;

class NewlyReplyInfoLogic{
	
	private NewlyReplyInfoActivity infoActivity;
	private ReportDataManger rDataManger;
	private DailyJsonManager rJsonManager;
	private TeamApplication ta;
	private DateLogic mDateLogic;
	
	/**
	 * Fixed at construction; every query and request in this class is for this one report.
	 */
	private int reportId ;
	
	protected NewlyReplyInfoLogic(NewlyReplyInfoActivity activity,int reportId, View mainView) {
		this.infoActivity = activity;
		this.reportId = reportId;
		
		// Private to this object and empty until queryDailyData or queryDailyReply fills it from
		// the database.
		rDataManger = new ReportDataManger();
		ta = (TeamApplication) activity.getApplication();
		mDateLogic = new DateLogic(ta);
	}

	protected ReportItem getReportItem() {
		return rDataManger.getReportItem(reportId);
	}
	
	protected ArrayList<Integer> getReplyList() {
		return rDataManger.getReplyList(reportId);
	}
	
	protected ReportReplyItem getReportReplyItem(int reId) {
		return rDataManger.getReplyItem(reId);
	}
	
	protected void addReplyIdToList(int reId) {
		rDataManger.addReplyIdToList(reportId, reId);
	}
	
	/**
	 * queryDailyData runs first so getReportItem below sees the row stored in the database.
	 */
	protected void getReportDataFromServer(){
		queryDailyData();
		// The only place rJsonManager is assigned; sendReplyDaily depends on it.
		rJsonManager = new DailyJsonManager(infoActivity);
		if (!TextUtils.isEmpty(getReportItem().getReportContent())) {
			infoActivity.showReportItem();
			byte[] data;
			ArrayList<Integer> rl = getReplyList();
			int uTime = 0;
			// With no cached replies uTime stays 0, so the request starts from time 0.
			if (rl.size() > 0) {
				// Takes the time of the last id in the list, e.g. for replies [11, 17] the time of
				// reply 17 is sent.
				int replyId = rl.get(rl.size() - 1);
				uTime = getReportReplyItem(replyId).getReplyTime();
			}
			// Single-element arrays pair this report id with its own time stamp.
			data = rJsonManager.sendJsonGetReplyListByUTime(getReportItem().getUserType(),new int[]{reportId},new int[]{uTime});
			ta.getTcpManager().onAddSendData(true, data);
		}else{
			byte[] data;
			data = rJsonManager.sendJsonGetReportListByIdArr(getReportItem().getUserType(),new int[]{reportId});
			ta.getTcpManager().onAddSendData(true, data);
		}
		
	}
	
	protected void queryDailyReply(){
		// Reloads replies for this report, limited to the current user's team and user id, into
		// rDataManger.
		ta.getSQLiteHelper().queryDailyReply(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), reportId,rDataManger);
	}
	
	protected void displayPicImage(final ImageView pic_image,String url){
		// Shows the default picture when the url is null or loading fails; SOURCE caches the
		// downloaded original rather than resized copies.
		Glide.with(infoActivity).load(url)
		.fallback(R.drawable.pic_down_default)
		.error(R.drawable.pic_down_default)
		.crossFade()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(pic_image);
	}
	
	protected void displayOneImage(final ImageView pic_image,String url){
		// Loads a bitmap instead of setting the view directly, so the view's size can be set from
		// the image's own size.
		Glide.with(infoActivity).load(url).asBitmap()
		.fallback(R.drawable.pic_down_default)
		.error(R.drawable.pic_down_default)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(new  SimpleTarget<Bitmap>(){
			@Override
			public void onResourceReady(Bitmap bitmap,
					GlideAnimation<? super Bitmap> animation) {
				
				// scale to fit within a 400x400 box, keeping the aspect ratio
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				float s_w = 400.0F / (float)width;
				float s_h = 400.0F / (float)height;
				// The smaller factor makes the longer side 400, e.g. 800x200 gives 0.5 and
				// 400x100, while 100x50 gives 4 and 400x200, so small images are enlarged.
				float s = Math.min(s_w, s_h);
				
				// The cast requires the ImageView to sit in a LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic_image
						.getLayoutParams();
				// Casting to int drops the fraction.
				params.width = (int) (width * s);
				params.height = (int) (height * s);
				pic_image.setLayoutParams(params);
				pic_image.setImageBitmap(bitmap);
			}
		});
	}
	
	protected void displayImage(final ImageView pic_image, String url){
		// Used for avatars; the placeholder shows while loading and the image gets rounded
		// corners.
		Glide.with(infoActivity)
		.load(url)
		.placeholder(R.drawable.user_head_default)
		.fallback(R.drawable.user_head_default)
		.error(R.drawable.user_head_default)
		.crossFade()
		.bitmapTransform(new RoundedCornersTransformation(ta, 4, 0))
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(pic_image);
	}
	
	protected String getTimeStr(ReportItem ri){
		// Formats the report time relative to the application's current system time.
		String timeStr = ReportDateLogic.getDailyTimeStr(infoActivity, mDateLogic, ri.getReportTime(),
				ta.getCurrSystermTime());
		return timeStr;
	}
	
	protected void sendReplyDaily(int replyType,String content,int receiverId,String receiverName){
		// The same value keys the temporary reply record and is sent with the request as the
		// client flag.
		int client_flag = ta.getCurrSystermTime();
		// The temporary record comes from the application's shared manager, not this object's
		// rDataManger.
		ReportReplyItem rItem = ta.getReportDataManger().getTempReplyData(client_flag);
		rItem.setReportId(reportId);
		rItem.setReplyerId(ta.getUserInfo().getUserId());
		rItem.setReplyerName(ta.getUserInfo().getNick_name());
		rItem.setReplyRecverId(receiverId);
		rItem.setReplyRecverName(receiverName);
		rItem.setReplyContent(content);
		rItem.setReplyTime(ta.getCurrSystermTime());
		rItem.setReplyType(replyType);
		rItem.setReplyStatus(1);
		
		byte[] data = rJsonManager.sendJsonReplyReport(reportId, rItem.getReplyRecverId(), rItem.getReplyContent(), rItem.getReplyType(), client_flag);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onStartShowBig(int index){
		// Hides the reply input before leaving the page.
		infoActivity.onGoneEditText();
		ReportItem item = rDataManger.getReportItem(reportId);
		
		Intent intent = new Intent(infoActivity, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		// The gallery opens on the report's image list at the tapped index, passed as the
		// Parcelable "picData".
		data.setImageUrls(item.getImageUrls());
		data.setIndex(index);
		
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		infoActivity.startActivity(intent);
	}
	
protected void queryDailyData(){
		
		// queryDaily takes a list, so the single id is wrapped in one.
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(reportId);
		ta.getSQLiteHelper().queryDaily(ta, list, rDataManger, false);
	}
}
