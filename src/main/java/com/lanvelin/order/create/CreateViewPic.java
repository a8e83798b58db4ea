/*
 * Picture field: shows a grid of up to max_pic_num thumbnails for the images in an OrderFieldItem,
 * plus an add button that opens a menu for picking from the gallery or taking a photo. Both the
 * picker and the thumbnail viewer are started for result. onActivityResult, which receives those
 * results, appends to or replaces the images in mItem and then calls onNotifyDataSetChanged to
 * refresh the grid, the add button and the hint. The image list in mItem is the state shared by
 * the adapter, the listener and the result handler, and cells are sized to fit picNumClus per row.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.menu.Bitmap_Menu;
import com.quadalix.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewPic implements CreateView {

    private FieldItem item;
    private OrderFieldItem mItem;
    private Activity mActivity;

    private TextView title_text;
    private TextView hint_text;
    private ImageView add_image;
    private MyGridView pic_grid;
    private ImageView line_image;

    private Bitmap_Menu mBitmap_Menu;
    private BitmapLogic mBitmapLogic;
    private LinearLayout.LayoutParams params;

    /**
     * Columns per row, used in the cell-size calculation.
     */
    private final int picNumClus = 4;
    /**
     * Upper limit on images; the add button hides at this count, and the picker is asked only for
     * the remainder.
     */
    private final int max_pic_num = 9;

    private ViewPicAdapter mAdapter;
    private ViewPicListener listener;

    public CreateViewPic(Activity mActivity, LinearLayout container, FieldItem item, OrderFieldItem mItem, boolean isBottom){
        this.item = item;
        this.mActivity = mActivity;
        // mItem's fid is set further down, for both new and saved items.
        if(mItem == null){
            this.mItem = new OrderFieldItem();
        }else{
            this.mItem = mItem;
        }

        View mView = View.inflate(mActivity, R.layout.include_create_pic,null);
        // This local params sizes the whole row; the field this.params, set below, sizes each grid
        // cell.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(mView, params);

        title_text = (TextView)mView.findViewById(R.id.title_text);
        hint_text = (TextView)mView.findViewById(R.id.hint_text);
        add_image = (ImageView)mView.findViewById(R.id.add_image);
        pic_grid = (MyGridView)mView.findViewById(R.id.pic_grid);
        // A transparent selector removes the grid's press highlight.
        pic_grid.setSelector(new ColorDrawable(0));
        line_image = (ImageView)mView.findViewById(R.id.line_image);

        if(isBottom){
            line_image.setVisibility(View.GONE);
        }else{
            line_image.setVisibility(View.VISIBLE);
        }

        Resources mResource = mActivity.getResources();
        float screenWidth = mResource.getDisplayMetrics().widthPixels;
        float paddingLeft = mResource.getDimension(R.dimen.pic_margin_left);
        float paddingRight = mResource.getDimension(R.dimen.pic_margin_right);
        float pacing = mResource.getDimension(R.dimen.pic_pacing);

        float allWidth = screenWidth - paddingLeft - paddingRight;
        // Square cell width in pixels: with a 1080 screen, margins of 30 and 30, and spacing of
        // 10, allWidth is 1020 and (1020 - 3*10)/4 = 247.5, which is cast to 247.
        int ItemWidth = (int)((allWidth - pacing * (picNumClus - 1)) / picNumClus);
        this.params = new LinearLayout.LayoutParams(ItemWidth, ItemWidth);

        listener = new ViewPicListener();
        add_image.setOnClickListener(listener);
        pic_grid.setOnItemClickListener(listener);

        // The same listener receives the menu's choice in onMenuItemClick.
        mBitmap_Menu = new Bitmap_Menu(mActivity, mView, listener);
        mBitmapLogic = new BitmapLogic();

        this.mItem.setFid(item.getFid());
        title_text.setText(item.getFname());

        mAdapter = new ViewPicAdapter();
        pic_grid.setAdapter(mAdapter);
        onNotifyDataSetChanged();
    }

    private void onNotifyDataSetChanged(){
        // The add button shows below 9 images, and the hint shows only when there are none.
        if(mItem.getImageListSize() < max_pic_num){
            add_image.setVisibility(View.VISIBLE);
        }else{
            add_image.setVisibility(View.GONE);
        }
        if(mItem.getImageListSize() == 0){
            hint_text.setVisibility(View.VISIBLE);
        }else{
            hint_text.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isCreateNeed() {
        // Fails only when the field is required and no image was added.
        return !(item.getIs_need() == 1 && mItem.getImageListSize() == 0);
    }

    @Override
    public OrderFieldItem getOrderFieldItem() {
        return mItem;
    }

    @Override
    public FieldItem getFieldItem() {
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fid is the request code for both the multi-picker and the thumbnail viewer, so the
        // result code tells them apart.
        if(requestCode == item.getFid()){
            // Selected paths are converted one by one; onResultToPic must yield at least a small
            // and a big URL, and width and height are read from name[2] and name[3] when present.
            if(resultCode == 0xCC02 && data != null){
                ArrayList<String> list = data.getStringArrayListExtra("Key_SelectedPicUrls");
                if(list != null && list.size() > 0){
                    for(int i = 0; i < list.size(); i++){
                        String[] name = mBitmapLogic.onResultToPic(mActivity, list.get(i));
                        if(name != null && name.length >= 2){
                            ImageUrlItem item = new ImageUrlItem();
                            item.setSmall_pic_url(name[0]);
                            item.setBig_pic_url(name[1]);
                            // A result with only two entries throws on name[2]; the exception is
                            // swallowed, leaving width and height unset, but the image is still
                            // added.
                            try{
                                item.setWidth(Integer.valueOf(name[2]));
                                item.setHeight(Integer.valueOf(name[3]));
                            }catch (Exception e){
                            }
                            mItem.addImageList(item);
                        }
                    }
                    onNotifyDataSetChanged();
                }
            }else if(resultCode == ShowBigGalleryActivity.GALLERY_RESULT_CODE && data != null){
                // The viewer returns a whole list, which replaces the current one.
                PicData mPicData = data.getParcelableExtra("picData");
                mItem.clearImageList();
                mItem.addAllImageList(mPicData.getImageUrls());
                onNotifyDataSetChanged();
            }
        }else if(requestCode == (IntentKey.request_code_take_photo_add + item.getFid())){
            if(resultCode != Activity.RESULT_CANCELED){
                // The photo is read back from the temp file path, not from the Intent.
                String[] name = mBitmapLogic.onResultToPic(mActivity, FileLogic.PIC_FILE_TEMP);
                if(name != null && name.length >= 2){
                    ImageUrlItem item = new ImageUrlItem();
                    item.setSmall_pic_url(name[0]);
                    item.setBig_pic_url(name[1]);
                    try{
                        item.setWidth(Integer.valueOf(name[2]));
                        item.setHeight(Integer.valueOf(name[3]));
                    }catch (Exception e){
                    }
                    mItem.addImageList(item);
                    onNotifyDataSetChanged();
                }
            }
        }
    }

    private class ViewPicAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One cell per image; the add button is not a grid cell.
            return mItem.getImageListSize();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells are reused through the ViewHolder tag; new cells get the square
            // params.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
                holder.picImg = (ImageView)convertView.findViewById(R.id.pic_data_image);
                holder.picImg.setLayoutParams(params);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            displayImage(holder.picImg, mItem.getImageListItem(position).getSmall_pic_url());

            return convertView;
        }

        private void displayImage(ImageView picImage, String picUrl){
            // The same drawable is used for loading, a null URL and failure;
            // DiskCacheStrategy.SOURCE caches the original data.
            Glide.with(mActivity)
                    .load(picUrl)
                    .placeholder(R.drawable.pic_down_default)
                    .fallback(R.drawable.pic_down_default)
                    .error(R.drawable.pic_down_default)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(picImage);
        }


        private class ViewHolder {
            ImageView picImg;
        }

    }

    class ViewPicListener implements View.OnClickListener,AdapterView.OnItemClickListener,OnMenuItemClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.add_image:
                    AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
                    mBitmap_Menu.showMenu("");
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the viewer at the tapped image with the full list; the result comes back under
            // the fid.
            Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
            PicData itemData = new PicData();
            itemData.setImageUrls(mItem.getImageList());
            itemData.setIndex(position);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("picData", itemData);
            intent.putExtra("add", true);
            intent.putExtras(mBundle);
            mActivity.startActivityForResult(intent, item.getFid());
        }

        @Override
        public void onMenuItemClick(String tag, int index) {
            if(index == 0){
                // Index 0 asks the picker only for the remaining slots, so with 3 images it may
                // return up to 6.
                mBitmapLogic.takePicMultiselect(mActivity, max_pic_num - mItem.getImageListSize(), item.getFid());
            }else if(index == 1){
                // Index 1 starts the camera under the offset request code handled in
                // onActivityResult.
                mBitmapLogic.takePhoto(mActivity, IntentKey.request_code_take_photo_add + item.getFid());
            }
        }
    }

}
