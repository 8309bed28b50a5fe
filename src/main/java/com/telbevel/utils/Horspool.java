/*
 * Finds the first index at or after pos where a pattern occurs in a string, using a bad-character
 * skip table so the scan can jump ahead by more than one char. The table is static and shared by
 * every call, together with the pattern and case flag it was built for. indexOf rebuilds it
 * through init only when either value differs from the previous call. Chars fold into 128 table
 * slots through the mask.
 */
package com.telbevel.utils;

/**
 * "Implementation" of the Boyer-Moore-Horspool search algorithm
 */
public class Horspool {
  
  private final static int A_SIZE = 128; // ascii
  private final static int MASK = A_SIZE - 1;
  private static final int[] skip = new int[A_SIZE];
  private static String pattern = "";
  private static boolean caseSense = false;
  
  private static void init(String patt, boolean caseSensitive) {
    int pattLen = patt.length();

    // Every slot starts at the full length, then each of the first pattLen-1 chars stores its
    // distance to the last char; for "abcab" that gives a=1, b=3, c=2 and 5 for all others.
    for (int i = 0; i < skip.length; i++)
      skip[i] = pattLen;
    
    if (caseSensitive) {
      for (int i = 0; i < pattLen - 1; i++)
        skip[patt.charAt(i) & MASK] = pattLen - i - 1;
    }
    else {
      for (int i = 0; i < pattLen - 1; i++)
        skip[Character.toLowerCase(patt.charAt(i)) & MASK] = pattLen - i - 1;
    }
  }
  
  public static int indexOf(String str, String patt, int pos, boolean caseSensitive) {    
    if ((caseSensitive != caseSense) || (!pattern.equals(patt))) {
      init(patt, caseSensitive);
      pattern = patt;
      caseSense = caseSensitive;
    }
    if (patt.length() == 0 || pos < 0)
      return -1;
    
    int pattLen = patt.length() - 1;
    int len = str.length();
    
    char c = 0;
    int i, j, k;
    
    if (caseSensitive) {
      // i is the text index aligned with the pattern's last char; e.g. "abcab" in "xxabcab" from
      // 0: i=4 holds 'c', skip 2 gives i=6, and the backward check returns 2.
      for (i = pos + pattLen; i < len; i += skip[c & MASK]) {
        c = str.charAt(i);
        if (c == patt.charAt(pattLen)) {
          for (j = pattLen - 1, k = i - 1; j >= 0 && (str.charAt(k) == patt.charAt(j)); j--, k--);
          if (j == -1) // found it
            return k + 1;
        }
      }
    }
    else {
      for (i = pos + pattLen; i < len; i += skip[Character.toLowerCase(c) & MASK]) {
        c = str.charAt(i);
        if (Character.toLowerCase(c) == Character.toLowerCase(patt.charAt(pattLen))) {
          for (j = pattLen - 1, k = i - 1; j >= 0 && 
               (Character.toLowerCase(str.charAt(k)) == Character.toLowerCase(patt.charAt(j))); j--, k--);
          if (j == -1) // found it
            return k + 1;
        }
      }
    }
    return -1; // not found
  }
  
}
