/*
 * Declares ProfileVerb as a profile enum, with no constants listed.
 */
package com.galnovan.core.profile

enum ProfileVerb {
}
