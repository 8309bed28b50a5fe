package com.telbevel.dscript.main;

import com.telbevel.utils.GuiUtils;
import com.telbevel.utils.KillRing;
import com.telbevel.utils.StringUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import javax.swing.JOptionPane;

public final class DscriptActions {

	// Class is not supposed to be instantiated
	private DscriptActions() {
	}

	/**
	 * Cuts the currently selected content, or the current line if nothing is
	 * selected, into the <code>KillRing</code>
	 * 
	 */
	public static void kill(final ScriptAreaFileMap scriptArea, final KillRing ring) {
		String tmp = scriptArea.getSelectedText(); // Is there a selection?
		if (tmp != null) { // Yes
			ring.addSegment(tmp); // Save selected text in ring
			scriptArea.setSelectedText(""); // Remove selection
		} else { // No
			int line = scriptArea.getLineOfOffset(scriptArea.getCaretPosition());
			int start = scriptArea.getLineStartOffset(line);
			int end = scriptArea.getLineEndOffset(line);
			if (start != end) { // Has content?
				tmp = scriptArea.getText(start, end - start); // Yes - get text
				if (tmp != null) { // Got text?
					ring.addSegment(tmp); // Yes - add the line
					scriptArea.replaceRange("", start, end); // Remove it from
																// text
				} // No - do nothing
			} // No - do nothing
		}
	}

	/**
	 * Either pastes the <code>KillRing</code>'s current selection where the
	 * caret is, or replaces the currently selected text with the
	 * <code>KillRing</code>'s current selection and advances to the next
	 * selection
	 * 
	 */
	public static void yank(final ScriptAreaFileMap scriptArea, final KillRing ring) {
		// An empty ring has no segment to insert, so the method returns before touching the caret
		// or selection.
		if (ring.isEmpty()) {
			return;
		}
		String currText = scriptArea.getSelectedText();
		int carPos = scriptArea.getCaretPosition();
		if (currText == null) {
			// A fresh paste with nothing selected always starts from the ring's current segment,
			// so an earlier cycling position is discarded.
			ring.resetSegmentPosition();
			scriptArea.insert(ring.getCurrentSegment(), carPos);
		} else if (ring.contains(currText)) {
			// Caret and selection start can differ when the selection was made backwards; the
			// lower offset is where the replacement text begins.
			if (carPos > scriptArea.getSelectionStart()) {
				carPos = scriptArea.getSelectionStart();
			}
			scriptArea.setSelectedText(ring.getNextSegment());
		} else if (!ring.contains(currText)) {
			if (carPos > scriptArea.getSelectionStart()) {
				carPos = scriptArea.getSelectionStart();
			}
			ring.resetSegmentPosition();
			scriptArea.setSelectedText(ring.getCurrentSegment());
		}

		scriptArea.setSelectionStart(carPos);
		// The selection is recomputed from carPos and the current segment's length, so the pasted
		// text stays selected and a second yank replaces it with the next segment through the
		// contains branch.
		scriptArea.setSelectionEnd(carPos + ring.getCurrentSegment().length());
	}

	/**
	 * Joins the currently selected lines, or the line above the current line
	 * with the current line if no selection is active.
	 * 
	 */
	public static void join(final ScriptAreaFileMap scriptArea) {
		// With no selection, the line above plus the current line up to the caret is selected, so
		// two lines are joined. On the first line there is nothing above, so nothing happens.
		if (scriptArea.getSelectionStart() == scriptArea.getSelectionEnd()) { // No
																				// selection?
			int caretPosition = scriptArea.getCaretPosition();
			int line = scriptArea.getLineOfOffset(caretPosition);
			if (line <= 0) { // On line <= 0?
				return; // Do nothing
			}
			scriptArea.setSelectionStart(scriptArea.getLineStartOffset(line - 1)); // Select
																					// the
																					// line
																					// above
			scriptArea.setSelectionEnd(caretPosition);
		}
		int start = startOfSelectedLine(scriptArea);
		int end = endOfSelectedLine(scriptArea);
		String str = StringUtils.join(scriptArea.getText(start, end - start));
		scriptArea.replaceRange(str, start, end);
	}

