/*
 * List adapter for the department tree: row 0 is a header holding group views and a search entry,
 * and each following row shows one tree entry, either a department or a staff member, looked up by
 * id in the application's department data. Row count and row content are read from
 * mLogic.getTreeData() on every call, so notifyDataSetChanged after the tree changes is enough to
 * redraw. Header taps go through a single TrackListener, while a row's select icon gets its own
 * CreateItemListener remembering that row's item and index. The header's group_layout is kept so
 * onChangedGroupView can rebuild the group views without a full refresh.
 */
package com.quadalix.cn.depart.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;

class MoreUserSelectAdapter extends BaseAdapter {

    private MoreUserSelectActivity mActivity;
    private MoreUserSelectLogic mLogic;
    private TeamApplication mApp;
    private TrackListener listener;

    /**
     * Group layout of the header as last bound in getView; null until row 0 is first drawn.
     */
    private LinearLayout group_layout;

    protected MoreUserSelectAdapter(MoreUserSelectActivity mActivity, MoreUserSelectLogic mLogic){
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        mApp = (TeamApplication) mActivity.getApplication();
        listener = new TrackListener();
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty tree still gives a count of 1.
        return mLogic.getTreeData().getTreeIdListSize() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Two view types keep recycled header and item views apart, so the ViewHolder pulled from a
     * recycled view always has the fields that row type fills.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position){
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            switch (getItemViewType(position)) {
                case 0:
                    convertView = View.inflate(mActivity, R.layout.list_track_top_item, null);
                    mViewHolder.group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
                    mViewHolder.search_layout = (LinearLayout) convertView.findViewById(R.id.search_layout);
                    break;
                default:
                    convertView = View.inflate(mActivity, R.layout.list_add_depart_item, null);
                    mViewHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
                    mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
                    mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
                    mViewHolder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
                    mViewHolder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
                    mViewHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
                    break;
            }
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, for new and recycled views alike.
        switch (getItemViewType(position)) {
            case 0:
                group_layout = mViewHolder.group_layout;
                mViewHolder.search_layout.setOnClickListener(listener);
                mLogic.addGroupView(mViewHolder.group_layout, listener);
                break;
            default:
                // With 5 tree entries the count is 6, so position 5 shows the full bottom line and
                // every other row shows the indented margin line.
                if (position == getCount() - 1){
                    mViewHolder.item_bottom_line.setVisibility(View.VISIBLE);
                    mViewHolder.item_margin_line.setVisibility(View.GONE);
                }else{
                    mViewHolder.item_bottom_line.setVisibility(View.GONE);
                    mViewHolder.item_margin_line.setVisibility(View.VISIBLE);
                }
                // Subtracts the header row to get the tree index.
                onDepartItem(mViewHolder, position - 1);
                break;
        }

        return convertView;
    }

    private void onDepartItem(ViewHolder mViewHolder, int position){

        TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
        // A fresh listener on each bind makes a recycled icon act on the item now shown, not the
        // one it last showed.
        CreateItemListener listener = new CreateItemListener(item, position);
        mViewHolder.item_select_image.setOnClickListener(listener);
        if (item.isDepart()){
            DepartItem mItem = mApp.getDepartData().getDepartMap(item.getId());
            mViewHolder.item_position_text.setVisibility(View.GONE);
            mViewHolder.item_name_text.setText(mItem.getDepartName());
            displayImage(mViewHolder.item_pic_image, "", R.drawable.depart_logo);
            // Department state 1 is selected, 0 not selected and 2 not optional; any other value
            // leaves the icon from whatever row this view last showed.
            if(item.getSelect() == 1){
                mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
            }else if(item.getSelect() == 0){
                mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
            }else if(item.getSelect() == 2){
                mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
            }
        }else{
           StaffItem mItem = mApp.getDepartData().getStaffMap(item.getId());
            mViewHolder.item_select_image.setVisibility(View.VISIBLE);
            // The optional list is checked first, so an id in both lists shows as not optional.
            if(mLogic.getTreeData().containsOptionalList(item.getId())){
                mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
            }else if(mLogic.getTreeData().containsSelectList(item.getId())){
                mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
            }else{
                mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
            }
            mViewHolder.item_position_text.setVisibility(View.VISIBLE);
            mViewHolder.item_name_text.setText(mItem.getUserName());
            mViewHolder.item_position_text.setText(mItem.getUserPosition());
            displayImage(mViewHolder.item_pic_image, mItem.getUserUrl(), R.drawable.user_head_default);
        }

        // Overrides the visibility set above: the icon shows only when showSelect is on, and for
        // departments only when select mode is off; with both on, staff rows show it and
        // department rows hide it.
        if(mLogic.isShowSelect() && (!mLogic.isSelect() || !item.isDepart())){
            mViewHolder.item_select_image.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.item_select_image.setVisibility(View.GONE);
        }
    }

    private void displayImage(ImageView item_pic_image, String url, int resId) {
        // The same resource serves as placeholder, fallback and error image, and the source image
        // is cached on disk.
        Glide.with(mActivity).load(url)
                .placeholder(resId)
                .fallback(resId)
                .error(resId).crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(item_pic_image);
    }

    class CreateItemListener implements View.OnClickListener{

        private TreeItem item;
        private int position;

        public CreateItemListener(TreeItem item, int position){
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Department taps pass the whole item, while staff taps pass the tree index captured
            // at bind time.
            if (item.isDepart()) {
                mLogic.onItemClickDepart(item);
            } else {
                mLogic.onItemClick(position);
            }
        }
    }

    protected void onChangedGroupView(){
        // Does nothing until the header row has been drawn once.
        if (group_layout != null) {
            mLogic.addGroupView(group_layout, listener);
        }
    }

    class ViewHolder{
        LinearLayout group_layout, search_layout;
        ImageView item_select_image, item_bottom_line, item_margin_line;
        ImageView item_pic_image;
        TextView item_name_text, item_position_text;
    }

    class TrackListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.group_name_text:
                    // Group name views must carry a non-null tag, since its string form is passed
                    // to the logic.
                    mLogic.onClickGroupView(view.getTag().toString());
                    break;
                case R.id.search_layout:
                    // Starts the slide-up; the search panel opens when it ends.
                    mActivity.onShowTopAnimation();
                    break;
            }

        }
    }
}
