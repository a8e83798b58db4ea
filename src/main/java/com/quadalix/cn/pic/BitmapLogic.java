package com.quadalix.cn.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.quadalix.picselect.PicSelectActivity;

import java.io.File;

import org.talbenor.logic.FileLogic;

/**
 * Starts the album picker or the camera, and turns a chosen photo into the two local JPEGs the
 * app sends: a small one for lists and a big one for the gallery.
 */
public class BitmapLogic {

	/** Request code of the album picker when the caller names none. */
	public static final int PIC_SELECT_REQUEST = 0xCC01;

	private static final int BIG_SIDE = 1280;
	private static final int SMALL_SIDE = 240;

	/** Keeps names apart when several photos are converted within one millisecond. */
	private static int sSequence;

	private FileLogic mFileLogic = new FileLogic();

	public void takePicMultiselect(Activity activity, int max) {
		takePicMultiselect(activity, max, PIC_SELECT_REQUEST);
	}

	/**
	 * The picker answers PicSelectActivity.result_Code with the chosen paths in
	 * "Key_SelectedPicUrls".
	 */
	public void takePicMultiselect(Activity activity, int max, int requestCode) {
		Intent intent = new Intent(activity, PicSelectActivity.class);
		intent.putExtra(PicSelectActivity.MAX_STRING, max);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The camera writes its photo to FileLogic.PIC_FILE_TEMP, which onResultToPic reads back.
	 */
	public void takePhoto(Activity activity, int requestCode) {
		File file = getCameraFile();
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns {small path, big path, big width, big height}, both files under
	 * FileLogic.PIC_TEMP_FILE, or null when path holds no readable image. The photo is turned
	 * upright from its EXIF orientation.
	 */
	public String[] onResultToPic(Activity activity, String path) {
		if (FileLogic.PIC_FILE_TEMP.equals(path)) {
			path = getCameraFile().getPath();
		}
		if (path == null || !new File(path).exists()) {
			return null;
		}
		Bitmap big = decode(path, BIG_SIDE);
		if (big == null) {
			return null;
		}
		big = rotate(big, readDegree(path));
		Bitmap small = scale(big, SMALL_SIDE);
		String name = System.currentTimeMillis() + "_" + (sSequence++);
		File bigFile = mFileLogic.onWriteFile(FileLogic.PIC_TEMP_FILE, "big_" + name, 90, big);
		File smallFile = mFileLogic.onWriteFile(FileLogic.PIC_TEMP_FILE, "small_" + name, 80, small);
		String[] result = null;
		if (bigFile != null && smallFile != null) {
			result = new String[] { smallFile.getPath(), bigFile.getPath(),
					String.valueOf(big.getWidth()), String.valueOf(big.getHeight()) };
		}
		if (small != big) {
			small.recycle();
		}
		big.recycle();
		return result;
	}

	/**
	 * The camera's photo: PIC_FILE_TEMP itself, or a fixed file in it where it names a folder.
	 */
	private File getCameraFile() {
		File file = new File(FileLogic.PIC_FILE_TEMP);
		if (FileLogic.PIC_FILE_TEMP.endsWith("/") || file.isDirectory()) {
			file = new File(file, "camera.jpg");
		}
		return file;
	}

	private Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : scale(bitmap, maxSide);
	}

	/**
	 * Shrinks so the longer side is at most maxSide; a smaller bitmap is returned as it is.
	 */
	private Bitmap scale(Bitmap bitmap, int maxSide) {
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSide) {
			return bitmap;
		}
		float ratio = (float) maxSide / longer;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}

	private int readDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	private Bitmap rotate(Bitmap bitmap, int degree) {
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
