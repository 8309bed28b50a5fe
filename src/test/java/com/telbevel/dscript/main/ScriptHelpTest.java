/*
 * Checks the editing help bound to keys in the text area. F1 shows a completion list that narrows
 * as keys are typed, F2 shows a command's info, and an opening bracket shows a tool tip with the
 * command's arguments. Insert switches overwrite mode, which the status bar reports, and F3 lists
 * LVAR defines. Keys are sent as synthetic events on the event thread, and dialogs and tool tips
 * are found by searching the open windows.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JToolTip;

import org.junit.Test;

public class ScriptHelpTest {

	/**
	 * Sends a key press for keys known by their code, such as F1 or Enter.
	 */
	private static void press(Component c, int code) throws Exception {
		Gui.key(c, KeyEvent.KEY_PRESSED, 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	/**
	 * Sends a typed character, the event that inserts text.
	 */
	private static void type(Component c, char ch) throws Exception {
		Gui.key(c, KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, ch);
	}

	/**
	 * Joins the list's entries with spaces so a whole list can be compared in one assertion.
	 */
	private static String entries(JList list) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			sb.append(i == 0 ? "" : " ").append(list.getModel().getElementAt(i));
		}
		return sb.toString();
	}

	/** The text of the argument tool tip that shows, or null. */
	private static String toolTip() {
		// Searches every open window, because the tool tip may sit in a window of its own rather
		// than in the frame.
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			List tips = Gui.all(windows[i], JToolTip.class);
			for (int j = 0; j < tips.size(); j++) {
				if (((JToolTip) tips.get(j)).isShowing()) {
					return ((JToolTip) tips.get(j)).getTipText();
				}
			}
		}
		return null;
	}

	@Test
	public void completionListNarrowsAsYouTypeAndEnterInsertsTheCommandOrLeavesNoMatchAsTyped() throws Exception {
		// The caret sits at 7, right after the word "set_", so the list offers only commands that
		// start with it.
		ScriptAreaFileMap area = Gui.newTab("   set_", 7, 7);
		press(area, KeyEvent.VK_F1);
		JDialog dialog = Gui.dialog();
		JList list = (JList) Gui.find(dialog, JList.class, null);
		assertEquals("set_global_var set_local_var set_map_var", entries(list));
		type(list, 'l');
		assertEquals("set_local_var", entries(list));
		press(list, KeyEvent.VK_BACK_SPACE);
		assertEquals("set_global_var set_local_var set_map_var", entries(list));
		type(list, 'm');
		press(list, KeyEvent.VK_ENTER);
		// Enter replaces the word with the chosen command and keeps the three leading spaces.
		assertEquals("   set_map_var", area.getText());
		dialog.dispose();

		area = Gui.newTab("zzq", 3, 3);
		press(area, KeyEvent.VK_F1);
		dialog = Gui.dialog();
		list = (JList) Gui.find(dialog, JList.class, null);
		// When no command matches, the list shows a single "no matches" entry. Enter then closes
		// the dialog and leaves the text as typed.
		assertEquals("no matches", entries(list));
		press(list, KeyEvent.VK_ENTER);
		assertEquals("zzq", area.getText());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void commandInfoAndTheArgumentToolTip() throws Exception {
		// The caret is at 11, the end of "display_msg", so F2 shows information about that
		// command.
		ScriptAreaFileMap area = Gui.newTab("display_msg", 11, 11);
		press(area, KeyEvent.VK_F2);
		JDialog info = Gui.dialog();
		assertEquals("Name: display_msg\nReturns: void\nArguments:\n text\n\nShows text in the message window.",
				((JTextArea) Gui.find(info, JTextArea.class, null)).getText());
		info.dispose();

		type(area, '(');
		assertEquals("text", toolTip());
		type(area, '"');
		// The closing bracket must hide the tool tip. The text shows the quote was inserted only
		// once.
		type(area, ')');
		assertEquals(null, toolTip());
		assertEquals("display_msg(\")", area.getText());

		// "x" is expected to be no known command, so its bracket shows no tool tip.
		type(area, ' ');
		type(area, 'x');
		type(area, '(');
		assertEquals(null, toolTip());
	}

	@Test
	public void insertTogglesOverwriteAndTheStatusBarFollowsTheCaret() throws Exception {
		MainFrame frame = Gui.frame();
		// Position 6 in "abc\ndef" is the third character of the second line, so the last status
		// label reads "2:3", counting from 1.
		ScriptAreaFileMap area = Gui.newTab("abc\ndef", 6, 6);
		List labels = Gui.all(frame.scriptPane, JLabel.class);
		assertEquals("2:3", ((JLabel) labels.get(labels.size() - 1)).getText());
		press(area, KeyEvent.VK_INSERT);
		assertTrue(area.isOverwriteEnabled());
		assertEquals("Overwrite", ((JLabel) labels.get(1)).getText());
		// In overwrite mode the X replaces the "f" instead of being inserted before it.
		type(area, 'X');
		assertEquals("abc\ndeX", area.getText());
		press(area, KeyEvent.VK_INSERT);
		assertEquals("Insert", ((JLabel) labels.get(1)).getText());
	}

	@Test
	public void f3ListsTheLvarDefines() throws Exception {
		// Only names starting with LVAR_ are listed, even after two spaces, and the GVAR define is
		// left out.
		ScriptAreaFileMap area = Gui.newTab("#define LVAR_Flags (0)\n#define  LVAR_Herb_Count (1)\n#define GVAR_X (2)\n", 0, 0);
		press(area, KeyEvent.VK_F3);
		JDialog dialog = Gui.dialog();
		assertEquals("LVAR_Flags LVAR_Herb_Count", entries((JList) Gui.find(dialog, JList.class, null)));
		dialog.dispose();
	}
}
