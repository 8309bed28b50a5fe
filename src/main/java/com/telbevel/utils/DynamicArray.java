package com.telbevel.utils;

import java.util.ArrayList;

/**
 * A growing list that also serves as a stack, its top being the last element.
 */
public class DynamicArray extends ArrayList implements Stack {

  /**
   * Both pop and peek throw on an empty stack, as ArrayList does for index -1.
   */
  public Object pop() {
    return remove(size() - 1);
  }

  public Object peek() {
    return get(size() - 1);
  }

  public boolean push(Object p) {
    return add(p);
  }
}
