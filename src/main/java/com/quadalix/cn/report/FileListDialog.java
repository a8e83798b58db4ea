/*
 * Shows a list of files in a dialog and opens FileRecvCheck for the one tapped. The constructor
 * builds the list, the adapter and the dialog in that order, because the dialog's constructor
 * attaches the adapter to its ListView and the adapter reads fileList. showDialog replaces the
 * contents of that list and refreshes the adapter. The item click handler reads the same list by
 * position, so rows and clicks match the last list shown. The dialog is built once and reused
 * across calls.
 */
package com.quadalix.cn.report;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.file.FileItemData;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

public class FileListDialog {

    private Context context;
    private ArrayList<FileItemData> fileList;
    private FileLogic fileLogic;
    private MyAdapter adapter;
    private MyDialog myDialog;

    public FileListDialog(Context context){
        this.context = context;
        this.fileList = new ArrayList<FileItemData>();
        this.fileLogic = new FileLogic();
        this.adapter = new MyAdapter();
        this.myDialog = new MyDialog(context);
    }

    public void showDialog(ArrayList<FileItemData> fileList){
        this.fileList.clear();
        // The entries are copied into the dialog's own list. Later changes to the caller's list do
        // not show until showDialog runs again.
        this.fileList.addAll(fileList);
        this.adapter.notifyDataSetChanged();
        // Calling again while the dialog is open only refreshes the rows.
        if(myDialog.isShowing() == false){
            myDialog.show();
        }
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return fileList.size();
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
            // Rows are recycled. A new row is inflated once and its views are cached in a
            // ViewHolder tag; reused rows just fetch the tag. The bottom divider is made visible
            // only at inflation, which covers every row because nothing here hides it later.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.include_file_item2, null);
                holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
                holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
                holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
                holder.file_bottom_line = (ImageView) convertView.findViewById(R.id.file_bottom_line);
                holder.file_bottom_line.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            FileItemData item = fileList.get(position);
            int file_logo = item.getFileType();
            // File types 0 to 3 get the doc, xls, ppt and pdf icons. Any other value, such as -1
            // or 7, gets the generic icon. Every case sets an icon, so a recycled row never keeps
            // the previous file's icon.
            switch (file_logo) {
                case 0:
                    holder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
                    break;
                case 1:
                    holder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
                    break;
                case 2:
                    holder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
                    break;
                case 3:
                    holder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
                    break;
                default:
                    holder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
                    break;
            }
            holder.file_name_text.setText(item.getFileName());
            holder.file_size_text.setText(fileLogic.getFormetFileSize(item.getFileSize()));
            return convertView;
        }

        private class ViewHolder{

            private ImageView file_logo_img;
            private TextView file_name_text;
            private TextView file_size_text;
            private ImageView file_bottom_line;

        }

    }

    private class MyDialog extends Dialog{

        public MyDialog(Context context) {
            super(context, R.style.MYdialog);
            setCanceledOnTouchOutside(true);
            setContentView(R.layout.dialog_file_list);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            LinearLayout.LayoutParams params;

            LinearLayout dialog_frame = (LinearLayout) findViewById(R.id.dialog_frame);
            params = (LinearLayout.LayoutParams) dialog_frame.getLayoutParams();
            // Width leaves a 20dp margin on each side. At 1080 px and density 3, 20*3+0.5
            // truncates to 60, so the frame is 1080-120 = 960 px. Height is what dip2px returns
            // for 270, plus 4 px.
            params.width = dm.widthPixels - (int)(20 * dm.density + 0.5f) * 2;
            params.height = new PictureLogic().dip2px(context, 270) + 4;
            dialog_frame.setLayoutParams(params);

            ListView file_list = (ListView) findViewById(R.id.file_list);
            // A transparent selector hides the list's pressed highlight.
            file_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
            file_list.setAdapter(adapter);

            dialog_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });

            file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The file's path, size and name go to FileRecvCheck under the keys File_url,
                    // File_size and File_name. The position indexes fileList directly, since the
                    // adapter's getItem returns null.
                    Intent intent = new Intent(getContext(), FileRecvCheck.class);
                    FileItemData item = fileList.get(position);
                    intent.putExtra("File_url", item.getFilePath());
                    intent.putExtra("File_size", item.getFileSize());
                    intent.putExtra("File_name", item.getFileName());
                    getContext().startActivity(intent);
                }
            });

        }

    }

}
