package com.telbevel.utils;

/**
 * This simple interface defines a stack.
 */
public interface Stack {
  
  /**
   * Returns and removes the top element.
   */
  Object pop();
  Object peek();
  /**
   * Returns whether the element was added.
   */
  boolean push(Object p);
  boolean isEmpty();
  int size();
  
  void clear();
  
}
