/*
 * Reads two XML formats with Android pull parsers. The help overloads open a file or an asset,
 * pass the stream to the stream-based parser and close it in a finally block. That parser rebuilds
 * a HelpInfo as a list of title/content items. The push overloads turn a trimmed string into UTF-8
 * bytes and copy known tag values into a PushItem. Parse and I/O errors are printed and swallowed,
 * so callers keep whatever was filled in before the failure.
 */
package com.quadalix.xml;

import android.content.Context;
import android.util.Xml;

import com.quadalix.cn.help.HelpInfo;
import com.quadalix.cn.help.HelpItem;
import com.pritabex.riguankong.cn.push.PushItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPerser {

	public void pullHelpXml(HelpInfo mHelpInfo,File mFile) {
		try {
			InputStream inStream = new FileInputStream(mFile);
			try {
				pullHelpXml(mHelpInfo, inStream);
			} finally {
				inStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void pullHelpXml(Context mContext ,HelpInfo mHelpInfo,String AssetsPath){
		try {
			InputStream inStream = mContext.getResources().getAssets().open(AssetsPath);
			try {
				pullHelpXml(mHelpInfo, inStream);
			} finally {
				inStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the list, then starts a new item at each title start tag, named by the tag's first
	 * attribute value. Each content text read before that title closes is joined with newlines,
	 * and the item is added at the title's end tag. For example, a title wrapping content x and
	 * content y yields one item with content "x\ny". Content outside a title is dropped when the
	 * next title resets the buffer.
	 */
	public void pullHelpXml(HelpInfo mHelpInfo,InputStream inStream){
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inStream, "UTF-8");
			int type = parser.getEventType();
			StringBuffer content = new StringBuffer();
			String title = "";
			mHelpInfo.clearHelpList();
			while(type!=XmlPullParser.END_DOCUMENT){
				switch (type) {
				case XmlPullParser.START_TAG:{
					String tag = parser.getName();
					if(tag.equalsIgnoreCase("helper"+"")){

					}else if(tag.equalsIgnoreCase("section")){

					}else if(tag.equalsIgnoreCase("title")){
						content = new StringBuffer();
						title = parser.getAttributeValue(0);
					}else if(tag.equalsIgnoreCase("content")){
						// The newline goes only between pieces, so a single content element adds
						// no separator.
						if(content.length()>0)
							content.append('\n');
						content.append(parser.nextText());
					}
				}
				break;
				case XmlPullParser.END_TAG:{
					String tag = parser.getName();
					if(tag.equalsIgnoreCase("title")){
						HelpItem item = new HelpItem();
						item.setTitle(title);
						item.setContent(content.toString());
						mHelpInfo.addHelpList(item);
					}else if(tag.equalsIgnoreCase("content")){
					}
				}
				break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void pullPushXml(Context mContext ,PushItem mPushItem,String xmlStr) {
		try {
			// Trimming drops any whitespace around the document before it is encoded and parsed.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlStr.trim().getBytes("utf-8"));  
			pullPushXml(mPushItem, inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each recognised start tag's text is read with nextText and stored, so a tag that repeats
	 * leaves its last value; other tags are skipped.
	 */
	public void pullPushXml(PushItem mPushItem,InputStream inStream){
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inStream, "UTF-8");
			int type = parser.getEventType();
			while(type!=XmlPullParser.END_DOCUMENT){
				switch (type) {
				case XmlPullParser.START_TAG:{
					String tag = parser.getName();
					if(tag.equalsIgnoreCase("message")){
						mPushItem.setMessage(parser.nextText());
					}else if(tag.equalsIgnoreCase("push_time")){
						// A value that is not an integer is ignored and leaves the item's field as
						// it was.
						try {
							mPushItem.setPush_time(Integer.valueOf(parser.nextText()));
						} catch (NumberFormatException e) {
						}
					}else if(tag.equalsIgnoreCase("m_id")){
						try {
							mPushItem.setMessage_id(Integer.valueOf(parser.nextText()));
						} catch (NumberFormatException e) {
						}
					}else if(tag.equalsIgnoreCase("mg_t")){
						try {
							mPushItem.setMessage_type(Integer.valueOf(parser.nextText()));
						} catch (NumberFormatException e) {
						}
					}else if(tag.equalsIgnoreCase("g_id")){
						try {
							mPushItem.setGroupId(Integer.valueOf(parser.nextText()));
						} catch (NumberFormatException e) {
						}
					}
					break;
				}
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
