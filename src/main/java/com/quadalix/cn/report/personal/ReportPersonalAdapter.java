/*
 * Binds a list of personal work reports to rows. Each row resolves its list position to a report
 * id through mLogic and then reads the ReportItem and its replies from mLogic. Whether long text
 * is folded depends on a text width that the content view reports back once through
 * onLineCountCallBack; until that width arrives, the content is not measured. Per-report expanded
 * state lives in shrinkFlag, keyed by report id. Names, line counts and reply texts are computed
 * once and written back onto the items as a cache. Clicks and long clicks are sent to the
 * activity, to dialogs or to new screens through ItemListener and ReplyItemListener.
 */
package com.quadalix.cn.report.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.report.DailyUserDialog;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.UserItem;
import com.quadalix.view.MyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.lanvelin.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Acts both as the list adapter and as the receiver of two callbacks: the content view's width
 * report and the long-click dialog's item selection.
 */
class ReportPersonalAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack, LongClickDialog.OnListItemDialogListener {

    private ReportPersonalActivity mActivity;
    private ReportPersonalLogic mLogic;
    private TeamApplication mApp;

    private ListView mListView;

    private DateLogic mDateLogic;
    private FileLogic fileLogic;

    private DailyUserDialog userDialog;
    private FileListDialog fileListDialog;
    private LongClickDialog mLongClickDialog;

    /**
     * Maps report id to expanded state, where true means the full text is shown. Keying by report
     * id rather than position keeps a report's state when row views are recycled.
     */
    private LinkedHashMap<Integer, Boolean> shrinkFlag;

    /**
     * Stays 0 until the first content view reports its width. While it is 0, onShowContent skips
     * measuring and folding.
     */
    private int textWidth;

    /**
     * The dialogs and helpers are built once here and reused for every row and click.
     */
    protected ReportPersonalAdapter(ReportPersonalActivity rpActivity, ReportPersonalLogic mLogic, ListView mListView) {
        this.mActivity = rpActivity;
        this.mLogic = mLogic;
        this.mListView = mListView;
        this.mApp = (TeamApplication) rpActivity.getApplication();
        mDateLogic = new DateLogic(mApp);
        this.shrinkFlag = new LinkedHashMap<Integer, Boolean>();
        mLongClickDialog = new LongClickDialog(rpActivity, this);
        this.userDialog = new DailyUserDialog(rpActivity);
        fileLogic = new FileLogic();
        this.fileListDialog = new FileListDialog(rpActivity);
    }

    @Override
    public void onListItemDialog(long RowId, int type, String title) {
        // RowId is the list position that onLongClick passed to the dialog, so it is turned back
        // into a report id first. type and title are ignored: the only action taken is copying the
        // report's content text.
        int reportId = mLogic.getReportId((int)RowId);
        ReportItem item = mLogic.getReportData(reportId);
        AndroidSystem.getInstance().onCopyText(mActivity, item.getReportContent());
    }

