/*
 * Checks the static comment parser: stripComments reports whether every block comment was closed
 * and leaves the stripped text in getBuff(). getDeclarations builds a declaration for each
 * procedure defined in code, and indexOfMatchingClosingParen finds the closing parenthesis
 * matching the one at a given index. All three skip comments, strings and character literals, and
 * treat a lone '/' as division.
 */
package com.telbevel.fallout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommentParserTest {

	@Test
	public void commentsGoWhileStringsCharsDivisionAndLineBreaksStay() {
		assertTrue(CommentParser.stripComments("x := a / b; y := '/'; z := \"\\\"//\"; // end\n/* a\n b */w"));
		assertEquals("x := a / b; y := '/'; z := \"\\\"//\"; \nw", CommentParser.getBuff().toString());
		assertTrue(CommentParser.stripComments("x := a/\"//b\";"));
		assertEquals("x := a/\"//b\";", CommentParser.getBuff().toString());
	}

	@Test
	public void anUnclosedBlockCommentIsMalformedAndCutsTheRest() {
		assertFalse(CommentParser.stripComments("a; /* b\nc;"));
		// The text before the unclosed comment stays in the buffer, including its trailing space.
		assertEquals("a; ", CommentParser.getBuff().toString());
	}

	@Test
	public void declarationsOnlyForProceduresDefinedOutsideCommentsAndStrings() {
		// Only d and f are definitions in code: a is only declared, b sits in a comment, c in a
		// string, and e's keyword is part of "xprocedure".
		assertEquals("procedure d;\nprocedure f(variable x, variable y);\n",
				CommentParser.getDeclarations("procedure a;\n// procedure b begin end\n\"procedure c begin\"\n"
						+ "procedure d begin end\nxprocedure e begin end\nprocedure f(variable x, variable y) begin end")
						.toString());
		assertEquals("procedure b;\n",
				CommentParser.getDeclarations("x := a/\"s\";\nprocedure b begin end\ndisplay_msg(\"t\");").toString());
	}

	@Test
	public void theMatchingParenSkipsCommentsStringsAndADivisionBeforeAParen() {
		// Counting from the '(' at 1, the ')' at 14 is inside a comment and the one at 8 closes
		// "(b+c)", leaving index 20.
		assertEquals(20, CommentParser.indexOfMatchingClosingParen("f(a/(b+c), /* ) */ d) + 1", 1));
		assertEquals(7, CommentParser.indexOfMatchingClosingParen("g(x/\")\")", 1));
	}
}
