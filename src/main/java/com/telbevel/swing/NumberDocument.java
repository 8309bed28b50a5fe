package com.telbevel.swing;

import java.math.BigInteger;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for a whole number in base 10, 16, 8 or 2. Of what is typed or pasted in, only the
 * digits of the current base are taken, and changing the base rewrites the number in the new one.
 */
public class NumberDocument extends PlainDocument {

	/**
	 * Base of the digits now in the document; insertString filters by it and setType converts from
	 * it.
	 */
	private int radix = 10;

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		StringBuffer digits = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only ASCII digits and letters, although Character.digit knows other scripts too
			if (c <= 'z' && Character.digit(c, radix) >= 0) {
				digits.append(c);
			}
		}
		// Input with no valid digits leaves the document unchanged.
		if (digits.length() > 0) {
			super.insertString(offs, digits.toString(), a);
		}
	}

	/**
	 * Switches to the given radix and rewrites the number in the field in it; an empty field
	 * stays empty.
	 */
	public void setType(int radix) throws BadLocationException {
		// Read before the radix changes, while the text is still in the old base.
		String number = getText(0, getLength());
		int oldRadix = this.radix;
		this.radix = radix;
		if (number.length() > 0) {
			// Example: "255" in base 10 becomes "ff" in base 16. replace goes through
			// insertString, whose filter keeps every digit BigInteger writes in the new base.
			replace(0, getLength(), new BigInteger(number, oldRadix).toString(radix), null);
		}
	}
}
