/*
 * Pushes local files to a remote host over Aspera FASP by building a file transfer job and handing
 * it to the shared FaspManager singleton. A static initializer runs once at class load: it points
 * the library at an OS-specific ascp binary and config file, then initializes the manager, so
 * every send call relies on that setup. The list-based send gathers the source paths into one
 * location, targets the remote folder, and fills XferParams from the caller's map. For each
 * setting it uses the map value when it is Groovy-truthy, so an absent value, 0 or an empty string
 * falls back to the default (targetRate 0 becomes 10000 Kbps). The submitted job is returned, and
 * the listener receives its events.
 */
package com.galnovan.core.distribution

import aspera.faspmanager.ContentProtection
import aspera.faspmanager.Encryption
import aspera.faspmanager.Environment
import aspera.faspmanager.FaspManager
import aspera.faspmanager.FileTransferJob
import aspera.faspmanager.FileTransferJobOrder
import aspera.faspmanager.FileTransferListener
import aspera.faspmanager.LocalFileTransferLocation
import aspera.faspmanager.Manifest
import aspera.faspmanager.Overwrite
import aspera.faspmanager.Policy
import aspera.faspmanager.Priority
import aspera.faspmanager.RemoteFileTransferLocation
import aspera.faspmanager.Resume
import aspera.faspmanager.Version
import aspera.faspmanager.XferParams

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

/**
 * This class implements File distribution: it consumes object in
 * request and produce the expected destination output.
 */
public class AsperaDistributor implements Distributor {

    private static final Log logger = LogFactory.getLog(AsperaDistributor)

    static {
        //retrieve path to fasp-manager libraries and set for Environment
        String osName = System.getProperty("os.name")
        String os = null
        // The OS is picked only by prefix, so "Windows 10" maps to windows-32, "Mac OS X" to
        // mac-intel, and any other name, such as Linux, to linux-32.
        if (osName.startsWith("Windows")) {
            os = "windows-32"
        } else if (osName.startsWith("Mac")) {
            os = "mac-intel"
        } else {
            os = "linux-32"
        }
        // The GString fills in the chosen folder, for example
        // /usr/local/galnovan/aspera/bin/linux-32/ascp on Linux.
        Environment.setFasp2ScpPath("/usr/local/galnovan/aspera/bin/$os/ascp")
        Environment.setConfFilePath("/usr/local/galnovan/aspera/etc/aspera.conf")

        //intialize new FASP_manager session
        FaspManager.getSingleton().init()
    }

    //send single file
    boolean send(Map asperaParams, String sourceUri, String destinationFolder, String destinationFileName, FileTransferListener listener) {
        // Wraps the single URI in a one-element list. The returned job is coerced to boolean by
        // Groovy truth, so a submitted job comes back as true.
        return send(asperaParams,[sourceUri],destinationFolder,destinationFileName,listener)
    }