	/**
	 * Joins lines similarly to the join command, using
	 * <code>StringUtils.smartJoin</code>
	 * 
	 */
	public static void smartJoin(final ScriptAreaFileMap scriptArea) {
		// Same selection widening as in join; on line 0 there is no line above to join.
		if (scriptArea.getSelectionStart() == scriptArea.getSelectionEnd()) { // No
																				// selection?
			int caretPosition = scriptArea.getCaretPosition();
			int line = scriptArea.getLineOfOffset(caretPosition);
			if (line <= 0) { // On line <=0?
				return; // Do nothing
			}
			scriptArea.setSelectionStart(scriptArea.getLineStartOffset(line - 1)); // Select
																					// the
																					// line
																					// above
			scriptArea.setSelectionEnd(caretPosition);
		}
		int start = startOfSelectedLine(scriptArea);
		int end = endOfSelectedLine(scriptArea);
		String str = StringUtils.smartJoin(scriptArea.getText(start, end - start));
		scriptArea.replaceRange(str, start, end);
	}

	/**
	 * Splits the currently selected lines at a user-specified
	 * <code>Pattern</code> (regular expression). If no lines are selected, the
	 * current line is split from the very start to the caret position. Each
	 * segment is then placed on its own line.
	 * 
	 */
	public static void split(final ScriptAreaFileMap scriptArea) {
		String regex = showInputDialog("At what regular expression shall I split the line(s)?");

		if (regex != null) {
			// With no selection, the range runs from line start to the caret. It may be empty if
			// the caret is at column zero, and the widening below still covers the whole line.
			if (scriptArea.getSelectionStart() == scriptArea.getSelectionEnd()) { // No
																					// selection?
				scriptArea.setSelectionStart(scriptArea.getLineStartOffset(scriptArea
						.getLineOfOffset(scriptArea.getCaretPosition())));
				scriptArea.setSelectionEnd(scriptArea.getCaretPosition());
			}
			int start = startOfSelectedLine(scriptArea);
			int end = endOfSelectedLine(scriptArea);
			try {
				String[] lines = scriptArea.getText(start, end - start).split(regex);
				// The initial capacity is only a size guess of ten characters per piece; the
				// buffer grows as needed.
				StringBuffer sb = new StringBuffer(lines.length * 10);
				int len = lines.length;
				for (int i = 0; i < len; i++) {
					sb.append(lines[i]);
					// The last piece gets no newline, as the newline excluded by endOfSelectedLine
					// stays after it.
					if (i < len - 1) {
						sb.append('\n');
					}
				}
				scriptArea.replaceRange(sb.toString(), start, end);
			} catch (PatternSyntaxException pse) {
				GuiUtils.showInfoDialog(scriptArea, "Invalid regular expression", "Bad input");
			} catch (IllegalArgumentException iae) {
				GuiUtils.showInfoDialog(scriptArea, "Invalid regular expression", "Bad input");
			} catch (IndexOutOfBoundsException iobe) {
				GuiUtils.showInfoDialog(scriptArea, "Invalid regular expression", "Bad input");
			}
		}
	}

	/**
	 * Sorts the currently selected lines alphanumerically. The order can be
	 * specified by the Boolean <code>asc</code>
	 * 
	 */
	public static void sort(final ScriptAreaFileMap scriptArea, final boolean asc) {
		if (scriptArea.getSelectionStart() != scriptArea.getSelectionEnd()) {
			int start = startOfSelectedLine(scriptArea);
			int end = endOfSelectedLine(scriptArea);
			String str = StringUtils.sortLines(scriptArea.getText(start, end - start), asc);
			scriptArea.replaceRange(str, start, end);
		}
	}

