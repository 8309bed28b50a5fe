/*
 * Checks tab handling in the main frame: closing a modified tab asks first and keeps it on No, the
 * next-tab action wraps to the first tab, closing all with unsaved work leaves a single empty
 * Untitled tab with no file, and opening is refused at fifty tabs. Actions that raise a
 * confirmation are started with Gui.start and then replied to with Gui.answer, while the others go
 * through Gui.run.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TabsTest {

	@Test
	public void closeAsksForUnsavedWorkNextTabWrapsAndCloseAllLeavesOneClearedTab() throws Exception {
		final MainFrame frame = Gui.frame();
		final ScriptAreaFileMap area = Gui.newTab();
		// Recorded so the test can show that answering No leaves the tab count unchanged.
		final int tabs = frame.tabbedPane.getTabCount();
		Gui.run(new Runnable() {
			public void run() {
				area.setText("unsaved");
			}
		});
		Gui.start(new Runnable() {
			public void run() {
				frame.tabbedPane.closeAction.actionPerformed(null);
			}
		});
		assertEquals("You haven't saved the file. Close anyway?", Gui.answer("No"));
		assertEquals(tabs, frame.tabbedPane.getTabCount());

		Gui.run(new Runnable() {
			public void run() {
				// The new tab is the selected one, and the expected index 0 shows the next-tab
				// action wrapping from it back to the first tab.
				frame.getNextTabAction().actionPerformed(null);
			}
		});
		assertEquals(0, frame.tabbedPane.getSelectedIndex());

		Gui.start(new Runnable() {
			public void run() {
				frame.tabbedPane.closeAllAction.actionPerformed(null);
			}
		});
		assertEquals("Some of the files are not saved. Close all anyway?", Gui.answer("Yes"));
		assertEquals(1, frame.tabbedPane.getTabCount());
		assertEquals("Untitled", frame.tabbedPane.getTitleAt(0));
		assertEquals("", frame.getScriptArea().getText());
		assertNull(frame.getScriptArea().getAssociatedFile());
	}

	@Test
	public void atMostFiftyTabsOpen() throws Exception {
		final MainFrame frame = Gui.frame();
		// Adds tabs until the limit is reached, whatever the frame held before.
		while (frame.tabbedPane.getTabCount() < 50) {
			Gui.newTab();
		}
		Gui.start(new Runnable() {
			public void run() {
				frame.openNewFileTab();
			}
		});
		assertEquals("You cannot open any more files!", Gui.answer("OK"));
		assertEquals(50, frame.tabbedPane.getTabCount());
		// The fifty tabs hold no edits, so closing them all needs no answer and the frame is not
		// left at the limit.
		Gui.run(new Runnable() {
			public void run() {
				frame.tabbedPane.closeAllAction.actionPerformed(null);
			}
		});
	}
}
