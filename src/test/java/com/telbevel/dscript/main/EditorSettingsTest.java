/*
 * Changes the system-wide default editor settings through their dialog (tab size, font size and
 * type, background colour and keyword colour) and checks that a tab opened afterwards takes all of
 * them; the finally block puts the saved defaults back, so later tests see the original settings.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.text.PlainDocument;

import org.junit.Test;

public class EditorSettingsTest {

	/**
	 * Presses a button that is expected to open a dialog and returns that dialog.
	 */
	private static JDialog press(JDialog dialog, String button) throws Exception {
		Gui.press(dialog, button);
		return Gui.dialog();
	}

	/**
	 * Opens an input prompt with the given button, types the text into it and confirms it.
	 */
	private static void answer(JDialog dialog, String button, String text) throws Exception {
		JDialog input = press(dialog, button);
		Gui.type(input, text);
		Gui.press(input, "OK");
	}

	/**
	 * Opens a colour chooser with the given button, sets the colour and confirms it.
	 */
	private static void color(JDialog dialog, String button, Color color) throws Exception {
		JDialog chooser = press(dialog, button);
		((JColorChooser) Gui.find(chooser, JColorChooser.class, null)).setColor(color);
		Gui.press(chooser, "OK");
	}

	@Test
	public void newTabsTakeTheDefaultEditorSettings() throws Exception {
		MainFrame frame = Gui.frame();
		EditorOptions options = frame.getDefaultEditorOptions();
		Font font = options.getFont();
		Integer tabSize = options.getTabSize();
		Color background = options.getBackground();
		// Style 6 is the one the Keyword 1 color button changes, as the assertions below check.
		Color keyword = DscriptConstants.STYLES[6].getColor();
		try {
			Gui.click(frame, new String[] { "Options", "System wide", "Default editor settings" });
			JDialog settings = Gui.dialog();
			answer(settings, "Tab size", "6");
			// A bad font size is reported, and the next entry is still accepted.
			answer(settings, "Font size", "x");
			assertEquals("Not a number!", Gui.answer("OK"));
			answer(settings, "Font size", "18");
			JDialog fonts = press(settings, "Font type");
			((JList) Gui.find(fonts, JList.class, null)).setSelectedValue("Serif", false);
			Gui.press(fonts, "OK");
			color(settings, "Background color", Color.pink);
			JDialog styles = press(settings, "Syntax colors");
			color(styles, "Keyword 1 color", Color.magenta);
			styles.dispose();
			settings.dispose();

			ScriptAreaFileMap area = Gui.newTab();
			assertEquals(new Integer(6), area.getDocument().getProperty(PlainDocument.tabSizeAttribute));
			assertEquals("Serif", area.getPainter().getFont().getFamily());
			assertEquals(18, area.getPainter().getFont().getSize());
			assertEquals(Color.pink, area.getPainter().getBackground());
			assertEquals(Color.magenta, area.getPainter().getStyles()[6].getColor());
			assertEquals(Color.magenta, options.getKeyword1Color());
		} finally {
			options.setFont(font);
			options.setTabSize(tabSize);
			options.setBackground(background);
			options.setKeyword1Color(keyword);
			// The changed style in STYLES is replaced with a new one in the saved colour, not
			// italic and bold.
			DscriptConstants.STYLES[6] = new jeditarea.SyntaxStyle(keyword, false, true);
		}
	}
}