	/**
	 * Comments out the currently selected lines if comment is true, uncomments
	 * them otherwise.
	 * 
	 */
	public static void comment(final ScriptAreaFileMap scriptArea, final boolean comment) {
		if (scriptArea.getSelectionStart() != scriptArea.getSelectionEnd()) {
			int start = startOfSelectedLine(scriptArea);
			int end = endOfSelectedLine(scriptArea);
			String str = comment ? StringUtils.comment(scriptArea.getText(start, end - start))
					: StringUtils.uncomment(scriptArea.getText(start, end - start));
			scriptArea.replaceRange(str, start, end);
		}
	}

	/**
	 * Adds an if () block around the currently selected lines and indents the
	 * selected text once to the right. Does nothing if no lines are selected.
	 * 
	 */
	public static void encloseIf(final ScriptAreaFileMap scriptArea) {
		if (scriptArea.getSelectionStart() == scriptArea.getSelectionEnd()) { // No
																				// selection?
			return;
		}

		int startoffs = startOfSelectedLine(scriptArea);
		int endoffs = endOfSelectedLine(scriptArea);
		String str = scriptArea.getText(startoffs, endoffs - startoffs);

		// The block lines up with the first line's indentation, so the if and end lines sit at the
		// depth of the enclosed code.
		String whitespace = StringUtils.getLeadingWhiteSpace(str);

		String ifBlock = new StringBuffer(whitespace).append("if () then begin\n")
				.append(StringUtils.indentRight(str)).append("\n").append(whitespace).append("end")
				.toString();

		scriptArea.replaceRange(ifBlock, startoffs, endoffs);
	}

	/**
	 * Indents the currently selected lines once to the right, or to the left
	 * if <code>right</code> is false. Does nothing if no text is selected.
	 * 
	 */
	public static void indentSelection(final ScriptAreaFileMap scriptArea, final boolean right) {
		if (scriptArea.getSelectionStart() == scriptArea.getSelectionEnd()) {
			return;
		}

		int startline = scriptArea.getLineOfOffset(scriptArea.getSelectionStart());
		int endline = scriptArea.getLineOfOffset(scriptArea.getSelectionEnd());

		scriptArea.setSelectionStart(scriptArea.getLineStartOffset(startline));
		// Both before and after the replacement, the selection is set to whole lines minus the
		// final newline. Because the bounds are recomputed from the line numbers, the indented
		// lines stay selected even though their lengths changed.
		scriptArea.setSelectionEnd(scriptArea.getLineEndOffset(endline) - 1);

		scriptArea.setSelectedText(right ? StringUtils.indentRight(scriptArea.getSelectedText())
				: StringUtils.indentLeft(scriptArea.getSelectedText()));

		// Indenting changes line lengths, so the offsets are taken again from the unchanged line
		// numbers.
		scriptArea.setSelectionStart(scriptArea.getLineStartOffset(startline));
		scriptArea.setSelectionEnd(scriptArea.getLineEndOffset(endline) - 1);
	}

	/**
	 * Refactors the currently selected lines into a procedure of their own,
	 * named by the user through a dialog, and replaces them with a call to it.
	 * 
	 */
	public static void refactorProcedure(final ScriptAreaFileMap scriptArea) {
		if (scriptArea.getSelectionStart() == scriptArea.getSelectionEnd()) {
			return;
		}

		String name = showInputDialog("Procedure name:");
		if (name == null) {
			return;
		}

		int startoffs = startOfSelectedLine(scriptArea);
		int endoffs = endOfSelectedLine(scriptArea);
		String str = scriptArea.getText(startoffs, endoffs - startoffs);

		// The common indent is taken from the first line and stripped only from lines that begin
		// with it. The call that replaces the selection keeps that indent.
		String whitespace = StringUtils.getLeadingWhiteSpace(str);

		List list = StringUtils.splitLines(str);

		StringBuffer buff = new StringBuffer();

		int sz = list.size();
		for (int i = 0; i < sz; i++) {
			String tmp = (String) list.get(i);
			if (tmp.startsWith(whitespace)) { // If the line starts with the
												// leading whitespace, remove it
				tmp = tmp.substring(whitespace.length());
			}
			// No newline is added here; this relies on the lines returned by splitLines still
			// carrying their own line breaks.
			buff.append(new StringBuffer("\t").append(tmp).toString());
		}

		// The procedure is appended at the document end before the selection is replaced, so
		// startoffs and endoffs still point at the original text when replaceRange runs.
		scriptArea.insert(new StringBuffer("\n\nprocedure ").append(name).append(" begin\n")
				.append(buff.toString()).append("\nend").toString(), scriptArea.getDocumentLength());
		scriptArea.replaceRange(new StringBuffer(whitespace).append("call ").append(name).append(";").toString(),
				startoffs, endoffs);
	}

