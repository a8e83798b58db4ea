/*
 * Turns a text into a SpannableString, puts click spans on its e-mail addresses, web addresses and
 * phone-like digit runs in that order, and sets it on a TextView with link movement. Each span
 * keeps its type and matched text, and a tap routes it to the matching listener method.
 */
package com.quadalix.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a chat text with its e-mail addresses, web addresses and phone numbers as links that call
 * back the listener. Spans already in the text (faces) are kept.
 */
public class TextSpannable {

	/**
	 * A digit, optionally after a plus sign, then at least five digits or hyphens, then a digit,
	 * so at least seven characters, e.g. "555-1234".
	 */
	private static final Pattern PHONE = Pattern.compile("\\+?\\d[\\d\\-]{5,}\\d");

	private static final int EMAIL = 0;
	private static final int WEBSITE = 1;
	private static final int PHONE_NUMBER = 2;

	private OnLinkedClickListener mListener;

	public TextSpannable(OnLinkedClickListener listener) {
		this.mListener = listener;
	}

	public void setSpannable(TextView textView, CharSequence text) {
		if (text == null) {
			textView.setText("");
			return;
		}
		SpannableString ss = new SpannableString(text);
		// E-mail goes first so that the domain inside an address, already linked, is not linked
		// again as a web address.
		addLinks(ss, Patterns.EMAIL_ADDRESS, EMAIL);
		addLinks(ss, Patterns.WEB_URL, WEBSITE);
		addLinks(ss, PHONE, PHONE_NUMBER);
		textView.setText(ss);
		// Without this movement method a ClickableSpan gets no taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** Links each match that does not overlap a link added before. */
	private void addLinks(SpannableString ss, Pattern pattern, int type) {
		Matcher m = pattern.matcher(ss);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			// Any link span meeting this range means an earlier pattern has claimed the text, so
			// the match is skipped.
			if (ss.getSpans(start, end, LinkSpan.class).length > 0) {
				continue;
			}
			ss.setSpan(new LinkSpan(type, m.group()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private class LinkSpan extends ClickableSpan {

		private int type;
		private String value;

		LinkSpan(int type, String value) {
			this.type = type;
			this.value = value;
		}

		@Override
		public void onClick(View widget) {
			if (mListener == null) {
				return;
			}
			switch (type) {
			case EMAIL:
				mListener.onClickEmial(value);
				break;
			case WEBSITE:
				mListener.onClickWebsite(value);
				break;
			// Only PHONE_NUMBER spans reach this branch.
			default:
				mListener.onClickPhoneNumber(value);
				break;
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#129cff"));
			ds.setUnderlineText(true);
		}
	}

	public interface OnLinkedClickListener {
		void onClickPhoneNumber(String number);

		void onClickEmial(String email);

		void onClickWebsite(String web);
	}
}
