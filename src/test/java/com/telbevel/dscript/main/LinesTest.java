/*
 * Runs the tools under Edit > Lines and Edit > Convert characters on selected text. It checks that
 * each tool works on whole selected lines, and that bad input to a tool is reported with a message
 * and leaves the text unchanged.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinesTest {

	/**
	 * A null menu stands for the items placed directly under Lines.
	 */
	private static String[] lines(String menu, String item) {
		return menu == null ? new String[] { "Edit", "Lines", item } : new String[] { "Edit", "Lines", menu, item };
	}

	/** Runs the line tool on the middle lines of a four line text, selected from inside the first. */
	private static String onSelectedLines(String text, String[] item, String answer) throws Exception {
		MainFrame frame = Gui.frame();
		// For "top\n\tbeta\nalpha\nGamma\nend", the first newline is at 3 and the last at 21. The
		// selection therefore runs from 5, inside the second line, to 20, inside the fourth, and
		// the tool must stretch it to whole lines while leaving "top" and "end" alone.
		int start = text.indexOf('\n') + 2;
		int end = text.lastIndexOf('\n') - 1;
		ScriptAreaFileMap area = Gui.newTab(text, start, end);
		// A tool with no input dialog is clicked directly. The others get their answer typed in
		// and confirmed.
		if (answer == null) {
			Gui.click(frame, item);
		} else {
			Gui.click(frame, item, answer);
		}
		return area.getText();
	}

	@Test
	public void lineToolsActOnTheSelectedLines() throws Exception {
		String text = "top\n\tbeta\nalpha\nGamma\nend";
		assertEquals("top\n\t\tbeta\n\talpha\n\tGamma\nend", onSelectedLines(text, lines("Indent", "Right"), null));
		assertEquals("top\nbeta\nalpha\nGamma\nend", onSelectedLines(text, lines("Indent", "Left"), null));
		// The expected order ignores case: the tab sorts before any letter, so "\tbeta" comes
		// first, then "alpha", then "Gamma". Descending order below is the exact reverse.
		assertEquals("top\n\tbeta\nalpha\nGamma\nend", onSelectedLines("top\nalpha\nGamma\n\tbeta\nend", lines("Sort", "Ascending"), null));
		assertEquals("top\nGamma\nalpha\n\tbeta\nend", onSelectedLines(text, lines("Sort", "Descending"), null));
		assertEquals("top\n\tbetaalphaGamma\nend", onSelectedLines(text, lines("Join", "Join"), null));
		// Smart join puts single spaces between the lines and keeps the first line's leading tab.
		assertEquals("top\n\tbeta alpha Gamma\nend", onSelectedLines(text, lines("Join", "Smart join"), null));
		// The "//" goes at the very start of each line, before any tab, and Uncomment removes it
		// again.
		assertEquals("top\n//\tbeta\n//alpha\n//Gamma\nend", onSelectedLines(text, lines(null, "Comment"), null));
		assertEquals("top\n\tbeta\nalpha\nGamma\nend", onSelectedLines("top\n//\tbeta\n//alpha\n//Gamma\nend", lines(null, "Uncomment"), null));
		// The pattern matches a comma or a newline, so "a,b" and "c" become three lines.
		assertEquals("top\na\nb\nc\nend", onSelectedLines("top\na,b\nc\nend", lines(null, "Regex split"), "[,\\n]"));
	}

	@Test
	public void anInvalidSplitPatternIsReported() throws Exception {
		// "(" is an unclosed group. The error dialog opens after the input dialog is closed, so
		// Gui.answer waits for it.
		onSelectedLines("top\na(b\nc\nend", lines(null, "Regex split"), "(");
		assertEquals("Invalid regular expression", Gui.answer("OK"));
		assertEquals("top\na(b\nc\nend", Gui.frame().getScriptArea().getText());
	}

	@Test
	public void convertCharactersChangesLineFeedsAndTabs() throws Exception {
		MainFrame frame = Gui.frame();
		// Removing hard line feeds must turn both CRLF and a lone CR into LF. Making them must
		// then turn each LF into CRLF.
		ScriptAreaFileMap area = Gui.newTab("a\r\nb\rc\n", 0, 0);
		// The confirmation message is modal, so the item is clicked without waiting.
		Gui.clickLater(frame, new String[] { "Edit", "Convert characters", "Remove hard linefeeds" });
		assertEquals("Hard lines converted!", Gui.answer("OK"));
		assertEquals("a\nb\nc\n", area.getText());
		Gui.clickLater(frame, new String[] { "Edit", "Convert characters", "Make hard linefeeds" });
		assertEquals("Soft lines converted!", Gui.answer("OK"));
		assertEquals("a\r\nb\r\nc\r\n", area.getText());

		area = Gui.newTab("\tx\t", 0, 0);
		String[] tabsToSpaces = { "Edit", "Convert characters", "Tabs to spaces" };
		Gui.click(frame, tabsToSpaces, "3");
		// Each tab becomes exactly three spaces, whatever its column. Spaces to tabs with the same
		// width must give back the original text.
		assertEquals("   x   ", area.getText());
		Gui.click(frame, new String[] { "Edit", "Convert characters", "Spaces to tabs" }, "3");
		assertEquals("\tx\t", area.getText());
		// A negative width and a non-number each get their own message, and neither changes the
		// text.
		Gui.click(frame, tabsToSpaces, "-1");
		assertEquals("Negative number", Gui.answer("OK"));
		Gui.click(frame, tabsToSpaces, "x");
		assertEquals("Not a number", Gui.answer("OK"));
		assertEquals("\tx\t", area.getText());
	}
}
