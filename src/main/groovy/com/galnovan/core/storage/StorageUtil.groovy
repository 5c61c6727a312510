/*
 * Sends storage operations on URIs to a helper chosen by the URI's scheme, and builds file and
 * stream copies on top of those helpers. Each forwarding method calls getUtilFromUri, which picks
 * a local, Hadoop or HTTP(S) helper, and passes the call on to it. The copy methods work out a
 * destination, create its parent directory if it is absent, and open streams through the same
 * dispatch. They then hand the streams to copyInputStreamToOutputStream, which moves the bytes and
 * closes both streams.
 */
package com.galnovan.core.storage

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

public class StorageUtil {

    /**
     * Created once when the class loads; getInstance returns this same object every time, and it
     * holds no state besides its logger.
     */
    private static final instance = new StorageUtil()

    private final Log log = LogFactory.getLog(getClass())

    public static getInstance() {
        instance
    }

    public deleteUri(URI uri, boolean recursive = false) {
        getUtilFromUri(uri).deleteUri(uri, recursive)
    }

    public listUris(URI parentUri) {
        getUtilFromUri(parentUri).listUris(parentUri)
    }

    public InputStream createURIInputStream(URI uri) {
        getUtilFromUri(uri).createURIInputStream(uri)
    }

    public OutputStream createURIOutputStream(URI uri) {
        getUtilFromUri(uri).createURIOutputStream(uri)
    }

    public exists(URI uri) {
        getUtilFromUri(uri).exists(uri)
    }

    public void copyNetworkedFileToNetworkedDirectory(URI srcFileUri, URI destDirectoryUri) {
        copyNetworkedFileToNetworkedFile(srcFileUri, new URI(destDirectoryUri.toString() + "/" + new File(srcFileUri.path).name))
    }

    public void copyFileToDirectory(URI srcFileUri, URI destDirectoryUri) {
        copyFileToFile(srcFileUri, new URI(destDirectoryUri.toString() + "/" + new File(srcFileUri.path).name))
    }

    public void copyNetworkedFileToNetworkedFile(URI srcFileUri, URI destFileUri) {
        copyFileToFile(srcFileUri, destFileUri)
    }

    public long copyFileToFile(URI srcFileUri, URI destFileUri) {
        copyUriToUri(srcFileUri, destFileUri)
    }

    public long copyUriToUri(URI srcFileUri, URI destFileUri) {
        log.info "copyUriToUri: Starting Stream Copy from ${srcFileUri.toString()} ${destFileUri.toString()}"

        // parent directory of the destination
        def dir = new URI((destFileUri.toString() =~ /.+\//)[0])
        // The greedy pattern keeps everything up to the last slash, so file:/data/out/x.ts gives
        // the directory file:/data/out/, which is checked and created here.
        log.info("copyUriToUri: Checking dir: $dir")
        if (!exists(dir)) {
            log.info("copyUriToUri: Creating dir: $dir")
            mkdir(dir)
        }

        InputStream is = createURIInputStream(srcFileUri)
        // A missing input stream returns 0 without copying and without throwing.
        if (!is) {
            log.error("copyUriToUri: Unable to get input stream for $srcFileUri -- copy was unsuccessful")
            return 0
        }
        OutputStream os = createURIOutputStream(destFileUri)
        if (!os) {
            log.error("copyUriToUri: Unable to get output stream for $destFileUri -- copy was unsuccessful")
            is.close()
            return 0
        }
        // Returns the number of bytes copied; the callee closes both streams.
        copyInputStreamToOutputStream(is, os)
    }

    public long copyInputStreamToUri(InputStream srcInputStream, URI destFileUri) {
        log.info "copyInputStreamToUri: Starting Stream Copy from ${srcInputStream.toString()} to ${destFileUri.toString()}"

        // parent directory of the destination
        def dir = new URI((destFileUri.toString() =~ /.+\//)[0])
        log.info("copyInputStreamToUri: Checking dir: $dir")
        if (!exists(dir)) {
            log.info("copyInputStreamToUri: Creating dir: $dir")
            mkdir(dir)
        }
        OutputStream os = createURIOutputStream(destFileUri)
        if (!os) {
            log.error("copyInputStreamToUri: Unable to get output stream for $destFileUri -- copy was unsuccessful")
            return 0
        }
        // srcInputStream comes from the caller, yet it is closed here once copying ends, whether
        // the copy succeeds or fails.
        copyInputStreamToOutputStream(srcInputStream, os)
    }

    public long copyInputStreamToOutputStream(InputStream is, OutputStream os) {
        // Copies in blocks of 16384 bytes.
        def blocksize = 4096 * 4
        byte[] buffer = new byte[blocksize]
        Long bytes = 0
        Integer count = 0

        try {
            // read returns -1 only at end of stream, so a zero-length read writes nothing and the
            // loop goes on; each block is flushed before the next read.
            while ((count = is.read(buffer, 0, blocksize)) > -1) {
                os.write(buffer, 0, count)
                os.flush()
                bytes += count
            }
            log.info "Copied $bytes bytes (Complete)"
        } catch (SocketException e) {
            log.warn("Socket Exception: $e", e)
            throw e
        } catch (IOException ioe) {
            log.warn("IO Exception: $ioe", ioe)
            throw ioe
        } finally {
            // Both streams are closed even after a failure, and errors from closing are swallowed
            // so they cannot replace the exception already being thrown.
            try {
                is?.close()
            } catch (Exception ignore) {
            }
            try {
                os?.close()
            } catch (Exception ignore) {
            }
        }
        bytes
    }

    public mkdir(URI uri) {
        getUtilFromUri(uri).createNetworkDirectory(uri)
    }

    public getFileText(URI uri) {
        getUtilFromUri(uri).getFileText(uri)
    }

    public getUtilFromUri(URI uri) {
        // A new helper is built on every call.
        def scheme = uri.scheme
        // implicitly assume nulls are local
        if (scheme == null) {
            // A URI with no scheme, such as /tmp/a.txt, is handled by the local helper.
            scheme = StoreType.LOCAL.scheme
        }
        switch (scheme) {
            case StoreType.LOCAL.scheme:
                return new LocalStorageUtil()
            case StoreType.HADOOP.scheme:
                return new HadoopStorageUtil()
            case StoreType.HTTP.scheme:
            case StoreType.HTTPS.scheme:
                return new HttpStorageUtil()
            default:
                // An unmatched scheme is logged and falls through to return null.
                log.error("Unknown Storage scheme for URI : ${uri}")
        }
        null
    }

}
