package com.telbevel.swing;

import com.telbevel.utils.GuiUtils;
import com.telbevel.utils.SearchOperations;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Non-modal find and replace dialog working on an editor through EditorInterface. A match that is
 * found is selected in the editor, so the next search starts past it.
 */
public class FindDialog extends JDialog {

	protected final EditorInterface editor;
	protected final JTextField findField = new JTextField(20);
	protected final JTextField replaceField = new JTextField(20);
	protected final JCheckBox caseSensitive = new JCheckBox("Case sensitive");
	protected final JCheckBox wholeWords = new JCheckBox("Whole words");
	protected final JCheckBox backwards = new JCheckBox("Backwards");

	public FindDialog(JFrame owner, EditorInterface editor) {
		// Non-modal, so the editor stays usable while the dialog is open.
		super(owner, "Find / Replace", false);
		this.editor = editor;

		JButton findButton = new JButton("Find next");
		findButton.setMnemonic('f');
		JButton replaceButton = new JButton("Replace");
		replaceButton.setMnemonic('r');
		JButton replaceAllButton = new JButton("Replace all");
		replaceAllButton.setMnemonic('a');
		JButton closeButton = new JButton("Close");
		closeButton.setMnemonic('c');

		// One listener shared by the button and the find field.
		ActionListener find = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				findNext();
			}
		};
		findButton.addActionListener(find);
		// Enter in the find field; a default button would stop answering once the dialog has been
		// disposed on Escape and shown again
		findField.addActionListener(find);
		replaceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				replace();
			}
		});
		replaceAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				replaceAll();
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel fields = new JPanel(new GridLayout(2, 2));
		fields.add(new JLabel("Find:"));
		fields.add(findField);
		fields.add(new JLabel("Replace with:"));
		fields.add(replaceField);

		JPanel options = new JPanel();
		options.add(caseSensitive);
		options.add(wholeWords);
		options.add(backwards);

		JPanel buttons = new JPanel();
		buttons.add(findButton);
		buttons.add(replaceButton);
		buttons.add(replaceAllButton);
		buttons.add(closeButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.NORTH);
		getContentPane().add(options, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	public void setFindText(String text) {
		findField.setText(text);
	}

	/**
	 * Selects the next match after the selection, or before it when searching backwards.
	 * 
	 * @return whether a match was found
	 */
	protected boolean findNext() {
		String find = findField.getText();
		// Refused up front so no search runs with an empty pattern.
		if (find.length() == 0) {
			GuiUtils.showInfoDialog(this, "Nothing to find", "Find");
			return false;
		}
		String text = editor.getText();
		boolean caseSense = caseSensitive.isSelected();
		int pos;
		if (backwards.isSelected()) {
			// The reverse searches take the last index a match may end at
			int last = editor.getSelectionStart() - 1;
			// Example: with the selection starting at 10, a match must end at 9 or before, so the
			// match now selected is skipped.
			pos = wholeWords.isSelected() ? SearchOperations.searchWholeWordsReverse(text, find, last, caseSense)
					: SearchOperations.searchPosReverse(text, find, last, caseSense);
		} else {
			// Starting at the selection end skips the match the last search selected, so repeated
			// finds move on.
			pos = search(text, find, editor.getSelectionEnd());
		}
		if (pos < 0) {
			GuiUtils.showInfoDialog(this, new StringBuffer("Not found: ").append(find).toString(), "Find");
			return false;
		}
		// Caret first, then the selection end, selects the match. Replace looks for this
		// selection, and the next search starts from it.
		editor.setCaretPosition(pos);
		editor.setSelectionEnd(pos + find.length());
		return true;
	}

	/**
	 * The first match at or after from, by the whole words and case options; -1 for none.
	 */
	private int search(String text, String find, int from) {
		return wholeWords.isSelected() ? SearchOperations.searchWholeWords(text, find, from, caseSensitive.isSelected())
				: SearchOperations.searchPos(text, find, from, caseSensitive.isSelected());
	}

	/**
	 * Puts the replacement in place of a selected match, then finds the next one.
	 */
	protected void replace() {
		String selected = editor.getSelectedText();
		String find = findField.getText();
		// Only a selection equal to the pattern under the case option is replaced; otherwise this
		// only finds the next match.
		if (selected != null && find.length() > 0
				&& (caseSensitive.isSelected() ? selected.equals(find) : selected.equalsIgnoreCase(find))) {
			int start = editor.getSelectionStart();
			editor.replaceSelection(replaceField.getText());
			// After the replacement the caret sits after the new text. A backward search would
			// start inside it, so the caret goes back to where it began.
			if (backwards.isSelected()) {
				editor.setCaretPosition(start);
			}
		}
		findNext();
	}

	protected void replaceAll() {
		String find = findField.getText();
		if (find.length() == 0) {
			GuiUtils.showInfoDialog(this, "Nothing to find", "Find");
			return;
		}
		String text = editor.getText();
		boolean caseSense = caseSensitive.isSelected();
		// Checked first so that, with no match, the text is left untouched and the user is told.
		if (search(text, find, 0) < 0) {
			GuiUtils.showInfoDialog(this, new StringBuffer("Not found: ").append(find).toString(), "Find");
			return;
		}
		// Covers the whole text, whatever the selection or the backwards option.
		String replaced = wholeWords.isSelected()
				? SearchOperations.replaceAllWholeWords(text, find, replaceField.getText(), caseSense)
				: SearchOperations.replaceAll(text, find, replaceField.getText(), caseSense);
		int caret = editor.getCaretPosition();
		editor.setText(replaced);
		// The text may have shrunk, so the old caret is clamped. Example: caret 40 in text now 30
		// long goes to 30.
		editor.setCaretPosition(Math.min(caret, replaced.length()));
	}
}
