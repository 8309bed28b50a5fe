/*
 * Checks the text helpers used by the editor: line splitting, sorting, joining, commenting,
 * indentation, tab and space conversion, case changes, line-ending conversion and leading white
 * space. Each case gives an input string and the exact output expected.
 */
package com.telbevel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void linesKeepTheirOwnTerminators() {
		// "\r" alone also ends a line, and the last line may have no terminator.
		assertEquals(Arrays.asList(new String[] { "a\n", "b\r\n", "c\r", "d\n", "e" }),
				StringUtils.splitLines("a\nb\r\nc\rd\ne"));
		assertEquals(0, StringUtils.splitLines("").size());
	}

	@Test
	public void sortIgnoresCaseAndLeavesNoTrailingNewline() {
		assertEquals("apple\nBanana\ncherry", StringUtils.sortLines("cherry\nBanana\napple", true));
		// false sorts in descending order, still ignoring case, and the input's trailing newline
		// is dropped.
		assertEquals("cherry\nBanana\napple", StringUtils.sortLines("apple\ncherry\nBanana\n", false));
	}

	@Test
	public void joinsDropLineBreaksAndSmartJoinAlsoTheIndentation() {
		// The line breaks are removed with nothing in their place, so "a\r\nb" joins as "ab",
		// while the next line's leading space stays.
		assertEquals("ab c", StringUtils.join("a\r\nb\n c"));
		// The spaces around each break collapse to one space, but the first line's indentation
		// stays; with no break, as in 495, trailing spaces are kept.
		assertEquals("  if x then y", StringUtils.smartJoin("  if x  \n\t then  \n    y"));
		assertEquals("single  ", StringUtils.smartJoin("single  "));
	}

	@Test
	public void commentAndUncommentAndIndentLeft() {
		assertEquals("//  a\n//b", StringUtils.comment("  a\nb"));
		// Only the "//" right after the indentation is removed; the later "// c" stays.
		assertEquals("  a // c\nb", StringUtils.uncomment("  //a // c\nb"));
		assertEquals("a\n\tb\n c", StringUtils.indentLeft("\ta\n\t\tb\n c"));
	}

	@Test
	public void tabsAndSpacesConvertByWidthAndRefuseNegativeOnes() {
		// Each tab becomes exactly width spaces rather than reaching the next tab stop: the tab
		// after 'a' at column 4 gives two spaces.
		assertEquals("    a  b", StringUtils.tabsToSpaces("\t\ta\tb", 2));
		// Each run of width spaces becomes a tab and the rest stays, so three spaces give a tab
		// and one space.
		assertEquals("\t\ta\t b", StringUtils.spacesToTabs("    a   b", 2));
		try {
			StringUtils.spacesToTabs("a", -1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			StringUtils.makeWhiteSpace(-1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void caseConversions() {
		// Letters after '_' and '(' are raised and the others lowered.
		assertEquals("Set_Local_Var(Lvar_X)", StringUtils.toTitleCase("set_local_VAR(lvar_X)"));
		assertEquals("hELLO 1", StringUtils.toInverseCase("Hello 1"));
	}

	@Test
	public void lineFeedConversionsAndLeadingWhiteSpace() {
		// Each of "\n", "\r\n" and "\r" becomes "\r\n", so no break is doubled.
		assertEquals("a\r\nb\r\nc\r\n", StringUtils.convertLineFeedsToWin("a\nb\r\nc\r"));
		assertEquals("a\nb\nc\n", StringUtils.convertLineFeedsToUnix("a\nb\r\nc\r"));
		assertEquals(" \t", StringUtils.getLeadingWhiteSpace(" \tx y"));
		// A string of only white space is returned whole.
		assertEquals("  ", StringUtils.getLeadingWhiteSpace("  "));
	}
}
