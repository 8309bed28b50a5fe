/*
 * Exercises editing on a new tab through the Edit menu and the frame's actions: cut, copy and
 * paste together with undo and redo, a kill ring whose yank steps back through earlier kills, and
 * the go-to-line prompt with its range and number checks.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EditingTest {

	private static final String[] CUT = { "Edit", "Cut" };
	private static final String[] COPY = { "Edit", "Copy" };
	private static final String[] PASTE = { "Edit", "Paste" };
	private static final String[] GO_TO = { "Edit", "Go to line" };

	@Test
	public void cutCopyPasteUndoAndRedo() throws Exception {
		final MainFrame frame = Gui.frame();
		// "alpha " (offsets 0 to 6) is selected, so cutting it leaves "beta".
		final ScriptAreaFileMap area = Gui.newTab("alpha beta", 0, 6);
		Gui.click(frame, CUT);
		assertEquals("beta", area.getText());
		Gui.click(frame, PASTE);
		// Two pastes at the caret give "alpha alpha beta".
		Gui.click(frame, PASTE);
		assertEquals("alpha alpha beta", area.getText());
		Gui.run(new Runnable() {
			public void run() {
				// Selects "beta", offsets 12 to 16, so that copy puts it on the clipboard.
				area.select(12, 16);
			}
		});
		Gui.click(frame, COPY);
		Gui.run(new Runnable() {
			public void run() {
				area.setCaretPosition(0);
				// Undoing the second paste leaves a single "alpha " in front.
				frame.getUndoAction().actionPerformed(null);
			}
		});
		assertEquals("alpha beta", area.getText());
		Gui.run(new Runnable() {
			public void run() {
				// Redo brings the second paste back; the clipboard still holds "beta", which is
				// pasted at offset 0 next.
				frame.getRedoAction().actionPerformed(null);
				area.setCaretPosition(0);
			}
		});
		Gui.click(frame, PASTE);
		assertEquals("betaalpha alpha beta", area.getText());
	}

	@Test
	public void killTakesTheSelectionOrTheLineAndYankCyclesToOlderKills() throws Exception {
		final MainFrame frame = Gui.frame();
		// The first kill takes the selected "one "; at offset 5, now inside "three", with nothing
		// selected, the second kill takes the whole line with its newline.
		final ScriptAreaFileMap area = Gui.newTab("one two\nthree\nfour", 0, 4);
		Gui.run(new Runnable() {
			public void run() {
				frame.getKillAction().actionPerformed(null);
				area.setCaretPosition(5);
				frame.getKillAction().actionPerformed(null);
			}
		});
		assertEquals("two\nfour", area.getText());
		Gui.run(new Runnable() {
			public void run() {
				area.setCaretPosition(area.getDocumentLength());
				// Yanking at the end inserts the latest kill, "three" followed by its newline.
				frame.getYankAction().actionPerformed(null);
			}
		});
		assertEquals("two\nfourthree\n", area.getText());
		Gui.run(new Runnable() {
			public void run() {
				// A second yank straight after replaces that text with the older kill and leaves
				// it selected.
				frame.getYankAction().actionPerformed(null);
			}
		});
		assertEquals("two\nfourone ", area.getText());
		assertEquals("one ", area.getSelectedText());
	}

	@Test
	public void goToLineMovesToTheLineStartAndReportsBadInput() throws Exception {
		final MainFrame frame = Gui.frame();
		final ScriptAreaFileMap area = Gui.newTab("a\nbb\nccc", 0, 0);
		Gui.click(frame, GO_TO, "3");
		assertEquals(5, area.getCaretPosition());
		// Lines count from 1, so both 0 and 4 are out of range for a three-line text.
		Gui.click(frame, GO_TO, "0");
		assertEquals("Line out of range", Gui.answer("OK"));
		Gui.click(frame, GO_TO, "4");
		assertEquals("Line out of range", Gui.answer("OK"));
		Gui.click(frame, GO_TO, "abc");
		assertEquals("Not a number", Gui.answer("OK"));
		// Rejected input leaves the caret where it was.
		assertEquals(5, area.getCaretPosition());
	}
}
