/*
 * Writes an executable shell script into a temporary folder and sets it as the batch path, then
 * checks two things: running the batch file on an unsaved tab asks for the tab to be saved first,
 * and once the tab is saved in that folder, the output shows that the script received the file's
 * base name and folder as its two arguments.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.Test;

public class BatchCompileTest {

	@Test
	public void batchFileGetsTheBaseNameAndTheFolderOfTheSavedScript() throws Exception {
		final MainFrame frame = Gui.frame();
		// The space in the folder name checks that the whole path reaches the script as a single
		// argument.
		File dir = Files.createTempDirectory("batch dir").toFile();
		File batch = new File(dir, "compile.sh");
		// The script echoes its first two arguments, so the output dialog shows what it was
		// passed.
		Files.write(batch.toPath(), "#!/bin/sh\necho \"name=$1\"\necho \"dir=$2\"\n".getBytes());
		batch.setExecutable(true);
		final File script = new File(dir, "test.ssl");
		final ScriptAreaFileMap area = Gui.newTab();

		// An unsaved tab is told to save first
		frame.setBatchPath(batch.getPath());
		Gui.start(new Runnable() {
			public void run() {
				frame.executeBatchFile();
			}
		});
		assertEquals("You need to set your batch path and save this file first", Gui.answer("OK"));

		Gui.run(new Runnable() {
			public void run() {
				area.setText("procedure start begin end");
				// Saved as test.ssl, the file must reach the script as the base name "test",
				// without the extension.
				frame.saveFile(script, area, "UTF-8");
				frame.executeBatchFile();
			}
		});
		JDialog output = Gui.dialog();
		String text = ((JTextArea) Gui.find(output, JTextArea.class, null)).getText();
		output.dispose();
		assertTrue(text, text.contains("name=test\n"));
		assertTrue(text, text.contains("dir=" + dir.getAbsolutePath() + "\n"));
	}
}
