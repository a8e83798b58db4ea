/*
 * Drives a file picker that browses the file system from a root chosen by the launching intent,
 * lets the user toggle files into a selection kept within count and size limits, and returns the
 * selected WordItems to the caller. The constructor reads limits and any preselected items from
 * the intent, and initData then sets the title and lists the root. onItemClick, onBack and onSend
 * are the user actions that move Path, change the selection and finish the activity. Listing and
 * selection live in one WordData shared with the adapter, and each change is followed by an
 * activity refresh call.
 */
package com.quadalix.cn.dx.file;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.cn.file.FileDataConfig;
import com.quadalix.cn.file.WordData;
import com.quadalix.cn.file.WordItem;
import com.lanvelin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.talbenor.data.IntentKey;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class StorageFileLogic {

    private StorageFileActivity mActivity;
    private WordData mWordData;
    private FileLogic mFileLogic;
    /**
     * Maps paths to display names; a listed entry whose path appears here gets that name before
     * sorting.
     */
    private LinkedHashMap<String, String> mHashMap;
    private TeamToast mToast;

    /**
     * 最大支持发送文件数量
     */
    private final int max_file_num;
    /**
     * 最大总计发送文件大小
     */
    private final long max_file_size;
    /**
     * 最大单个文件大小
     */
    private final long max_file_length;
    /**
     * 打开路径类型
     */
    private final int File_type;
    /**
     * 打开路径根路径
     */
    private final String FilePath;
    /**
     * 获取当前路径
     */
    private String Path;
    /**
     * 所有选择的文件大小
     */
    private long size;

    public StorageFileLogic(StorageFileActivity mActivity){
        this.mActivity = mActivity;
        mWordData = new WordData();
        mFileLogic = new FileLogic();
        mHashMap = new FileDataConfig().readXML_PathName();
        mToast = TeamToast.getToast(mActivity);
        // Limits come from the intent with defaults; max_file_size defaults to 0, and because
        // onItemClick checks it only when positive, the total-size limit is then off.
        // max_file_length is likewise checked only when positive.
        max_file_num = mActivity.getIntent().getIntExtra("max_file_num", 10);
        max_file_size = mActivity.getIntent().getLongExtra("max_file_size", 0);
        max_file_length = mActivity.getIntent().getLongExtra("max_file_length", 20971520);
        File_type = mActivity.getIntent().getIntExtra("file_type", 1);
        // Type 2 roots at primary storage, 3 at the external storage directory, and any other
        // value, including the default 1, at the file system root "/".
        switch (File_type){
            case 2:
                FilePath = mFileLogic.getPrimaryStoragePath();
                break;
            case 3:
                FilePath = mFileLogic.getExternalStorageDirectoryPath();
                break;
            default:
                FilePath = "/";
                break;
        }

        ArrayList<WordItem> paths = mActivity.getIntent().getParcelableArrayListExtra("FileList");
        // Items passed back from an earlier pick are restored as selected, entered into the item
        // map and summed into size so the limit checks count them; without the extra the selection
        // starts empty at size 0.
        if(paths != null) {
            size = 0;
            mWordData.clearSelectPathList();
            for (int i = 0; i < paths.size(); i++) {
                WordItem item = paths.get(i);
                mWordData.addSelectPathList(item.path);
                mWordData.putLinkedHashMap(item.path,item);
                size += item.size;
            }
        }

        mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
        mActivity.onShowSend(false,mWordData.getSelectPathListSize());
    }


    /**
     * Must run after construction to show the title and first listing; it resets Path to the root,
     * so calling it again returns there.
     */
    protected void initData(){
        switch (File_type){
            case 2:
                mActivity.onShowTitle(R.string.file_sd_text);
                break;
            case 3:
                mActivity.onShowTitle(R.string.file_directory_storage_text);
                break;
            default:
                mActivity.onShowTitle(R.string.file_storage_text);
                break;
        }
        Path = FilePath;
        mActivity.onShowPath(Path);
        onSetback();
        onSetChild();
    }

    protected WordData getWordData(){
        return mWordData;
    }

    /**
     * At the root the back label uses the all-files title; below the root it uses the other text.
     */
    protected void onSetback(){
        if(Path.equals(FilePath)){
            mActivity.onShowBack(R.string.all_file_title_text);
        }else{
            mActivity.onShowBack(R.string.file_next_text);
        }
    }

    protected void onSetChild(){
        getChildList(Path);
        mActivity.onNotifyDataSetChanged();
    }

    /**
     * Replaces the path list with the readable, non-hidden children of path; zero-length files are
     * left out while directories are kept even when empty. If path is not a directory, or
     * listFiles returns null, the list is left empty.
     */
    public void getChildList(String path){
        File mFile = new File(path);
        mWordData.clearWordPathList();
        if(mFile.isDirectory()) {
            File[] files = mFile.listFiles();
            if(files != null) {
                for (File file : files) {
                    if (file.exists() && ((file.isDirectory()) || (file.length() > 0)) && file.canRead() && !file.isHidden()) {
                        String mPath = file.getPath();
                        mWordData.addWordPathList(mPath);
                        // The item for this path is refreshed from the file on every listing, so
                        // its size and time reflect the disk at listing time.
                        WordItem item = mWordData.getLinkedHashMap(mPath);
                        item.setWordFile(mFileLogic, file);
                        if (mHashMap.containsKey(item.path))
                            item.name = mHashMap.get(item.path);
                    }
                }
            }

            // Directories sort before files; within each group names order by String.compareTo,
            // which is case-sensitive, so "Zeta" comes before "alpha". The names compared are
            // those already replaced from mHashMap.
            Collections.sort(mWordData.getWordPathList(), new Comparator<String>() {
                @Override
                public int compare(String path1, String path2) {
                    WordItem item1 = mWordData.getLinkedHashMap(path1);
                    WordItem item2 = mWordData.getLinkedHashMap(path2);
                    return ((item1.isDirectory && !item2.isDirectory) ? -1 :
                            ((!item1.isDirectory && item2.isDirectory) ? 1 : item1.name.compareTo(item2.name)));
                }
            });
        }
    }

    /**
     * A directory click descends into it and relists; a file click toggles its selection.
     */
    protected void onItemClick(int index){
        String path = mWordData.getWordPathListItem(index);
        WordItem item = mWordData.getLinkedHashMap(path);
        if(item.isDirectory){
            Path = path;
            mActivity.onShowPath(Path);
            onSetback();
            onSetChild();
        }else{
            // The file's size is measured fresh on each click and then added to or subtracted from
            // the running total.
            long num = mFileLogic.getFileOrFilesSize(path);
            if(mWordData.containsSelectPathList(path)){
                mWordData.removeSelectPathList(path);
                size -= num;
            }else{
                long tempSize = size + num;
                // Checks run in order: count limit, then the single-file limit, then the total
                // limit; the first that fails shows a toast and leaves the selection unchanged.
                // Example: 8 MB already selected, a 5 MB file and a 10 MB total limit give
                // tempSize 13 MB, so the third check rejects it. Toasts show a limit divided by
                // 1024 twice.
                if(mWordData.getSelectPathListSize() >= max_file_num){
                    mToast.showToast(mActivity.getString(R.string.file_send_failed_max_num,max_file_num));
                }else if(max_file_length > 0 && num > max_file_length){
                    mToast.showToast(mActivity.getString(R.string.file_send_failed_len, max_file_length / 1024 / 1024));
                }else if(max_file_size > 0 && tempSize > max_file_size){
                    mToast.showToast(mActivity.getString(R.string.file_send_failed_all_len, max_file_size / 1024 / 1024));
                }else{
                    size = tempSize;
                    mWordData.addSelectPathList(path);
                    mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
                    mActivity.onShowSend(false,mWordData.getSelectPathListSize());
                }
            }
            mActivity.onNotifyDataSetChanged();
            mActivity.onShowSize(mFileLogic.getFormetFileSize(size));
            mActivity.onShowSend(false,mWordData.getSelectPathListSize());
        }
    }

    /**
     * At the root, back ends the picker and returns the current selection with
     * result_code_file_finish; below the root it moves Path to the parent and relists.
     */
    protected void onBack(){
        if(Path.equals(FilePath)){
            Intent data = new Intent();
            ArrayList<WordItem> paths = new ArrayList<WordItem>();
            for(int i = 0 ; i < mWordData.getSelectPathListSize(); i++){
                String path = mWordData.getSelectPathListItem(i);
                paths.add(mWordData.getLinkedHashMap(path));
            }

            data.putParcelableArrayListExtra("FileList", paths);
            mActivity.setResult(IntentKey.result_code_file_finish,data);

            mActivity.finish();
            return;
        }

        File mFile = new File(Path);
        String last_path = mFile.getParent();
        // A path without a parent also ends the picker the same way, so Path is never set to an
        // empty parent.
        if(TextUtils.isEmpty(last_path)){
            Intent data = new Intent();
            ArrayList<WordItem> paths = new ArrayList<WordItem>();
            for(int i = 0 ; i < mWordData.getSelectPathListSize(); i++){
                String path = mWordData.getSelectPathListItem(i);
                paths.add(mWordData.getLinkedHashMap(path));
            }

            data.putParcelableArrayListExtra("FileList", paths);
            mActivity.setResult(IntentKey.result_code_file_finish,data);

            mActivity.finish();
            return;
        }else{
            Path = last_path;
            mActivity.onShowPath(Path);
            onSetback();
            onSetChild();
        }
    }

    /**
     * With nothing selected this does nothing; otherwise it returns the selection with
     * result_code_file, distinct from the result_code_file_finish used by onBack.
     */
    protected void onSend(){
        if(mWordData.getSelectPathListSize() > 0){
            Intent data = new Intent();
            ArrayList<WordItem> paths = new ArrayList<WordItem>();
            for(int i = 0 ; i < mWordData.getSelectPathListSize(); i++){
                String path = mWordData.getSelectPathListItem(i);
                // Only selected paths that have an entry in the item map are returned.
                if(mWordData.containsKeyMap(path)){
                    paths.add(mWordData.getLinkedHashMap(path));
                }
            }

            data.putParcelableArrayListExtra("FileList", paths);
            mActivity.setResult(IntentKey.result_code_file,data);

            mActivity.finish();
        }
    }

}
