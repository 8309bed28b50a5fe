package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class KeyBindingTest {

	@Test
	public void keysInTheTextReachTheMenusAndTheWindowBindingsOnce() throws Exception {
		MainFrame frame = Gui.frame();
		ScriptAreaFileMap area = Gui.newTab();
		int tabs = frame.tabbedPane.getTabCount();

		// The typed key is sent straight to the area, so no focus is needed.
		Gui.key(area, KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, 'x');
		assertEquals("x", area.getText());

		// Ctrl+Z from the content pane's window-wide map
		Gui.key(area, KeyEvent.KEY_PRESSED, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, KeyEvent.CHAR_UNDEFINED);
		assertEquals("", area.getText());

		// Ctrl+N, the New Tab menu item's accelerator
		Gui.key(area, KeyEvent.KEY_PRESSED, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_N, KeyEvent.CHAR_UNDEFINED);
		// Exactly one more tab shows that the accelerator fired once.
		assertEquals(tabs + 1, frame.tabbedPane.getTabCount());
		// and the keys typed next go into the new tab's text
		Component owner = null;
		// Focus moves later on the event thread. This polls 50 times, 100 ms apart, for up to 5
		// seconds.
		for (int i = 0; i < 50 && owner != frame.getScriptArea(); i++) {
			Thread.sleep(100);
			owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		}
		assertSame(frame.getScriptArea(), owner);
	}
}
