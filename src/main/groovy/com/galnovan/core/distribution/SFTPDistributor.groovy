/*
 * Uploads a file to a remote server over SFTP using JSch, or copies it into a local directory
 * instead when the target is localhost on a Windows or Mac machine. send chooses between the two.
 * The remote path opens a session and an sftp channel through initializeFTPConnection. It then
 * walks and creates the destination folders with createDirectoryPath, which leaves the channel
 * inside the last folder, and streams the source there. The session and channel are fields shared
 * by every method, so deleteFile and deleteDirectory need a channel that is still connected, and
 * closeFTPConnection tears both down after each send.
 */
package com.galnovan.core.distribution

import com.galnovan.core.storage.StorageUtil
import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelSftp
import com.jcraft.jsch.JSch
import com.jcraft.jsch.JSchException
import com.jcraft.jsch.Session
import com.jcraft.jsch.SftpException
import com.jcraft.jsch.SftpProgressMonitor

import org.apache.log4j.Logger

class SFTPDistributor implements Distributor {
  protected static final String ASSETS_DIR = 'assets'
  private Session session
  protected ChannelSftp channelSFTP
  private static final int defaultSftpPort = 22
  static Logger log = Logger.getLogger(SFTPDistributor.name)
  /**
   * Stays null unless the second constructor is used; send checks it to choose which put overload
   * to call.
   */
  private SftpProgressMonitor monitor

  SFTPDistributor(){
  }

  SFTPDistributor(SftpProgressMonitor ftpMonitor){
    log.debug "Monitor is set"
    monitor = ftpMonitor
  }

  /**
   * Host keys are checked against known_hosts in the current user's home .ssh folder, and connect
   * waits up to 300000 ms. A JSchException is logged and rethrown as DistributionException
   * carrying only a message.
   */
  void initializeFTPConnection(String ipAddress, int port, String login, String password) throws DistributionException {
    // this is called to initialize the FTP Client

    try {
      JSch jsch = new JSch()
      jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts")
      session = jsch.getSession(login, ipAddress, port)
      session.setPassword password

      //300 seconds
      session.connect(300000)
      Channel channel = session.openChannel("sftp")
      channel.connect()
      channelSFTP = channel
      log.info "Connected to server " + channelSFTP.getSession().getHost()
    } catch (JSchException jse) {
      log.warn "Unable to initialize the SFTP client connection", jse
      throw new DistributionException('Unable to initialize SFTP client connection')
    }
  }

  /**
   * The host is read only for the log line. Any exception while disconnecting is logged and
   * swallowed, so the finally block in send cannot throw from here.
   */
  protected void closeFTPConnection() {
    // this is called whenever there is an exception, as well as at the end of a send operation
    // close the FTP connection, and logout of the FTP Client

    String host = ""
    try {
      host = session?.getHost()
      channelSFTP?.disconnect()
      session?.disconnect()
    }
    catch (Exception exc) {
      log.warn "Unable to disconnect from destination server " + host + "Got exception: ${exc.class.name} /w msg: ${exc.message}"
    }
  }

  /**
   * Delegates to the port-taking overload with the SFTP default port 22.
   */
  boolean send(String ipAddress, String login, String password,
               String sourceUri, String destinationFolder,
               String destinationFileName) throws DistributionException {
    return send(ipAddress, defaultSftpPort, login, password, sourceUri, destinationFolder, destinationFileName)
  }

