package jeditarea;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * The text area library's document with auto indent: a line break typed into it starts the new
 * line with the leading white space of the line it breaks.
 */
public class SyntaxDocument extends org.syntax.jedit.SyntaxDocument {

	/** On in a new document, as the saved preference is on by default. */
	private boolean autoIndent = true;

	public void setAutoIndent(boolean autoIndent) {
		this.autoIndent = autoIndent;
	}

	public boolean isAutoIndent() {
		return autoIndent;
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// Only a break typed on its own is indented; pasted text that contains breaks goes in as
		// it is.
		if (autoIndent && "\n".equals(str)) {
			Element line = getDefaultRootElement().getElement(getDefaultRootElement().getElementIndex(offset));
			int start = line.getStartOffset();
			int end = start;
			// Copies spaces and tabs from the line start, but not past the break. A break typed
			// inside the indent copies only the part before it.
			while (end < offset && (getText(end, 1).equals(" ") || getText(end, 1).equals("\t"))) {
				end++;
			}
			// Example: a break at the end of "\t  x := 1;" is inserted as "\n\t  ".
			str = str + getText(start, end - start);
		}
		super.insertString(offset, str, a);
	}
}
