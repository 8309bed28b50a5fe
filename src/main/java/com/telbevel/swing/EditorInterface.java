/*
 * Declares the editor operations for focus, caret, selection, reading the whole or part of the
 * text, replacing and inserting, so callers can work with any component that supplies them.
 */
package com.telbevel.swing;

import javax.swing.text.BadLocationException;

public interface EditorInterface {

	void requestFocus();

	int getCaretPosition();

	void setCaretPosition(int pos);

	String getText();

	void setText(String text);

	void repaint();

	int getSelectionStart();

	void setSelectionStart(int start);

	int getSelectionEnd();

	void setSelectionEnd(int end);

	void replaceSelection(String text);

	/**
	 * The text comes first and the offset second, the reverse of getText(int, int).
	 */
	void insertText(String text, int pos);

	String getSelectedText();

	/**
	 * Throws when offset and length do not lie within the document.
	 */
	String getText(int offset, int length) throws BadLocationException;

}
