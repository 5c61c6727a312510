/*
 * Performs an authenticated HTTP GET on a storage URI and returns the body stream only for a 200
 * binary response, logging and returning null in every other case.
 */
package com.galnovan.core.storage

import com.galnovan.core.authenticator.AuthenticatedMessage
import com.galnovan.core.util.ApiAuth
import com.galnovan.core.util.XMLUtils
import org.apache.log4j.Logger

class HttpStorageUtil {

    static Logger log = Logger.getLogger(HttpStorageUtil.name)

    def copyLocalFileToNetworkDirectory(File src, URI destURI) {
    }

    def copyLocalFileToNetworkURI(File src, URI destURI) {
    }

    def copyNetworkedUriToLocalFile(URI srcURI, File dest) {
    }

    def createNetworkDirectory(URI dirURI) {
    }

    def deleteUri(URI uri, boolean recursive) {
    }

    def listUris(URI parentUri) {
    }

    /**
     * Callers must check for null and close the returned stream themselves; the connection is
     * disconnected here only when no stream is returned.
     */
    InputStream createURIInputStream(URI uri) {
        HttpURLConnection c
        String authArgs = null
        try {
            def auth = new AuthenticatedMessage("")
            authArgs = auth.getUrlParams()
        } catch (Exception e) {
            log.error("createURIInputStream - Unable to create authenticated message", e)
            // If the signed parameters cannot be built, this fixed query string is sent instead,
            // so the request is still made and the server decides.
            authArgs = "key=badKey&n=-1"
        }

        try {
            String url = "${uri}?${authArgs}"
            // the query string carries the authentication parameters, so only the bare URI is logged
            log.info("createURIInputStream - Request URL: " + uri)
            c = new URL(url).openConnection()
            // The connect timeout is 5*60*1000 = 300000 ms (5 minutes) and the read timeout is
            // 8*60*60*1000 = 28800000 ms (8 hours), which allows for long downloads.
            c.setConnectTimeout(5*60*1000)
            c.setReadTimeout(8*60*60*1000)
            c.setDoInput(true)
            c.setRequestMethod('GET')
            c.setRequestProperty('Authorization',new ApiAuth().createAuthHeader())

            // Calling getResponseCode sends the request, so every request property must already be
            // set.
            Integer response = c.getResponseCode()
            log.info("createURIInputStream - Response HTTP code: " + response)
            if (response != HttpURLConnection.HTTP_OK) {
                log.error("createURIInputStream ${uri} - Failing on a non 200 response code")
                c.disconnect()
                return null
            }
            // A null content type skips this check because of the safe-navigation operator, and
            // then falls through to the unexpected-type branch.
            if (c.contentType?.startsWith("text/xml")) {
                log.error("createURIInputStream ${uri}  - Received error response: ${XMLUtils.formatXML(c.inputStream)}")
                c.disconnect()
                return null
            }
            // This is an exact match, so a value with parameters such as
            // "application/octet-stream; x=y" is rejected.
            if (c.contentType == "application/octet-stream") {
                return c.getInputStream()
            }
            log.error("createURIInputStream ${uri} - Received unexpected content type ${c?.contentType}")
            c.disconnect()
            return null
        } catch (Throwable t) {
            log.error("createURIInputStream ${uri}: Exception thrown", t)
            return null
        }
    }

    OutputStream createURIOutputStream(URI uri) {
    }

    def exists(URI uri) {
        return false
    }

    def fileSize(URI uri) {
        return 0
    }

    def getNetworkMTime(URI uri) {
        return 0
    }

    def md5(URI uri) {
    }

    def getFileText(URI uri) {
    }

    // non-recursive delete
    def deleteUri(URI uri) {
        return deleteUri(uri, false)
    }
}