	/**
	 * Places the caret at the beginning of the line specified by the user
	 * through a modal dialog. If an invalid line is input, the user is alerted.
	 * 
	 */
	public static void gotoLine(final ScriptAreaFileMap scriptArea) {
		String tmp = showInputDialog(new StringBuffer("Number: 1-").append(scriptArea.getLineCount())
				.toString());
		if (tmp != null) {
			try {
				// Integer.decode also accepts hex and octal forms, such as 0x10 or 010, as well as
				// decimal.
				int line = Integer.decode(tmp).intValue();
				// The user enters a 1-based line number, while getLineStartOffset is 0-based;
				// hence line - 1 below.
				if (line > scriptArea.getLineCount() || line <= 0) {
					GuiUtils.showInfoDialog(scriptArea, "Line out of range", "Bad input");
				} else {
					scriptArea.setCaretPosition(scriptArea.getLineStartOffset(line - 1));
				}
			} catch (NumberFormatException nfe) {
				GuiUtils.showInfoDialog(scriptArea, "Not a number", "Bad input");
			}
		}
	}

	/**
	 * Inserts a brace group of the form {number}{}{} at the caret's position,
	 * with the number given by the user through a dialog, and places the caret
	 * inside the last pair of braces.
	 */
	public static void makeBraceBlock(final ScriptAreaFileMap scriptArea) {
		String tmp = showInputDialog("Number:");
		if (tmp != null) {
			scriptArea.insertAtCaretPosition(new StringBuffer("{").append(tmp).append("}{}{}")
					.toString());
			// Moving back one character places the caret between the final pair of braces in
			// "{n}{}{}".
			scriptArea.setCaretPosition(scriptArea.getCaretPosition() - 1);
		}
	}

	/**
	 * Places a procedure block, named by the user, at the caret
	 * 
	 */
	public static void makeProcBlock(final ScriptAreaFileMap scriptArea) {
		String tmp = showInputDialog("Name:");
		if (tmp != null) {
			scriptArea.insertAtCaretPosition(new StringBuffer("procedure ").append(tmp)
					.append(" begin\n\nend").toString());
			// Moving back four characters, past "\nend", leaves the caret on the blank line inside
			// the procedure.
			scriptArea.setCaretPosition(scriptArea.getCaretPosition() - 4);
		}
	}

