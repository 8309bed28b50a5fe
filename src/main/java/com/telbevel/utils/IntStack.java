package com.telbevel.utils;

import java.util.EmptyStackException;

public class IntStack {
  
  private int[] elements;
  private int capacity;
  private int top;
  
  /**
   * The constructor for this stack.
   * @param size the initial capacity, must be positive.
   */
  public IntStack(int size) {
    // Zero or negative capacity is rejected because grow() doubles the size and zero would never
    // grow.
    if (size <= 0)
      throw new IllegalArgumentException();
    capacity = size;
    elements = new int[capacity];
    // top is the index of the top element, so -1 means empty.
    top = -1;
  }
  
  /**
   * Remove the top element on the stack.
   * @return The removed element.
   * @exception java.util.EmptyStackException if this stack is empty.
   */
  public int pop() {
    if(top == -1) {
      throw new EmptyStackException();
    }
    return elements[top--];
  }
  
  /**
   * Peek at this stack's top element.
   * @return The element at the top of the stack.
   * @exception java.util.EmptyStackException if this stack is empty.
   */
  public int peek() {
    if(top == -1) {
      throw new EmptyStackException();
    }
    return elements[top];
  }
  
  /**
   * Push a new element onto the stack.
   */
  public void push(int i) {
    // Grows one slot early: with capacity 4 it doubles once the top index reaches 2, before the
    // fourth push.
    if(top >= capacity - 2) {
      grow();
    }
    elements[++top] = i;
  }
  
  /**
   * @return True if this stack is empty, false otherwise.
   */
  public final boolean isEmpty() {
    if(top == -1) {
      return true;
    }
    return false;
  }
  
  /**
   * @return This stack's size.
   */
  public final int size() {
    return top + 1;
  }
    
  /**
   * @return An array of this stack's contents.
   */
  public final int[] toArray() {
    int[] theArray = new int[top + 1];
    System.arraycopy(elements, 0, theArray, 0, theArray.length);
    return theArray;
  }
  
  /**
   * Checks if this stack contains the given value.
   * @return True if this stack contains the given value, false otherwise.
   */
  public final boolean contains(int key) {
    int tmp = top + 1;
    for(int i = 0; i < tmp; i++) {
      if(elements[i] == key) {
        return true;
      }
    }
    return false;
  }
  
  private void grow() {
    int[] tmp = elements;
    // Doubling can overflow int for very large stacks.
    capacity *= 2;
    elements = new int[capacity];
    System.arraycopy(tmp, 0, elements, 0, tmp.length);
    // Popping never shrinks the array.
    tmp = null;
  }
  
}
