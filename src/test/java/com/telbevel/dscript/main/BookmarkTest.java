/*
 * Sets two bookmarks in a three-line text and inserts a line above them, then clicks the first
 * bookmark to check that it follows its text; it then clears all bookmarks through the menu and
 * checks that the next one added is numbered 1 again.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class BookmarkTest {

	@Test
	public void clickingABookmarkReturnsToItsTextAfterEditsAboveAndClearingStartsAgainAtOne() throws Exception {
		final MainFrame frame = Gui.frame();
		final ScriptAreaFileMap area = Gui.newTab();
		Gui.run(new Runnable() {
			public void run() {
				area.setText("first\nsecond\nthird\n");
				// Offset 6 is the start of "second" and offset 12 the start of "third".
				area.setCaretPosition(6);
				frame.addBookMark();
				area.setCaretPosition(12);
				frame.addBookMark();
				// Inserting eleven characters at the start moves "second" from offset 6 to 17.
				area.insert("a new line\n", 0);
				area.setCaretPosition(0);
			}
		});
		// The test takes the first bookmark found to be the one set at offset 6.
		final DscriptBookmark first = (DscriptBookmark) Gui.find(frame.scriptPane, DscriptBookmark.class, null);
		assertEquals(2, Gui.all(frame.scriptPane, DscriptBookmark.class).size());
		Gui.run(new Runnable() {
			public void run() {
				// A single left-button MOUSE_CLICKED event at 5, 5 inside the bookmark, dispatched
				// on the Swing thread.
				first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals(17, area.getCaretPosition());
		assertEquals("second", area.getText(17, 6));

		Gui.click(frame, new String[] { "Edit", "Clear Bookmarks" });
		assertEquals(0, Gui.all(frame.scriptPane, DscriptBookmark.class).size());
		Gui.click(frame, new String[] { "Edit", "Add bookmark" });
		assertEquals(new Integer(1), ((DscriptBookmark) Gui.find(frame.scriptPane, DscriptBookmark.class, null)).getValue());
	}
}
