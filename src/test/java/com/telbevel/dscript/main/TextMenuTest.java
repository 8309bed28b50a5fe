/*
 * Exercises the script area's right-click menu: which items are enabled without a selection, the
 * four case conversions, and the two items that rewrite the selected lines. rightClick sends a
 * whole mouse click sequence to the painter, looks up an item by label and hides the menu again;
 * choose then clicks that item and returns the area's text. Extract procedure asks for a name in a
 * dialog, so its click is started and the dialog answered separately.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

public class TextMenuTest {

	/** Right-clicks the text past its end and returns the menu item with the given text. */
	private static JMenuItem rightClick(final ScriptAreaFileMap area, String text) throws Exception {
		Gui.run(new Runnable() {
			public void run() {
				// Entered, pressed, released and clicked, in the order a real right click produces
				// them.
				int[] ids = { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
						MouseEvent.MOUSE_CLICKED };
				for (int i = 0; i < ids.length; i++) {
					// Only the press is marked as the popup trigger, so the menu is built once per
					// sequence.
					area.getPainter().dispatchEvent(new MouseEvent(area.getPainter(), ids[i], System.currentTimeMillis(),
							InputEvent.BUTTON3_DOWN_MASK, 300, 10, 1, ids[i] == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
				}
			}
		});
		JPopupMenu menu = area.menu;
		JMenuItem item = (JMenuItem) Gui.find(menu, JMenuItem.class, text);
		// Hiding the menu keeps it from staying open into the next right-click or click.
		menu.setVisible(false);
		return item;
	}

	private static String choose(final ScriptAreaFileMap area, String text) throws Exception {
		final JMenuItem item = rightClick(area, text);
		Gui.run(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
		return area.getText();
	}

	@Test
	public void theMenuActsOnTheSelectionAndOnlyPasteAndYankWorkWithoutOne() throws Exception {
		// Start and end 0 leave no selection, so only Paste and Yank should be enabled.
		ScriptAreaFileMap area = Gui.newTab("hello wORLD", 0, 0);
		assertFalse(rightClick(area, "To Uppercase").isEnabled());
		assertFalse(rightClick(area, "Enclose in if").isEnabled());
		assertTrue(rightClick(area, "Paste").isEnabled());
		assertTrue(rightClick(area, "Yank").isEnabled());

		// The selection is set again before each item so each conversion acts on all 11
		// characters; e.g. "Hello World" inverted gives "hELLO wORLD".
		area.select(0, 11);
		assertEquals("HELLO WORLD", choose(area, "To Uppercase"));
		area.select(0, 11);
		assertEquals("hello world", choose(area, "To Lowercase"));
		area.select(0, 11);
		assertEquals("Hello World", choose(area, "To Titlecase"));
		area.select(0, 11);
		assertEquals("hELLO wORLD", choose(area, "To Inversecase"));
	}

	@Test
	public void encloseInIfAndExtractProcedureRewriteTheSelectedLines() throws Exception {
		// 25 is the 'a' after "procedure start begin\n" (22 characters) plus three spaces, and 35
		// the 'b' on the next line, so the selection touches both assignment lines and both are
		// enclosed, each prefixed by a tab.
		ScriptAreaFileMap area = Gui.newTab("procedure start begin\n   a := 1;\n   b := 2;\nend", 25, 35);
		assertEquals("procedure start begin\n   if () then begin\n\t   a := 1;\n\t   b := 2;\n   end\nend",
				choose(area, "Enclose in if"));

		area = Gui.newTab("procedure start begin\n   a := 1;\n   b := 2;\nend", 25, 35);
		final JMenuItem extract = rightClick(area, "Extract procedure");
		// Started rather than run because the name dialog waits for input.
		Gui.start(new Runnable() {
			public void run() {
				extract.doClick(0);
			}
		});
		JDialog name = Gui.dialog();
		Gui.type(name, "set_ab");
		Gui.press(name, "OK");
		// The selected lines become a call at their own indentation, and the new procedure follows
		// after a blank line with each line's spaces replaced by a tab.
		assertEquals("procedure start begin\n   call set_ab;\nend\n\nprocedure set_ab begin\n\ta := 1;\n\tb := 2;\nend",
				area.getText());
	}
}
