/*
 * Checks that choosing a font family in the font dialog changes the text area's font but keeps its
 * size, and that cancelling the dialog changes nothing.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.Test;

public class FontTypeTest {

	@Test
	public void theChosenFamilyReachesTheTextAreaAtItsSize() throws Exception {
		final MainFrame frame = Gui.frame();
		final ScriptAreaFileMap area = Gui.newTab();
		Gui.run(new Runnable() {
			public void run() {
				// An unusual size of 17 shows that the dialog changes only the family.
				area.getPainter().setFont(new Font("Monospaced", Font.PLAIN, 17));
			}
		});
		// setFontType opens a modal dialog, so it is started without waiting.
		Gui.start(new Runnable() {
			public void run() {
				frame.setFontType();
			}
		});
		JDialog chooser = Gui.dialog();
		((JList) Gui.find(chooser, JList.class, null)).setSelectedValue("Serif", false);
		Gui.press(chooser, "OK");
		assertEquals("Serif", area.getPainter().getFont().getFamily());
		assertEquals(17, area.getPainter().getFont().getSize());

		Gui.start(new Runnable() {
			public void run() {
				frame.setFontType();
			}
		});
		Gui.press(Gui.dialog(), "Cancel");
		assertEquals("Serif", area.getPainter().getFont().getFamily());
	}
}
