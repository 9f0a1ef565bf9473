/*
 * Small helpers that turn a byte count into readable text and test strings for emptiness.
 */
package ir.talrolor.util;

import java.text.DecimalFormat;

public final class FormatUtils {

	public static String formatSize(int size) {
		String value;
		String suf;
		// The thresholds are strict, so 1024 gives "1024 Byte " and 1536 gives "1.5 KB ".
		if (size > 1024 * 1024) {
			value = new DecimalFormat("#.##").format(size / (1024f * 1024f));
			suf = " MB ";
		} else if (size > 1024) {
			value = new DecimalFormat("#.##").format(size / 1024f);
			suf = " KB ";
		} else if (size > 0) {
			value = String.valueOf(size);
			suf = " Byte ";
		} else {
			// Zero and negative sizes return "0" with no unit.
			return "0";
		}
		return value + suf;
	}

	public static boolean isEmpty(String value) {
		// Only null and the empty string count as empty; whitespace does not.
		if (value == null) {
			return true;
		} else if (value.equals("")) {
			return true;
		}
		return false;
	}

}
