/*
 * Returns the given priority unchanged; the one-argument form passes a null due date.
 */
package com.galnovan.core.util

class Prioritizer {

  // The due date is not yet taken into account; the priority is returned unchanged
  static double prioritize(double priority, Date dueDate) {
    return priority
  }

  static double prioritize(double priority) {
    return prioritize(priority, null)
  }

}
