// Stand-in for the outside Aspera FASP manager library (aspera.faspmanager), which no registry serves:
// only what distribution/AsperaClient and AsperaDistributor call.
package aspera.faspmanager

class FileTransferJob {
    final FileTransferJobOrder order
    final FileTransferListener listener

    FileTransferJob(FileTransferJobOrder order, FileTransferListener listener) {
        this.order = order
        this.listener = listener
    }
}
