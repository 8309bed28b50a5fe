package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

public class ScriptsListTest {

	private static void fill(JDialog dialog, String[] texts) throws Exception {
		List fields = Gui.all(dialog, JTextField.class);
		for (int i = 0; i < texts.length; i++) {
			((JTextField) fields.get(i)).setText(texts[i]);
		}
	}

	@Test
	public void theNewScriptGetsTheNextNumberInBothFiles() throws Exception {
		MainFrame frame = Gui.frame();
		File dir = Files.createTempDirectory("scripts").toFile();
		File list = new File(dir, "scripts.lst");
		File header = new File(dir, "scripts.h");
		Files.write(list.toPath(), "acbrahmn.int      ; Brahmin  # local_vars=1".getBytes());
		Files.write(header.toPath(), ("#ifndef SCRIPTS_H\r\n#define SCRIPTS_H\r\n"
				+ "#define SCRIPT_ACBRAHMN  (0)\r\n#define SCRIPT_ACKLOG    (41)\r\n#endif\r\n").getBytes());

		Gui.clickLater(frame, new String[] { "Tools", "Update scripts.lst and scripts.h" });
		JDialog paths = Gui.dialog();
		fill(paths, new String[] { list.getPath(), new File(dir, "script.h").getPath() });
		Gui.press(paths, "Ok");
		assertEquals("Invalid path to scripts.h", Gui.answer("OK"));
		fill(paths, new String[] { list.getPath(), header.getPath() });
		Gui.press(paths, "Ok");

		JDialog input = Gui.dialog();
		fill(input, new String[] { "mynewscript", "", "2" });
		Gui.press(input, "Ok");
		assertEquals("You must fill in all fields!", Gui.answer("OK"));
		fill(input, new String[] { "mynewscript", "A guard", "two" });
		Gui.press(input, "Ok");
		assertEquals("Local vars field must contain a number!", Gui.answer("OK"));
		String description = "A guard at the gate who tells the player to go away";
		fill(input, new String[] { "verylongscriptname", description, "2" });
		Gui.press(input, "Ok");
		assertEquals("Scripts.h and scripts.lst updated!", Gui.answer("OK"));

		assertEquals("acbrahmn.int      ; Brahmin  # local_vars=1\r\nverylongscriptname.int; " + description
				+ "# local_vars=2", new String(Files.readAllBytes(list.toPath())));
		assertEquals("#ifndef SCRIPTS_H\r\n#define SCRIPTS_H\r\n#define SCRIPT_ACBRAHMN  (0)\r\n"
				+ "#define SCRIPT_ACKLOG    (41)\r\n#define SCRIPT_verylongscriptname (42)  // verylongscriptname.int; "
				+ description + "\r\n#endif\r\n", new String(Files.readAllBytes(header.toPath())));
		assertEquals(header.getPath(), frame.getHeaderPath());
	}
}
