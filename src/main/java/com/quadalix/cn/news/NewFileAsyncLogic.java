/*
 * Uploads the files behind chat items (two pictures, one audio file or one other file) to the
 * user's HTTP upload URL, one at a time, then sends the resulting message through the TCP manager.
 * onSendFile records a FileAsyncItem under the item's row id and queues a FileAsyncRunnable on a
 * single-thread executor. The runnable builds a multipart entity with addPart, posts it in
 * onDoInBackground and hands the JSON reply to onRevUpFile, which stores URLs or local copies
 * before onSendMessage updates the row and queues the send. Byte counts flow from
 * CountingOutputStream through CustomMultipartEntity to the runnable, which posts percentages to
 * the main handler. FileAsyncListener updates mFileMap under the instance lock and notifies
 * registered OnUpFileListeners.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.cn.file.FileDataConfig;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class NewFileAsyncLogic {
	
	/**
	 * Created on the first getInstance call and reused afterwards; the constructor keeps the
	 * application context, not the caller's.
	 */
	private static NewFileAsyncLogic mFileAsyncLogic;

	private ArrayList<OnUpFileListener> mListeners;
	/**
	 * Uploads in flight, keyed by row id. Entries are added in onSendFile and removed by the
	 * listener's onComplete or onFailed, so getOffset returns 99 once an item is gone or was never
	 * queued.
	 */
	private LinkedHashMap<Long, FileAsyncItem> mFileMap;
	private ExecutorService mExecutorService;
	private NewJsonManager mJsonManager;
	private TeamApplication mApplication;
	private FileAsyncListener listener;
	private FileLogic mLogic;
	
	private final String PartKey = "file1";
	private final String PartKey2 = "file2";
	private final String image_type = "image/jpeg";
	private final String audio_type = "audio/mp3";
	private final String file_type = "application/file";
	
	private NewFileAsyncLogic(Context mContext) {
		
		listener = new FileAsyncListener();
		mLogic = new FileLogic();
		mApplication = (TeamApplication) mContext.getApplicationContext();
		mJsonManager = new NewJsonManager(mApplication);
		
		mListeners = new ArrayList<OnUpFileListener>();
		mFileMap = new LinkedHashMap<Long, FileAsyncItem>();
		// With one worker thread, uploads run strictly in submission order.
		mExecutorService = Executors.newFixedThreadPool(1);
	}
	
	public static NewFileAsyncLogic getInstance(Context mContext){
		if(mFileAsyncLogic == null){
			mFileAsyncLogic = new NewFileAsyncLogic(mContext);
		}
		return mFileAsyncLogic;
	}
	
	public synchronized int getOffset(NewsItem mNewsItem){
		FileAsyncItem item = mFileMap.get(mNewsItem.getRowId());
		// An item that is queued but not started yet reports 0, the default value of offset.
		return item != null ? item.offset: 99;
	}
	
	public void addUpFile(OnUpFileListener listener){
		// Duplicate registration is ignored, so each listener is called once per event.
		if(!mListeners.contains(listener)){
			mListeners.add(listener);
		}
	}
	
	public void removeUpFileListener(OnUpFileListener listener){
		mListeners.remove(listener);
	}
	
	public synchronized void onSendFile(NewsItem mNewsItem){
		if(mNewsItem.getType() == 5){
			FileAsyncItem item = new FileAsyncItem();
			item.mNewsItem = mNewsItem;
			mFileMap.put(mNewsItem.getRowId(), item);
			// onCancelFile shuts the executor down, so a new single-thread pool is created here
			// before the next submission.
			if(mExecutorService.isShutdown()){
				mExecutorService = Executors.newFixedThreadPool(1);
			}
			item.mRunnable = new FileAsyncRunnable(mNewsItem);
			mExecutorService.submit(item.mRunnable);
		}else{
			FileAsyncItem item = new FileAsyncItem();
			item.mNewsItem = mNewsItem;
			mFileMap.put(mNewsItem.getRowId(), item);
			if(mExecutorService.isShutdown()){
				mExecutorService = Executors.newFixedThreadPool(1);
			}
			item.mRunnable = new FileAsyncRunnable(mNewsItem);
			mExecutorService.submit(item.mRunnable);
		}
	}
	
	public synchronized void onCancelFile(){
		// shutdown lets uploads that were already submitted finish but rejects new ones. Every
		// item still in the map is marked with send state 2 in the database.
		mExecutorService.shutdown();
		for (Map.Entry<Long, FileAsyncItem> item : mFileMap.entrySet()) {
			FileAsyncItem item2 = item.getValue();
			mApplication.getSQLiteHelper().updateNewsSend(mApplication, item2.mNewsItem.getRowId(), 2);
		}
	}

	protected synchronized void onRemoveFile(NewsItem mNewsItem){
		FileAsyncItem item = mFileMap.get(mNewsItem.getRowId());
		if(item != null){
			if(item.mRunnable != null){
				// Closes the connections of this item's HTTP client; the map entry is left for the
				// listener to remove.
				item.mRunnable.onShutdown();
			}
		}
	}
	
	/**
	 * Adds team and user ids as text parts, then the files for the item's type. Type 2 sends
	 * small_pic and big_pic as two JPEG parts, type 3 sends the path in content as an audio part,
	 * and type 5 sends content as a generic file part. Any other type sends the ids only. Returns
	 * the entity length, which the runnable uses as the total for progress.
	 */
	private long addPart(CustomMultipartEntity mEntity, NewsItem mNewsItem) throws UnsupportedEncodingException{
		mEntity.addPart("teamId", new StringBody(""+ mApplication.getUserInfo().getTeamId()));
		mEntity.addPart("userId", new StringBody(""+ mApplication.getUserInfo().getUserId()));
		switch (mNewsItem.getType()) {
		case 2:
			File file1 = new File(mNewsItem.getSmall_pic());
			mEntity.addPart(PartKey, new FileBody(file1, PartKey, image_type, null));
			File file2 = new File(mNewsItem.getBig_pic());
			mEntity.addPart(PartKey2, new FileBody(file2, PartKey2, image_type, null));
			break;
		case 3:
			File file = new File(mNewsItem.getContent());
			mEntity.addPart(PartKey, new FileBody(file, PartKey, audio_type, null));
			break;
		case 5:
			// A type 5 content that does not start with "/" is looked up by its MD5 in the path
			// map from FileDataConfig, and the item's content is replaced with the stored path.
			if(!mNewsItem.getContent().startsWith("/")){
				FileDataConfig mFileDataConfig = new FileDataConfig();
				LinkedHashMap<String, String> fileConfigMap = mFileDataConfig.readXML_MD5Path();
				String filePath = fileConfigMap.get(TextLogic.getInstance().getMD5(mNewsItem.getContent()));
				mNewsItem.setContent(filePath);
			}
			File file3 = new File(mNewsItem.getContent());
			mEntity.addPart(PartKey, new FileBody(file3, PartKey, file_type, null));
			break;
		default:
			break;
		}
		return mEntity.getContentLength();
	}
	
	/**
	 * Accepts a reply only if result and userId are present, result decodes to "true" and userId
	 * matches the current user; it then dispatches by item type. Any other outcome, including a
	 * parse exception or an unhandled type, falls through to listener.onFailed at the end.
	 */
	protected void onRevUpFile(NewsItem mNewsItem, String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result") && !person.isNull("userId")){
				String result = TextLogic.getInstance().deCodeUrl(person.getString("result"));
				int userId = Integer.valueOf(TextLogic.getInstance().deCodeUrl(person.getString("userId")));
				if(result.equals("true") && userId == mApplication.getUserInfo().getUserId()){
					switch (mNewsItem.getType()) {
					case 2:
						onRevUpFilePic(person, mNewsItem, userId);
						// Returning here skips the failure call at the end, because each type
						// handler reports success or failure itself.
						return;
					case 3:
						onRevUpFileAudio(person, mNewsItem, userId);
						return;
					case 5:
						onRevUpFileFile(person, mNewsItem, userId);
						return;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener.onFailed(mNewsItem);
	}
	
	/**
	 * Builds both picture URLs by prefixing the download URL to file1 and file2. The small
	 * picture's bytes are stored in the database under its URL, and the big picture is copied to
	 * PIC_FILE plus the MD5 of its URL.
	 */
	private void onRevUpFilePic(JSONObject person, NewsItem mNewsItem, int userId) throws JSONException{
		if(!person.isNull("file1") && !person.isNull("file2")){
			String small_pic = mApplication.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			byte[] data = mLogic.getFileToByte(mNewsItem.getSmall_pic());
			if(data != null){
				mApplication.getSQLiteHelper().insertUrlToPic(mApplication, mApplication.getUserInfo().getTeamId(), userId, small_pic, data);
			}
			String big_pic = mApplication.getUserInfo().getHttp_server_download_url() + person.getString("file2");
			String newPath = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(big_pic);
			mLogic.copyFolder(mNewsItem.getBig_pic(), newPath);
			onSendMessage(mNewsItem, small_pic, big_pic, "");
			listener.onComplete(mNewsItem);
		}else{
			listener.onFailed(mNewsItem);
		}
	}
	
	/**
	 * The audio is copied under PIC_FILE, named by the MD5 of its remote URL. The message then
	 * carries that URL as its content and empty picture fields.
	 */
	private void onRevUpFileAudio(JSONObject person, NewsItem mNewsItem, int userId) throws JSONException{
		if(!person.isNull("file1")){
			String url = mApplication.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			String newPath = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(url);
			mLogic.copyFolder(mNewsItem.getContent(), newPath);
			String bmpPath = "";
			onSendMessage(mNewsItem, bmpPath, bmpPath, url);
			listener.onComplete(mNewsItem);
		}else{
			listener.onFailed(mNewsItem);
		}
	}
	
	/**
	 * Rather than copying the file, this records in FileDataConfig the MD5 of the remote URL
	 * together with the local file name and path. addPart reads this map when a type 5 content is
	 * not an absolute path.
	 */
	private void onRevUpFileFile(JSONObject person, NewsItem mNewsItem, int userId) throws JSONException{
		if(!person.isNull("file1")){
			String url = mApplication.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			String name = TextLogic.getInstance().getMD5(url);
			File file = new File(mNewsItem.getContent());
			FileDataConfig mDataConfig = new FileDataConfig();
			mDataConfig.addXML(name, file.getName(), mNewsItem.getContent());
			String bmpPath = "";
			onSendMessage(mNewsItem, bmpPath, bmpPath, url);
			listener.onComplete(mNewsItem);
		}else{
			listener.onFailed(mNewsItem);
		}
	}
	
	/**
	 * Runs on the executor thread and blocks until the POST to the upload URL returns; the
	 * response body is returned as a string.
	 */
	protected String onDoInBackground(CustomMultipartEntity mEntity, HttpClient client) throws ClientProtocolException, IOException{
		HttpPost post = new HttpPost(mApplication.getUserInfo().getHttp_server_upload_url());
		post.setEntity(mEntity);
		HttpResponse response = client.execute(post);
		return EntityUtils.toString(response.getEntity());
	}
	
	/**
	 * A nonzero staffId means a one-to-one message; otherwise the item's group must be in the
	 * current group list. On either path the item's picture fields and content are overwritten
	 * with the remote values, saved, serialised to JSON bytes and queued on the TCP manager. If
	 * neither condition holds, the item fails.
	 */
	private void onSendMessage(NewsItem item, String small_pic, String big_pic, String url){
		if(item.getStaffId() != 0){
			item.setSmall_pic(small_pic);
			item.setBig_pic(big_pic);
			item.setContent(url);
			mApplication.getSQLiteHelper().updateNews(mApplication, item);
			byte[] data = mJsonManager.getSendMessageJson(item.getStaffId(), item);
			mApplication.getTcpManager().onAddSendData(true, data);
		}else if(mApplication.getGroupData().containsGroupList(item.getGroupId())){
			item.setSmall_pic(small_pic);
			item.setBig_pic(big_pic);
			item.setContent(url);
			mApplication.getSQLiteHelper().updateNews(mApplication, item);
			byte[] data = mJsonManager.getSendGroupChatMessageJson(item.getGroupId(), item);
			mApplication.getTcpManager().onAddSendData(true, data);
		}else{
			listener.onFailed(item);
		}
	}
	
	class CustomMultipartEntity extends MultipartEntity {

		private FileAsyncRunnable mRunnable;
		
		public CustomMultipartEntity(FileAsyncRunnable mRunnable) {
			super();
			this.mRunnable = mRunnable;
		}

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			// Wraps the real stream so each buffer write during the upload reports the running
			// byte count.
			super.writeTo(new CountingOutputStream(outstream, this));
		}

		/**
		 * 设置当前进度
		 * @param transferred 已上传的字节数
		 */
		public void onPublishProgress(int transferred){
			if(mRunnable != null){
				mRunnable.onPublishProgress(transferred);
			}
		}
	}
	
	class CountingOutputStream extends FilterOutputStream {
        private long transferred = 0;
        private CustomMultipartEntity entity;
        
        public CountingOutputStream(final OutputStream out, CustomMultipartEntity entity) {
            super(out);
            this.entity = entity;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            super.write(buffer, offset, length);
            // transferred adds up across calls and is cast to int when it is passed on.
            this.transferred += length;
            this.entity.onPublishProgress((int)this.transferred);
        }

        @Override
        public void write(int oneByte) throws IOException {
            super.write(oneByte);
        }

    }
	
	class FileAsyncRunnable implements Runnable{

		private long totalSize;
		private NewsItem mNewsItem;
		private CustomMultipartEntity mEntity;
		private HttpClient client;
		
		public FileAsyncRunnable(NewsItem mNewsItem) {
			this.mNewsItem = mNewsItem;
			mEntity = new CustomMultipartEntity(this);
			client = new DefaultHttpClient();
		}
		
		@Override
		public void run() {
			// The upload runs only when an upload URL is set and the item either has groupId 0 or
			// belongs to a group still in the list; otherwise it fails at once.
			if(!TextUtils.isEmpty(mApplication.getUserInfo().getHttp_server_upload_url()) && (mNewsItem.getGroupId() == 0 || mApplication.getGroupData().containsGroupList(mNewsItem.getGroupId()))){
				try {
					// totalSize must be set before the POST starts, because progress percentages
					// divide by it.
					totalSize = addPart(mEntity, mNewsItem);
					String json = onDoInBackground(mEntity, client);
					onRevUpFile(mNewsItem, json);
					// Once a reply has been parsed, onRevUpFile has already reported the result,
					// so the return skips the failure call below. Any exception is swallowed and
					// reaches that call instead, and the finally block closes the client on both
					// paths.
					return;
				} catch (UnsupportedEncodingException e) {
					
				} catch (ClientProtocolException e) {
					
				} catch (IOException e) {
					
				}catch (Exception e) {
					
				} finally {
					onShutdown();
				}
			}
			listener.onFailed(mNewsItem);
		}
		
		protected void onShutdown(){
			client.getConnectionManager().shutdown();
		}
		
		protected void onPublishProgress(final int transferred){
			
			mApplication.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					// Runs on the application handler thread. For example, 512000 bytes written of
					// a totalSize of 2048000 gives 25.
					int offset = (int) ((float)transferred / totalSize * 100);
					listener.onProgress(mNewsItem.getRowId(), offset, totalSize);
				}
			});
		}
	}
	
	/**
	 * Per-upload record in mFileMap; offset and len hold the last published progress, which
	 * getOffset reads.
	 */
	class FileAsyncItem{
		NewsItem mNewsItem;
		FileAsyncRunnable mRunnable;
		int offset;
		long len;
	}
	
	class FileAsyncListener{
		
		/**
		 * Marks the item with send state 2 and saves it, drops its map entry, then notifies the
		 * OnUpFileListeners on the handler thread.
		 */
		public void onFailed(NewsItem mNewsItem){
			mNewsItem.setIsSend(2);
			mApplication.getSQLiteHelper().updateNews(mApplication, mNewsItem);
			synchronized (NewFileAsyncLogic.this) {
				mFileMap.remove(mNewsItem.getRowId());
			}
			mApplication.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					for(int i = 0; i < mListeners.size(); i++){
						OnUpFileListener lietener = mListeners.get(i);
						lietener.onFailed(mNewsItem.getRowId());
					}
				}
			});
		}
		
		/**
		 * Only removes the map entry; OnUpFileListeners receive no completion call.
		 */
		public void onComplete(NewsItem mNewsItem){
			synchronized (NewFileAsyncLogic.this) {
				mFileMap.remove(mNewsItem.getRowId());
			}
		}
		
		/**
		 * Reached on the handler thread through onPublishProgress. It stores the latest percent
		 * and total under the lock, then notifies the listeners outside the lock.
		 */
		public void onProgress(long RowId, int offset, long len){
			synchronized (NewFileAsyncLogic.this) {
				FileAsyncItem item = mFileMap.get(RowId);
				if(item != null){
					item.offset = offset;
					item.len = len;
				}
			}
			for(int i = 0; i < mListeners.size(); i++){
				OnUpFileListener lietener = mListeners.get(i);
				lietener.onProgress(RowId, offset, len);
			}
		}
		
	}
	
	/**
	 * Observers of upload state; in onProgress, offset is the percent of totalSize sent and len is
	 * the entity length in bytes.
	 */
	public interface OnUpFileListener{
		
		void onFailed(long RowId);
		
		void onProgress(long RowId, int offset, long len);
		
	}
}