	/**
	 * Places the current day's date at the caret position
	 * 
	 */
	public static void insertDate(final ScriptAreaFileMap scriptArea) {
		scriptArea.insertAtCaretPosition(DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.getDefault()).format(new Date()));
	}

	/**
	 * Places the full path to the file that the currently edited script belongs
	 * to in the caret position. If the file is untitled, this command does
	 * nothing.
	 * 
	 */
	public static void insertFileName(final ScriptAreaFileMap scriptArea) {
		if (scriptArea.getAssociatedFile() != null) {
			scriptArea.insertAtCaretPosition(scriptArea.getAssociatedFile().getPath());
		}
	}

	/**
	 * Converts all chars inside the selected region to upper case
	 * 
	 */
	public static void regionToUpperCase(final ScriptAreaFileMap scriptArea) {
		if (scriptArea.getSelectionStart() != scriptArea.getSelectionEnd()) {
			scriptArea.setSelectedText(scriptArea.getSelectedText().toUpperCase());
		}
	}

	/**
	 * Converts all chars inside the selected region to lower case
	 * 
	 */
	public static void regionToLowerCase(final ScriptAreaFileMap scriptArea) {
		if (scriptArea.getSelectionStart() != scriptArea.getSelectionEnd()) {
			scriptArea.setSelectedText(scriptArea.getSelectedText().toLowerCase());
		}
	}

	/**
	 * Inverts the case for uppercase/lowercase letters in the selected region
	 * of the ScriptArea.
	 * 
	 */
	public static void regionToInverseCase(final ScriptAreaFileMap scriptArea) {
		if (scriptArea.getSelectionStart() != scriptArea.getSelectionEnd()) {
			scriptArea.setSelectedText(StringUtils.toInverseCase(scriptArea.getSelectedText()));
		}
	}

	/**
	 * Changes the case for all words inside the selected region of the
	 * ScriptArea to title case.
	 * 
	 */
	public static void regionToTitleCase(final ScriptAreaFileMap scriptArea) {
		if (scriptArea.getSelectionStart() != scriptArea.getSelectionEnd()) {
			scriptArea.setSelectedText(StringUtils.toTitleCase(scriptArea.getSelectedText()));
		}
	}

	/**
	 * Replaces all tabs in the currently edited document with a number of
	 * spaces
	 * 
	 */
	public static void documentTabsToSpaces(final ScriptAreaFileMap scriptArea) {
		String width = showInputDialog("How many spaces shall I use for a tab?");
		if (width != null) {
			try {
				int tabWidth = Integer.decode(width).intValue();
				// Zero is accepted here; only negative widths are rejected.
				if (tabWidth >= 0) {
					scriptArea.setNewText(StringUtils.tabsToSpaces(scriptArea.getText(), tabWidth));
				} else {
					GuiUtils.showInfoDialog(scriptArea, "Negative number", "Bad input");
				}
			} catch (NumberFormatException nfe) {
				GuiUtils.showInfoDialog(scriptArea, "Not a number", "Bad input");
			}
		}
	}

	/**
	 * Replaces all spaces in the currently edited document with tabs.
	 * 
	 */
	public static void documentSpacesToTabs(final ScriptAreaFileMap scriptArea) {
		String width = showInputDialog("How many spaces shall a tab replace?");
		if (width != null) {
			try {
				int tabWidth = Integer.decode(width).intValue();
				if (tabWidth >= 0) {
					scriptArea.setNewText(StringUtils.spacesToTabs(scriptArea.getText(), tabWidth));
				} else {
					GuiUtils.showInfoDialog(scriptArea, "Negative number", "Bad input");
				}
			} catch (NumberFormatException nfe) {
				GuiUtils.showInfoDialog(scriptArea, "Not a number", "Bad input");
			}
		}
	}

	/**
	 * Shows an input dialog that gets input from the user
	 * 
	 */
	protected static String showInputDialog(final String text) {
		return JOptionPane.showInputDialog(null, text, DscriptConstants.APP_NAME,
				JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Gets the offset just before the end of the last selected line
	 * 
	 */
	private static int endOfSelectedLine(final ScriptAreaFileMap scriptArea) {
		// The line end offset includes the line's newline, so subtracting one leaves it out of the
		// range and each replaced block keeps its trailing line break. On the last line, where no
		// newline follows, this drops the final character instead.
		return scriptArea.getLineEndOffset(scriptArea.getLineOfOffset(scriptArea.getSelectionEnd())) - 1;
	}

	/**
	 * Gets the start offset of the first selected line
	 * 
	 */
	private static int startOfSelectedLine(final ScriptAreaFileMap scriptArea) {
		// Widens the selection start to column zero so that whole lines are handed to the
		// line-based transforms.
		return scriptArea.getLineStartOffset(scriptArea.getLineOfOffset(scriptArea.getSelectionStart()));
	}
}
