/*
 * Drives the Tools command that adds a script entry to scripts.lst and scripts.h through two
 * dialogs, one for the two file paths and one for the entry, and checks each validation message
 * and the exact text written. Each test has its own temporary directory whose scripts.lst starts
 * with one entry line. open writes the header text before it opens the command, so the header
 * exists before the path dialog is confirmed. The first test gets past a wrong header path, an
 * empty field and a non-numeric local-vars count before a valid entry is written. The second shows
 * that a header without #endif is reported and that closing the entry form leaves both files
 * unchanged.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

public class ScriptsListTest {

	/**
	 * Sets the text fields in the order Gui.all lists them, so the texts must follow that order.
	 * Fields past the end of texts keep their text, and more texts than fields makes List.get
	 * throw.
	 */
	private static void fill(JDialog dialog, String[] texts) throws Exception {
		List fields = Gui.all(dialog, JTextField.class);
		for (int i = 0; i < texts.length; i++) {
			((JTextField) fields.get(i)).setText(texts[i]);
		}
	}

	/**
	 * JUnit 4 builds a new instance for each test method, so these initializers give every test a
	 * fresh directory and files.
	 */
	private final File dir = Files.createTempDirectory("scripts").toFile();
	private final File list = new File(dir, "scripts.lst");
	private final File header = new File(dir, "scripts.h");

	public ScriptsListTest() throws Exception {
		// The line has no terminator, yet the expected list after an update shows "\r\n" before
		// the appended entry.
		Files.write(list.toPath(), "acbrahmn.int      ; Brahmin  # local_vars=1".getBytes());
	}

	/** Writes scripts.h and opens Tools > Update scripts.lst and scripts.h. */
	private JDialog open(MainFrame frame, String headerText) throws Exception {
		Files.write(header.toPath(), headerText.getBytes());
		Gui.clickLater(frame, new String[] { "Tools", "Update scripts.lst and scripts.h" });
		return Gui.dialog();
	}

	@Test
	public void theNewScriptGetsTheNextNumberInBothFiles() throws Exception {
		MainFrame frame = Gui.frame();
		JDialog paths = open(frame, "#ifndef SCRIPTS_H\r\n#define SCRIPTS_H\r\n"
				+ "#define SCRIPT_ACBRAHMN  (0)\r\n#define SCRIPT_ACKLOG    (41)\r\n#endif\r\n");
		// The second path names script.h, which was never written, so the header path is refused.
		fill(paths, new String[] { list.getPath(), new File(dir, "script.h").getPath() });
		Gui.press(paths, "Ok");
		assertEquals("Invalid path to scripts.h", Gui.answer("OK"));
		fill(paths, new String[] { list.getPath(), header.getPath() });
		Gui.press(paths, "Ok");

		JDialog input = Gui.dialog();
		// The description is empty, which triggers the all-fields message before the number is
		// checked.
		fill(input, new String[] { "mynewscript", "", "2" });
		Gui.press(input, "Ok");
		assertEquals("You must fill in all fields!", Gui.answer("OK"));
		fill(input, new String[] { "mynewscript", "A guard", "two" });
		Gui.press(input, "Ok");
		assertEquals("Local vars field must contain a number!", Gui.answer("OK"));
		String description = "A guard at the gate who tells the player to go away";
		// The name is longer than the existing entry's padded column: the expected output has no
		// padding before ';' and no space before '#'.
		fill(input, new String[] { "verylongscriptname", description, "2" });
		Gui.press(input, "Ok");
		assertEquals("Scripts.h and scripts.lst updated!", Gui.answer("OK"));

		assertEquals("acbrahmn.int      ; Brahmin  # local_vars=1\r\nverylongscriptname.int; " + description
				+ "# local_vars=2", new String(Files.readAllBytes(list.toPath())));
		// The new define gets 42, one past the highest existing number 41 rather than the count of
		// defines (2), and goes just before #endif.
		assertEquals("#ifndef SCRIPTS_H\r\n#define SCRIPTS_H\r\n#define SCRIPT_ACBRAHMN  (0)\r\n"
				+ "#define SCRIPT_ACKLOG    (41)\r\n#define SCRIPT_verylongscriptname (42)  // verylongscriptname.int; "
				+ description + "\r\n#endif\r\n", new String(Files.readAllBytes(header.toPath())));
		assertEquals(header.getPath(), frame.getHeaderPath());
	}

	@Test
	public void closingTheFormAfterAnAbortedUpdateWritesNothing() throws Exception {
		// This header has no #endif, so the update is expected to fail after the entry form is
		// filled.
		JDialog paths = open(Gui.frame(), "#define SCRIPT_ACBRAHMN  (0)\r\n");
		fill(paths, new String[] { list.getPath(), header.getPath() });
		Gui.press(paths, "Ok");
		fill(Gui.dialog(), new String[] { "oldguard", "Old guard", "3" });
		Gui.press(Gui.dialog(), "Ok");
		assertEquals("Scripts.h malformed. No #endif found.", Gui.answer("OK"));

		Files.write(header.toPath(), "#define SCRIPT_ACBRAHMN  (0)\r\n#endif\r\n".getBytes());
		// With #endif now present, pressing Ok on the still-open path dialog brings up the entry
		// form again; it is closed unfilled.
		Gui.press(paths, "Ok");
		Gui.close(Gui.dialog());
		assertEquals("#define SCRIPT_ACBRAHMN  (0)\r\n#endif\r\n", new String(Files.readAllBytes(header.toPath())));
		assertEquals("acbrahmn.int      ; Brahmin  # local_vars=1", new String(Files.readAllBytes(list.toPath())));
		// Cancel closes the path dialog so it is not left open after the test.
		Gui.press(paths, "Cancel");
	}
}