    @Override
    public void onLineCountCallBack(MyTextView textView, int width) {
        // Only the first positive width is kept. Re-binding every row then lets onShowContent
        // measure line counts with it. Later width reports are ignored.
        if (textWidth <= 0) {
            textWidth = width;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mLogic.getReportSize();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem or getItemId; getView resolves each position
        // through mLogic instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row view is inflated only when there is none to recycle. Its child views are found
        // once and kept in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_daily_item, null);
            holder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
            holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.item_lebel_text = (TextView) convertView.findViewById(R.id.item_lebel_text);
            holder.item_content_text = (MyTextView) convertView.findViewById(R.id.item_content_text);
            holder.item_shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
            holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
            holder.handle_image = (ImageView) convertView.findViewById(R.id.handle_image);
            holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
            holder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
            holder.pic_include = convertView.findViewById(R.id.pic_include);
            holder.report_sendto_text = (TextView) convertView.findViewById(R.id.report_sendto_text);
            holder.report_copyto_lebel = (TextView) convertView.findViewById(R.id.report_copyto_lebel);
            holder.report_copyto_text = (TextView) convertView.findViewById(R.id.report_copyto_text);
            holder.detail_logo_img = (ImageView) convertView.findViewById(R.id.detail_logo_img);
            holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
            holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
            holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
            holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
            // Each newly inflated content view registers this adapter, so whichever one is laid
            // out first supplies textWidth.
            holder.item_content_text.setCalculateLineCountCallBack(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position maps to a report id, and the report id maps to the item. All click handlers
        // repeat the same two-step lookup.
        int reportId = mLogic.getReportId(position);
        ReportItem reportItem = mLogic.getReportData(reportId);
        StaffItem staffItem = mApp.getDepartData().getStaffMap(reportItem.getReporterId());
        // A fresh listener is made on every bind, capturing this position and row view. Setting it
        // below replaces any listener left from the row's earlier binding.
        ItemListener listener = new ItemListener(position, convertView);
        displayImage(holder.user_head_image, staffItem.getUserUrl());
        String reporterName = reportItem.getReporterName();
        // The name falls back in order: the report's own name, then the staff member's name, then
        // the staff id as text. For example, if both names are blank and the id is 42, the row
        // shows "42". The result is stored on the item, so later binds skip this.
        if (reporterName == null || reporterName.trim().length() == 0) {
            reporterName = staffItem.getUserName();
            if (reporterName == null || reporterName.trim().length() == 0) {
                reporterName = "" + staffItem.getUserId();
            }
            reportItem.setReporterName(reporterName);
        }
        holder.item_name_text.setText(reporterName);
        holder.item_lebel_text.setText(reportItem.getReportLebel());

        // Each helper sets both the visibility and the content of its views, because a recycled
        // row still holds whatever the previous report displayed.
        onShowSendTo(holder.report_sendto_text,
                holder.report_copyto_lebel,
                holder.report_copyto_text, reportItem);

        onShowContent(holder.item_content_text,
                holder.item_shrink, reportItem);

        onShowTime(holder.item_time_text, reportItem);

        onShowReply(position, convertView, holder.reply_layout, reportItem);

        onShowPic(holder.one_pic_image, holder.pic_include, reportItem, listener);

        onShowFile(holder.file_layout, holder.file_logo_img, holder.file_name_text, holder.file_size_text, reportItem);

        holder.user_head_image.setOnClickListener(listener);
        holder.item_name_text.setOnClickListener(listener);
        holder.handle_image.setOnClickListener(listener);
        holder.item_shrink.setOnClickListener(listener);
        holder.item_content_text.setOnLongClickListener(listener);
        holder.detail_logo_img.setOnClickListener(listener);
        holder.file_layout.setOnClickListener(listener);

        return convertView;
    }


    /**
     * With no files the file row is hidden. With one file it shows a type icon, the file name and
     * its size. With several it shows a generic icon, the count and the summed size: files of 100,
     * 200 and 300 bytes give a count of 3 and 600 bytes, formatted by getFormetFileSize.
     */
    private void onShowFile(LinearLayout layout, ImageView logo_img, TextView name_text, TextView size_text, ReportItem reportItem) {
        ArrayList<FileItemData> list = reportItem.getFileList();
        if (list.size() <= 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            if (list.size() != 1) {
                logo_img.setImageResource(R.drawable.file_type_logo_all);
                name_text.setText(mActivity.getString(R.string.file_num_tips, list.size()));
                // The total is kept in a long so that many large files add up without int
                // overflow.
                long size = 0;
                for (int i = 0; i < list.size(); i++) {
                    size = size + list.get(i).getFileSize();
                }
                size_text.setText(fileLogic.getFormetFileSize(size));
            } else {
                FileItemData data = list.get(0);
                // file type: 0 doc, 1 xls, 2 ppt, 3 pdf
                switch (data.getFileType()) {
                    case 0:
                        logo_img.setImageResource(R.drawable.file_type_logo_doc);
                        break;
                    case 1:
                        logo_img.setImageResource(R.drawable.file_type_logo_xls);
                        break;
                    case 2:
                        logo_img.setImageResource(R.drawable.file_type_logo_ppt);
                        break;
                    case 3:
                        logo_img.setImageResource(R.drawable.file_type_logo_pdf);
                        break;

                    default:
                        logo_img.setImageResource(R.drawable.file_type_logo_other);
                        break;
                }
                name_text.setText(data.getFileName());
                size_text.setText(fileLogic.getFormetFileSize(data.getFileSize()));
            }
        }
    }

    /**
     * The recipient and copy-recipient display strings are built lazily from the user lists when
     * still blank, then cached on the item. The copy label and text are hidden together whenever
     * the copy list is empty.
     */
    private void onShowSendTo(TextView sendto_text, TextView copyto_lebel, TextView copyto_text, ReportItem reportItem) {
        if(TextUtils.isEmpty(reportItem.getUserName().trim())){
            ArrayList<UserItem> list = reportItem.getUserList();
            if(list.size()>0){
                reportItem.setUserName(getUserNames(list));
            }
        }
        sendto_text.setText(reportItem.getUserName().trim());

        ArrayList<UserItem> list = reportItem.getCopyList();
        if(list.size()>0){
            copyto_lebel.setVisibility(View.VISIBLE);
            copyto_text.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(reportItem.getCopyUserName().trim())){
                reportItem.setCopyUserName(getUserNames(list));
            }
            copyto_text.setText(reportItem.getCopyUserName().trim());
        }else{
            copyto_lebel.setVisibility(View.GONE);
            copyto_text.setVisibility(View.GONE);
        }
    }

    /**
     * Joins user names with ", " and puts no separator after the last one. For example, A, B and C
     * give "A, B, C". An empty list gives an empty string.
     */
    private String getUserNames(ArrayList<UserItem> list){
        StringBuffer buffer = new StringBuffer();
        for(int i=0;i<list.size();i++){
            String name = list.get(i).getUserName();
            buffer.append(name);
            if(i!=(list.size()-1))
                buffer.append(", ");
        }
        return buffer.toString();
    }

    /**
     * The content text is set and folded only once textWidth is known. A line count of 0 or less
     * on the item means it has not been measured yet. Measuring lays out the text at textWidth
     * once and caches the count on the item. Blank content stays at 0 lines and therefore shows no
     * expand toggle.
     */
    private void onShowContent(MyTextView content, TextView shrink, ReportItem item) {
        if (textWidth > 0) {
            String str = item.getReportContent();
            int lineCount = item.getLineCount();
            if (!TextUtils.isEmpty(str.trim()) && lineCount <= 0) {
                Layout layout = content.createWorkingLayout(str, textWidth);
                lineCount = layout.getLineCount();
                item.setLineCount(lineCount);
            }
            // Only text longer than five lines gets the toggle. A collapsed report is clipped to
            // five lines, and an expanded one has no line limit.
            if (lineCount > 5) {
                shrink.setVisibility(View.VISIBLE);
                if (getShrinkFlag(item.getReportId())) {
                    content.setMaxLines(Integer.MAX_VALUE);
                    shrink.setText(R.string.content_retract);
                } else {
                    content.setMaxLines(5);
                    shrink.setText(R.string.content_expand);
                }
            } else {
                shrink.setVisibility(View.GONE);
            }
            content.setText(str);
        } else {
            shrink.setVisibility(View.GONE);
        }
    }

    /**
     * A report never seen before is recorded as collapsed (false) on first read, so map lookups
     * never unbox a missing value.
     */
    private boolean getShrinkFlag(int reportId) {
        if (!shrinkFlag.containsKey(reportId)) {
            putShrinkFlag(reportId, false);
        }
        return shrinkFlag.get(reportId);
    }

    private void putShrinkFlag(int reportId, boolean isShrink) {
        shrinkFlag.put(reportId, isShrink);
    }

    /**
     * With two or more images, a three-by-three grid of nine slots is filled in row-major order
     * with the small URLs. Any URLs beyond the ninth are not shown. Exactly one image uses the
     * single large view with the big URL. With none, both views are hidden.
     */
    private void onShowPic(ImageView one_pic_image, View pic_include, ReportItem item, ItemListener listener) {
        if (item.getImageUrls().size() > 1) {
            one_pic_image.setVisibility(View.GONE);
            pic_include.setVisibility(View.VISIBLE);
            int[] imageIds = {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
                    R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
                    R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};
            for (int i = 0; i < imageIds.length; i++) {
                ImageView image = (ImageView) pic_include.findViewById(imageIds[i]);
                // Every slot gets the listener, even a hidden one, because the same recycled slot
                // may be visible for the next report.
                image.setOnClickListener(listener);
                if (i < item.getImageUrls().size()) {
                    image.setVisibility(View.VISIBLE);
                    displayPicImage(image, item.getImageUrls().get(i).getSmall_pic_url());
                } else {
                    // Clearing the pending load stops an earlier row's image from arriving into a
                    // slot that is now hidden.
                    Glide.clear(image);
                    image.setVisibility(View.GONE);
                }
            }
        } else {
            if (item.getImageUrls().size() > 0) {
                pic_include.setVisibility(View.GONE);
                one_pic_image.setVisibility(View.VISIBLE);
                one_pic_image.setOnClickListener(listener);
                displayOneImage(one_pic_image, item.getImageUrls().get(0).getBig_pic_url());
            } else {
                Glide.clear(one_pic_image);
                pic_include.setVisibility(View.GONE);
                one_pic_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reply views are removed and inflated again on every bind, one per reply id. The id list is
     * copied first, so the loop runs over a snapshot. The current time is read once, so all
     * replies in the row are timed against the same moment.
     */
    private void onShowReply(int index, View convertView, LinearLayout reply_layout, ReportItem item) {
        reply_layout.removeAllViews();
        ArrayList<Integer> replyList = new ArrayList<Integer>();
        replyList.addAll(mLogic.getReplyList(item.getReportId()));
        if (replyList.size() > 0) {
            reply_layout.setVisibility(View.VISIBLE);
            ReportReplyItem mItem;
            int cTime = mApp.getCurrSystermTime();

            for (int i = 0; i < replyList.size(); i++) {
                View view = View.inflate(mActivity, R.layout.include_reply_layout, null);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.reply_item);
                TextView nameTv = (TextView) view.findViewById(R.id.reply_name);
                TextView timeTv = (TextView) view.findViewById(R.id.reply_time);
                TextView textTv = (TextView) view.findViewById(R.id.reply_text);
                int replyId = replyList.get(i);
                mItem = mLogic.getReplyItem(replyId);

                // The display name and display content are formatted only on first use and then
                // cached on the reply item as CharSequences. The time string is computed here
                // whenever the item holds none.
                CharSequence nameCS = mItem.getReplyNameCS();
                if (nameCS == null) {
                    nameCS = SendReplyLogic.getReplyShowName(mApp, mItem);
                    mItem.setReplyNameCS(nameCS);
                }
                nameTv.setText(nameCS);

                String timeStr = mItem.getReplyTimeStr();
                if (TextUtils.isEmpty(timeStr)) {
                    timeStr = ReportDateLogic.getReplyTimeStr(mActivity, mDateLogic, mItem, cTime);
                }
                timeTv.setText(timeStr);

                CharSequence content = mItem.getReplyContentCS();
                if (content == null) {
                    content = SendReplyLogic.getReplyShowContent(mApp, mItem.getReplyContent());
                    mItem.setReplyContentCS(content);
                }
                textTv.setText(content);

                // only replies from other users can be answered
                if (mItem.getReplyerId() != mApp.getUserInfo().getUserId()) {
                    // Clicking a reply opens the editor in mode 2 for this report, addressed to
                    // that replier. The row's handle image opens it in mode 1, addressed to the
                    // reporter.
                    layout.setOnClickListener(new ReplyItemListener(item.getReportId(), convertView, mItem.getReplyerId(), mItem.getReplyerName()));
                }
                reply_layout.addView(view);
            }
        } else {
            reply_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The time string is worked out from the report time and the application's current system time
     * on every bind.
     */
    private void onShowTime(TextView timeTv, ReportItem ri) {
        String timeStr = ReportDateLogic.getDailyTimeStr(mActivity, mDateLogic, ri.getReportTime(), mApp.getCurrSystermTime());
        timeTv.setText(timeStr);
    }

    /**
     * Captures the position and row view at bind time. Each click resolves the report afresh
     * through mLogic using that position.
     */
    private class ItemListener implements View.OnClickListener, View.OnLongClickListener {

        private int index;
        private View convertView;

        public ItemListener(int index, View convertView) {
            this.convertView = convertView;
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.item_name_text:
                case R.id.user_head_image:
                    // The activity's edit text is hidden before moving to the staff screen. The
                    // reporter's StaffItem is passed as the "StaffItem" extra.
                    mActivity.onGoneEditText();
                    int reportId = mLogic.getReportId(index);
                    ReportItem reportItem = mLogic.getReportData(reportId);
                    StaffItem mItem = mApp.getDepartData().getStaffMap(reportItem.getReporterId());
                    Intent intent = new Intent(mActivity, StaffInfoActivity.class);
                    intent.putExtra("StaffItem", mItem);
                    mActivity.startActivity(intent);
                    break;
                case R.id.handle_image:
                    int reportId1 = mLogic.getReportId(index);
                    ReportItem item = mLogic.getReportData(reportId1);
                    mActivity.onShowEditText(1, reportId1, convertView, item.getReporterId(), item.getReporterName());
                    break;
                // The grid slot ids map to image indices 0 to 8 in the same row-major order as the
                // imageIds array. The single large image shares index 0.
                case R.id.one_pic_image:
                case R.id.one_row_one_image:
                    mActivity.onStartShowBig(0, index);
                    break;
                case R.id.one_row_twe_image:
                    mActivity.onStartShowBig(1, index);
                    break;
                case R.id.one_row_tree_image:
                    mActivity.onStartShowBig(2, index);
                    break;
                case R.id.twe_row_one_image:
                    mActivity.onStartShowBig(3, index);
                    break;
                case R.id.twe_row_twe_image:
                    mActivity.onStartShowBig(4, index);
                    break;
                case R.id.twe_row_tree_image:
                    mActivity.onStartShowBig(5, index);
                    break;
                case R.id.tree_row_one_image:
                    mActivity.onStartShowBig(6, index);
                    break;
                case R.id.tree_row_twe_image:
                    mActivity.onStartShowBig(7, index);
                    break;
                case R.id.tree_row_tree_image:
                    mActivity.onStartShowBig(8, index);
                    break;
                // Fills in missing recipient and copy names the same way onShowSendTo does, then
                // shows both trimmed strings in the user dialog.
                case R.id.detail_logo_img:
                    mActivity.onGoneEditText();
                    int reportId2 = mLogic.getReportId(index);
                    ReportItem item2 = mLogic.getReportData(reportId2);

                    if (TextUtils.isEmpty(item2.getUserName().trim())) {
                        ArrayList<UserItem> list = item2.getUserList();
                        if (list.size() > 0) {
                            item2.setUserName(getUserNames(list));
                        }
                    }

                    if(TextUtils.isEmpty(item2.getCopyUserName().trim())){
                        ArrayList<UserItem> list = item2.getCopyList();
                        if(list.size()>0){
                            item2.setCopyUserName(getUserNames(list));
                        }
                    }

                    userDialog.showDialog(item2.getUserName().trim(),item2.getCopyUserName().trim());
                    break;
                // One file opens FileRecvCheck with its path, size and name as extras. Several
                // files open the file list dialog. With no files nothing happens.
                case R.id.file_layout:
                    mActivity.onGoneEditText();
                    int reportId3 = mLogic.getReportId(index);
                    ReportItem item3 = mLogic.getReportData(reportId3);
                    if (item3.getFileList().size() == 1) {
                        Intent intent1 = new Intent(mActivity, FileRecvCheck.class);
                        FileItemData data = item3.getFileList().get(0);
                        intent1.putExtra("File_url", data.getFilePath());
                        intent1.putExtra("File_size", data.getFileSize());
                        intent1.putExtra("File_name", data.getFileName());
                        mActivity.startActivity(intent1);
                    } else if (item3.getFileList().size() > 1) {
                        fileListDialog.showDialog(item3.getFileList());
                    }
                    break;
                // Flips the stored expanded state and restyles only this row's content and toggle
                // views, without re-binding the whole list. It then calls setSelection with index
                // + 1.
                case R.id.item_content_shrink:
                    mActivity.onGoneEditText();
                    MyTextView content = (MyTextView) convertView.findViewById(R.id.item_content_text);
                    TextView shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
                    int reportId4 = mLogic.getReportId(index);
                    ReportItem item4 = mLogic.getReportData(reportId4);
                    putShrinkFlag(reportId4, !getShrinkFlag(reportId4));
                    content.setText(item4.getReportContent());
                    if (getShrinkFlag(reportId4)) {
                        content.setMaxLines(Integer.MAX_VALUE);
                        shrink.setText(R.string.content_retract);
                    } else {
                        content.setMaxLines(5);
                        shrink.setText(R.string.content_expand);
                    }
                    mListView.setSelection(index + 1);
                    break;
            }
        }

        /**
         * Shows the long-click dialog keyed by the row's position, which onListItemDialog maps
         * back to a report. Returning false leaves the long click unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {

            ListDialogData dialogData = new ListDialogData();
            dialogData.setTitle(mActivity.getString(R.string.work_daily_text));
            dialogData.addNameList(4);
            mLongClickDialog.onShowDialog(index,dialogData);
            return false;
        }
    }

    /**
     * Holds the report id, row view and replier id and name captured when the reply row was bound.
     * Only a click on the reply_item view is acted on.
     */
    private class ReplyItemListener implements View.OnClickListener {

        private int reportId;
        private View convertView;

        private int receiverId;
        private String receiverName;

        private ReplyItemListener(int reportId, View convertView, int receiverId, String receiverName) {
            this.reportId = reportId;
            this.convertView = convertView;
            this.receiverId = receiverId;
            this.receiverName = receiverName;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reply_item:
                    mActivity.onShowEditText(2, reportId, convertView, receiverId, receiverName);
                    break;
            }
        }
    }

    /**
     * Loads a grid thumbnail with a cross-fade. A null or failed URL shows the default picture,
     * and the downloaded source is cached on disk.
     */
    private void displayPicImage(ImageView pic_image, String url) {
        Glide.with(mActivity).load(url).fallback(R.drawable.pic_down_default).error(R.drawable.pic_down_default).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pic_image);
    }

    /**
     * Loads the full-size bitmap, then sizes the view to fit a 400 by 400 box while keeping its
     * aspect ratio. The cast requires the image's parent to be a LinearLayout.
     */
    private void displayOneImage(final ImageView pic_image, String url) {
        Glide.with(mActivity).load(url).asBitmap().fallback(R.drawable.pic_down_default).error(R.drawable.pic_down_default).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new BitmapImageViewTarget(pic_image) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // scale the image to fit within 400x400 keeping its aspect ratio
                float s_w = 400.0F / width;
                float s_h = 400.0F / height;
                // The smaller factor wins. For an 800 by 400 bitmap, s_w is 0.5 and s_h is 1.0, so
                // s is 0.5 and the view becomes 400 by 200. A 200 by 100 bitmap gets s equal to 2
                // and is enlarged to 400 by 200.
                float s = Math.min(s_w, s_h);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic_image.getLayoutParams();
                params.width = (int) (width * s);
                params.height = (int) (height * s);
                pic_image.setLayoutParams(params);
                pic_image.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Loads the reporter's avatar with a rounded-corner transformation. The default head image is
     * used while loading, for a null URL and on error.
     */
    private void displayImage(ImageView pic_image, String url) {
        Glide.with(mActivity).load(url).placeholder(R.drawable.user_head_default).fallback(R.drawable.user_head_default).error(R.drawable.user_head_default).crossFade().bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(pic_image);
    }

    /**
     * One holder per inflated row view, stored as its tag. It caches child views so recycled rows
     * skip repeated findViewById calls.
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
    }
}
