// Stand-in for the outside Aspera FASP manager library (aspera.faspmanager), which no registry serves:
// only what distribution/AsperaClient and AsperaDistributor call.
package aspera.faspmanager

class FileTransferJobOrder {
    final LocalFileTransferLocation source
    final RemoteFileTransferLocation destination
    final XferParams params

    FileTransferJobOrder(LocalFileTransferLocation source, RemoteFileTransferLocation destination, XferParams params) {
        this.source = source
        this.destination = destination
        this.params = params
    }
}
