/*
 * Runs Tools menu commands on text in new tabs and checks the text they leave. Strip comments
 * removes comments but keeps string contents, and for an unclosed block comment it asks first,
 * keeping the text on No and cutting from the comment on Yes. Declare all procs puts a declaration
 * for each defined procedure before the code. Evaluate expression appends " = result" to the
 * selected expression in the chosen base and reports arithmetic and parse errors in a dialog.
 */
package com.telbevel.dscript.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToolsTest {

	private static final String[] STRIP = { "Tools", "Strip comments" };
	private static final String[] EVALUATE = { "Tools", "Evaluate expression" };

	@Test
	public void stripCommentsKeepsStringsAndAsksWhenACommentIsNotClosed() throws Exception {
		MainFrame frame = Gui.frame();
		ScriptAreaFileMap area = Gui.newTab("/* header */\n#define A 1 // one\n#define B 2\n"
				+ "procedure start begin\n   display_msg(\"a // b /* c\"); /* done */\nend\n", 0, 0);
		Gui.click(frame, STRIP);
		assertEquals("#define A 1 \n#define B 2\nprocedure start begin\n   display_msg(\"a // b /* c\"); \nend",
				area.getText());

		area = Gui.newTab("x := 1; /* not closed\ny := 2;", 0, 0);
		Gui.clickLater(frame, STRIP);
		Gui.answer("No");
		assertEquals("x := 1; /* not closed\ny := 2;", area.getText());
		Gui.clickLater(frame, STRIP);
		Gui.answer("Yes");
		// On Yes everything from the unclosed comment on is removed, and so is the space before
		// it.
		assertEquals("x := 1;", area.getText());
	}

	@Test
	public void declareAllProcsDeclaresEveryDefinedProcedure() throws Exception {
		MainFrame frame = Gui.frame();
		ScriptAreaFileMap area = Gui.newTab("\nprocedure start begin end\nprocedure talk(variable who) begin\nend\n", 0, 0);
		Gui.click(frame, new String[] { "Tools", "Declare all procs" });
		assertEquals("procedure start;\nprocedure talk(variable who);\n\nprocedure start begin end\n"
				+ "procedure talk(variable who) begin\nend\n", area.getText());
	}

	@Test
	public void evaluateAppendsTheResultInTheChosenBaseAndReportsErrors() throws Exception {
		MainFrame frame = Gui.frame();
		// The selection 0 to 13 covers the whole expression: -(5)*4 is -20, ~0 is -1, and -20 - -1
		// gives -19.
		ScriptAreaFileMap area = Gui.newTab("-(2+3)*4 - ~0", 0, 13);
		Gui.click(frame, EVALUATE);
		assertEquals("-(2+3)*4 - ~0 = -19", area.getText());

		area = Gui.newTab("ff + 1", 0, 6);
		Gui.click(frame, new String[] { "Tools", "Evaluation base", "hex" });
		Gui.click(frame, EVALUATE);
		// The base is set back to decimal so later evaluations are not read as hex; ff + 1 is 256,
		// written 100 in hex.
		Gui.click(frame, new String[] { "Tools", "Evaluation base", "decimal" });
		assertEquals("ff + 1 = 100", area.getText());

		Gui.newTab("7 / (3 - 3)", 0, 11);
		Gui.clickLater(frame, EVALUATE);
		assertEquals("Arithmetic error: BigInteger divide by zero", Gui.answer("OK"));
		Gui.newTab("1 + * 2", 0, 7);
		Gui.clickLater(frame, EVALUATE);
		// 4 is the index of '*' in "1 + * 2".
		assertEquals("Parse error: Unexpected char (*) at: 4", Gui.answer("OK"));
	}
}
