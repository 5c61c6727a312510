/*
 * Keeps the latest size items in an array, with the first and last indices wrapping to zero at
 * size.
 */
package com.galnovan.core.util

/**
 * Fixed-size buffer that overwrites its oldest entry once full.
 */
class RingBuffer {
  def first = -1
  def last = -1
  def current = -1
  def size
  def buffer

  public RingBuffer(size) {
    buffer = new Object[size]
    this.size = size
  }

  def add(item) {
    if(last < 0) {
      last++
      first++
    } else {
      last++
      if(last == size) {
        last = 0
      }
      // When last lands on first, the oldest item is overwritten, so first moves forward: with
      // size 2, three adds leave first 1 and last 0.
      if(last == first) {
        first++
      }
      if(first == size) {
        first = 0
      }
    }
    buffer[last] = item
    return item
  }

  String toString() {
    def current = first
    def str = ""
    while(current != last) {
      str += (buffer[current].toString() + "\n")
      current++
      if(current == size) {
        current = 0
      }
    }

    // The loop stops at last, so the newest item is appended here.
    str += buffer[current].toString() + "\n"

    return str
  }
}
