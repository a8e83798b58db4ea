package com.quadalix.cn.file;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import java.util.LinkedHashMap;

import org.talbenor.logic.FileLogic;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Remembers, for each file sent or received, the MD5 of its download URL, its display name and
 * its local path, in an XML file under the app's root folder:
 * &lt;files&gt;&lt;file md5="…" name="…" path="…"/&gt;…&lt;/files&gt;.
 */
public class FileDataConfig {

	private static final String CONFIG_NAME = "file_config.xml";
	private static final Object LOCK = new Object();

	private File getConfigFile() {
		return new File(FileLogic.ROOT_FILE, CONFIG_NAME);
	}

	/**
	 * Local path to display name.
	 */
	public LinkedHashMap<String, String> readXML_PathName() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (String[] entry : readAll()) {
			map.put(entry[2], entry[1]);
		}
		return map;
	}

	/**
	 * MD5 of the download URL to local path.
	 */
	public LinkedHashMap<String, String> readXML_MD5Path() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (String[] entry : readAll()) {
			map.put(entry[0], entry[2]);
		}
		return map;
	}

	/**
	 * Adds an entry, or replaces the one with the same md5.
	 */
	public void addXML(String md5, String name, String path) {
		synchronized (LOCK) {
			ArrayList<String[]> list = readAll();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i)[0].equals(md5)) {
					list.remove(i);
				}
			}
			list.add(new String[] { md5, name == null ? "" : name, path == null ? "" : path });
			writeAll(list);
		}
	}

	/**
	 * Each entry is {md5, name, path}. A missing or broken file gives what could be read.
	 */
	private ArrayList<String[]> readAll() {
		ArrayList<String[]> list = new ArrayList<String[]>();
		File file = getConfigFile();
		if (!file.exists()) {
			return list;
		}
		synchronized (LOCK) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					if (event == XmlPullParser.START_TAG && "file".equals(parser.getName())) {
						String md5 = parser.getAttributeValue(null, "md5");
						if (md5 != null) {
							String name = parser.getAttributeValue(null, "name");
							String path = parser.getAttributeValue(null, "path");
							list.add(new String[] { md5, name == null ? "" : name, path == null ? "" : path });
						}
					}
					event = parser.next();
				}
			} catch (Exception e) {
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	private void writeAll(ArrayList<String[]> list) {
		File file = getConfigFile();
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "files");
			for (String[] entry : list) {
				serializer.startTag(null, "file");
				serializer.attribute(null, "md5", entry[0]);
				serializer.attribute(null, "name", entry[1]);
				serializer.attribute(null, "path", entry[2]);
				serializer.endTag(null, "file");
			}
			serializer.endTag(null, "files");
			serializer.endDocument();
		} catch (Exception e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
