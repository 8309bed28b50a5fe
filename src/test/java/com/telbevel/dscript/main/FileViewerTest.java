/*
 * Opens the file viewer from the frame, chooses two small files through its file chooser and
 * checks the text shown for body, head, tail and grep, with each grep option switched on alone. It
 * also checks the messages shown when no files are chosen, when grep finds nothing and when a
 * regular expression is invalid.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.telbevel.dscript.DscriptFileViewer;

import org.junit.Test;

public class FileViewerTest {

	/**
	 * Shared with the helpers so that they all work on the single viewer instance.
	 */
	private static DscriptFileViewer viewer;

	/** The grep field, which the spinner's own text field stands before. */
	private static JTextField grepField() {
		List fields = Gui.all(viewer, JTextField.class);
		return (JTextField) fields.get(fields.size() - 1);
	}

	/**
	 * Presses a button and returns what the viewer's text area then holds.
	 */
	private static String show(String button) throws Exception {
		Gui.press(viewer, button);
		return ((JTextArea) Gui.find(viewer, JTextArea.class, null)).getText();
	}

	/**
	 * The option checkbox is pressed before and after the grep, so each call leaves it as it was;
	 * a null option greps with none.
	 */
	private static String grep(String text, String option) throws Exception {
		grepField().setText(text);
		if (option != null) {
			Gui.press(viewer, option);
		}
		String shown = show("Grep");
		if (option != null) {
			Gui.press(viewer, option);
		}
		return shown;
	}

	@Test
	public void bodyHeadTailAndGrepOfTheChosenFiles() throws Exception {
		final MainFrame frame = Gui.frame();
		File dir = Files.createTempDirectory("viewer").toFile();
		File a = new File(dir, "a.ssl");
		File b = new File(dir, "b.txt");
		// a.ssl has four lines, with a capital T in Two; in b.txt, two appears only inside the
		// longer word twofold.
		Files.write(a.toPath(), "one\nTwo\nthree\nfour\n".getBytes());
		Files.write(b.toPath(), "twofold\nfive\n".getBytes());
		Gui.run(new Runnable() {
			public void run() {
				frame.showSearchDialog();
			}
		});
		viewer = DscriptFileViewer.getInstance();
		assertTrue(viewer.isShowing());
		Gui.press(viewer, "Body");
		// Body with no files chosen gets this message.
		assertEquals("You must choose files to work on first.", Gui.answer("OK"));

		// The chooser dialog is modal, so the button is clicked without waiting and the dialog is
		// then driven from the test.
		Gui.start(new Runnable() {
			public void run() {
				((javax.swing.JButton) Gui.find(viewer, javax.swing.JButton.class, "Choose Files")).doClick(0);
			}
		});
		JDialog choose = Gui.dialog();
		JFileChooser chooser = (JFileChooser) Gui.find(choose, JFileChooser.class, null);
		chooser.setSelectedFiles(new File[] { a, b });
		chooser.approveSelection();

		assertEquals("\n\t*** Body of file: a.ssl ***\n\none\nTwo\nthree\nfour\n\n\n\t*** End body ***\n"
				+ "\n\t*** Body of file: b.txt ***\n\ntwofold\nfive\n\n\n\t*** End body ***\n", show("Body"));
		((JSpinner) Gui.find(viewer, JSpinner.class, null)).setValue(new Integer(2));
		// With the spinner at 2, head shows the first two lines and tail the last two; only the
		// part for a.ssl is checked.
		assertTrue(show("Head").startsWith("\n\t*** Head of file: a.ssl ***\n\none\nTwo\n\n\n\t*** End head ***\n"));
		assertTrue(show("Tail").startsWith("\n\t*** Tail of file: a.ssl ***\n\nthree\nfour\n\n\n\t*** End tail ***\n"));

		// With no options, matching ignores case, so both Two and twofold count; line numbers
		// count from 1.
		assertEquals("\t*** Grep on file: a.ssl ***\n\n2: Two\n\n\t*** End grep ***\n"
				+ "\t*** Grep on file: b.txt ***\n\n1: twofold\n\n\t*** End grep ***\n", grep("two", null));
		// Case sensitive drops Two, while whole words, below, drops twofold.
		assertEquals("\t*** Grep on file: b.txt ***\n\n1: twofold\n\n\t*** End grep ***\n", grep("two", "Case Sensitive"));
		assertEquals("\t*** Grep on file: a.ssl ***\n\n2: Two\n\n\t*** End grep ***\n", grep("two", "Whole Words"));
		// As a regular expression, ^f anchors at the start of a line and matches four and five.
		assertEquals("\t*** Grep on file: a.ssl ***\n\n4: four\n\n\t*** End grep ***\n"
				+ "\t*** Grep on file: b.txt ***\n\n2: five\n\n\t*** End grep ***\n", grep("^f", "Regular Expression"));
		// With no match, the text area shows this line instead of a report.
		assertEquals("Not found: six", grep("six", null));
		Gui.press(viewer, "Regular Expression");
		// An unclosed group is not a valid regular expression.
		grepField().setText("(");
		Gui.press(viewer, "Grep");
		assertEquals("Not a valid regular expression!", Gui.answer("OK"));
		Gui.press(viewer, "Regular Expression");
		// After regular expressions are switched off again, Whole Words must be enabled.
		assertTrue(((JCheckBox) Gui.find(viewer, JCheckBox.class, "Whole Words")).isEnabled());
		viewer.dispose();
	}
}
