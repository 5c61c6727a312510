/*
 * Defines what a storage backend must offer for files addressed by URI. That covers creating
 * directories, copying between a local File and a URI in both directions, and opening an input
 * stream. It also covers reading existence, size, modification time and an MD5 digest.
 * LocalStorageUtil fulfils it by mapping every URI onto a local path. Most methods are declared
 * untyped with def, so each implementation decides what they return, and only createURIInputStream
 * fixes its return type as InputStream.
 */
package com.galnovan.core.storage

/**
 * Has no delete, listing or output-stream operations, and LocalStorageUtil provides those only as
 * extra methods outside this contract.
 */
interface StorageService {

    /**
     * Creates a network directory associated with the specified {@link URI}, along with any missing parent directories.
     *
     * @param dirURI the {@link URI} to create a directory for.
     */
    def createNetworkDirectory(URI dirURI)

    /**
     * Copy the local file to the network directory specified by the {@link URI}.
     *
     * @param src the local source file
     * @param destURI the destination directory {@link URI}.
     * @throws java.io.IOException if the copy fails.
     */
    def copyLocalFileToNetworkDirectory(File src, URI destURI)

    /**
     * Copy the local file to the network {@link URI}.
     * @param src the source file.
     * @param destURI the destination {@link URI}.
     * @throws java.io.IOException if the copy fails.
     */
    def copyLocalFileToNetworkURI(File src, URI destURI)

    /**
     * Copy the network file to the destination specified in the {@link File}.
     *
     * @param srcURI  source {@link URI}.
     * @param  dest   destination {@link File}.
     * @throws java.io.IOException if the copy fails.
     */
    def copyNetworkedUriToLocalFile(URI srcURI, File dest)

    /**
     * Create an {@link InputStream} for the network {@link URI}.
     * @param uri the specified {@link URI}
     * @return an input stream.
     * @throws IOException if there's a problem finding or creating the input stream.
     */
    InputStream createURIInputStream(URI uri)

    /**
     * Test the existence of a {@link URI} resource.
     * @param uri the {@link URI} that may or may not exist.
     * @return true if exists, false otherwise.
     */
    def exists(URI uri)

    /**
     * Return the byte size of the networked resource.
     * @param uri the {@link URI} for the resource.
     * @return the size in bytes.
     */
    def fileSize(URI uri)

    /**
     * Return the last modification time of the specified {@link URI}.
     * @param uri the {@link URI} in question.
     * @return the last modification time in milliseconds.
     */
    def getNetworkMTime(URI uri)

    /**
     * Calculate the MD5 of the specified {@link URI}.
     * @param uri the {@link URI} to calculate an MD5 digest for.
     */
    def md5(URI uri)
}
