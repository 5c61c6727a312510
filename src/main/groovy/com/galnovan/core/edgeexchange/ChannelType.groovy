/*
 * Declares ChannelType as an edge exchange enum, with no constants listed.
 */
package com.galnovan.core.edgeexchange

enum ChannelType {
}
