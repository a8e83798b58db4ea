package org.talbenor.logic;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

/**
 * The app's folders, all under its external files root (Android/data/com.lanvelin/files), and the
 * file chores around them: sizes, copy, delete, writing a bitmap, the file-type code of a name.
 * PIC_FILE_TEMP is the second name callers use for the PIC_TEMP_FILE folder.
 */
public class FileLogic {

	public static final String ROOT_FILE = Environment.getExternalStorageDirectory().getPath()
			+ "/Android/data/com.lanvelin/files/";
	/** Downloaded and sent pictures, audio and files, each named by the MD5 of its URL. */
	public static final String PIC_FILE = ROOT_FILE + "pic/";
	/** Photos taken, watermarks and recordings before they are sent. */
	public static final String PIC_TEMP_FILE = ROOT_FILE + "temp/";
	public static final String PIC_FILE_TEMP = PIC_TEMP_FILE;
	public static final String EXCEPTION_FILE = ROOT_FILE + "exception/";
	public static final String FILE_RECV_FILE = ROOT_FILE + "recv/";
	public static final String LOG_FILE = ROOT_FILE + "log.txt";
	public static final String TCP_LOG_FILE = ROOT_FILE + "tcp_log.txt";

	static {
		String[] dirs = { PIC_FILE, PIC_TEMP_FILE, EXCEPTION_FILE, FILE_RECV_FILE };
		for (String dir : dirs) {
			new File(dir).mkdirs();
		}
	}

	public FileLogic() {
	}

	/**
	 * Type code of a file name: 0 doc, 1 xls, 2 ppt, 3 pdf, 4 anything else.
	 */
	public int getFileType(String name) {
		String lower = name == null ? "" : name.toLowerCase();
		if (lower.endsWith(".doc") || lower.endsWith(".docx") || lower.endsWith(".txt")) {
			return 0;
		} else if (lower.endsWith(".xls") || lower.endsWith(".xlsx")) {
			return 1;
		} else if (lower.endsWith(".ppt") || lower.endsWith(".pptx")) {
			return 2;
		} else if (lower.endsWith(".pdf")) {
			return 3;
		}
		return 4;
	}

	public String getPrimaryStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * The external storage root, or null when no storage is mounted.
	 */
	public String getExternalStorageDirectoryPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	/**
	 * Size in bytes of a file, or of everything under a folder.
	 */
	public long getFileOrFilesSize(String path) {
		if (path == null) {
			return 0;
		}
		return getSize(new File(path));
	}

	private long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	public String getAutoFileOrFilesSize(String path) {
		return getFormetFileSize(getFileOrFilesSize(path));
	}

	public String getFormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size <= 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/**
	 * Deletes a file, or the files under a folder; the folder itself goes only when deleteSelf.
	 */
	public void deleteFile(String path, boolean deleteSelf) {
		if (path == null) {
			return;
		}
		delete(new File(path), deleteSelf);
	}

	private void delete(File file, boolean deleteSelf) {
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child, true);
				}
			}
		}
		if (deleteSelf || file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Copies one file to a new path, making the target's folder first.
	 */
	public boolean copyFolder(String oldPath, String newPath) {
		if (oldPath == null || newPath == null) {
			return false;
		}
		File source = new File(oldPath);
		if (!source.isFile()) {
			return false;
		}
		File target = new File(newPath);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public byte[] getFileToByte(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Writes the bitmap as a JPEG named name + ".jpg" in dir.
	 */
	public File onWriteFile(String dir, String name, int quality, Bitmap bitmap) {
		return onWriteFile(new File(dir, name + ".jpg").getPath(), quality, bitmap);
	}

	/**
	 * Writes the bitmap to the path, as PNG when the path ends in .png, else as JPEG.
	 */
	public File onWriteFile(String path, int quality, Bitmap bitmap) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
		return file;
	}

	private void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
