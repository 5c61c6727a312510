/*
 * Moves files to and from a remote server over FTP using Apache Commons Net, for callers of the
 * Distributor contract. Each transfer call opens a new connection through initializeFTPConnection,
 * logs in, switches to binary and passive mode, does one upload or download, then logs out. The
 * connection is kept in the shared ftpClient field, which the helper methods and
 * closeFTPConnection read, so a call must set it before they run. Transfer failures are logged and
 * reported as a false result rather than thrown, except for the Windows localhost path in
 * retrieve.
 */
package com.galnovan.core.distribution

import com.galnovan.core.storage.StorageUtil
import com.galnovan.core.util.FileUtils
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPConnectionClosedException
import org.apache.commons.net.ftp.FTPReply
import org.apache.log4j.Logger

/**
 * FTP flavor of {@link Distributor} interface.
 *
 */
class FTPDistributor implements Distributor {

    /**
     * Not read by any method in this class, so it does not affect transfers here.
     */
    protected static final String ASSETS_DIR = "assets"

    /**
     * Holds the client of the most recent connection; send, retrieve, createDirectoryPath and
     * closeFTPConnection all act on this one field.
     */
    protected FTPClient ftpClient

    static Logger log = Logger.getLogger(FTPDistributor.name)

    /**
     * Initiate data transfer connection
     *
     * @param ipAddress
     * @param port
     * @return FTPClient instance
     *
     * @throws DistributionException
     * @throws IOException for IOException
     */
    FTPClient initializeFTPConnection(String ipAddress, int port = FTPClient.DEFAULT_PORT) throws DistributionException, IOException {
        // The field is assigned before connecting so the finally blocks in send and retrieve can
        // still reach and disconnect the client when connect fails.
        this.ftpClient = new FTPClient()
        Integer replyCode = null

        try {
            ftpClient.connect(ipAddress, port)
            replyCode = ftpClient.getReplyCode()
            // Only a 2xx reply counts as success; any other code disconnects at once and surfaces
            // as a DistributionException with the code in its message.
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                ftpClient.disconnect()
                throw new DistributionException("ReplyCode from the server is ${replyCode}, connection was unsuccessful")
            }
            return ftpClient
        } catch (IOException ioe) {
            log.warn("Unable to initialize the FTP client connection",ioe)
            // The original exception is logged with the warning, and callers receive a new
            // IOException carrying only a generic message.
            throw new IOException("FTP client connection was unsuccessful")
        }

    }

    /**
     * Close the data transfer connection
     */
    protected void closeFTPConnection() {
        // Disconnecting an unconnected client is skipped, and a failed disconnect is swallowed so
        // cleanup in finally never masks the transfer result.
        if (this.ftpClient.isConnected())
        {
            try
            {
                this.ftpClient.disconnect()
            }
            catch (IOException ioe) {
                // ignore
            }
        }
    }

    @Override
    boolean send(String ipAddress, String login, String password, String sourceUri, String destinationFolder, String destinationFileName) throws DistributionException {
        // Delegates with the standard FTP port, 21.
        return send(ipAddress, FTPClient.DEFAULT_PORT, login, password, sourceUri, destinationFolder, destinationFileName)
    }

    /**
     * {@inheritDoc}
     */
    @Override
    boolean send(String ipAddress, Integer port, String login, String password, String sourceUri, String destinationFolder, String destinationFileName) throws DistributionException {

        InputStream input = null
        Boolean fileStoreSuccess = Boolean.FALSE
    
        // Groovy truth treats null and 0 as false, so null, 0 or any negative port falls back to
        // 21; for example, port 0 becomes 21 while port 2121 is kept.
        if(!port || port < 1){
            port = FTPClient.DEFAULT_PORT
        }

        try {
            this.ftpClient = initializeFTPConnection(ipAddress,port)
            // login returns true when the server accepts the credentials.
            Boolean loggedIn = this.ftpClient.login(login, password)

            if (!loggedIn) {
                this.ftpClient.logout()
                log.warn("Login failed to server " + this.ftpClient.getRemoteAddress())
                fileStoreSuccess = Boolean.FALSE
            } else {
                log.info("Logged in to server " + this.ftpClient.getRemoteAddress())

                // set the file type to binary
                this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE)

                // Use passive mode
                this.ftpClient.enterLocalPassiveMode()

                // create directory path on the Edge Exchange if necessary
                if (destinationFolder != null && destinationFolder.trim().length() > 0) {
                    // createDirectoryPath also changes the working directory into the folder, so
                    // the relative storeFile below lands inside it; this must run before storing.
                    createDirectoryPath(destinationFolder)
                }

                String fileName = destinationFileName
                if (fileName == null || fileName.trim().length() == 0) {
                    // With no destination name given, the name is taken from the source URI after
                    // its last slash, or the whole URI if it has none.
                    Integer lastIndex = sourceUri.lastIndexOf('/') + 1
                    fileName = sourceUri.substring(lastIndex, sourceUri.length())
                }

                log.info("Source file name  - " + fileName)

                // copies the source file to the Edge Exchange
                log.info("Storing file " + fileName + " in " + destinationFolder)
                // The source URI is opened through StorageUtil, so it is read as a stream rather
                // than from a local path.
                input = (new StorageUtil()).createURIInputStream(new URI(sourceUri))
                // storeFile uploads under the working directory set above and returns false if the
                // server rejects the transfer.
                fileStoreSuccess = this.ftpClient.storeFile(fileName, input)

                if (fileStoreSuccess) {
                    log.info("File " + fileName + " successfully stored")
                } else {
                    log.error("Error copying file " + fileName + " to the server")
                }
                this.ftpClient.logout()
            }
        } catch (FTPConnectionClosedException e) {
            // This catch must precede the IOException catch because FTPConnectionClosedException
            // is an IOException subclass. It does not return early, so the method returns whatever
            // fileStoreSuccess holds, which is TRUE only once storeFile has succeeded.
            log.warn("Caught FTPConnectionClosedException--Server closed connection.  File " + (fileStoreSuccess ? "was" : "was not") + " successfully written.", e)
        } catch (IOException e) {
            log.warn("IOException caught in sendToEdgeExchange", e)
            return false
        } catch (DistributionException de) {
            log.warn("DistributionException caught in sendToEdgeExchange", de)
            return false
        } catch (Exception e) {
            log.warn("Unexpected exception occured in sendToEdgeExchange", e)
            return false
        }
        finally {
            // The input stream is closed before the connection, and a failure to close it is only
            // logged at debug level.
            try {
                if (input != null) {
                    input.close()
                }
            } catch (Exception ex) {
                log.debug("Caught exception closing input", ex)
            }
            closeFTPConnection()
        }

        return fileStoreSuccess
    }

    /**
     * Downloads remoteFileUri into localFileUri. It returns false on login, directory or transfer
     * failure and on caught exceptions.
     */
    boolean retrieve(String ipAddress,
                            Integer port,
                            String login,
                            String password,
                            String remoteFileUri,
                            String localFileUri) throws DistributionException {

        Boolean success = Boolean.FALSE
        // For a localhost address on a Windows JVM, the file is copied from the local disk instead
        // of over FTP. Any DistributionException from that copy is thrown from here, because this
        // call sits outside the try block.
        if (ipAddress.equals("localhost") && System.getProperty("os.name") != null && System.getProperty("os.name").startsWith("Windows")) {
            success = retrieveForWindows(remoteFileUri, localFileUri)
        } else {

            def output = null

            // Same port fallback as send: null, zero or negative becomes 21.
            if(!port || port < 1){
                port = FTPClient.DEFAULT_PORT
            }

            try {
                this.ftpClient = initializeFTPConnection(ipAddress,port)
                Boolean loggedIn = this.ftpClient.login(login, password)

                if (!loggedIn) {
                    this.ftpClient.logout()
                    log.warn("Login failed to server " + this.ftpClient.getRemoteAddress())
                    success = Boolean.FALSE
                } else {
                    log.info("Logged in to server " + this.ftpClient.getRemoteAddress())

                    // set the file type to binary
                    this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE)

                    // Use passive mode
                    this.ftpClient.enterLocalPassiveMode()

                    // The remote path is split at its last slash; "dir/sub/a.mp4" gives directory
                    // "dir/sub" and name "a.mp4". A path with no slash makes substring throw,
                    // which the generic catch turns into false.
                    String remoteDir = remoteFileUri.substring(0, remoteFileUri.lastIndexOf('/'))
                    String remoteFileName = remoteFileUri.substring(remoteFileUri.lastIndexOf('/') + 1)

                    log.info("Remote directory: ${remoteDir}, file name ${remoteFileName}")
                    // Download proceeds only if the server accepts the directory change, since
                    // retrieveFile below uses the bare file name.
                    if(this.ftpClient.changeWorkingDirectory(remoteDir)) {
                        String localDir = localFileUri.substring(0, localFileUri.lastIndexOf(File.separator))
                        log.info("Local directory: ${localDir}")
                        def localDirFile = new File(localDir)

                        // A failure to create the local directory is only logged; the following
                        // FileOutputStream then fails and the IOException catch returns false.
                        if (!localDirFile.exists()) {
                            try {
                                FileUtils.forceMkdir(localDirFile)
                            } catch (Exception ex) {
                                log.info("Caught exception ${ex.class.name} /w msg: ${ex.message} when creating directory ${localDir}")
                            }
                        }

                        // copies the remote file into the local file
                        output = new FileOutputStream(localFileUri)
                        // The remote file is streamed into the local file; a false result is
                        // logged and returned.
                        success = this.ftpClient.retrieveFile(remoteFileName, output)
                    }

                    if (success) {
                        log.info("File " + remoteFileName + " successfully retrieved and stored in ${localFileUri}")
                    } else {
                        log.error("Error retrieving file "+remoteFileName+" from the server")
                    }
                    this.ftpClient.logout()
                }
            } catch (FTPConnectionClosedException e) {
                // Ordered before the IOException catch for the same subclass reason as in send,
                // and it falls through to return success, TRUE only once retrieveFile has succeeded.
                log.warn("Caught FTPConnectionClosedException--Server closed connection.  File " + (success ? "was" : "was not") + " successfully written.", e)
            } catch (IOException e) {
                log.warn("IOException caught in retrieve", e)
                return false
            } catch (DistributionException de) {
                log.warn("DistributionException caught in retrieve", de)
                return false
            } catch (Exception e) {
                log.warn("Unexpected exception occured in retrieve", e)
                return false
            }
            finally {
                try {
                    if (output != null) {
                        output.close()
                    }
                } catch (Exception ex) {
                    log.debug("Caught exception closing output", ex)
                }
                closeFTPConnection()
            }
        }

        return success
    }

    private boolean retrieveForWindows(String remoteFileUri, String localFileUri) {
        // Both paths are normalised to the platform separator before the remote path is placed
        // under a fixed local root.
        localFileUri = localFileUri.replace('/', File.separator)
        remoteFileUri = remoteFileUri.replace('/', File.separator)
        remoteFileUri = "\\usr\\local\\clearleap\\edge\\${remoteFileUri}"
        String fileName = null
        String localDir = null
        // fileName starts null, so this block always runs and splits the local path into directory
        // and name at its last separator.
        if (fileName == null || fileName.trim().length() == 0) {
            Integer lastIndex = localFileUri.lastIndexOf(File.separator)
            localDir = localFileUri.substring(0, lastIndex)
            fileName = localFileUri.substring(lastIndex + 1)
        }
        def remoteFile = new File(remoteFileUri)
        def localDirFile = new File(localDir)
        // Missing parent directories are created first; mkdirs returns false without throwing if
        // they already exist.
        localDirFile.mkdirs()
        def targetFile = new File(localDirFile, fileName)

        try {
            log.info("Storing file " + remoteFileUri + " in " + localDir + File.separator + fileName)
            FileUtils.copyFile(remoteFile, targetFile)
            return true
        } catch (Exception ex) {
            log.warn("IOException caught in sendToEdgeExchange", ex)
            // Any copy failure is rethrown as a DistributionException, which reaches the caller of
            // retrieve.
            throw new DistributionException("IOException caught in sendToEdgeExchange")
        }
    }

    /**
     * Helper method to create a directory path passed in on the Edge Exchange (if necessary)
     *
     * @param destinationFolder - destination folder
     * @throws IOException
     */
    void createDirectoryPath(String destinationFolder) throws IOException {

        // Splitting on "/" yields empty parts for leading or doubled slashes; "/a//b" gives "",
        // "a", "", "b", and the empty ones are skipped.
        String[] dirs = destinationFolder.split("/")
        Boolean dirSuccess
        def index = 0
        String dirPath = ""

        while (index < dirs.length) {
            if (dirs[index] == null || dirs[index].trim().length() == 0) {
                index++
            } else {
                // Each part is created and then entered relative to the current working directory,
                // so the path is built one level at a time from wherever the session starts; a part
                // that cannot be entered stops the transfer.
                dirSuccess = this.ftpClient.makeDirectory(dirs[index])
                if (!this.ftpClient.changeWorkingDirectory(dirs[index])) {
                    throw new IOException("Unable to enter directory " + dirs[index] + " on Edge Exchange")
                }

                // makeDirectory returns false when the directory already exists, so that case is
                // logged as a warning and the loop still enters the directory.
                if (dirSuccess) {
                    log.debug("Created directory " + dirPath + " on Edge Exchange " + this.ftpClient.getRemoteAddress())
                } else {
                    log.warn("Error creating directory on the Edge Exchange, they may already exist")
                }
                // dirPath only accumulates the path for log messages; it is not sent to the
                // server.
                dirPath = dirPath + dirs[index] + File.separator
                index++
            }
        }

        log.info("Created directories " + dirPath + " on Edge Exchange " + this.ftpClient.getRemoteAddress())

    }

}
