/*
 * Drives the shared main frame through the Gui helpers to check how script files are opened and
 * saved. One test reads a UTF-8 file with Windows line ends and writes it back unchanged. One
 * saves an untitled tab through the file chooser and then saves several tabs at once. One checks
 * the prompts for loading over unsaved text and for a missing file. Each test class instance
 * writes its files into its own temporary folder, and the method run after each test puts the
 * encoding and line-feed settings back to their defaults.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import com.telbevel.fallout.SslTokenMarker;

import org.junit.After;
import org.junit.Test;

public class FilesTest {

	/**
	 * Creating the folder can throw IOException, which is why the constructor declares throws
	 * Exception. JUnit builds a new instance for each test, so each test gets a fresh folder.
	 */
	private final File dir = Files.createTempDirectory("files").toFile();

	public FilesTest() throws Exception {
	}

	/**
	 * Gui.frame returns the same MainFrame to every test, so a test that switches to UTF-8 or
	 * turns off line-feed conversion would change how later tests read and write files. Calling
	 * doClick fires the Cp1252 item's action listeners, which only changing its selection state
	 * would not do.
	 */
	@After
	public void backToDefaults() throws Exception {
		final MainFrame frame = Gui.frame();
		Gui.run(new Runnable() {
			public void run() {
				frame.cp1252.doClick(0);
				frame.autoConvertLineFeeds.setSelected(true);
			}
		});
	}

	/**
	 * Writes raw bytes so the test decides the exact encoding and line ends found on disk.
	 */
	private File file(String name, byte[] bytes) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	@Test
	public void openAndSaveKeepUtf8LettersAndWindowsLineEnds() throws Exception {
		final MainFrame frame = Gui.frame();
		// The text is encoded as UTF-8 and uses CRLF line ends, so both the non-ASCII letters and
		// the line ends have to come back unchanged when the file is saved.
		final byte[] bytes = "procedure start begin\r\n   display_msg(\"Grüße, Ōsaka\");\r\nend\r\n".getBytes("UTF-8");
		final File script = file("umlaut.ssl", bytes);
		final ScriptAreaFileMap area = Gui.newTab();
		Gui.run(new Runnable() {
			public void run() {
				frame.utf8.doClick(0);
				frame.autoConvertLineFeeds.setSelected(true);
				frame.loadFileInCurrentTab(script);
			}
		});
		// With conversion on, the text area is expected to hold plain LF line ends. Saving at the
		// end must turn them back into CRLF for the byte comparison to pass.
		assertEquals("procedure start begin\n   display_msg(\"Grüße, Ōsaka\");\nend\n", area.getText());
		assertEquals("umlaut.ssl", frame.tabbedPane.getTitleAt(frame.tabbedPane.getSelectedIndex()));
		assertTrue(frame.scriptPane.getStatusText().startsWith("Opened "));
		// The .ssl name is expected to give the tab the SSL syntax highlighter.
		assertTrue(area.getTokenMarker() instanceof SslTokenMarker);

		// Any edit marks the tab as changed, and the test expects the tab title to turn red.
		Gui.run(new Runnable() {
			public void run() {
				area.insert("x", 0);
				area.setSelectedText("");
			}
		});
		assertEquals(Color.red, frame.tabbedPane.getForegroundAt(frame.tabbedPane.getSelectedIndex()));
		Gui.run(new Runnable() {
			public void run() {
				// Deleting the inserted character makes the text equal to the file again. A
				// byte-for-byte match after saving therefore shows that the encoding and the line
				// ends were both restored.
				area.replaceRange("", 0, 1);
				frame.saveFileNoDialog();
			}
		});
		assertArrayEquals(bytes, Files.readAllBytes(script.toPath()));
		assertTrue(frame.scriptPane.getStatusText().startsWith("Saved "));
		assertEquals(Color.black, frame.tabbedPane.getForegroundAt(frame.tabbedPane.getSelectedIndex()));
	}

	/**
	 * Saving a tab that has no file is expected to open a file chooser. Save all is expected to
	 * write each tab that has a file, including one that was loaded rather than chosen.
	 */
	@Test
	public void saveOnAnUntitledTabAsksForAFileAndSaveAllWritesEveryFileTab() throws Exception {
		final MainFrame frame = Gui.frame();
		final ScriptAreaFileMap first = Gui.newTab();
		Gui.run(new Runnable() {
			public void run() {
				first.setText("one\n");
				// With conversion off, "one\n" is written exactly as typed.
				frame.autoConvertLineFeeds.setSelected(false);
			}
		});
		// Uses start rather than run because the save opens a modal chooser. With run, the test
		// thread would block until the chooser closed, and nothing would be left to close it.
		Gui.start(new Runnable() {
			public void run() {
				frame.saveFileNoDialog();
			}
		});
		JDialog chooserDialog = Gui.dialog();
		JFileChooser chooser = (JFileChooser) Gui.find(chooserDialog, JFileChooser.class, null);
		final File one = new File(dir, "one.ssl");
		chooser.setSelectedFile(one);
		chooser.approveSelection();
		// An empty task waits on the event queue, so the save set off by approving the chooser has
		// finished before the file is read.
		Gui.run(new Runnable() {
			public void run() {
			}
		});
		// The file is decoded as Cp1252 because that is the encoding restored after each test.
		assertEquals("one\n", new String(Files.readAllBytes(one.toPath()), "Cp1252"));
		assertEquals(one, first.getAssociatedFile());

		final File two = file("two.h", "two\n".getBytes());
		final ScriptAreaFileMap second = Gui.newTab();
		Gui.run(new Runnable() {
			public void run() {
				frame.loadFileInCurrentTab(two);
				second.insert("2", 0);
				first.insert("1", 0);
				frame.saveAllFiles();
			}
		});
		// Both files gained their prefix, showing that a single save all wrote both tabs.
		assertEquals("1one\n", new String(Files.readAllBytes(one.toPath())));
		assertEquals("2two\n", new String(Files.readAllBytes(two.toPath())));
		assertTrue(!first.isDirty() && !second.isDirty());
	}

	/**
	 * Loading a file into a tab with unsaved text must ask first. Answering No or closing the
	 * dialog must both keep the text, and a missing file must be reported after the user agrees to
	 * drop the changes.
	 */
	@Test
	public void openingIntoAnEditedTabAsksAndAMissingFileIsReported() throws Exception {
		final MainFrame frame = Gui.frame();
		final ScriptAreaFileMap area = Gui.newTab();
		final File other = file("other.ssl", "other".getBytes());
		Gui.run(new Runnable() {
			public void run() {
				area.setText("unsaved");
			}
		});
		// Started without waiting, because the confirmation dialog is modal.
		Gui.start(new Runnable() {
			public void run() {
				frame.loadFileInCurrentTab(other);
			}
		});
		assertEquals("The file has been edited. Lose your changes and load another file anyway?", Gui.answer("No"));
		assertEquals("unsaved", area.getText());
		Gui.start(new Runnable() {
			public void run() {
				frame.loadFileInCurrentTab(other);
			}
		});
		// Closing the prompt with its window button must act like No, so the unsaved text stays.
		Gui.close(Gui.dialog());
		assertEquals("unsaved", area.getText());

		Gui.start(new Runnable() {
			public void run() {
				frame.loadFileInCurrentTab(new File(dir, "missing.ssl"));
			}
		});
		// The text is still unsaved, so the confirmation appears again before the missing file is
		// reported.
		assertEquals("The file has been edited. Lose your changes and load another file anyway?", Gui.answer("Yes"));
		assertEquals("Unable to load file. File not found.", Gui.answer("OK"));
		// The failed load must leave the tab without an associated file.
		assertNull(area.getAssociatedFile());
	}
}
