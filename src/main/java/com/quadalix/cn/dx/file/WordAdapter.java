/*
 * Feeds an IphoneTreeView expandable list with document files grouped by type, reading groups,
 * per-type path lists, items and the selection from the WordData held by FileMainActivity. Each
 * group's code (0 to 3) chooses which path list supplies its children, and getChild turns
 * positions into paths that getChildView and the fragment's click handler look up. It also serves
 * the tree header callbacks: it reports whether the pinned header is hidden, shown or being pushed
 * up, labels it with the group name, and remembers a per-group header click status.
 */
package com.quadalix.cn.dx.file;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.file.WordData;
import com.quadalix.cn.file.WordItem;
import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.IphoneTreeView;
import com.lanvelin.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.talbenor.logic.DateLogic;

public class WordAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {

    private WordData mWordData;
    private FileMainActivity mActivity;
    private IphoneTreeView iphoneTreeView;
    /**
     * Header click status keyed by group position; groups never recorded read as 0.
     */
    private HashMap<Integer, Integer> groupStatusMap;
    private DateLogic mDateLogic;

    public WordAdapter(WordFragment mWordFragment,IphoneTreeView iphoneTreeView){
        mActivity = (FileMainActivity) mWordFragment.getActivity();
        this.iphoneTreeView = iphoneTreeView;
        mWordData = mActivity.getWordData();
        groupStatusMap = new LinkedHashMap<Integer, Integer>();
        mDateLogic = new DateLogic(mActivity);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        String path = "";
        switch (mWordData.getGroupListItem(groupPosition)){
            case 0:
                path = mWordData.getWordPathListItem(childPosition);
                break;
            case 1:
                path = mWordData.getExcelPathListItem(childPosition);
                break;
            case 2:
                path = mWordData.getPptPathListItem(childPosition);
                break;
            case 3:
                path = mWordData.getPdfPathListItem(childPosition);
                break;
            default:
                break;
        }
        return path;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positional ids; since hasStableIds returns false, the list does not rely on them staying
        // tied to a file across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if(convertView == null){
            mViewHolder = new ViewHolder();
            // Every child row uses the file layout, so all five file fields of the holder are
            // filled here.
            convertView = View.inflate(mActivity, R.layout.list_file_item, null);
            mViewHolder.file_selected_image = (ImageView) convertView.findViewById(R.id.file_selected_image);
            mViewHolder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_image);
            mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
            mViewHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
            mViewHolder.file_time_text = (TextView) convertView.findViewById(R.id.file_time_text);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        String path = getChild(groupPosition, childPosition);
        WordItem item = mWordData.getLinkedHashMap(path);
        mViewHolder.file_name_text.setText(item.name);
        mViewHolder.file_size_text.setText(item.str_size);
        mViewHolder.file_time_text.setText(mDateLogic.getDate(item.time,"yyyy-MM-dd"));
        // Same mapping as the storage browser: codes 0 to 3 pick the word, excel, ppt and pdf
        // logos, others the generic logo.
        switch (item.file_type){
            case 0:
                mViewHolder.file_logo_image.setImageResource(R.drawable.word_logo);
                break;
            case 1:
                mViewHolder.file_logo_image.setImageResource(R.drawable.excel_logo);
                break;
            case 2:
                mViewHolder.file_logo_image.setImageResource(R.drawable.ppt_logo);
                break;
            case 3:
                mViewHolder.file_logo_image.setImageResource(R.drawable.pdf_logo);
                break;
            default:
                mViewHolder.file_logo_image.setImageResource(R.drawable.file_other_logo);
                break;
        }

        // The mark is recomputed from the selection list on each bind, so notifyDataSetChanged
        // after a toggle is enough to update it.
        if(mWordData.containsSelectPathList(path)){
            mViewHolder.file_selected_image.setImageResource(R.drawable.selected_logo);
        }else{
            mViewHolder.file_selected_image.setImageResource(R.drawable.not_selected_logo);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        switch (mWordData.getGroupListItem(groupPosition)){
            case 0:
                count = mWordData.getWordPathListSize();
                break;
            case 1:
                count = mWordData.getExcelPathListSize();
                break;
            case 2:
                count = mWordData.getPptPathListSize();
                break;
            case 3:
                count = mWordData.getPdfPathListSize();
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mWordData.getGroupListItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mWordData.getGroupListSize();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Each group is expanded whenever its row view is built, so groups show their children on
        // every redraw regardless of an earlier collapse.
        iphoneTreeView.expandGroup(groupPosition);

        ViewHolder mViewHolder;
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_group_view, null);
            mViewHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            mViewHolder.group_indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.group_name.setText(mWordData.getGroupNameItem(groupPosition));

        // The indicator follows the isExpanded flag the list passes for this draw.
        if (isExpanded){
            mViewHolder.group_indicator.setImageResource(R.drawable.indicator_expanded);
        }else{
            mViewHolder.group_indicator.setImageResource(R.drawable.indicator_unexpanded);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 0: header hidden, 1: header visible, 2: header pushed up by the next group
     */
    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // Example: in a group with 3 children, childPosition 2 returns 2 so the next group pushes
        // the header up; childPosition -1 stands for the group row itself and returns 0 only when
        // that group is collapsed; a group position past the last group returns 0.
        if (groupPosition < getGroupCount()) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !iphoneTreeView.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    /**
     * The pinned header's label is set from the group's name on each configure call.
     */
    @Override
    public void configureTreeHeader(View view, int groupPosition, int childPosition, int alpha) {
        ((TextView) view.findViewById(R.id.group_name)).setText(mWordData.getGroupNameItem(groupPosition));
    }

    @Override
    public void onTitleViewClick(int groupPosition, int status) {
        // Stores the status the tree view reports for a header click, read back by
        // getHeadViewClickStatus.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        return groupStatusMap.containsKey(groupPosition) ?
                groupStatusMap.get(groupPosition) : 0;
    }

    /**
     * Records status 1 for group i in the map only; it does not expand the list view itself.
     */
    protected void expandGroup(int i){
        groupStatusMap.put(i, 1);
    }

    /**
     * One holder type serves both child and group rows; each row fills only the fields its layout
     * has.
     */
    class ViewHolder{
        ImageView file_logo_image,file_selected_image,group_indicator;
        TextView file_name_text,file_size_text,file_time_text,group_name;
    }

}