  /**
   * Returns false on any exception or when the destination folders cannot be entered, and true
   * otherwise. The finally block closes the connection on every path, including the early return
   * false.
   */
  boolean send(String ipAddress, Integer sftpPort, String login, String password,
  String sourceUri, String destinationFolder,
  String destinationFileName) throws DistributionException {
    // sourceUri - absolute path to the asset being sent
    // destinationFolder - folder to which to send the asset, will be created if does not exist
    // destinationFileName - what to name the file at the destination server, if null, use original filename

    InputStream input = null
    try {

      // if local, copy the file with the storage util
      if (ipAddress.equals("localhost") && System.getProperty("os.name") !=null && (System.getProperty("os.name").startsWith("Windows") || System.getProperty("os.name").startsWith("Mac"))) {
        // only allow local copying on Windows or Mac

        destinationFolder = destinationFolder.replace('/', File.separator)

        // For example, on a Mac, "media/x" becomes "/usr/local/.../edge/media/x/" under that fixed
        // edge directory.
        destinationFolder = File.separator + 'usr' + File.separator + 'local' + File.separator + 'galnovan' + File.separator + 'edge' + File.separator + destinationFolder + File.separator

        String fileName = destinationFileName

        if (fileName == null || fileName.trim().length() == 0) {
          // use original file name
          Integer lastIndex = sourceUri.lastIndexOf('/')
          // For "/videos/clip.mp4", lastIndex is 7 and fileName is "clip.mp4"; with no '/',
          // lastIndex is -1 and the whole string is kept.
          fileName = sourceUri.substring(lastIndex + 1, sourceUri.length())
        }

        File destDir = new File(destinationFolder)
        destDir.mkdirs()

        File target = new File(destDir, fileName)
        // use storage util
        log.info "Storing file ${sourceUri} in ${destinationFolder}${File.separator}${fileName}"

        StorageUtil util = new StorageUtil()
        util.copyFileToFile(new URI(sourceUri), target.toURI())
      } else {
        // create the ftp client and connect
        if (!sftpPort || sftpPort < 1) {
          sftpPort = defaultSftpPort
        }
        initializeFTPConnection(ipAddress, sftpPort, login, password)

        // On success the channel's working directory is the destination folder, which is why put
        // below is given only the bare file name.
        if (!createDirectoryPath(destinationFolder)) {
          // if for some reason we can't navigate to the new directory, don't upload the file
          return false
        }
        log.info "Directory paths created"

        String fileName = destinationFileName

        if (fileName == null || fileName.trim().length() == 0) {
          // use original file name
          Integer lastIndex = sourceUri.lastIndexOf('/')
          fileName = sourceUri.substring(lastIndex + 1, sourceUri.length())
        }
        log.info "Destination file name - " + fileName

        log.info "Storing file ${sourceUri} in ${destinationFolder}"

        StorageUtil util = new StorageUtil()

        input = util.createURIInputStream(new URI(sourceUri))
        if(monitor){
          log.debug "Monitoring SFTP transfer"
          channelSFTP.put(input, fileName, monitor)
        }else{
          log.debug "No monitor"
          channelSFTP.put(input, fileName)
        }
        // 0775 is a Groovy octal literal, giving rwxrwxr-x on the uploaded file.
        channelSFTP.chmod(0775,fileName)

        channelSFTP.disconnect()

      }
    }
    catch (Exception e) {
      log.error 'Exception caught in send', e
      return false
    } finally {
      closeFTPConnection()
      input?.close()
    }

    return true
  }

  /**
   * For "/a/b", the split gives ["", "a", "b"]. The code changes to '/', skips the empty segment,
   * makes and enters "a", then makes and enters "b". A relative path starts from the channel's
   * current directory.
   */
  boolean createDirectoryPath(String destinationFolder) {
    // called from send()

    String[] dirs = destinationFolder.split('/')

    if (destinationFolder.startsWith('/')) {
      log.info "Destination folder path " + destinationFolder + " is absolute, so changing directories to /"
      // navigate to the root directory before creating folders and changing directories
      try {
        channelSFTP.cd('/')
      }
      catch (SftpException e) {
        log.error('Could not change directories to /')
        return false
      }
    }

    for (int i = 0; i < dirs.length; i++) {
      if (dirs[i] == null || dirs[i].trim().length() == 0) {
        // skip empty path segments, e.g. the one before a leading '/'
        continue
      }

      try {
        log.debug("Creating folder " + dirs[i])
        // A failed mkdir is tolerated because existing folders also fail here; a real problem
        // shows up when the cd below fails.
        channelSFTP.mkdir(dirs[i])
        channelSFTP.chmod(0775, dirs[i])
      } catch (SftpException sftpe) {
        // the directory may already exist, so just log an informative message
        log.warn("Exception caught creating Asset directory " + dirs[i] + " when directory already exists")
      }

      try {
        channelSFTP.cd(dirs[i])
      }
      catch (SftpException e) {
        log.error('Could not change directories to ' + dirs[i])
        return false
      }
    }

    log.info "Created directories " + destinationFolder + " on Edge Exchange"
    return true
  }

  /**
   * Relative paths resolve against the channel's current directory, and the channel must already
   * be connected through initializeFTPConnection.
   */
  boolean deleteFile(String filePath) {
    try {
      channelSFTP.rm(filePath)
      log.info("File(s) " + filePath + " successfully deleted.")
      return true
    } catch (SftpException e) {
      log.info("Could not delete file(s) " + filePath)
      return false
    }
  }

  /**
   * rmdir is given the path as is and reports success or failure as a boolean, like deleteFile.
   */
  boolean deleteDirectory(String directoryPath) {
    try {
      channelSFTP.rmdir(directoryPath)
      log.info("Directory(ies) " + directoryPath + " successfully deleted.")
      return true
    } catch (SftpException e) {
      log.info("Could not delete directory(ies) " + directoryPath)
      return false
    }
  }

  static void main(String... args) {
    SFTPDistributor distributor = new SFTPDistributor()

    String host = "sftp.example"
    int hostPort = 40022
    String login = "demo-user"
    String password = "<password>"
    String mediaFilePath = "/dev/projects/sample videos/03252010-26v_hd.mp4"
    String destination = ""
    String fileName = 'ForestFlowerTest.mpg'

    // With an empty destination, split yields a single empty segment that is skipped, so the file
    // lands in the login's initial remote directory.
    println "success ? " + distributor.send(host, hostPort, login, password, mediaFilePath, destination, fileName)
  }

}
