package com.telbevel.swing;

import javax.swing.text.BadLocationException;

/**
 * Editor operations used by callers, so they need not depend on a concrete text component.
 */
public interface EditorInterface {

	void requestFocus();

	int getCaretPosition();

	void setCaretPosition(int i);

	String getText();

	void setText(String string);

	void repaint();

	int getSelectionStart();

	void setSelectionStart(int selected);

	int getSelectionEnd();

	void setSelectionEnd(int parseInt);

	void replaceSelection(String all);

	void insertText(String ix, int pos);

	String getSelectedText();

	/**
	 * Throws when start and offset do not lie within the document.
	 */
	String getText(int start, int offset) throws BadLocationException;

}
