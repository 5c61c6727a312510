/*
 * Declares DistributionHistoryState as a reporting enum, with no constants listed.
 */
package com.galnovan.core.reporting

enum DistributionHistoryState {
}
