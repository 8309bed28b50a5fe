package com.telbevel.utils;

import java.util.ArrayList;
import java.util.List;

public class KillRing {
  
  /** Maximum number of segments in the kill ring */
  private final int MAX_SIZE;
  
  /** The kill ring */
  private List killRing;
  
  /**
   * Index of the segment in the kill ring that is pointed at.
   */
  private int currentSegment;
  
  /**
   * The constructor, just allocates the internal list.
   * @param maximumSize - maximum size of the buffer
   */
  public KillRing(int maximumSize) {
    // A maximumSize of zero or less makes addSegment drop every segment it adds, leaving the ring
    // empty.
    MAX_SIZE = maximumSize;
    killRing = new ArrayList();
    currentSegment = 0;
  }
  
  /**
   * Adds a new segment to the top of the kill ring, dropping the
   * oldest one if the ring is full.
   * @param segment the added segment
   */
  public void addSegment(String segment) {
    killRing.add(segment);
    if (killRing.size() > MAX_SIZE)
      killRing.remove(0);
    // Each add moves the pointer back to the newest segment.
    currentSegment = killRing.size() - 1;
  }

  /**
   * Returns the currently pointed to segment without moving the pointer.
   * @return The current segment in the buffer
   * @see #resetSegmentPosition()
   */
  public String getCurrentSegment() {
    // On an empty ring get(0) throws IndexOutOfBoundsException.
    return (String) killRing.get(currentSegment);
  }
  /**
   * Return the next segment in the kill ring.
   * @return the next segment
   */
  public String getNextSegment() {
    // Moves toward older segments and wraps to the newest one after the oldest, e.g. sizes 3:
    // indexes 2,1,0,2.
    if (--currentSegment < 0) {
      resetSegmentPosition();
    }
    return (String) killRing.get(currentSegment);
  }
  
  /**
   * Reset pointer to the last inserted segment. Used for example
   * after repeated invocations of @see getNextSegment()
   */
  public void resetSegmentPosition() {
    currentSegment = killRing.size() - 1;
  }

  /**
   * Has this kill ring not been yet used?
   * @return true iff a new segment has not been added
   */
  public boolean isEmpty() {
    return killRing.isEmpty();
  }
  
  public boolean contains(String segment) {
    return killRing.contains(segment);
  }
  
}
