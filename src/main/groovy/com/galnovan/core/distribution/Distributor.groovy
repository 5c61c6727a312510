/*
 * Contract for sending a file to an edge location, given a checksum, domain and edge id, and
 * reporting the outcome as a boolean.
 */
package com.galnovan.core.distribution

public interface Distributor {

    boolean send(String fileUri, String remoteFileName, String checksum, String edgeLocation, String domain, String edgeId)
    throws DistributionException

    /**
     * Same as the other send, but with an added maxBytesSec argument.
     */
    boolean send(String fileUri, Integer maxBytesSec, String remoteFileName, String checksum, String edgeLocation, String
            domain, String edgeId) throws DistributionException
}
