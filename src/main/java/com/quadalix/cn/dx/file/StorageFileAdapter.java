/*
 * Renders one storage-browser row per path in the path list of StorageFileLogic's WordData,
 * looking up each path's WordItem to fill the row. Directories and files use different layouts and
 * are reported as two view types, so a recycled view always matches the layout of the row it is
 * reused for. File rows also show size, date, a type logo and a selected or not-selected mark
 * taken from the selection list, so the adapter must be refreshed after the logic changes either
 * list.
 */
package com.quadalix.cn.dx.file;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.file.WordItem;
import com.lanvelin.R;

import org.talbenor.logic.DateLogic;

public class StorageFileAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Source of the WordData read on every call; the adapter only reads it and never changes the
     * path or selection lists.
     */
    private StorageFileLogic mLogic;
    private DateLogic mDateLogic;

    public StorageFileAdapter(StorageFileActivity mStorageFile, StorageFileLogic mLogic){
        this.inflater = LayoutInflater.from(mStorageFile);
        this.mLogic = mLogic;
        mDateLogic = new DateLogic(mStorageFile);
    }

    @Override
    public int getCount() {
        // Row count follows the current path list, which StorageFileLogic replaces on each
        // directory change.
        return mLogic.getWordData().getWordPathListSize();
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
    public int getItemViewType(int position) {
        String path = mLogic.getWordData().getWordPathListItem(position);
        // Type 0 is a directory row and 1 a file row; getView relies on this split to choose both
        // the layout and which holder fields exist.
        return mLogic.getWordData().getLinkedHashMap(path).isDirectory ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values from getItemViewType; the list then hands back only a
        // convertView inflated for the same type, so the holder cast from its tag has the expected
        // fields.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if(convertView == null){
            mViewHolder = new ViewHolder();
            switch (getItemViewType(position)){
                case 0:
                    // A directory holder fills only the name text; its other fields stay null,
                    // which is why only the file branch below touches them.
                    convertView = inflater.inflate(R.layout.list_file_directory_item, null);
                    mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.list_file_item, null);
                    mViewHolder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_image);
                    mViewHolder.file_selected_image = (ImageView) convertView.findViewById(R.id.file_selected_image);
                    mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
                    mViewHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
                    mViewHolder.file_time_text = (TextView) convertView.findViewById(R.id.file_time_text);
                    break;
            }
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        String path = mLogic.getWordData().getWordPathListItem(position);
        WordItem item = mLogic.getWordData().getLinkedHashMap(path);
        mViewHolder.file_name_text.setText(item.name);
        // The type, not the holder contents, decides which fields are set; directory rows need
        // nothing beyond the name.
        switch (getItemViewType(position)){
            case 0:

                break;
            default:
                mViewHolder.file_name_text.setText(item.name);
                mViewHolder.file_size_text.setText(item.str_size);
                mViewHolder.file_time_text.setText(mDateLogic.getDate(item.time,"yyyy-MM-dd"));
                // The mark reflects membership in the selection list, so a file selected earlier
                // shows as selected again when its directory is listed later.
                if(mLogic.getWordData().containsSelectPathList(path)){
                    mViewHolder.file_selected_image.setImageResource(R.drawable.selected_logo);
                }else{
                    mViewHolder.file_selected_image.setImageResource(R.drawable.not_selected_logo);
                }
                // file_type codes 0 to 3 pick the word, excel, ppt and pdf logos; any other code
                // falls back to the generic logo.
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
                break;
        }
        return convertView;
    }

    /**
     * Caches a row's child views in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        ImageView file_logo_image,file_selected_image;
        TextView file_name_text,file_size_text,file_time_text;
    }

}
