// Stand-in for the outside Aspera FASP manager library (aspera.faspmanager), which no registry serves:
// only what distribution/AsperaClient and AsperaDistributor call.
package aspera.faspmanager

class XferParams {
    Integer tcpPort
    Integer udpPort
    Integer targetRateKbps
    Integer minimumRateKbps
    Encryption encryption
    Policy policy
    String cookie
    String token
    Resume resumeCheck
    Boolean createPath
    ContentProtection contentProtection
    String contentProtectionPass
    String manifestDirectory
    Boolean autoDetectCapacity
    Boolean preCalculateJobSize
    Boolean preserveDates
    Boolean preserveSymbolicLinks
    Integer datagramSize
    Integer minimumRatePercent
    Integer targetRatePercent
    Version faspVersion
    Overwrite overwrite
    Manifest generateManifest
    Priority priority
}
