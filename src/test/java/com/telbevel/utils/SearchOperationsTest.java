/*
 * Checks the plain and whole-word searches in both directions, the replace-all variants and the
 * match counter. The last argument is true for a case-sensitive match, as 440 and 441 show.
 * Matches do not overlap, and an empty search string finds and replaces nothing.
 */
package com.telbevel.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchOperationsTest {

	@Test
	public void plainSearchesForwardsAndBackwardsWithAndWithoutCase() {
		// Starting at 1 skips the match at 0; case-insensitive the next is "HELLO" at 6,
		// case-sensitive "hello" at 12.
		assertEquals(6, SearchOperations.searchPos("Hello HELLO hello", "hello", 1, false));
		assertEquals(12, SearchOperations.searchPos("Hello HELLO hello", "hello", 1, true));
		assertEquals(9, SearchOperations.searchPos("abcdefgh ABCDEFGH", "abcdefgh", 1, false));
		// Here a reverse match must fit within the first pos+1 characters: from 4 the "abc" at 3
		// would end at 6, so 0 is found, while from 5 in 444 the match at 3 fits.
		assertEquals(0, SearchOperations.searchPosReverse("abcabc", "abc", 4, true));
		assertEquals(3, SearchOperations.searchPosReverse("abcABC", "abc", 5, false));
		assertEquals(-1, SearchOperations.searchPosReverse("abcABC", "abc", 1, false));
	}

	@Test
	public void wholeWordsSkipMatchesInsideLongerWords() {
		assertEquals(8, SearchOperations.searchWholeWords("counter count", "count", 0, true));
		assertEquals(-1, SearchOperations.searchWholeWords("counter Count", "count", 0, true));
		assertEquals(-1, SearchOperations.searchWholeWords("count", "", 0, true));
		// Searching back from 12, the "count" at 6 is the start of "counter" and is skipped.
		assertEquals(0, SearchOperations.searchWholeWordsReverse("count counter", "count", 12, true));
		assertEquals(0, SearchOperations.searchWholeWordsReverse("Count xcount", "count", 11, false));
	}

	@Test(timeout = 5000)
	public void replaceAllReplacesNonOverlappingMatchesAndAnEmptyFindNone() {
		assertEquals("bb", SearchOperations.replaceAll("aaaa", "aa", "b", true));
		assertEquals("dog catalog dog", SearchOperations.replaceAllWholeWords("cat catalog Cat", "cat", "dog", false));
		// Non-overlapping: "aaaaa" holds two separate "aa", though four overlapping ones.
		assertEquals(2, SearchOperations.searchFor("aaaaa", "aa", true));
		assertEquals("abc", SearchOperations.replaceAll("abc", "", "x", true));
		assertEquals(0, SearchOperations.searchFor("abc", "", true));
	}
}
