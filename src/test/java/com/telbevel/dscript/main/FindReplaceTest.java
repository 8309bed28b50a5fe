/*
 * Checks that the find dialog finds the next match after the caret, respects the case-sensitive
 * option and replaces only whole words when that option is on.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.swing.JTextField;

import com.telbevel.dscript.DscriptFindDialog;

import org.junit.Test;

public class FindReplaceTest {

	@Test
	public void findSelectsTheNextMatchAndReplaceAllChangesWholeWords() throws Exception {
		final MainFrame frame = Gui.frame();
		final ScriptAreaFileMap area = Gui.newTab();
		Gui.run(new Runnable() {
			public void run() {
				// With the caret at 1, a case-sensitive search for "Count" skips both lowercase
				// "count"s and stops at index 8, because "count = " is 8 characters long. The
				// selection then runs from 8 to 13.
				area.setText("count = Count + counter; count");
				area.setCaretPosition(1);
				frame.showFindDialog();
			}
		});
		DscriptFindDialog dialog = DscriptFindDialog.getInstance();
		// The fields come back in the order they were added, so the first is the search text and
		// the second the replacement.
		List fields = Gui.all(dialog, JTextField.class);
		((JTextField) fields.get(0)).setText("Count");
		((JTextField) fields.get(1)).setText("n");
		Gui.press(dialog, "Case sensitive");
		Gui.press(dialog, "Find next");
		assertEquals(8, area.getSelectionStart());
		assertEquals(13, area.getSelectionEnd());

		// Turning case sensitivity off and whole words on means both "count" and "Count" are
		// replaced, while "counter" is left alone.
		Gui.press(dialog, "Case sensitive");
		Gui.press(dialog, "Whole words");
		Gui.press(dialog, "Replace all");
		assertEquals("n = n + counter; n", area.getText());

		Gui.press(dialog, "Find next");
		assertEquals("Not found: Count", Gui.answer("OK"));
		// Each option is pressed twice in this test, so the dialog returned by getInstance is left
		// with its options as the test found them.
		Gui.press(dialog, "Whole words");
		dialog.dispose();
	}
}
