package com.telbevel.dscript;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The AutoCompletionList class. Used by the autocompleter to give alternatives
 * for the dscript commands.
 * 
 */
public class AutoCompletionList {

	private String[] words;
	private static Comparator prefixComparator = new PrefixComparator();

	/**
	 * Creates a new AutoCompletionList.
	 * 
	 * @param words
	 *            The words to store in the list.
	 */
	public AutoCompletionList(final String[] words) {
		super();
		this.words = words;
	}

	/**
	 * Gets the matches for the specified String prefix
	 * 
	 * @param prefix
	 *            The prefix to find matching words for.
	 * @return An iterator over the matching words for the prefix.
	 */
	public Iterator getMatches(final String prefix) {
		// The words array must be sorted for binarySearch; the comparator reports any word
		// starting with the prefix as equal, so the hit can land anywhere inside the matching
		// block.
		final int index = Arrays.binarySearch(this.words, prefix,
				prefixComparator);
		if (index < 0)
			// Return an empty iterator.
			return new WordIterator(0, -1);
		// From the hit, walk outward in both directions until a non-matching word or an array end,
		// then trim by one. Example: words {"a","ab","ac","b"}, prefix "a", hit 1 gives start -1,
		// end 3, range 0..2.
		int start = index, end = index;
		while (this.words[start].startsWith(prefix)) {
			if (--start < 0)
				break;
		}
		while (this.words[end].startsWith(prefix)) {
			if (++end >= this.words.length)
				break;
		}
		return new WordIterator(start + 1, end - 1);
	}

	/**
	 * Used to get access to the words in the AutoCompletionList.
	 * 
	 * @return A String[] containing the words of the list.
	 */
	public String[] getWords() {
		return this.words;
	}

	/**
	 * Used to set the words of the AutoCompletionList.
	 * 
	 * @param words
	 *            A String[] representing the words to put into the list.
	 */
	public void setWords(final String[] words) {
		this.words = words;
	}

	private static class PrefixComparator implements Comparator {
		PrefixComparator() {
		}

		public int compare(Object o1, Object o2) {
			String word = (String) o1;
			String prefix = (String) o2;

			// Only the array element is passed as the first argument and the search key as the
			// second, so the cast order must stay this way.
			return word.startsWith(prefix) ? 0 : word.compareTo(prefix);

		}
	}

	private class WordIterator implements Iterator {
		int start, end;

		public WordIterator(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public void remove() {
			throw new UnsupportedOperationException(
					"Not applicable to WordIterator");
		}

		public boolean hasNext() {
			return (this.start <= this.end);
		}

		public Object next() {
			if (this.start > this.end)
				throw new NoSuchElementException();
			// Reads the outer words field live, so a setWords call during iteration changes what
			// is returned.
			return words[this.start++];
		}
	}
}
