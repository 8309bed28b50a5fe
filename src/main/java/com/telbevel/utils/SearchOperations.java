package com.telbevel.utils;

import java.util.Arrays;

/**
 * Some additional search operations.
 */
public class SearchOperations {

  /** All methods should be static, this constructor is private. */
  private SearchOperations() {}
  
  /** Stuff that separates words. */
  static final char[] separators = { '!', '"', '#', '$', '%', '&', '\'', '(', ')', 
    '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '@', '[', '\\',
    ']', '^', '_', '`', '{', '|', '}', '~', ' ', '\n', '\t', '\r', '\f' };
  
  static {
    // binarySearch in isSeparator needs the array sorted; removing this sort breaks separator
    // detection.
    Arrays.sort(separators);
  }
  
  /**
   * Is the given character a separator.
   */
  private static boolean isSeparator(char c) {
    if (Arrays.binarySearch(separators, c) >= 0)
      return true;
    return false;
  }
  
  /**
   * Performs a search with the given search string from the given
   * string to be searched.
   * @param toBeSearched
   * @param whatToSearchFor
   * @param caseSense is this a case sensitive search?
   * @return how many times the given search string occurs in the given string
   */
  public static int searchFor(String toBeSearched, String whatToSearchFor,
      boolean caseSense) {
    
    int pos = 0;
    int found = 0;
    
    // An empty search string is not counted: its matches would never move pos on.
    while (whatToSearchFor.length() > 0 && (pos = searchPos(toBeSearched, whatToSearchFor, pos, caseSense)) != -1) {
      found++;
      // Skipping the full pattern length counts non-overlapping matches only, e.g. "aa" in "aaaa"
      // gives 2.
      pos += whatToSearchFor.length();
    }
    return found;
  }
  
  /**
   * Uses String.indexOf for short case sensitive patterns and the
   * Horspool search otherwise.
   */
  public static int searchPos(String t, String p, int pos, boolean caseSense) {
    int pattLen = p.length();
    // Short case-sensitive patterns use String.indexOf, where building a skip table costs more
    // than it saves.
    if (pattLen < 5 && caseSense)
      return t.indexOf(p, pos);
    return Horspool.indexOf(t, p, pos, caseSense);
  }
  
  /**
   * whole word searching
   * A match must be preceded and followed by a separator character
   * or by the start or end of the string.
   * @return index of a searched string if found, -1 if no match to the whole word string search found.
   *   Also -1 if searchlen > strlen
   */
  public static int searchWholeWords(String toSearch, String toSearchFor, int startIndex, boolean caseSense) {
    int searchlen = toSearchFor.length();
    int looplen = toSearch.length() - searchlen;
    
    // Also covers an empty pattern, which would otherwise match at every position.
    if (looplen < 0 || searchlen == 0) {
      return -1;
    }
    
    final int expecting_start_separator = 0;
    final int expecting_end_separator = 1;
    final int expecting_word = 2;

    int mode;
    // startIndex above 0 looks at the preceding char to decide whether the first position can
    // start a word.
    if ((startIndex == 0) || isSeparator(toSearch.charAt(startIndex-1)))
      mode = expecting_word;
    else
      mode = expecting_start_separator;

    int k = 0;    
    if (caseSense) {
      for (int i = startIndex; i <= looplen; i++) {
        switch (mode) {
          case expecting_start_separator:
            mode = isSeparator(toSearch.charAt(i)) ? expecting_word : expecting_start_separator;
            break;
          case expecting_word:
            for (int j = 0; j < searchlen; j++) {
              if (toSearchFor.charAt(j) == toSearch.charAt(i+j)) {
                if (j == searchlen-1) {
                  // A match at the last possible start ends at the string end, which counts as a
                  // separator.
                  if (i == looplen) {
                    return i;
                  }
                  // k remembers the match's last char so the next loop step can test the char
                  // after it.
                  k = i + j;
                  mode = expecting_end_separator;
                }
              }
              else {
                // A separator at the mismatch point allows a word to start at the next position.
                mode = isSeparator(toSearch.charAt(i+j)) ? expecting_word : expecting_start_separator;
                break;
              }
            }
            break;
          case expecting_end_separator:
            if (isSeparator(toSearch.charAt(k+1)))
              return i-1;
            mode = expecting_start_separator;
            break;
        }
      }
    }
    else {
      // if no case sensitive search, just convert to lower case and
      // compare
      for (int i = startIndex; i <= looplen; i++) {
        switch (mode) {
          case expecting_start_separator:
            mode = isSeparator(toSearch.charAt(i)) ? expecting_word : expecting_start_separator;
            break;
          case expecting_word:
            for (int j = 0; j < searchlen; j++) {
              if (Character.toLowerCase(toSearchFor.charAt(j)) == 
                  Character.toLowerCase(toSearch.charAt(i+j))) {
                if (j == searchlen-1) {
                  if (i == looplen) {
                    return i;
                  }
                  k = i + j;
                  mode = expecting_end_separator;
                }
              }
              else {
                mode = isSeparator(toSearch.charAt(i+j)) ? expecting_word : expecting_start_separator;
                break;
              }
            }
            break;
          case expecting_end_separator:
            if (isSeparator(toSearch.charAt(k+1)))
              return i-1;
            mode = expecting_start_separator;
            break;
        }
      }
      
    }
    return -1;
  }
  
  /**
   * Search a string backwards for whole words.
   * @see #searchWholeWords
   * @return index of a searched string if found, -1 if no match to the whole word string search found.
   */
  public static int searchWholeWordsReverse(String toSearch, String toSearchFor, 
      int startIndex, boolean caseSense) {
    
    int strlen = toSearch.length();
    int searchlen = toSearchFor.length();
    
    if ((startIndex < 0) || (startIndex >= strlen))
      return -1;
    if (strlen < 1 || searchlen < 1)
      return -1;
    if (searchlen > strlen)
      return -1;
    
    int whereToStop = searchlen-1;
    
    final int expecting_start_separator = 0;
    final int expecting_end_separator = 1;
    final int expecting_word = 2;

    int mode;
    // A match must end at startIndex, so the char after it must be a separator or the string end.
    if ((!(startIndex == strlen - 1)) && !isSeparator(toSearch.charAt(startIndex + 1)))
      mode = expecting_start_separator;
    else
      mode = expecting_word;

    int k = 0;
    if (caseSense) {
      for (int i = startIndex; i >= whereToStop; i--) {
        switch (mode) {
          case expecting_start_separator:
            mode = isSeparator(toSearch.charAt(i)) ? expecting_word : expecting_start_separator;
            break;
          case expecting_word:
            // Compares from the pattern's end backwards; k tracks the text position being checked.
            for (int j = whereToStop, l = 0; j >= 0; j--, l++) {
              k = i - l;
              if (toSearchFor.charAt(j) == toSearch.charAt(k)) {
                if (j == 0) {
                  // A match starting at index 0 is bounded by the string start.
                  if (k == 0) {
                    return k;
                  }
                  mode = expecting_end_separator;
                }
              }
              else {
                mode = isSeparator(toSearch.charAt(k)) ? expecting_word : expecting_start_separator;
                break;
              }
            }
            break;
          case expecting_end_separator:
            // k is the match start; the char before it must be a separator for a whole-word hit.
            if (isSeparator(toSearch.charAt(k - 1)))
              return k;
            mode = expecting_start_separator;
            break;
        }
      }
    }
    else {
      // if no case sensitive search, just convert to lower case and compare
      for (int i = startIndex; i >= whereToStop; i--) {
        switch (mode) {
          case expecting_start_separator:
            mode = isSeparator(toSearch.charAt(i)) ? expecting_word : expecting_start_separator;
            break;
          case expecting_word:
            for (int j = whereToStop, l = 0; j >= 0; j--, l++) {
              k = i - l;
              if (Character.toLowerCase(toSearchFor.charAt(j)) == 
                  Character.toLowerCase(toSearch.charAt(k))) {
                if (j == 0) {
                  if (k == 0) {
                    return k;
                  }
                  mode = expecting_end_separator;
                }
              }
              else {
                mode = isSeparator(toSearch.charAt(k)) ? expecting_word : expecting_start_separator;
                break;
              }
            }
            break;
          case expecting_end_separator:
            if (isSeparator(toSearch.charAt(k - 1)))
              return k;
            mode = expecting_start_separator;
            break;
        }
      }
    }
    return -1;
  }

  public static int searchPosReverse(String t, String p, int pos, boolean caseSense) {
    int strlen = t.length();
    int searchlen = p.length();
    
    if ((pos < 0) || (pos >= strlen))
      return -1;
    if (strlen < 1 || searchlen < 1)
      return -1;
    if (searchlen > strlen)
      return -1;
      
    // Matches must end at or before pos, so candidate end positions run from pos down to
    // searchlen-1.
    int whereToStop = searchlen - 1;
    
    if (caseSense) { 
      for (int i = pos; i >= whereToStop; i--) {
        for (int j = whereToStop, l = 0; j >= 0; j--, l++) {
          int tmp = i - l;
          if (t.charAt(tmp) != p.charAt(j))
            break;
          if (j == 0)
            return i - whereToStop;
        }
      }
    }
    else {
      // if no case sensitive search, just convert to lower case and compare
      for (int i = pos; i >= whereToStop; i--) {
        for (int j = whereToStop, l = 0; j >= 0; j--, l++) {
          int tmp = i - l;
          if (Character.toLowerCase(t.charAt(tmp)) != Character.toLowerCase(p.charAt(j)))
            break;
          if (j == 0)
            return i - whereToStop;
        }
      }
    }
    return -1;
  }

  /**
   * Replaces all occurrences of find in str with replacement.
   */
  public static String replaceAll(String str, String find, String replacement, boolean caseSensitive) {
    int mark = 0;
    int pos = 0;
    int len = str.length();

    StringBuffer buff = new StringBuffer(len);

    // An empty find replaces nothing: searchPos would return the same position forever in the
    // indexOf path.
    while (find.length() > 0 && (pos = searchPos(str, find, pos, caseSensitive)) != -1) {
      // Text between the previous match end and this match is copied before the replacement.
      buff.append(str.substring(mark, pos)).append(replacement);
      pos += find.length();
      mark = pos;
    }
    buff.append(str.substring(mark, len));
    return buff.toString();
  }
  
  /**
   * Replaces all whole word occurrences of find in str with replacement.
   */
  public static String replaceAllWholeWords(String str, String find, String replacement, boolean caseSensitive) {
    int mark = 0;
    int pos = 0;
    int len = str.length();

    StringBuffer buff = new StringBuffer(len);

    while ((pos = searchWholeWords(str, find, pos, caseSensitive)) != -1) {
      buff.append(str.substring(mark, pos)).append(replacement);
      // Continuing after the replaced word keeps replacements from matching inside their own
      // output.
      pos += find.length();
      mark = pos;
    }
    buff.append(str.substring(mark, len));
    return buff.toString();
  }
    
}
