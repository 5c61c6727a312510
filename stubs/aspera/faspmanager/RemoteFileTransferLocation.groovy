// Stand-in for the outside Aspera FASP manager library (aspera.faspmanager), which no registry serves:
// only what distribution/AsperaClient and AsperaDistributor call.
// The remote host is a local directory, named by the url (a path or a file: URI).
package aspera.faspmanager

class RemoteFileTransferLocation extends LocalFileTransferLocation {
    final String url
    final String user
    final String password

    RemoteFileTransferLocation(String url, String user, String password) {
        this.url = url
        this.user = user
        this.password = password
    }

    File getRoot() {
        url.startsWith('file:') ? new File(new URI(url)) : new File(url)
    }
}
