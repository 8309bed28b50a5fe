/*
 * Runs RestartRun four times in separate JVMs that share one copy of the program folder and one
 * preferences folder. The runs show, in turn, the first start, an exit with two files open and a
 * tab unsaved, the start that follows it, and a start after the session was cleared. The output of
 * each run is matched against the window, the tabs, the batch path, the colour, the font size and
 * the recent files expected at that point.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.stream.Stream;

import com.telbevel.utils.FileOperations;

import org.junit.Test;

/**
 * Exits the program and starts it again, each time in a JVM of its own on a copy of the
 * program's folder.
 */
public class RestartTest {

	/**
	 * Starts RestartRun in a new JVM, returns its combined standard output and error, and fails
	 * with that output as the message if the exit code is not 0.
	 */
	private static String run(File classes, File prefs, String[] args) throws Exception {
		String testClasses = new File(RestartTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.getPath();
		// Six fixed entries come first, then the file arguments.
		String[] command = new String[6 + args.length];
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		// Tells RestartRun, through Gui.frame, where the program folder is.
		command[1] = "-Ddscript.classes=" + classes;
		// Points the user preferences root at a fresh folder, so settings saved by one run are
		// seen by the next but not by other programs.
		command[2] = "-Djava.util.prefs.userRoot=" + prefs;
		command[3] = "-cp";
		command[4] = classes + File.pathSeparator + testClasses;
		command[5] = RestartRun.class.getName();
		System.arraycopy(args, 0, command, 6, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = FileOperations.readString(process.getInputStream());
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	@Test
	public void startShowsOneUntitledTabAndExitKeepsTheSessionTheRecentFilesAndThePreferences() throws Exception {
		// The program writes its files to this copy, so the original folder is left untouched.
		// Files.walk visits a directory before its contents, so each folder is created before its
		// files are copied into it. The root already exists and is skipped by the exists check.
		final Path classes = Files.createTempDirectory("classes");
		final Path from = Gui.dataFile("").toPath();
		Stream paths = Files.walk(from);
		for (Iterator i = paths.iterator(); i.hasNext();) {
			Path p = (Path) i.next();
			Path to = classes.resolve(from.relativize(p).toString());
			if (!Files.exists(to)) {
				Files.copy(p, to);
			}
		}
		paths.close();
		// Starts from an empty afl.list and with no recent.list, so the first run has no recent
		// files.
		Files.write(classes.resolve("afl.list"), new byte[0]);
		Files.deleteIfExists(classes.resolve("com/telbevel/dscript/main/recent.list"));
		File prefs = Files.createTempDirectory("prefs").toFile();
		File dir = Files.createTempDirectory("scripts").toFile();
		File a = new File(dir, "a.ssl");
		File b = new File(dir, "b.h");
		Files.write(a.toPath(), "a".getBytes());
		Files.write(b.toPath(), "b".getBytes());

		// The first start is expected to show one Untitled tab, an empty batch path, colour
		// ff000000, size 12 and no recent files.
		String first = run(classes.toFile(), prefs, new String[0]);
		assertTrue(first, first.endsWith("\nwindow with 5 menus and a toolbar of 10: Untitled |  | ff000000 12 |\n"));
		// "asked once" is printed only after the unsaved-tab prompt has been answered No, and the
		// exit after Yes must return code 0.
		String exit = run(classes.toFile(), prefs, new String[] { a.getPath(), b.getPath() });
		assertTrue(exit, exit.endsWith("\nasked once\n"));
		// The next start must reopen both files, keep the batch path, the magenta keyword colour
		// (ffff00ff) and size 15, and list both files as recent.
		String start = run(classes.toFile(), prefs, new String[0]);
		assertTrue(start, start.endsWith(": a.ssl b.h | /bin/true | ffff00ff 15 | " + a + " " + b + "\n"));
		// The previous run cleared the session, so only an Untitled tab returns, while the
		// preferences and the recent files remain.
		String cleared = run(classes.toFile(), prefs, new String[0]);
		assertTrue(cleared, cleared.endsWith(": Untitled | /bin/true | ffff00ff 15 | " + a + " " + b + "\n"));
	}
}
