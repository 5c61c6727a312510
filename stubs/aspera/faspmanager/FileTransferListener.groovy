// Stand-in for the outside Aspera FASP manager library (aspera.faspmanager), which no registry serves:
// only what distribution/AsperaClient and AsperaDistributor call.
package aspera.faspmanager

interface FileTransferListener {
    void progress(FileTransferJob job, long bytesTransferred)

    void done(FileTransferJob job)

    void error(FileTransferJob job, Exception e)
}
