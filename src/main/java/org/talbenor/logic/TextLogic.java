package org.talbenor.logic;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Text helpers: the URL coding that every JSON text field goes through (UTF-8 both ways), MD5 names
 * for cached files, and the input checks the screens use.
 */
public class TextLogic {

	private static TextLogic mTextLogic = null;

	private static final Pattern NUMBER = Pattern.compile("[0-9]+");
	private static final Pattern NUMERIC_OR_LETTER = Pattern.compile("[0-9a-zA-Z]*");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	public TextLogic() {
	}

	public static synchronized TextLogic getInstance() {
		if (mTextLogic == null) {
			mTextLogic = new TextLogic();
		}
		return mTextLogic;
	}

	public String enCodeUrl(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public String deCodeUrl(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			// A stray '%' that is not an escape: show the text as it came.
			return text;
		}
	}

	public String getMD5(String text) {
		if (text == null) {
			text = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(text.hashCode());
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(text.hashCode());
		}
	}

	/**
	 * True when the text is digits only (an order serial number).
	 */
	public boolean onCompileNum(String text) {
		return text != null && NUMBER.matcher(text).matches();
	}

	/**
	 * True when the text is letters and digits only (passwords). An emptied field passes: the
	 * register screen reads the last character of any text that fails.
	 */
	public boolean isNumericOrLetter(String text) {
		return text != null && NUMERIC_OR_LETTER.matcher(text).matches();
	}

	public boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}
}
