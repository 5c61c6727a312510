/*
 * Submits file uploads through the Aspera FASP manager library. A static initializer runs once
 * when the class loads: it points the library at a platform-specific ascp binary and a config
 * file, then initializes the shared FaspManager singleton that every send relies on. Callers pass
 * one or more local paths, a remote path and a map of connection and transfer settings. send
 * builds local and remote locations and transfer parameters, filling defaults for absent keys,
 * wraps them in a job with the caller's listener, submits it and returns the job, so progress
 * reaches the caller only through the listener.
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

public class AsperaClient {
    private static final Log logger = LogFactory.getLog(AsperaClient.class)

    static {
        // Only the name prefix is tested, so "Linux", "SunOS" or any other non-Windows, non-Mac
        // name selects linux-32.
        String osName = System.getProperty("os.name")
        String os = null

        // pick the ascp binary directory for the current platform
        if (osName.startsWith("Windows")) {
            os = "windows-32"
        } else if (osName.startsWith("Mac")) {
            os = "mac-intel"
        } else {
            os = "linux-32"
        }

        Environment.setFasp2ScpPath("/usr/local/examplecorp/aspera/bin/${os}/ascp")
        Environment.setConfFilePath("/usr/local/examplecorp/aspera/etc/aspera.conf")

        // This must come after both path setters so the manager starts with the chosen binary and
        // config location.
        FaspManager.getSingleton().init()
    }

    public static def send(String fileUri, String remotePath, Map asperaParams, FileTransferListener listener) {
        // Wraps the single path in a one-element list so both overloads share one job-building
        // path and return the submitted job.
        AsperaClient.send([fileUri], remotePath, asperaParams, listener)
    }

    public static def send(List fileUris, String remotePath, Map asperaParams, FileTransferListener listener) {
        try {
            // Only the shared bin directory is checked, not the platform subdirectory or the ascp
            // binary chosen at class load.
            if (!new File('/usr/local/examplecorp/aspera/bin/').exists() ) {
                throw new DistributionException("AsperaClient: Aspera client directory doesn't exist, so unable to transfer file")
            }

            def localLocation = new LocalFileTransferLocation()
            // All paths go into one local location, so they travel as a single job; an empty list
            // still reaches job submission with no local paths.
            for (fileUri in fileUris) {
                logger.info("AsperaClient: Sending file ${fileUri} to ${asperaParams['url']}")
                localLocation.addPath(fileUri)
            }

            // url, username and password have no defaults, so absent keys pass null.
            def remoteLocation = new RemoteFileTransferLocation(asperaParams['url'],asperaParams['username'],asperaParams['password'])
            remoteLocation.addPath(remotePath)

            // Each setting takes the map value only when Groovy-truthy, so an explicit 0, false or
            // empty string also gets the default: tcpIpPort 0 becomes 22 and targetRatePercent 0
            // becomes 100. Enum keys must name an exact constant, or valueOf throws
            // IllegalArgumentException, which the catch below logs and rethrows.
            def xferParams = new XferParams(
                    tcpPort: asperaParams['tcpIpPort'] ?: 22,
                    udpPort: asperaParams['udpPort'] ?: 33001,
                    targetRateKbps: asperaParams['targetRate'] ?: 10000,
                    minimumRateKbps: asperaParams['minimumRate'] ?: 0,
                    encryption: asperaParams['encryption'] ? Encryption.valueOf(asperaParams['encryption']) : Encryption.NONE,
                    policy: asperaParams['policy'] ? Policy.valueOf(asperaParams['policy']) : Policy.ADAPTIVE,
                    cookie: asperaParams['cookie'] ?: '',
                    token: asperaParams['token'] ?: '',
                    resumeCheck: asperaParams['resume'] ? Resume.valueOf(asperaParams['resume']) : Resume.OFF,
                    createPath: asperaParams['createPath'] ?: Boolean.FALSE,
                    contentProtection: asperaParams['contentProtection'] ? ContentProtection.valueOf(asperaParams['contentProtection']) : ContentProtection.OFF,
                    contentProtectionPass: asperaParams['contentProtectionPass'],
                    manifestDirectory: asperaParams['manifestDirectory'],
                    autoDetectCapacity: asperaParams['autoDetectCapacity'] ?: Boolean.FALSE,
                    preCalculateJobSize: asperaParams['preCalculateJobSize'] ?: Boolean.FALSE,
                    preserveDates: asperaParams['preserveDates'] ?: Boolean.FALSE,
                    preserveSymbolicLinks: asperaParams['preserveSymbolicLinks'] ?: Boolean.FALSE,
                    datagramSize: asperaParams['datagramSize'] ?: 0,
                    minimumRatePercent: asperaParams['minimumRatePercent'] ?: 0,
                    targetRatePercent: asperaParams['targetRatePercent'] ?: 100,
                    faspVersion: asperaParams['faspVersion'] ? Version.valueOf(asperaParams['faspVersion']) : Version.FASP2,
                    overwrite: asperaParams['overwrite'] ? Overwrite.valueOf(asperaParams['overwrite']) : Overwrite.NEVER,
                    generateManifest: asperaParams['generateManifest'] ? Manifest.valueOf(asperaParams['generateManifest']) : Manifest.NONE,
                    priority: asperaParams['priority'] ? Priority.valueOf(asperaParams['priority']) : Priority.NORMAL)

            // secret values are masked before the parameters are logged
            logger.info("Transfer paramas ${xferParams.dump().replaceAll(/(cookie|token|contentProtectionPass)=[^ >]*/, '$1=****')}")

            def jobOrder = new FileTransferJobOrder(localLocation, remoteLocation, xferParams)
            def job = new FileTransferJob(jobOrder, listener)
            // Submission hands the job to the manager, and the method returns without waiting for
            // the transfer to finish.
            FaspManager.getSingleton().submitJob(job)
            return job
        } catch (Exception ex) {
            // The same exception is rethrown after logging, so callers still see the
            // DistributionException from the directory check or any enum lookup failure.
            logger.error("AsperaClient: Error occured when sending files ${fileUris} to Aspera ${asperaParams['url']}", ex)
            throw ex
        }
    }
}
