/*
 * Holds one shared table from face names to drawables, filled from the face_name string array and
 * the fixed drawable list by index. replaceString looks for short bracketed tokens and puts an
 * ImageSpan over each one that is in the table. getReplace lets an editor delete a whole face name
 * at once.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lanvelin.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talbenor.logic.PictureLogic;

/**
 * The chat faces: face i is written in text as face_name[i] (for example "[微笑]") and drawn
 * with drawable face_00i+1. replaceString turns the names in a text into pictures.
 */
public class FaceInfo {

	/**
	 * Made once by getInstance and shared from then on.
	 */
	private static FaceInfo mFaceInfo = null;

	/**
	 * Index i of this list goes with index i of the face_name array.
	 */
	private static final int[] FACE_IDS = {
			R.drawable.face_001, R.drawable.face_002, R.drawable.face_003, R.drawable.face_004, R.drawable.face_005, R.drawable.face_006,
			R.drawable.face_007, R.drawable.face_008, R.drawable.face_009, R.drawable.face_010, R.drawable.face_011, R.drawable.face_012,
			R.drawable.face_013, R.drawable.face_014, R.drawable.face_015, R.drawable.face_016, R.drawable.face_017, R.drawable.face_018,
			R.drawable.face_019, R.drawable.face_020, R.drawable.face_021, R.drawable.face_022, R.drawable.face_023, R.drawable.face_024,
			R.drawable.face_025, R.drawable.face_026, R.drawable.face_027, R.drawable.face_028, R.drawable.face_029, R.drawable.face_030,
			R.drawable.face_031, R.drawable.face_032, R.drawable.face_033, R.drawable.face_034, R.drawable.face_035, R.drawable.face_036,
			R.drawable.face_037, R.drawable.face_038, R.drawable.face_039, R.drawable.face_040, R.drawable.face_041, R.drawable.face_042,
			R.drawable.face_043, R.drawable.face_044, R.drawable.face_045, R.drawable.face_046, R.drawable.face_047, R.drawable.face_048,
			R.drawable.face_049, R.drawable.face_050, R.drawable.face_051, R.drawable.face_052, R.drawable.face_053, R.drawable.face_054,
			R.drawable.face_055, R.drawable.face_056, R.drawable.face_057, R.drawable.face_058, R.drawable.face_059, R.drawable.face_060,
			R.drawable.face_061, R.drawable.face_062, R.drawable.face_063, R.drawable.face_064, R.drawable.face_065, R.drawable.face_066,
			R.drawable.face_067, R.drawable.face_068, R.drawable.face_069, R.drawable.face_070, R.drawable.face_071, R.drawable.face_072,
			R.drawable.face_073, R.drawable.face_074, R.drawable.face_075, R.drawable.face_076, R.drawable.face_077, R.drawable.face_078,
			R.drawable.face_079, R.drawable.face_080, R.drawable.face_081, R.drawable.face_082, R.drawable.face_083, R.drawable.face_084,
			R.drawable.face_085, R.drawable.face_086, R.drawable.face_087, R.drawable.face_088, R.drawable.face_089, R.drawable.face_090 };

	/**
	 * Matches "[" then 1 to 4 characters other than brackets, then "]"; a longer face name would
	 * never match.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");

	private String[] mFaceNames;
	private HashMap<String, Integer> mFaceMap = new HashMap<String, Integer>();
	private int mFaceSize;

	private FaceInfo(Context mContext) {
		// The application context is kept where there is one, so the singleton does not hold on to
		// an activity.
		Context context = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
		mFaceNames = context.getResources().getStringArray(R.array.face_name);
		// Pairs only as many entries as the shorter of the two arrays has.
		for (int i = 0; i < mFaceNames.length && i < FACE_IDS.length; i++) {
			mFaceMap.put(mFaceNames[i], FACE_IDS[i]);
		}
		// Every face is drawn 20 dp square, converted to pixels once here.
		mFaceSize = new PictureLogic().dip2px(context, 20);
	}

	public static synchronized FaceInfo getInstance(Context mContext) {
		if (mFaceInfo == null) {
			mFaceInfo = new FaceInfo(mContext);
		}
		return mFaceInfo;
	}

	public int[] getFaceListLogoId() {
		// The count is the shorter of the two arrays, matching the pairs in the map.
		int size = Math.min(FACE_IDS.length, mFaceNames.length);
		int[] ids = new int[size];
		System.arraycopy(FACE_IDS, 0, ids, 0, size);
		return ids;
	}

	public String[] getFaceNames() {
		return mFaceNames;
	}

	/**
	 * The text with each known face name drawn as its picture; other text is left as it is.
	 */
	public CharSequence replaceString(Context mContext, String text) {
		if (text == null) {
			// Null text gives "".
			return "";
		}
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			// A bracketed token that is not a face name stays plain text.
			Integer resId = mFaceMap.get(matcher.group());
			if (resId != null) {
				Drawable drawable = mContext.getResources().getDrawable(resId);
				if (drawable != null) {
					drawable.setBounds(0, 0, mFaceSize, mFaceSize);
					// Exclusive on both ends, so text typed right next to a face does not join its
					// span.
					spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannable;
	}

	/**
	 * Length of the face name that ends right before the cursor, so that one delete removes the
	 * whole face; 0 when the text there is no face name.
	 */
	public int getReplace(Editable editable) {
		int end = Selection.getSelectionStart(editable);
		// Only a ']' just before the cursor can end a face name.
		if (end <= 0 || editable.charAt(end - 1) != ']') {
			return 0;
		}
		String before = editable.subSequence(0, end).toString();
		// Takes the nearest '[' to the left: with text "ab[x]" and the cursor at 5, start is 2,
		// and if "[x]" were a face name the result would be 5 − 2 = 3.
		int start = before.lastIndexOf('[');
		if (start < 0) {
			return 0;
		}
		return mFaceMap.containsKey(before.substring(start)) ? end - start : 0;
	}
}
