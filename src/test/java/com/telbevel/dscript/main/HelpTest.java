/*
 * Checks that the readme opens in a new tab with syntax highlighting off, and that the About
 * dialog shows a logo and the version text.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

public class HelpTest {

	@Test
	public void readmeOpensInANewTabWithoutHighlighting() throws Exception {
		final MainFrame frame = Gui.frame();
		// New tabs are added at the end, so the readme tab's index equals the old tab count.
		final int tabs = frame.tabbedPane.getTabCount();
		Gui.run(new Runnable() {
			public void run() {
				frame.showReadme();
			}
		});
		assertEquals(tabs + 1, frame.tabbedPane.getTabCount());
		assertEquals("readme.txt", frame.tabbedPane.getTitleAt(tabs));
		assertTrue(frame.getScriptArea().getText().startsWith("Fallout script editor"));
		// A null token marker together with the selected no-syntax item means highlighting is off
		// for this tab.
		assertNull(frame.getScriptArea().getTokenMarker());
		assertTrue(frame.noSyntax.isSelected());
	}

	@Test
	public void aboutShowsTheLogoAndTheVersion() throws Exception {
		final MainFrame frame = Gui.frame();
		// The About dialog is modal, so it is started without waiting and then closed with its Ok
		// button.
		Gui.start(new Runnable() {
			public void run() {
				frame.showAboutDialog();
			}
		});
		JDialog about = Gui.dialog();
		List labels = Gui.all(about, JLabel.class);
		assertNotNull(((JLabel) labels.get(0)).getIcon());
		assertEquals("Dscript scripting tool V1.4", ((JLabel) labels.get(1)).getText());
		Gui.press(about, "Ok");
	}
}
