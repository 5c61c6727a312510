/*
 * Lists subscription periods; a MONTH subscription begins on the month's first day, a WEEK one on
 * Sunday.
 */
package com.galnovan.core

enum Periodicity {
    MONTH, WEEK
}
