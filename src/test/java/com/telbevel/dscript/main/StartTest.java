package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsTheWindowWithMenusToolbarAndOneUntitledTab() throws Exception {
		MainFrame frame = Gui.frame();
		assertTrue(frame.isShowing());
		assertEquals(5, frame.getJMenuBar().getMenuCount());
		assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
		assertEquals(1, frame.tabbedPane.getTabCount());
		assertEquals("Untitled", frame.tabbedPane.getTitleAt(0));
		assertEquals("", frame.getScriptArea().getText());
	}
}
