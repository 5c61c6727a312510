/*
 * Checked exception with only a message, declared by both send methods of the distribution
 * contract.
 */
package com.galnovan.core.distribution

class DistributionException extends Exception {

    DistributionException(String message) {super(message)}
}
