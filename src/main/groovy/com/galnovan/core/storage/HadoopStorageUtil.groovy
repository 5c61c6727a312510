/*
 * Runs file operations against Hadoop file systems addressed by URI: copying to and from local
 * files, making directories, deleting, listing, opening streams, and reading existence, size,
 * modification time, MD5 and text. Each operation first builds a Configuration with getConf,
 * directly or through createURIInputStream, then gets a FileSystem from it and works only on the
 * URI's path component. getConf applies settings from the matching HADOOP Store records, or
 * defaults when none match. No state is kept between calls besides the logger.
 */
package com.galnovan.core.storage

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.FileStatus
import org.apache.hadoop.fs.FileSystem
import org.apache.hadoop.fs.Path
import com.galnovan.core.util.FileUtils

public class HadoopStorageUtil implements StorageService {
    private final Log log = LogFactory.getLog(getClass())

    def copyLocalFileToNetworkDirectory(File src, URI destURI) {
        Configuration conf = getConf(destURI)
        FileSystem fs = FileSystem.get(conf)
        def srcPath = new Path(src.absolutePath)
        // The source file name is appended to the directory path, so /media/in and movie.ts give
        // /media/in/movie.ts.
        def destPath = new Path(destURI.path + File.separator + src.getName())
        fs.copyFromLocalFile(srcPath, destPath)
    }

    def copyLocalFileToNetworkURI(File src, URI destURI) {
        Configuration conf = getConf(destURI)
        FileSystem fs = FileSystem.get(conf)
        def srcPath = new Path(src.absolutePath)
        // The URI path is used as the full destination, with no file name appended.
        def destPath = new Path(destURI.path)
        fs.copyFromLocalFile(srcPath, destPath)
    }

    def copyNetworkedUriToLocalFile(URI srcURI, File dest) {
        Configuration conf = getConf(srcURI)
        FileSystem fs = FileSystem.get(conf)

        def srcPath = new Path(srcURI.path)
        def destPath = new Path(dest.absolutePath)
        // The local parent directory is created first so that the copy has somewhere to land.
        FileUtils.forceMkdir(new File(dest.getParent()))
        fs.copyToLocalFile(srcPath, destPath)

        // remove the checksum file Hadoop writes next to the local copy
        def crcName = dest.getParent() + File.separator + "." + dest.getName() + ".crc"
        // For example, /tmp/a/movie.ts leaves a checksum file at /tmp/a/.movie.ts.crc.
        def crcFile = new File(crcName)
        if (crcFile.exists()) {
            crcFile.delete()
        }
    }

    def createNetworkDirectory(URI dirURI) {
        Configuration conf = getConf(dirURI)
        FileSystem fs = FileSystem.get(conf)
        def path = new Path(dirURI.path)

        fs.mkdirs(path)
    }

    /**
     * recursive defaults to false, and the result of fs.delete is returned.
     */
    def deleteUri(URI uri, boolean recursive = false) {
        Configuration conf = getConf(uri)
        FileSystem fs = FileSystem.get(conf)
        def path = new Path(uri.path)
        fs.delete(path, recursive)
    }

    def listUris(URI parentUri) {
        Configuration conf = getConf(parentUri)
        FileSystem fs = FileSystem.get(conf)
        def parentPath = new Path(parentUri.path)
        FileStatus parentStatus = fs.getFileStatus(parentPath)
        // A URI that names a file rather than a directory yields an empty list.
        if (!parentStatus.isDir()) {
            return []
        }
        // Children are returned as full URIs, and a null listing gives null rather than an empty
        // list.
        fs.listStatus(parentPath)?.collect { it.getPath().toUri() }
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    InputStream createURIInputStream(URI uri) {
        Configuration conf = getConf(uri)
        FileSystem fs = FileSystem.get(conf)
        def path = new Path(uri.path)
        fs.open(path)
    }

    OutputStream createURIOutputStream(URI uri) {
        Configuration conf = getConf(uri)
        FileSystem fs = FileSystem.get(conf)
        def path = new Path(uri.path)
        fs.create(path)
    }

    def exists(URI uri) {
        log.debug("HadoopStorageUtil.exists(URI ${uri})")
        Configuration conf = getConf(uri)
        FileSystem fs = FileSystem.get(conf)
        def path = new Path(uri.path)

        def rval = fs.exists(path)
        log.debug("rval: ${rval}")
        rval
    }

    def fileSize(URI uri) {
        Configuration conf = getConf(uri)
        FileSystem fs = FileSystem.get(conf)
        def path = new Path(uri.path)

        // A missing path reports 0, so an absent file and an empty file look the same.
        def rval = 0
        if (fs.exists(path)) {
            FileStatus fstat = fs.getFileStatus(path)
            rval = fstat.getLen()
        }

        rval
    }

    def getNetworkMTime(URI uri) {
        Configuration conf = getConf(uri)
        FileSystem fs = FileSystem.get(conf)
        def path = new Path(uri.path)

        // Unlike fileSize, this has no existence check first.
        FileStatus fstat = fs.getFileStatus(path)
        fstat.getModificationTime()
    }

    def md5(URI uri) {
        Configuration conf = getConf(uri)
        FileSystem fs = FileSystem.get(conf)
        def path = new Path(uri.path)
        // If fs.open throws, dataStream stays null, and the close in finally fails inside the
        // swallowing catch.
        DataInputStream dataStream = null

        try {
            dataStream = fs.open(path)

            def digest = FileUtils.getMD5ForInputStream(dataStream)

            return digest
        } finally {
            try {
                dataStream.close()
            } catch (Exception ignore) {
                // ignore exception on cleanup.
            }
        }
    }


    def getFileText(URI uri) {
        def input = null
        try {
            input = createURIInputStream(uri)
            def sc = new Scanner(input)

            def sb = new StringBuilder()
            // Scanner strips each line ending and "\n" is appended, so CRLF becomes LF and a final
            // newline is always added.
            while (sc.hasNextLine()) {
                sb.append(sc.nextLine() + "\n")
            }

            return sb.toString()
        } finally {
            try {
                input?.close()
            } catch (Exception ignore) {
                // ignore exception on cleanup.
            }

        }
    }

    private def getConf(URI uri) {
        Configuration conf = new Configuration()

        def matchCount = 0
        def stores = Store.findAllByType("HADOOP", [sort: "baseUri", order: "asc"])
        try {
            stores.each { store ->
                if (uri.toString().startsWith(store.baseUri)) {
                    ++matchCount
                    conf = new Configuration()
                    log.debug("Matched Store: Using ${store.hadoopParams}")
                    // hadoopParams holds ';'-separated key=value pairs
                    def parms = store.hadoopParams.split(";")
                    conf.set("fs.default.name", "${uri.scheme}://${uri.host}:${uri.port}")
                    for (parm in parms) {
                        // The string "a=b;c=d" sets a to b and c to d. Only the text before the
                        // second '=' is kept as the value.
                        conf.set(parm.split("=")[0], parm.split("=")[1])
                    }
                    return
                }
            }
        } catch (Exception e) {
            // After any failure, the defaults below are applied to whatever conf holds at that
            // point.
            matchCount = 0
            log.error("Exception look for store params:", e)
        }

        if (!matchCount) {    // defaults
            conf.set("fs.default.name", "${uri.scheme}://${uri.host}:${uri.port}")
            conf.set("dfs.replication", "3")
            conf.set("dfs.client.block.write.retries", "200")
        }

        conf
    }


}
