// Stand-in for the outside Aspera FASP manager library (aspera.faspmanager), which no registry serves:
// only what distribution/AsperaClient and AsperaDistributor call.
// Runs each submitted job on a background thread: copies the local paths into the remote
// location's directory and reports progress, completion or the error to the job's listener.
package aspera.faspmanager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class FaspManager {
    private static final FaspManager singleton = new FaspManager()
    private ExecutorService executor

    static FaspManager getSingleton() {
        singleton
    }

    synchronized void init() {
        if (!executor) {
            executor = Executors.newSingleThreadExecutor { Runnable r -> Thread t = new Thread(r, 'fasp-manager'); t.daemon = true; t }
        }
    }

    void submitJob(FileTransferJob job) {
        executor.submit { transfer(job) }
    }

    private void transfer(FileTransferJob job) {
        try {
            RemoteFileTransferLocation remote = job.order.destination
            File targetDir = new File(remote.root, remote.paths ? remote.paths[0] : '')
            if (job.order.params?.createPath) {
                targetDir.mkdirs()
            }
            if (!targetDir.isDirectory()) {
                throw new IOException("Remote path ${targetDir} does not exist")
            }
            long bytes = 0
            job.order.source.paths.each { String path ->
                File source = path.startsWith('file:') ? new File(new URI(path)) : new File(path)
                File target = new File(targetDir, source.name)
                target.bytes = source.bytes
                bytes += target.length()
                job.listener?.progress(job, bytes)
            }
            job.listener?.done(job)
        } catch (Exception e) {
            job.listener?.error(job, e)
        }
    }
}
