/*
 * Implements the storage contract on the local file system by treating each URI as a plain path.
 * Every method reads only uri.path, so the scheme and host are ignored. Copies, directory creation
 * and recursive deletion go through FileUtils, while checks and metadata come straight from
 * java.io.File.
 */
package com.galnovan.core.storage

import com.galnovan.core.util.FileUtils

class LocalStorageUtil implements StorageService {

    /*
        java.net.URI
        Uniform Resource Identifier (URI) reference, as defined in RFC2396, possibly with the addition of allowing non-US-ASCII Unicode characters

        Examples:
            mailto:java-net@java.sun.com
            news:comp.lang.java
            urn:isbn:096139210x
            http://java.sun.com/j2se/1.3/
            docs/guide/collections/designfaq.html#28
            ../../../demo/jfc/SwingSet2/src/SwingSet2.java
            file:///~/calendar
    */

    def deleteUri(URI uri, boolean recursive = false) {
        // The non-recursive branch uses File.delete, which returns false rather than throwing when
        // it fails, for example on a non-empty directory.
        if (recursive) {
            FileUtils.forceDelete(new File(uri.path))
        } else {
            new File(uri.path).delete()
        }
    }

    def listUris(URI parentUri) { //TODO: add a filter?
        def parent = new File(parentUri.path)
        // A missing path or a plain file yields an empty list rather than an error.
        if (!parent.isDirectory()) {
            return []
        }
        // If the listing fails, listFiles() gives null, so the safe call returns null instead of
        // an empty list.
        parent.listFiles()?.collect { it.toURI() }
    }

    @Override
    def copyLocalFileToNetworkDirectory(File src, URI destURI) {
        FileUtils.copyFileToDirectory(src, new File(destURI.path))
    }

    @Override
    def copyLocalFileToNetworkURI(File src, URI destURI) {
        FileUtils.copyFile(src, new File(destURI.path))
    }

    @Override
    def copyNetworkedUriToLocalFile(URI srcURI, File dest) {
        FileUtils.copyFile(new File(srcURI.path), dest)
    }

    @Override
    def createNetworkDirectory(URI dirURI) {
        FileUtils.forceMkdir(new File(dirURI.path))
    }

    @Override
    InputStream createURIInputStream(URI uri) {
        return new FileInputStream(new File(uri.path))
    }

    /**
     * This is not part of StorageService, and the caller owns the open stream and must close it.
     */
    OutputStream createURIOutputStream(URI uri) {
        return new FileOutputStream(new File(uri.path))
    }

    @Override
    def exists(URI uri) {
        new File(uri.path).exists()
    }

    @Override
    def fileSize(URI uri) {
        new File(uri.path).size()
    }

    @Override
    def getNetworkMTime(URI uri) {
        // For a missing file, java.io.File reports 0 here, as length does in fileSize, instead of
        // throwing.
        new File(uri.path).lastModified()
    }

    @Override
    def md5(URI uri) {
        FileUtils.getMD5ForInputStream(new FileInputStream(uri.path))
    }

    def getFileText(URI uri) {
        new File(uri.path).text
    }
}
