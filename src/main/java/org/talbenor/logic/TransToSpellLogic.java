/*
 * Spells each character of a text in pinyin with one shared format (lower case, no tones, ü
 * written as v), taking only the first reading of a character that has several; whitespace is
 * dropped and any other character goes lower-cased into both results.
 */
package org.talbenor.logic;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names (pinyin4j), for contact search and sorting: element 0 is the full spelling,
 * element 1 the initials, both lower case. Characters that are not Chinese stay as they are.
 */
public class TransToSpellLogic {

	private static TransToSpellLogic mTransToSpellLogic = null;

	/**
	 * Built once in the private constructor and reused by every getSpells call.
	 */
	private final HanyuPinyinOutputFormat format;

	private TransToSpellLogic() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized TransToSpellLogic getInstance() {
		if (mTransToSpellLogic == null) {
			mTransToSpellLogic = new TransToSpellLogic();
		}
		return mTransToSpellLogic;
	}

	public String[] getSpells(String text) {
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		// Null text gives two empty strings.
		if (text != null) {
			for (char c : text.toCharArray()) {
				String[] readings = null;
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					readings = null;
				}
				// Non-Chinese characters get no readings, so "Ab 1" yields "ab1" in both elements.
				if (readings != null && readings.length > 0 && readings[0].length() > 0) {
					full.append(readings[0]);
					initials.append(readings[0].charAt(0));
				} else if (!Character.isWhitespace(c)) {
					String s = String.valueOf(c).toLowerCase();
					full.append(s);
					initials.append(s);
				}
			}
		}
		return new String[] { full.toString(), initials.toString() };
	}
}
