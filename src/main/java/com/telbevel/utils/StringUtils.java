/*
 * Static text helpers for editor-style commands such as commenting, indenting, sorting, joining,
 * case changes, tab conversion and line-feed conversion. Most line-based methods go through
 * splitLines, which keeps each line's terminator. Because the terminators are kept, appending the
 * edited pieces back together rebuilds the text with its original line breaks. The three
 * precompiled patterns are shared by all callers. repeat borrows a buffer from CharArrayCache and
 * hands it back after use.
 */
package com.telbevel.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	private StringUtils() {
	}
	
	private static final Pattern leadingW = Pattern.compile("\\S");
	/**
	 * Matches CRLF or a lone CR. LF is left alone, so converting to Unix turns both forms into LF.
	 */
	private static final Pattern RNLinefeeds = Pattern.compile("\r\n|\r");
	/**
	 * CRLF is listed first so a CRLF pair is matched as one break and becomes a single CRLF, not
	 * two.
	 */
	private static final Pattern RNNLinefeeds = Pattern.compile("\r\n|\r|\n");
	
	public static String comment(String in) {
		List split = splitLines(in);
		StringBuffer sb = new StringBuffer(in.length());
		int iters = split.size();
		// The pattern (\s*) always matches the possibly empty leading whitespace, and $0 puts that
		// whitespace back after the marker. So "  x\n" becomes "//  x\n", with the marker at
		// column 0.
		for (int i = 0; i < iters; i++)
			sb.append(((String)split.get(i)).replaceFirst("(\\s*)","//$0"));
		return sb.toString();
	}
	
	public static String uncomment(String in) {
		List split = splitLines(in);
		StringBuffer sb = new StringBuffer(in.length());
		int iters = split.size();
		// Removes the first "//" anywhere in the line, not only at its start, so "a // b" becomes
		// "a  b".
		for (int i = 0; i < iters; i++)
			sb.append(((String)split.get(i)).replaceFirst("//", ""));
		return sb.toString();
	}
	
	public static String convertLineFeedsToWin(String in) {
		return RNNLinefeeds.matcher(in).replaceAll("\r\n");
	}
	
	public static String convertLineFeedsToUnix(String in) {
		return RNLinefeeds.matcher(in).replaceAll("\n");
	}
	
	public static String[] tokenizeIntoArray(String source, String delims) {
		StringTokenizer tz = new StringTokenizer(source, delims);
		// countTokens sizes the array before any token is consumed. Delimiters are dropped and
		// empty tokens never appear.
		String[] arr = new String[tz.countTokens()];
		int i = 0;
		while (tz.hasMoreTokens()) 
			arr[i++] = tz.nextToken();
		return arr;
	}
	
	public static String getLeadingWhiteSpace(String in) {
		Matcher m = leadingW.matcher(in);
		// Returns the prefix before the first non-whitespace character, or the whole string if it
		// is empty or all whitespace.
		if (m.find()) 
			return in.substring(0, m.start());
		else
			return in;
	}
	
	/**
	 * Returns the index of the partner bracket, or -1 if pos is out of range, the character there
	 * is not a bracket, or no partner is found. Only the same bracket kind is counted; other kinds
	 * and quotes are ignored. For "a(b(c))" at pos 1, count goes to 2 at index 3, to 1 at 5 and to
	 * 0 at 6, so it returns 6.
	 */
	public static int indexOfMatchingParen(CharSequence text, int pos) {
		if (pos < 0 || pos > text.length() - 1)
			return -1;
		int index = -1;
		char ch = text.charAt(pos);
		if (ch == '(' || ch == '[' || ch == '{') {
			int count = 1, strLen = text.length();
			char end;
			char start;
			if (ch == '(') {
				start = '(';
				end = ')';
			} else if (ch == '[') {
				start = '[';
				end = ']';
			} else {
				start = '{';
				end = '}';
			}
			for (int i = pos + 1; i < strLen; i++) {
				char t = text.charAt(i);
				if (t == end) {
					if (--count == 0)
						return index = i;
				} else if (t == start)
					count++;
			}
		} else if (ch == ')' || ch == ']' || ch == '}') {
			int count = 1;
			char end;
			char start;
			if (ch == ')') {
				start = '(';
				end = ')';
			} else if (ch == ']') {
				start = '[';
				end = ']';
			} else {
				start = '{';
				end = '}';
			}
			// Mirrors the forward scan by walking left: closing brackets of the same kind deepen
			// the count and opening ones reduce it.
			for (int i = pos - 1; i >= 0; i--) {
				char t = text.charAt(i);
				if (t == end) 
					count++;
				else if (t == start)
					if (--count == 0)
						return index = i;
			}
		}
		return index;	
	}
	
	public static String makeWhiteSpace(int count) {
		return repeat(' ', count);
	}
	
	public static String repeat(char toRepeat, int count) {
		if (count < 0)
			throw new IllegalArgumentException("count negative");
		// The cached array may be longer than count, so only the first count slots are filled and
		// copied.
		char[] whiteSpace = CharArrayCache.getInstance().getCharArray(count);
		Arrays.fill(whiteSpace, 0, count, toRepeat);
		String ret = new String(whiteSpace, 0, count);
		// The String is built before the array is returned, because the cache may hand the array
		// out again.
		CharArrayCache.getInstance().returnToCache(whiteSpace);
		return ret;
	}
	
	public static String indentRight(CharSequence text) {
		List lines = splitLines(text);
		// Capacity allows one extra tab per line.
		StringBuffer sb = new StringBuffer(text.length() + lines.size());
		int size = lines.size();
		for (int i = 0; i < size; i++) {
			String line = new StringBuffer("\t").append((String)lines.get(i)).toString();
			sb.append(line);
		}
		return sb.toString();
	}
	
	public static String indentLeft(CharSequence text) {
		List lines = splitLines(text);
		StringBuffer sb = new StringBuffer(text.length() + lines.size());
		int size = lines.size();
		for (int i = 0; i < size; i++) {
			String line = (String)lines.get(i);
			// Removes at most one leading tab per line; leading spaces are left as they are.
			if (line.startsWith("\t")) 
				line = line.substring(1, line.length());
			sb.append(line);
		}
		return sb.toString();
	}
	
	public static String sortLines(CharSequence text, boolean asc) {
		List lines = splitLines(text);

		// Gives the last line a newline so it cannot run into another line after sorting. The
		// final newline of the result is then cut at 176, so the text loses its trailing newline.
		// For "b\na" the lines are "b\n" and "a\n", which sorts to "a\nb".
		if (lines.size() > 0) {
			String str = (String)lines.get(lines.size() - 1);
			if (!str.endsWith("\n"))
				lines.set(lines.size() - 1, new StringBuffer(str).append("\n").toString());
		}
		
		StringBuffer buf = new StringBuffer(text.length());
		
		// Descending order reverses the ascending list, so lines that compare as equal also come
		// out in reverse order.
		Collections.sort(lines, String.CASE_INSENSITIVE_ORDER);
		
		if (asc) {
			int size = lines.size();
			for (int i = 0; i < size; i++) 
				buf.append((String)lines.get(i));
		} else {
			int size = lines.size();
			for (int i = size - 1; i >= 0; i--)
				buf.append((String)lines.get(i));
		}

		if (buf.length() > 0 && buf.charAt(buf.length() - 1) == '\n')
			buf.deleteCharAt(buf.length() - 1);
		
		return buf.toString();
	}

	// Replaces backslash-u escapes followed by four hex digits with the characters they denote.
	public static String replaceUnicode(CharSequence source) {
		// The states track a backslash, then one or more 'u', then hex digits, as in Java source
		// escapes.
		final int sawHex = 0, 
				  sawU = 1, 
				  sawSlash = 2, 
				  normal = 3;
		int state = normal, 
		    hexCount = 0, 
		    unicodeStart = 0;
		StringBuffer source_buf = new StringBuffer(source.toString());
		
		for (int index = 0; index < source_buf.length(); index++) {
			char c = source_buf.charAt(index);
			switch (state) {
				case sawHex:
					if (isHex(c)) 
						hexCount++;
					else {
						hexCount = 0;
						state = normal;
					}
					if (hexCount == 4) {
						source_buf.setCharAt(index, (char)Integer.decode(new StringBuffer("0x").append(source_buf.substring(index - 3, index + 1)).toString()).intValue());
						source_buf.delete(unicodeStart, index);
						hexCount = 0;
						state = normal;
						index = unicodeStart;
					}
					break;
				case sawU:
					if (isHex(c)) {
						hexCount++;
						state = sawHex;
					} else if (c != 'u')
						state = normal;
					break;
				case sawSlash:
					if (c == 'u')
						state = sawU;
					else
						state = normal;
					break;
				default:
					if (c == '\\') {
						unicodeStart = index;
						state = sawSlash;
					}
					break;				
			}	
		}
		return source_buf.toString();
	}
	
	public static boolean isHex(char c) {
		return ( (c >= '0' && c <= '9') ||
				(c >= 'a' && c <= 'f') ||
				(c >= 'A' && c <= 'F'));
	}
	
	// Splits the text into lines, each keeping its line terminator.
	public static List splitLines(CharSequence text) {
		// rStart means the last character was CR and nStart means the current line ended with LF.
		// This keeps CRLF as one terminator. "a\n\rb" splits into "a\n", "\r" and "b".
		final int rStart = 0, nStart = 1, normal = 2;
		int state = normal;
		int start = 0;
		
		List lines = new DynamicArray();
		int textSize = text.length();
		for (int i = 0; i < textSize; i++) {
			char c = text.charAt(i);
			switch (state) {
			case rStart:	
				if (c == '\n')
					state = nStart;
				else if (c == '\r') {
					lines.add(text.subSequence(start, i).toString());
					start = i;
					state = rStart;
				} else {
					lines.add(text.subSequence(start, i).toString());
					start = i;
					state = normal;
				}
				break;
			case nStart:
				lines.add(text.subSequence(start, i).toString());
				start = i;
				if (c == '\r') 
					state = rStart;
				else if (c == '\n')
					state = nStart;
				else 
					state = normal;
				break;
			default:
				if (c == '\r')
					state = rStart;
				else if (c == '\n')
					state = nStart;
				break;
			}
		}
		
		// Adds the final piece, with or without a terminator. Text ending in a line break gets no
		// empty trailing line, and empty text gives an empty list.
		if (start <= textSize - 1) 
			lines.add(text.subSequence(start, textSize).toString());

		return lines;
	}

	public static List getGroupMatches(String pattern, String text, int group) {
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		List matches = new DynamicArray();
		while (matcher.find()) {
			// Matcher.group gives null when the group took no part in the match, so the list can
			// hold nulls.
			String match = matcher.group(group);
			matches.add(match);
		}
		return matches;
	}
	
	public static int editDistance(String source, String target) {
		if (source.length() == 0)
			return target.length();
		if (target.length() == 0)
			return source.length();
		
		// distance[i][j] is the fewest single-character inserts, deletes or substitutions that
		// turn the first i characters of source into the first j of target. "cat" to "cut" gives
		// 1.
		int[][] distance = new int[source.length() + 1][target.length() + 1];
		
		for (int i = 1; i <= source.length(); i++)
			distance[i][0] = i;
		for (int j = 1; j <= target.length(); j++)
			distance[0][j] = j;
		
		for(int i = 1; i <= source.length(); i++)
		{
			for( int j = 1; j <= target.length(); j++)
			{
				int substitution = distance[i - 1][j - 1] + (source.charAt(i-1) == target.charAt(j-1) ? 0 : 1);
				int deletion = distance[i - 1][j] + 1;
				int insertion = distance[i][j - 1] + 1;
				
				int min = Math.min(substitution, deletion);
				min = Math.min(min, insertion);
				
				distance[i][j] = min;
			}
		}
		return distance[distance.length - 1][distance[0].length - 1];
	}
	
	public static String toTitleCase(CharSequence line) {
		char[] letters = line.toString().toCharArray();
		boolean uppercase = true;
		int len = letters.length;
		for (int i = 0; i < len; i++) {
			char c = letters[i];
			if (uppercase) {
				letters[i] = Character.toUpperCase(c);
				// binarySearch needs SearchOperations.separators sorted in ascending order.
				// Characters are uppercased until the first one that is not a separator. After
				// that, text is lowercased until a separator is seen again.
				if (Arrays.binarySearch(SearchOperations.separators, c) < 0 )
					uppercase = false;
			} else {
				letters[i] = Character.toLowerCase(c);
				if (Arrays.binarySearch(SearchOperations.separators, c) >= 0 )
					uppercase = true;
			}
		}
		return String.valueOf(letters);
	}
	
	public static String toInverseCase(CharSequence line) {
		char[] letters = line.toString().toCharArray();
		int len = letters.length;
		for (int i = 0; i < len; i++) {
			char c = letters[i];
			// Every character that is not lowercase goes through toLowerCase, so uppercase letters
			// flip and other characters are unchanged.
			if (Character.isLowerCase(c))
				letters[i] = Character.toUpperCase(c);
			else 
				letters[i] = Character.toLowerCase(c);
		}
		return String.valueOf(letters);
	}
	
	public static char toUpper(char in) {
		// ASCII only: 'a' is 97 and 'A' is 65, 32 apart.
		return (char)(in >= 'a' && in <= 'z' ? in - 32 : in);
	}
	
	public static char toLower(char in) {
		return (char)(in >= 'A' && in <= 'Z' ? in + 32 : in);
	}
	
	public static String tabsToSpaces(String in, int tabWidth) {
		if (tabWidth < 0)
			throw new IllegalArgumentException("Negative tabwidth");
		// Each tab becomes exactly tabWidth spaces, whatever its column.
		return in.replaceAll("\t", makeWhiteSpace(tabWidth));
	}
	
	public static String spacesToTabs(String in, int tabWidth) {
		if (tabWidth < 0)
			throw new IllegalArgumentException("Negative tabwidth");		
		// Runs of tabWidth spaces are replaced left to right, and any shorter leftover run stays
		// as spaces.
		return in.replaceAll(makeWhiteSpace(tabWidth), "\t");
	}
	
	public static String leftTrim(String line) {
		char[] letters = line.toCharArray();
		int i = 0, len = letters.length;
		// Character.isWhitespace is used here, while String.trim removes any character at or below
		// U+0020.
		while (i < len && Character.isWhitespace(letters[i]))
			i++;
		return String.valueOf(letters, i, len - i);
	}
	
	public static String rightTrim(String line) {
		char[] letters = line.toCharArray();
		int len = letters.length;
		while (len > 0 && Character.isWhitespace(letters[len - 1]))
			len--;
		return String.valueOf(letters, 0, len);
	}

	public static String join(String line) {
		Matcher m = RNNLinefeeds.matcher(line);
		// Removes every line break without putting anything in its place, so "a\nb" becomes "ab".
		return m.replaceAll("");
	}
	
	public static String smartJoin(String line) {
		List lines = splitLines(line);
		int len = lines.size();
		if (len < 2)
			return line;
		// The first line keeps its leading indent and the last keeps its trailing whitespace.
		// Lines in between are fully trimmed, and all are joined by single spaces. "  a \n  b  \n
		// c " becomes "  a b c ".
		StringBuffer result = new StringBuffer(rightTrim((String)lines.get(0)));
		len -= 1;
		for (int i = 1; i < len; i++) {
			result.append(' ').append(((String)lines.get(i)).trim());
		}
		result.append(' ').append(leftTrim((String)lines.get(len)));
		return result.toString();
	}
	
}
