/*
 * Binds a feed of daily reports to a ListView. Position 0 is a header showing how many new replies
 * exist. Every later position maps to the report at index position - 1 in CheckDailyLogic. Each
 * report row shows the reporter, recipients, content with a five-line expand/collapse toggle,
 * time, replies, pictures and attached files. Content is only measured once a MyTextView reports
 * its width through onLineCountCallBack, which then refreshes the whole list. Click and long-click
 * listeners are created on each bind and call back into CheckDailyFragment or start activities.
 * Expand state is shared through a map keyed by report id.
 */
package com.quadalix.cn.report.daily;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.DailyUserDialog;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.cn.report.newlyreply.NewlyReplyActivity;
import com.quadalix.cn.report.personal.ReportPersonalActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.UserItem;
import com.quadalix.view.MyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.lanvelin.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Acts as the width callback for the content text views and as the action listener for the
 * long-press dialog, so both callbacks land back in this adapter.
 */
public class CheckDailyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack,
        LongClickDialog.OnListItemDialogListener {

    /**
     * Stays zero until the first content view reports its width and is never changed after that.
     * While it is zero, onShowContent sets no text and hides the toggle.
     */
    private int textWidth;

    private DateLogic mDateLogic;

    private LayoutInflater inflater;
    private TeamApplication ta;

    private CheckDailyLogic mLogic;
    private CheckDailyFragment mFragment;

    private DailyUserDialog userDialog;

    private LongClickDialog mLongClickDialog;
    private FileListDialog fileListDialog;

    /**
     * Pixel height of the expanded header row: the value PictureLogic.dip2px returns for 49, plus
     * one.
     */
    private final int height;

    private FileLogic fileLogic;

    /**
     * The two view-type values must stay within 0 to getViewTypeCount() - 1 so ListView can
     * recycle header and report rows separately.
     */
    private final int type_newly = 0;
    private final int type_daliy = 1;

    /**
     * Maps a report id to true when that report is expanded. Keying by id rather than position
     * keeps the state with the report even if list order changes. Entries are added lazily by
     * getShrinkFlag and are not removed anywhere here.
     */
    private LinkedHashMap<Integer, Boolean> shrinkFlag;

    /**
     * Used only to scroll after a content toggle.
     */
    private ListView mListView;

    /**
     * The fragment must already be attached, because the inflater, the application object and all
     * three dialogs are built from its activity.
     */
    public CheckDailyAdapter(CheckDailyFragment fragment, CheckDailyLogic logic, ListView mListView) {
        this.mFragment = fragment;
        this.mLogic = logic;
        this.mListView = mListView;
        inflater = LayoutInflater.from(mFragment.getActivity());
        ta = (TeamApplication) mFragment.getActivity().getApplication();
        mDateLogic = new DateLogic(ta);
        shrinkFlag = new LinkedHashMap<Integer, Boolean>();
        height = (new PictureLogic().dip2px(ta, 49) + 1);
        mLongClickDialog = new LongClickDialog(mFragment.getActivity(), this);
        userDialog = new DailyUserDialog(mFragment.getActivity());
        fileLogic = new FileLogic();
        fileListDialog = new FileListDialog(mFragment.getActivity());
    }

    /**
     * RowId is the report index that onLongClick passed to onShowDialog, not a list row id. type
     * and copyText are ignored, and the full report content is always copied.
     */
    @Override
    public void onListItemDialog(long RowId, int type, String copyText) {
        int reportId = mLogic.getReportId((int) RowId);
        ReportItem reportItem = mLogic.getReportItem(reportId);
        AndroidSystem.getInstance().onCopyText(mFragment.getActivity(), reportItem.getReportContent());
    }

    /**
     * Only the first reported width is kept. The refresh re-runs getView so that rows bound before
     * the width was known get their text and line counts.
     */
    @Override
    public void onLineCountCallBack(MyTextView mTextView, int mWidth) {
        if (textWidth == 0) {
            textWidth = mWidth;
            notifyDataSetChanged();
        }
    }

    /**
     * The extra row is the header, so even with no reports the list has one row.
     */
    @Override
    public int getCount() {
        int size = mLogic.getReportIdsListSize();
        return (size + 1);
    }

    /**
     * Items are not exposed through the adapter; listeners look reports up by index through mLogic
     * instead.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Only position 0 is the header; every other position is a report row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return type_newly;
        } else {
            return type_daliy;
        }
    }

    /**
     * A recycled mView always comes from the same view type, so the holder fields filled when it
     * was inflated are the ones used below. Views are inflated without a parent, and the header
     * sets its own layout params on each bind.
     */
    @Override
    public View getView(int position, View mView, ViewGroup arg2) {
        ViewHolder mHolder;
        if (mView == null) {
            mHolder = new ViewHolder();
            switch (getItemViewType(position)) {
                case type_newly:
                    mView = inflater.inflate(R.layout.list_daily_newly_item, null);
                    mHolder.newlyHeadImg = (ImageView) mView.findViewById(R.id.newly_msg_head);
                    mHolder.newlyMsgTv = (TextView) mView.findViewById(R.id.newly_msg_text);
                    break;
                case type_daliy:
                    mView = inflater.inflate(R.layout.list_daily_item, null);
                    mHolder.user_head_image = (ImageView) mView.findViewById(R.id.user_head_image);
                    mHolder.item_name_text = (TextView) mView.findViewById(R.id.item_name_text);
                    mHolder.item_lebel_text = (TextView) mView.findViewById(R.id.item_lebel_text);
                    mHolder.item_content_text = (MyTextView) mView.findViewById(R.id.item_content_text);
                    mHolder.item_shrink = (TextView) mView.findViewById(R.id.item_content_shrink);
                    mHolder.item_time_text = (TextView) mView.findViewById(R.id.item_time_text);
                    mHolder.handle_image = (ImageView) mView.findViewById(R.id.handle_image);
                    mHolder.reply_layout = (LinearLayout) mView.findViewById(R.id.reply_layout);
                    mHolder.one_pic_image = (ImageView) mView.findViewById(R.id.one_pic_image);
                    mHolder.pic_include = mView.findViewById(R.id.pic_include);
                    mHolder.report_sendto_text = (TextView) mView.findViewById(R.id.report_sendto_text);
                    mHolder.report_copyto_lebel = (TextView) mView.findViewById(R.id.report_copyto_lebel);
                    mHolder.report_copyto_text = (TextView) mView.findViewById(R.id.report_copyto_text);
                    mHolder.detail_logo_img = (ImageView) mView.findViewById(R.id.detail_logo_img);

                    mHolder.file_layout = (LinearLayout) mView.findViewById(R.id.file_layout);
                    mHolder.file_logo_img = (ImageView) mView.findViewById(R.id.file_logo_img);
                    mHolder.file_name_text = (TextView) mView.findViewById(R.id.file_name_text);
                    mHolder.file_size_text = (TextView) mView.findViewById(R.id.file_size_text);

                    // Registers this adapter so the content view reports its width through
                    // onLineCountCallBack.
                    mHolder.item_content_text.setCalculateLineCountCallBack(this);
                    break;
            }
            mView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) mView.getTag();
        }
        switch (getItemViewType(position)) {
            case type_newly: {
                // The header row collapses to 1px when there are no new replies
                int num = ((DailyFragmentActivity) mFragment.getActivity()).getNewlyNum();
                // The params are replaced on every bind because a recycled header may have been
                // expanded or collapsed earlier.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, num > 0 ? height : 1);
                mView.setLayoutParams(layoutParams);
                // With no new replies, the text, avatar and listener keep whatever they held
                // before; only the 1px height hides them.
                if (num > 0) {
                    DailyNewlyListener mListener = new DailyNewlyListener();
                    mHolder.newlyMsgTv.setText(ta.getString(R.string.newlymsg_num_tips, num));
                    // Uses the avatar of the replier recorded in the application's new-reply data.
                    // getStaffMap must return a staff item for that id.
                    int replyerId = ta.getNewReportReplayData().getDailyReplyerId();
                    StaffItem mItem = ta.getDepartData().getStaffMap(replyerId);
                    displayImage(mHolder.newlyHeadImg, mItem.getUserUrl());
                    mHolder.newlyMsgTv.setOnClickListener(mListener);
                }
                break;
            }
            case type_daliy:
                // Shifts past the header. For example, position 3 gives index 2, which is the
                // third report id.
                int index = position - 1;
                // A fresh listener is made on every bind, so a recycled row's handlers always
                // point at its current index and view.
                DailyListener mListener = new DailyListener(index, mView);
                int reportId = mLogic.getReportId(index);
                ReportItem reportItem = mLogic.getReportItem(reportId);
                StaffItem staffItem = ta.getDepartData().getStaffMap(reportItem.getReporterId());
                displayImage(mHolder.user_head_image, staffItem.getUserUrl());

                // The name falls back from the report's own name to the staff name, then to the
                // numeric user id as text. The result is written back into the report so later
                // binds and the click handlers reuse it.
                String reporterName = reportItem.getReporterName();
                if (reporterName == null || reporterName.trim().length() == 0) {
                    reporterName = staffItem.getUserName();
                    if (reporterName == null || reporterName.trim().length() == 0) {
                        reporterName = staffItem.getUserId() + "";
                    }
                    reportItem.setReporterName(reporterName);
                }
                mHolder.item_name_text.setText(reporterName);
                mHolder.item_lebel_text.setText(reportItem.getReportLebel());
                onShowSendTo(mHolder.report_sendto_text, mHolder.report_copyto_lebel, mHolder.report_copyto_text,
                        reportItem);
                onShowContent(mHolder.item_content_text, mHolder.item_shrink, reportItem);
                onShowTime(mHolder.item_time_text, reportItem);
                onShowReply(index, mView, mHolder.reply_layout, reportItem);
                onShowPic(mHolder.one_pic_image, mHolder.pic_include, reportItem, mListener);
                onShowFile(mHolder.file_layout, mHolder.file_logo_img, mHolder.file_name_text, mHolder.file_size_text,
                        reportItem);

                mHolder.user_head_image.setOnClickListener(mListener);
                mHolder.item_name_text.setOnClickListener(mListener);
                mHolder.handle_image.setOnClickListener(mListener);
                mHolder.item_shrink.setOnClickListener(mListener);
                mHolder.item_content_text.setOnLongClickListener(mListener);
                mHolder.detail_logo_img.setOnClickListener(mListener);
                mHolder.file_layout.setOnClickListener(mListener);
                break;
        }
        return mView;
    }

    /**
     * With no files the block is hidden. With one file, the icon is chosen by type code 0 to 3,
     * with a generic icon for any other code. With several files, a generic icon, a count and the
     * summed size are shown; for example, sizes 1000 and 2500 are summed as a long to 3500 before
     * formatting.
     */
    private void onShowFile(LinearLayout file_layout, ImageView file_logo_img, TextView file_name_text,
                            TextView file_size_text, ReportItem reportItem) {
        ArrayList<FileItemData> fileList = reportItem.getFileList();
        // getFileList must not return null, since its size is read directly.
        if(fileList.size() <= 0){
            file_layout.setVisibility(View.GONE);
        }else {
            file_layout.setVisibility(View.VISIBLE);
            if (fileList.size() != 1) {
                file_logo_img.setImageResource(R.drawable.file_type_logo_all);
                file_name_text.setText(mFragment.getString(R.string.file_num_tips, fileList.size()));
                long file_size = 0;
                int size = fileList.size();
                for (int i = 0; i < size; i++) {
                    file_size += fileList.get(i).getFileSize();
                }
                file_size_text.setText(fileLogic.getFormetFileSize(file_size));
            } else {
                FileItemData fileItemData = fileList.get(0);
                int type = fileItemData.getFileType();
                switch (type) {
                    case 0:
                        file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
                        break;
                    case 1:
                        file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
                        break;
                    case 2:
                        file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
                        break;
                    case 3:
                        file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
                        break;
                    default:
                        file_logo_img.setImageResource(R.drawable.file_type_logo_other);
                        break;
                }
                file_name_text.setText(fileItemData.getFileName());
                file_size_text.setText(fileLogic.getFormetFileSize(fileItemData.getFileSize()));
            }
        }
    }

    /**
     * Recipient and copy names are joined once and cached on the report, so later binds skip the
     * join. getUserName and getCopyUserName must not return null because they are trimmed. If the
     * name is blank and the recipient list is empty, a blank name is shown.
     */
    private void onShowSendTo(TextView report_sendto_text, TextView report_copyto_lebel,
                              TextView report_copyto_text, ReportItem reportItem) {
        if (TextUtils.isEmpty(reportItem.getUserName().trim())) {
            ArrayList<UserItem> userList = reportItem.getUserList();
            if (userList.size() > 0) {
                reportItem.setUserName(getUserNames(userList));
            }
        }
        report_sendto_text.setText(reportItem.getUserName().trim());
        ArrayList<UserItem> copyList = reportItem.getCopyList();
        // The copy label and text are hidden whenever the copy list is empty, so a recycled row
        // never shows another report's copy line.
        if (copyList.size() > 0) {
            report_copyto_lebel.setVisibility(View.VISIBLE);
            report_copyto_text.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(reportItem.getCopyUserName().trim())) {
                reportItem.setCopyUserName(getUserNames(copyList));
            }
            report_copyto_text.setText(reportItem.getCopyUserName().trim());
        } else {
            report_copyto_lebel.setVisibility(View.GONE);
            report_copyto_text.setVisibility(View.GONE);
        }
    }

    /**
     * Joins names with ", " and puts no separator after the last one; for example, three users A,
     * B and C give "A, B, C". An empty list gives an empty string.
     */
    private String getUserNames(ArrayList<UserItem> userList) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < userList.size(); i++) {
            String userName = userList.get(i).getUserName();
            buffer.append(userName);
            if (i != userList.size() - 1) {
                buffer.append(", ");
            }
        }
        return buffer.toString();
    }

    /**
     * The line count is measured once per report, by laying out the content at textWidth, and then
     * cached on the report. A cached count above zero skips the layout. Blank content is never
     * measured, so its count stays at its stored value.
     */
    private void onShowContent(MyTextView item_content_text, TextView item_shrink, ReportItem item) {
        if (textWidth > 0) {
            int lineCount = 0;
            String content = item.getReportContent();
            lineCount = item.getLineCount();
            if(!TextUtils.isEmpty(content.trim())){
                if (lineCount <= 0) {
                    Layout layout = item_content_text.createWorkingLayout(content, textWidth);
                    lineCount = layout.getLineCount();
                    item.setLineCount(lineCount);
                }
            }
            // The toggle appears only above five lines. For example, a seven-line report starts
            // collapsed to five lines with the expand label, unless its flag is true.
            if (lineCount > 5) {
                item_shrink.setVisibility(View.VISIBLE);
                if (getShrinkFlag(item.getReportId())) {
                    // Integer.MAX_VALUE effectively removes the line limit when the report is
                    // expanded.
                    item_content_text.setMaxLines(Integer.MAX_VALUE);
                    item_shrink.setText(R.string.content_retract);
                } else {
                    item_content_text.setMaxLines(5);
                    item_shrink.setText(R.string.content_expand);
                }
            } else {
                item_shrink.setVisibility(View.GONE);
            }
            item_content_text.setText(content);
        } else {
            item_shrink.setVisibility(View.GONE);
        }
    }

    /**
     * A report seen for the first time is recorded as collapsed, so later calls always find an
     * entry.
     */
    private boolean getShrinkFlag(int reportId) {
        if (!shrinkFlag.containsKey(reportId)) {
            putShrinkFlag(reportId, false);
        }
        return shrinkFlag.get(reportId);
    }

    private void putShrinkFlag(int reportId, boolean show) {
        shrinkFlag.put(reportId, show);
    }

    /**
     * With more than one image, the 3x3 grid is shown and up to nine cells are filled in order.
     * For example, with four images, cells 0 to 3 are visible and 4 to 8 are hidden; images past
     * the ninth are not shown in the grid. With exactly one image, the single view is used. With
     * none, both are hidden.
     */
    private void onShowPic(ImageView one_pic_image, View pic_include, ReportItem item, DailyListener mListener) {
        if (item.getImageUrls().size() > 1) {
            one_pic_image.setVisibility(View.GONE);
            pic_include.setVisibility(View.VISIBLE);
            // Cells are listed row by row, so each cell's position in this array equals the
            // picture index that DailyListener.onClick passes to onStartShowBig.
            int[] ids = {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
                    R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image, R.id.tree_row_one_image,
                    R.id.tree_row_twe_image, R.id.tree_row_tree_image};
            for (int i = 0; i < ids.length; i++) {
                ImageView pic_image = (ImageView) pic_include.findViewById(ids[i]);
                pic_image.setOnClickListener(mListener);
                if (i < item.getImageUrls().size()) {
                    pic_image.setVisibility(View.VISIBLE);
                    displayPicImage(pic_image, item.getImageUrls().get(i).getSmall_pic_url());
                } else {
                    // Cancels any pending load on an unused cell, so a recycled view cannot later
                    // receive an image from a previous report.
                    Glide.clear(pic_image);
                    pic_image.setVisibility(View.GONE);
                }
            }
        } else if (item.getImageUrls().size() > 0) {
            pic_include.setVisibility(View.GONE);
            one_pic_image.setVisibility(View.VISIBLE);
            one_pic_image.setOnClickListener(mListener);
            displayOneImage(one_pic_image, item.getImageUrls().get(0).getSmall_pic_url());
        } else {
            pic_include.setVisibility(View.GONE);
            one_pic_image.setVisibility(View.GONE);
        }
    }

    /**
     * Reply views are rebuilt from scratch on every bind: old children are removed and one
     * include_reply_layout is inflated per reply id. The loop runs over a copied list of ids.
     */
    private void onShowReply(int index, View mView, LinearLayout reply_layout, ReportItem item) {
        reply_layout.removeAllViews();
        ArrayList<Integer> replyList = new ArrayList<>();
        replyList.addAll(mLogic.getReplyList(item.getReportId()));
        if (replyList.size() > 0) {
            reply_layout.setVisibility(View.VISIBLE);
            // Read once, so every reply in the row is formatted against the same current time.
            int cTime = ta.getCurrSystermTime();
            for (int i = 0; i < replyList.size(); i++) {
                View view = inflater.inflate(R.layout.include_reply_layout, null);
                LinearLayout reply_item = (LinearLayout) view.findViewById(R.id.reply_item);
                TextView replyerNameTv = (TextView) view.findViewById(R.id.reply_name);
                TextView replyTimeTv = (TextView) view.findViewById(R.id.reply_time);
                TextView replayTextTv = (TextView) view.findViewById(R.id.reply_text);
                int replyId = replyList.get(i);
                ReportReplyItem mItem = mLogic.getReplyItem(replyId);
                // The display name and content CharSequences are built once and cached on the
                // reply item. The time string, however, is not stored when it has to be computed,
                // so it is rebuilt on each bind.
                CharSequence replyerName = mItem.getReplyNameCS();
                if (replyerName == null) {
                    replyerName = SendReplyLogic.getReplyShowName(ta, mItem);
                    mItem.setReplyNameCS(replyerName);
                }
                replyerNameTv.setText(replyerName);
                String replyTime = mItem.getReplyTimeStr();
                if (TextUtils.isEmpty(replyTime)) {
                    replyTime = ReportDateLogic.getReplyTimeStr(mFragment.getActivity(), mDateLogic, mItem, cTime);
                }
                replyTimeTv.setText(replyTime);
                CharSequence content = mItem.getReplyContentCS();
                if (content == null) {
                    content = SendReplyLogic.getReplyShowContent(ta, mItem.getReplyContent());
                    mItem.setReplyContentCS(content);
                }
                replayTextTv.setText(content);
                // Replies written by the current user get no click handler. Tapping someone else's
                // reply opens the edit box in mode 2, addressed to that replier.
                if (mItem.getReplyerId() != ta.getUserInfo().getUserId()) {
                    ReplyItemListener mListener = new ReplyItemListener(item.getReportId(), mView,
                            mItem.getReplyerId(), mItem.getReplyerName());
                    reply_item.setOnClickListener(mListener);
                }
                reply_layout.addView(view);
            }
        } else {
            reply_layout.setVisibility(View.GONE);
        }

    }

    /**
     * The time is reformatted against the current time on every bind, so it stays current as rows
     * are rebound.
     */
    private void onShowTime(TextView item_time_text, ReportItem ri) {
        int cTime = ta.getCurrSystermTime();
        String timeStr = ReportDateLogic.getDailyTimeStr(mFragment.getActivity(), mDateLogic, ri.getReportTime(),
                cTime);
        item_time_text.setText(timeStr);
    }

    /**
     * Loads a grid thumbnail with the same default drawable for loading, null URL and error. It
     * applies RoundedCornersTransformation(ta, 4, 0) and caches the source data on disk.
     */
    private void displayPicImage(ImageView item_pic_image, String url) {
        Glide.with(mFragment.getActivity()).load(url).placeholder(R.drawable.pic_down_default)
                .fallback(R.drawable.pic_down_default).error(R.drawable.pic_down_default).crossFade()
                .bitmapTransform(new RoundedCornersTransformation(ta, 4, 0)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(item_pic_image);
    }

    /**
     * Loads the single picture at its original size, then scales it so its longer side becomes 400
     * px while keeping the aspect ratio. For example, 800x600 gives s_w 0.5 and s_h 0.667, so s is
     * 0.5 and the view becomes 400x300. A 200x100 bitmap gives s 2 and is enlarged to 400x200. The
     * cast requires the view's parent to be a LinearLayout.
     */
    private void displayOneImage(final ImageView pic_image, String url) {
        Glide.with(mFragment.getActivity()).load(url).asBitmap().fallback(R.drawable.pic_down_default)
                .error(R.drawable.pic_down_default).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new BitmapImageViewTarget(pic_image) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        float s_w = 400f / w;
                        float s_h = 400f / h;
                        float s = Math.min(s_w, s_h);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pic_image.getLayoutParams();
                        layoutParams.width = (int) (w * s);
                        layoutParams.height = (int) (h * s);
                        pic_image.setLayoutParams(layoutParams);
                        pic_image.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Same loading setup as displayPicImage, but with the default user-head drawable, for avatars.
     */
    private void displayImage(ImageView item_pic_image, String url) {
        Glide.with(mFragment.getActivity()).load(url).placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default).error(R.drawable.user_head_default).crossFade()
                .bitmapTransform(new RoundedCornersTransformation(ta, 4, 0)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(item_pic_image);
    }

    /**
     * Hides the edit box, then opens the gallery with all of the report's image URLs and the
     * tapped picture's index, passed as the "picData" parcelable.
     */
    private void onStartShowBig(int picId, int index) {
        mFragment.onGoneEditText();
        int mReportId = mLogic.getReportId(index);
        ReportItem mReportItem = mLogic.getReportItem(mReportId);
        Intent mIntent = new Intent(mFragment.getActivity(), ShowBigGalleryActivity.class);
        PicData mPicData = new PicData();
        mPicData.setImageUrls(mReportItem.getImageUrls());
        mPicData.setIndex(picId);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("picData", mPicData);
        mIntent.putExtras(mBundle);
        mFragment.startActivity(mIntent);
    }

    /**
     * Captures the report, the row view and the replier, so a tap can open the edit box aimed at
     * that person.
     */
    private class ReplyItemListener implements View.OnClickListener {

        private View convertView;
        private int reportId;
        private int receiverId;
        private String receiverName;

        private ReplyItemListener(int reportId, View mView, int receiverId, String receiverName) {
            this.reportId = reportId;
            this.convertView = mView;
            this.receiverId = receiverId;
            this.receiverName = receiverName;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.reply_item:
                    mFragment.onShowEditText(2, reportId, convertView, receiverId, receiverName);
                    break;
            }
        }

    }

    /**
     * Hides the edit box, then opens the new-reply screen with userType set to 1.
     */
    private class DailyNewlyListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mFragment.onGoneEditText();
            Intent mIntent = new Intent(mFragment.getActivity(), NewlyReplyActivity.class);
            mIntent.putExtra("userType", 1);
            mFragment.getActivity().startActivity(mIntent);
        }

    }

    /**
     * index is the report index (position - 1) and convertView is the row view at bind time. Both
     * stay fixed for the life of this listener.
     */
    private class DailyListener implements View.OnClickListener, View.OnLongClickListener {

        private int index;
        private View convertView;

        private DailyListener(int index, View mView) {
            this.convertView = mView;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The single-picture view and the first grid cell both open the gallery at picture
                // 0.
                case R.id.one_row_one_image:
                case R.id.one_pic_image:
                    onStartShowBig(0, index);
                    break;
                case R.id.one_row_twe_image:
                    onStartShowBig(1, index);
                    break;
                case R.id.one_row_tree_image:
                    onStartShowBig(2, index);
                    break;
                case R.id.twe_row_one_image:
                    onStartShowBig(3, index);
                    break;
                case R.id.twe_row_twe_image:
                    onStartShowBig(4, index);
                    break;
                case R.id.twe_row_tree_image:
                    onStartShowBig(5, index);
                    break;
                case R.id.tree_row_one_image:
                    onStartShowBig(6, index);
                    break;
                case R.id.tree_row_twe_image:
                    onStartShowBig(7, index);
                    break;
                case R.id.tree_row_tree_image:
                    onStartShowBig(8, index);
                    break;
                // The action icon opens the edit box in mode 1, addressed to the report's author.
                case R.id.handle_image:
                    int mReportId = mLogic.getReportId(index);
                    ReportItem mReportItem = mLogic.getReportItem(mReportId);
                    mFragment.onShowEditText(1, mReportId, convertView, mReportItem.getReporterId(),
                            mReportItem.getReporterName());
                    break;
                case R.id.user_head_image:
                case R.id.item_name_text:
                    mFragment.onGoneEditText();
                    int personalId = mLogic.getReportId(index);
                    ReportItem mReportItemPer = mLogic.getReportItem(personalId);
                    Intent mIntent1 = new Intent(mFragment.getActivity(), ReportPersonalActivity.class);
                    mIntent1.putExtra("UserId", mReportItemPer.getReporterId());
                    mIntent1.putExtra("UserName", mReportItemPer.getReporterName());
                    mFragment.getActivity().startActivity(mIntent1);
                    break;
                // Fills in blank recipient and copy names the same way onShowSendTo does, then
                // shows both in the user dialog.
                case R.id.detail_logo_img:
                    mFragment.onGoneEditText();
                    int reportSendId = mLogic.getReportId(index);
                    ReportItem mReportSendItem = mLogic.getReportItem(reportSendId);
                    if (TextUtils.isEmpty(mReportSendItem.getUserName().trim())) {
                        ArrayList<UserItem> userList = mReportSendItem.getUserList();
                        if (userList.size() > 0) {
                            mReportSendItem.setUserName(getUserNames(userList));
                        }
                    }
                    if (TextUtils.isEmpty(mReportSendItem.getCopyUserName().trim())) {
                        ArrayList<UserItem> userList = mReportSendItem.getCopyList();
                        if (userList.size() > 0) {
                            mReportSendItem.setCopyUserName(getUserNames(userList));
                        }
                    }
                    userDialog.showDialog(mReportSendItem.getUserName().trim(),
                            mReportSendItem.getCopyUserName().trim());
                    break;
                // Flips the stored flag and reapplies the text and line limit directly to this
                // row's views, without rebuilding the list. It then selects index + 2, which is
                // the row after the tapped one; for example, tapping the first report at position
                // 1 selects position 2.
                case R.id.item_content_shrink:
                    mFragment.onGoneEditText();
                    MyTextView item_content_text = (MyTextView) convertView.findViewById(R.id.item_content_text);
                    TextView item_content_shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
                    int reportId = mLogic.getReportId(index);
                    ReportItem mReportItemShr = mLogic.getReportItem(reportId);
                    putShrinkFlag(reportId, !getShrinkFlag(reportId));
                    item_content_text.setText(mReportItemShr.getReportContent());
                    if (getShrinkFlag(reportId)) {
                        item_content_text.setMaxLines(Integer.MAX_VALUE);
                        item_content_shrink.setText(R.string.content_retract);
                    } else {
                        item_content_text.setMaxLines(5);
                        item_content_shrink.setText(R.string.content_expand);
                    }
                    mListView.setSelection(index + 2);
                    break;
                // One file opens FileRecvCheck with its path, size and name. Several files open
                // the list dialog. With no files, nothing happens, and the layout is hidden in
                // that case anyway.
                case R.id.file_layout:
                    mFragment.onGoneEditText();
                    int reportFileId = mLogic.getReportId(index);
                    ReportItem mReportFileItem = mLogic.getReportItem(reportFileId);
                    if(mReportFileItem.getFileList().size() == 1){
                        Intent mIntentTemp = new Intent(mFragment.getActivity(),FileRecvCheck.class);
                        FileItemData fileItemData = mReportFileItem.getFileList().get(0);
                        mIntentTemp.putExtra("File_url", fileItemData.getFilePath());
                        mIntentTemp.putExtra("File_size", fileItemData.getFileSize());
                        mIntentTemp.putExtra("File_name", fileItemData.getFileName());
                        mFragment.startActivity(mIntentTemp);
                    }else if(mReportFileItem.getFileList().size() > 1){
                        fileListDialog.showDialog(mReportFileItem.getFileList());
                    }
                    break;
            }
        }

        /**
         * Passes the report index as the dialog's row id, which returns as RowId in
         * onListItemDialog. Returning false reports the long click as not consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            ListDialogData mList = new ListDialogData();
            mList.setTitle(mFragment.getString(R.string.work_daily_text));
            mList.addNameList(4);
            mLongClickDialog.onShowDialog(index, mList);
            return false;
        }

    }

    /**
     * Holds the views for both row types. Only the fields for the type that was inflated are
     * filled; the others stay null.
     */
    private class ViewHolder {
        private ImageView user_head_image;
        private TextView item_name_text;
        private TextView item_lebel_text;
        private MyTextView item_content_text;
        private TextView item_shrink;
        private TextView item_time_text;
        private ImageView handle_image;
        private LinearLayout reply_layout;
        private ImageView one_pic_image;
        private View pic_include;
        private TextView report_sendto_text;
        private TextView report_copyto_lebel;
        private TextView report_copyto_text;
        private ImageView detail_logo_img;

        private LinearLayout file_layout;
        private ImageView file_logo_img;
        private TextView file_name_text;
        private TextView file_size_text;

        private ImageView newlyHeadImg;
        private TextView newlyMsgTv;
    }
}