    //send list of files
    def send(Map asperaParams, List sourceUris, String destinationFolder, String destinationFileName, FileTransferListener listener) {
        try {
            // Only the bin directory is checked, not the ascp binary for this OS. The exception is
            // caught below, logged and rethrown.
            if(!new File("/usr/local/galnovan/aspera/bin/").exists()) {
                throw new DistributionException("AsperaClient: Aspera client directory doesn't exist, so unable to transfer file")
            }

            //specify source path (local)
            def src = new LocalFileTransferLocation()
            // Every source URI is added to the same location, so all files travel in a single job
            // and order. With an empty list, no path is added before submission.
            for (sourceUri in sourceUris) {
                logger.info("AsperaClient: Sending file ${sourceUri} to ${asperaParams['url']}")
                src.addPath(sourceUri)
            }

            //specify destination (remote)
            def dst = new RemoteFileTransferLocation(asperaParams['url'],asperaParams['username'],asperaParams['password'])
            // The remote side gets only the folder, so files keep their own names under it.
            dst.addPath(destinationFolder)

            //specify transfer params
            def params = new XferParams(
                    tcpPort: asperaParams['tcpIpPort'] ? asperaParams['tcpIpPort'] : 22,
                    udpPort: asperaParams['udpPort'] ? asperaParams['udpPort'] : 33001,
                    targetRateKbps: asperaParams['targetRate'] ? asperaParams['targetRate'] : 10000, //10 Mb
                    minimumRateKbps: asperaParams['minimumRate'] ? asperaParams['minimumRate'] : 0,
                    encryption: asperaParams['encryption']? Encryption.valueOf(asperaParams['encryption']): Encryption.NONE,
                    policy: asperaParams['policy']? Policy.valueOf(asperaParams['policy']): Policy.ADAPTIVE,
                    cookie: asperaParams['cookie'] ? asperaParams['cookie'] : "",
                    token: asperaParams['token'] ? asperaParams['token'] : "",
                    resumeCheck: asperaParams['resume']? Resume.valueOf(asperaParams['resume']): Resume.OFF,
                    createPath: asperaParams['createPath'] ? asperaParams['createPath'] : false,
                    contentProtection: asperaParams['contentProtection']? ContentProtection.valueOf(asperaParams['contentProtection']): ContentProtection.OFF,
                    contentProtectionPass: asperaParams['contentProtectionPass'],
                    manifestDirectory: asperaParams['manifestDirectory'],
                    autoDetectCapacity: asperaParams['autoDetectCapacity'] ? asperaParams['autoDetectCapacity'] : false,
                    preCalculateJobSize: asperaParams['preCalculateJobSize'] ? asperaParams['preCalculateJobSize'] : false,
                    preserveDates: asperaParams['preserveDates'] ? asperaParams['preserveDates'] : false,
                    preserveSymbolicLinks: asperaParams['preserveSymbolicLinks'] ? asperaParams['preserveSymbolicLinks'] : false,
                    datagramSize: asperaParams['datagramSize'] ? asperaParams['datagramSize'] : 0,
                    minimumRatePercent: asperaParams['minimumRatePercent'] ? asperaParams['minimumRatePercent'] : 0,
                    targetRatePercent: asperaParams['targetRatePercent'] ? asperaParams['targetRatePercent'] : 100,
                    faspVersion: asperaParams['faspVersion']? Version.valueOf(asperaParams['faspVersion']): Version.FASP2,
                    overwrite: asperaParams['overwrite']? Overwrite.valueOf(asperaParams['overwrite']): Overwrite.NEVER,
                    generateManifest: asperaParams['generateManifest']? Manifest.valueOf(asperaParams['generateManifest']): Manifest.NONE,
                    priority: asperaParams['priority']? Priority.valueOf(asperaParams['priority']): Priority.NORMAL
            )
            // token, cookie and content protection password stay out of the log
            logger.info("Transfer paramas tcpPort=${params.tcpPort}, udpPort=${params.udpPort}, targetRateKbps=${params.targetRateKbps}, minimumRateKbps=${params.minimumRateKbps}")

            //create order with source, dest and params
            def order = new FileTransferJobOrder(src, dst, params)
            // The listener is tied to this job and receives its transfer progress and completion
            // events from the manager.
            def job = new FileTransferJob(order, listener)

            //submit to faspManager
            FaspManager.getSingleton().submitJob(job)

            // The job is handed back so callers can keep track of the transfer they submitted.
            return job
        } catch (Exception ex) {
            // This also catches IllegalArgumentException from valueOf when a map value names no
            // enum constant, such as an unknown policy. The error is logged with the full source
            // list and the remote URL.
            logger.error("AsperaClient: Error occured when sending files ${sourceUris} to Aspera ${asperaParams['url']}", ex)
            // The same exception is rethrown, so callers see the original type,
            // DistributionException included.
            throw ex
        }
    }

    boolean send(String ipAddress, String login, String password, String sourceUri, String destinationFolder, String destinationFileName) throws DistributionException {
        return false
    }

    boolean send(String ipAddress, Integer port, String login, String password, String sourceUri, String destinationFolder, String destinationFileName) throws DistributionException {
        return false
    }
}
