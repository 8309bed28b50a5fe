/*
 * Checks the Edit > Insert menu. Procedure blocks, message braces, the date and the file name must
 * go in at the caret. Custom clips must be added, browsed, inserted and deleted, and must be read
 * back after being saved to the CLIPS.list file in the program folder.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextArea;

import com.telbevel.dscript.InsertDialog;

import org.junit.Test;

public class InsertTest {

	/**
	 * Builds the menu path for an item under Edit > Insert.
	 */
	private static String[] insert(String item) {
		return new String[] { "Edit", "Insert", item };
	}

	@Test
	public void blocksDateAndFileNameGoInAtTheCaret() throws Exception {
		MainFrame frame = Gui.frame();
		ScriptAreaFileMap area = Gui.newTab("", 0, 0);
		// This overload types the procedure name into the input dialog the item opens and presses
		// OK.
		Gui.click(frame, insert("Procedure-block"), "talk_p_proc");
		assertEquals("procedure talk_p_proc begin\n\nend", area.getText());
		// Position 28 is the length of "procedure talk_p_proc begin\n" (10 + 11 + 6 + 1), which
		// puts the caret on the empty middle line.
		assertEquals(28, area.getCaretPosition());
		Gui.click(frame, insert("Msg-braces"), "100");
		assertEquals("procedure talk_p_proc begin\n{100}{}{}\nend", area.getText());
		// The braces add 9 characters at position 28, and the caret ends at 36, between the last
		// pair of braces.
		assertEquals(36, area.getCaretPosition());

		area = Gui.newTab("", 0, 0);
		Gui.click(frame, insert("Date"));
		// The date is expected in the default locale's short format.
		assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()), area.getText());
		Gui.click(frame, insert("Filename"));
		// The tab has no file yet, so inserting the file name must leave the text unchanged.
		assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()), area.getText());
		area.setAssociatedFile(new File("/tmp/x.ssl"));
		area.setText("");
		Gui.click(frame, insert("Filename"));
		assertEquals(new File("/tmp/x.ssl").getPath(), area.getText());
	}

	@Test
	public void clipsAreAddedBrowsedInsertedDeletedAndKept() throws Exception {
		// The clips file is shared by the program, so its contents are saved here and written back
		// in the finally block.
		File clips = Gui.dataFile("CLIPS.list");
		byte[] before = Files.readAllBytes(clips.toPath());
		try {
			// An empty file means the dialog starts with no clips.
			Files.write(clips.toPath(), new byte[0]);
			MainFrame frame = Gui.frame();
			// Dropping the instance makes the next getInstance build a dialog that reads the file
			// that was just emptied.
			InsertDialog.releaseInstance();
			ScriptAreaFileMap area = Gui.newTab("[]", 1, 1);
			Gui.click(frame, insert("Custom clip"));
			InsertDialog dialog = InsertDialog.getInstance();
			JTextArea clip = (JTextArea) Gui.find(dialog, JTextArea.class, null);
			clip.setText("clip one");
			// New keeps "clip one" and starts a second clip, which then gets the text "clip two".
			Gui.press(dialog, "New");
			clip.setText("clip two");
			Gui.press(dialog, "Previous");
			assertEquals("clip one", clip.getText());
			Gui.press(dialog, "Insert");
			// The tab was opened with the caret at 1, between the brackets, so the clip goes in
			// there.
			assertEquals("[clip one]", area.getText());
			Gui.press(dialog, "Next");
			assertEquals("clip two", clip.getText());
			Gui.press(dialog, "Delete");
			assertEquals("clip one", clip.getText());
			// Writes the clips to the file. After the next release, the new dialog must read "clip
			// one" back as the only clip, so pressing Next stays on it.
			dialog.saveClips();
			Gui.press(dialog, "Close");

			InsertDialog.releaseInstance();
			Gui.click(frame, insert("Custom clip"));
			dialog = InsertDialog.getInstance();
			assertEquals("clip one", ((JTextArea) Gui.find(dialog, JTextArea.class, null)).getText());
			Gui.press(dialog, "Next");
			assertEquals("clip one", ((JTextArea) Gui.find(dialog, JTextArea.class, null)).getText());
			dialog.dispose();
		} finally {
			Files.write(clips.toPath(), before);
			InsertDialog.releaseInstance();
		}
	}
}
