package com.telbevel.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared pool of char arrays, so that large buffers are not allocated for every read.
 */
public final class CharArrayCache {

  /** Arrays kept at the most; more returned ones are left to the garbage collector. */
  private static final int MAX_ARRAYS = 8;

  private static final CharArrayCache instance = new CharArrayCache();

  private final List arrays = new ArrayList();

  private CharArrayCache() {}

  public static CharArrayCache getInstance() {
    return instance;
  }

  /**
   * Returns a pooled array at least length long, or a new one; its contents are not cleared.
   */
  public synchronized char[] getCharArray(int length) {
    for (int i = 0; i < arrays.size(); i++) {
      char[] array = (char[]) arrays.get(i);
      // First fit: the array returned may be longer than asked for, so callers must go by the
      // length they asked for, not array.length.
      if (array.length >= length) {
        return (char[]) arrays.remove(i);
      }
    }
    return new char[length];
  }

  /**
   * An array must not be used after it is returned, or returned twice, or two callers could share
   * it.
   */
  public synchronized void returnToCache(char[] array) {
    if (arrays.size() < MAX_ARRAYS) {
      arrays.add(array);
    }
  }
}
