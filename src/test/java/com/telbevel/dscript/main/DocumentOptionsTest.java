/*
 * Checks the per-document options menu on a new tab: the syntax highlighting choices set the tab's
 * token marker, the font size prompt rejects bad input, good font and tab sizes are applied, the
 * colour chooser sets the painter's background, and auto indent copies the leading white space of
 * the broken line only while it is on.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.text.PlainDocument;

import org.syntax.jedit.tokenmarker.CTokenMarker;
import org.syntax.jedit.tokenmarker.JavaTokenMarker;

import com.telbevel.fallout.SslTokenMarker;

import org.junit.Test;

public class DocumentOptionsTest {

	private static String[] thisDocument(String item) {
		return new String[] { "Options", "This document", item };
	}

	/**
	 * Path one level deeper, for the items of the highlighting submenu.
	 */
	private static String[] syntax(String item) {
		return new String[] { "Options", "This document", "Syntax highlighting", item };
	}

	@Test
	public void highlightingIsChosenForTheCurrentTab() throws Exception {
		MainFrame frame = Gui.frame();
		ScriptAreaFileMap area = Gui.newTab();
		// A new tab starts with the Fallout script marker.
		assertTrue(area.getTokenMarker() instanceof SslTokenMarker);
		Gui.click(frame, syntax("Java"));
		assertTrue(area.getTokenMarker() instanceof JavaTokenMarker);
		Gui.click(frame, syntax("C"));
		// The second check rules out the Fallout marker, which would otherwise pass for C if it is
		// a CTokenMarker.
		assertTrue(area.getTokenMarker() instanceof CTokenMarker && !(area.getTokenMarker() instanceof SslTokenMarker));
		Gui.click(frame, syntax("Off"));
		assertNull(area.getTokenMarker());
		Gui.click(frame, syntax("Fallout script"));
		assertTrue(area.getTokenMarker() instanceof SslTokenMarker);
	}

	@Test
	public void fontSizeTabSizeAndBackgroundOfTheCurrentTab() throws Exception {
		MainFrame frame = Gui.frame();
		ScriptAreaFileMap area = Gui.newTab();
		// Zero is rejected as not positive and x as not a number, each with a message closed by
		// OK.
		Gui.click(frame, thisDocument("Set Font Size"), "0");
		assertEquals("Not a positive number!", Gui.answer("OK"));
		Gui.click(frame, thisDocument("Set Font Size"), "x");
		assertEquals("Not a number!", Gui.answer("OK"));
		Gui.click(frame, thisDocument("Set Font Size"), "20");
		assertEquals(20, area.getPainter().getFont().getSize());
		Gui.click(frame, thisDocument("Set Tab Size"), "8");
		assertEquals(new Integer(8), area.getDocument().getProperty(PlainDocument.tabSizeAttribute));

		// The colour dialog is modal, so the menu item is clicked without waiting and the dialog
		// is then looked up and driven.
		Gui.clickLater(frame, thisDocument("Set Background Color"));
		JDialog dialog = Gui.dialog();
		((JColorChooser) Gui.find(dialog, JColorChooser.class, null)).setColor(Color.yellow);
		Gui.press(dialog, "OK");
		assertEquals(Color.yellow, area.getPainter().getBackground());
	}

	@Test
	public void autoIndentKeepsTheIndentationOfTheBrokenLine() throws Exception {
		MainFrame frame = Gui.frame();
		// The caret is at offset 10, the end of the line.
		ScriptAreaFileMap area = Gui.newTab("\t  x := 1;", 10, 10);
		// Auto indent is a toggle, so it is clicked only when it is not already selected.
		if (!frame.autoIndent.isSelected()) {
			Gui.click(frame, thisDocument("Auto Indent"));
		}
		Gui.key(area, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ENTER, '\n');
		// The tab and two spaces are copied after the newline, so the caret ends at 10 + 1 + 3 =
		// 14.
		assertEquals("\t  x := 1;\n\t  ", area.getText());
		assertEquals(14, area.getCaretPosition());
		// Once it is toggled off, a further Enter adds only a newline.
		Gui.click(frame, thisDocument("Auto Indent"));
		Gui.key(area, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ENTER, '\n');
		assertEquals("\t  x := 1;\n\t  \n", area.getText());
	}
}
