/*
 * Declares ChannelMapEntryState as a linear enum, with no constants listed.
 */
package com.galnovan.core.cloffice.linear

enum ChannelMapEntryState {
}
