/*
 * Exercises the distributors end to end against servers started in this JVM. setupSpec brings up
 * an FTP server, an SFTP server and a JMS broker on loopback once for the whole spec, and
 * cleanupSpec stops them. Each feature sends the shared source file and checks what reached the
 * server's folder or queue. DomainSpec rolls back each feature's domain rows, but files written
 * under the shared temp folder survive into later features. An ftplet turns any transfer of
 * closed.ts into a dropped connection, so the failure paths repeat reliably, and the CORBA feature
 * starts its own naming service and ORB.
 */
package com.galnovan.core

import aspera.faspmanager.FileTransferJob
import aspera.faspmanager.FileTransferListener
import com.galnovan.core.account.Account
import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.Content
import com.galnovan.core.distribution.*
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.edgeexchange.EdgeExchange
import com.galnovan.core.edgeexchange.EdgeExchangeState
import com.galnovan.core.reporting.DistributionHistory
import com.galnovan.core.schedule.ScheduleItem
import com.jcraft.jsch.JSch
import com.twc.isa.PackageModule.PackageFactoryStandIn
import com.twc.isa.ServerModule.AdministrativeState
import org.apache.activemq.ActiveMQConnectionFactory
import org.apache.activemq.broker.BrokerService
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.DefaultFtplet
import org.apache.ftpserver.ftplet.FtpRequest
import org.apache.ftpserver.ftplet.FtpSession
import org.apache.ftpserver.ftplet.FtpletResult
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.apache.sshd.server.SshServer
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory
import org.apache.sshd.server.auth.password.PasswordAuthenticator
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.sftp.server.SftpSubsystemFactory
import org.apache.sshd.common.signature.BuiltinSignatures
import org.jacorb.naming.NameServer
import org.omg.CORBA.ORB
import org.omg.CosNaming.NameComponent
import org.omg.CosNaming.NamingContextExtHelper
import org.omg.PortableServer.POAHelper
import spock.lang.Shared
import spock.lang.TempDir

import javax.jms.Session
import javax.jms.TextMessage
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class DistributionSpec extends DomainSpec {

    /**
     * Shared, so one temp folder serves the whole spec: the FTP home, the SFTP root, the host key
     * and the user file all live here, and files from one feature are still present in the next.
     */
    @Shared @TempDir File dir
    @Shared FtpServer ftpServer
    @Shared SshServer sshServer
    @Shared BrokerService broker
    @Shared int ftpPort, sshPort
    @Shared File source

    /**
     * Binding port 0 lets the OS pick an unused port, and withCloseable releases it before
     * returning, so the server started next can bind that number.
     */
    static int freePort() { new ServerSocket(0).withCloseable { it.localPort } }

    def setupSpec() {
        // The one payload every send uses; the assertions compare each stored copy with this text.
        source = new File(dir, 'movie.ts')
        source.text = 'mpeg transport stream'

        def ftp = new FtpServerFactory()
        ftpPort = freePort()
        ftp.addListener('default', new ListenerFactory(port: ftpPort, serverAddress: '127.0.0.1').createListener())
        // PropertiesUserManagerFactory needs the file to exist, so tap creates it empty first; the
        // user saved next is written into it.
        ftp.userManager = new PropertiesUserManagerFactory(file: new File(dir, 'users.properties').tap { createNewFile() }).createUserManager()
        // Uploads land under ftp in the temp folder, so a remote folder such as movies/new maps to
        // ftp/movies/new; WritePermission is what allows uploads for this user.
        ftp.userManager.save(new BaseUser(name: 'edge', password: 'secret', homeDirectory: new File(dir, 'ftp').tap { mkdirs() }.path, authorities: [new WritePermission()]))
        // the server hangs up on any transfer of a file named closed.ts
        def hangUp = { FtpRequest request -> request.argument.endsWith('closed.ts') ? FtpletResult.DISCONNECT : FtpletResult.DEFAULT }
        // Both hooks run before any data moves: DISCONNECT ends the session and DEFAULT lets the
        // command go on. For example, an upload to up/closed.ts ends with closed.ts, so the client
        // sees the link drop instead of a reply.
        ftp.ftplets = [hangUp: new DefaultFtplet() {
            FtpletResult onUploadStart(FtpSession session, FtpRequest request) { hangUp(request) }
            FtpletResult onDownloadStart(FtpSession session, FtpRequest request) { hangUp(request) }
        }]
        ftpServer = ftp.createServer()
        ftpServer.start()

        sshPort = freePort()
        sshServer = SshServer.setUpDefaultServer()
        sshServer.host = '127.0.0.1'
        sshServer.port = sshPort
        // The RSA host key is generated into the temp folder on first start and reused from there.
        sshServer.keyPairProvider = new SimpleGeneratorHostKeyProvider(new File(dir, 'hostkey').toPath()).tap { algorithm = 'RSA' }
        sshServer.signatureFactories = [BuiltinSignatures.rsaSHA512, BuiltinSignatures.rsaSHA256] // no ssh-rsa, as OpenSSH 8.8+
        // Accepts only the same user and password as the FTP account, so the wrong-password case
        // is refused on both protocols.
        sshServer.passwordAuthenticator = { user, password, session -> user == 'edge' && password == 'secret' } as PasswordAuthenticator
        sshServer.subsystemFactories = [new SftpSubsystemFactory()]
        // Every SFTP session is rooted at sftp in the temp folder, so a remote movies/new resolves
        // to sftp/movies/new here.
        sshServer.fileSystemFactory = new VirtualFileSystemFactory(new File(dir, 'sftp').tap { mkdirs() }.toPath())
        sshServer.start()
        // JSch keeps this as a static setting for the whole JVM; with it off, clients accept the
        // newly generated host key without a known_hosts entry.
        JSch.setConfig('StrictHostKeyChecking', 'no')

        // the default-package client always names port 61616
        broker = new BrokerService(persistent: false, useJmx: false)
        broker.addConnector('tcp://127.0.0.1:61616')
        broker.start()
    }

    /**
     * Each stop is null-safe, so a setupSpec that failed partway does not raise a second exception
     * here.
     */
    def cleanupSpec() {
        ftpServer?.stop()
        sshServer?.stop()
        broker?.stop()
    }

    /**
     * A null remote name keeps the source's name, movie.ts, while a given name replaces it; both
     * sends must create the nested movies/new folder on the server.
     */
    def "FTP and SFTP distributors store the file in the destination folder"() {
        when:
        def ftpSent = new FTPDistributor().send('127.0.0.1', ftpPort, 'edge', 'secret', source.toURI().toString(), 'movies/new', null)
        def sftpSent = new SFTPDistributor().send('127.0.0.1', sshPort, 'edge', 'secret', source.toURI().toString(), 'movies/new', 'renamed.ts')

        then:
        ftpSent
        new File(dir, 'ftp/movies/new/movie.ts').text == source.text
        sftpSent
        new File(dir, 'sftp/movies/new/renamed.ts').text == source.text
    }

    /**
     * Every call must return false rather than throw, and the checks after them show that a failed
     * attempt left nothing behind.
     */
    def "a refused login, a folder that cannot be entered or a closed connection moves nothing"() {
        given:
        new File(dir, 'ftp/blocked').text = 'a file, not a folder'
        // closed.ts must exist so the download gets as far as the transfer start, where the ftplet
        // drops the session; whole.ts is the control that should arrive intact.
        new File(dir, 'ftp/in/closed.ts').tap { parentFile.mkdirs(); text = 'partial' }
        new File(dir, 'ftp/in/whole.ts').text = 'whole'

        expect:
        !new FTPDistributor().send('127.0.0.1', ftpPort, 'edge', 'wrong', source.toURI().toString(), 'x', 'y.ts')
        !new SFTPDistributor().send('127.0.0.1', sshPort, 'edge', 'wrong', source.toURI().toString(), 'x', 'y.ts')
        // The refused login must not have created the target folder x.
        !new File(dir, 'ftp/x').exists()
        // blocked is a plain file, so the server cannot change into it; the send must stop there
        // and not fall back to storing movie.ts in the FTP root.
        !new FTPDistributor().send('127.0.0.1', ftpPort, 'edge', 'secret', source.toURI().toString(), 'blocked', null)
        !new File(dir, 'ftp/movie.ts').exists()
        // The upload is cut at its start because its remote name ends with closed.ts.
        !new FTPDistributor().send('127.0.0.1', ftpPort, 'edge', 'secret', source.toURI().toString(), 'up', 'closed.ts')
        !new FTPDistributor().retrieve('127.0.0.1', ftpPort, 'edge', 'secret', 'in/closed.ts', new File(dir, 'got/closed.ts').path)
        // The test never makes the local got folder, so retrieve creates the local parent itself
        // before writing.
        new FTPDistributor().retrieve('127.0.0.1', ftpPort, 'edge', 'secret', 'in/whole.ts', new File(dir, 'got/whole.ts').path)
        new File(dir, 'got/whole.ts').text == 'whole'
    }

    /**
     * storeContent runs on a store that is not yet saved; the store is only persisted afterwards,
     * when a transfer record is attached to it.
     */
    def "a content file store uploads through FTP and its transfers are recorded"() {
        given:
        def account = new Account(name: 'acme').save(failOnError: true)
        def store = new ContentFileStore(name: 'cdn', hostname: '127.0.0.1', port: ftpPort, username: 'edge', password: 'secret', destinationFolder: 'cdn', account: account)
        def content = new Content(name: 'main', asset: new Asset(name: 'movie').save(failOnError: true))
        def edge = new EdgeExchange(name: 'edge', state: EdgeExchangeState.ON).save(failOnError: true)
        def item = new ScheduleItem(name: 'slot')
        def distribution = new Distribution(channel: new Channel(name: 'one', edgeExchange: edge).save(failOnError: true))
        // Both transfer kinds hang off one distribution, and the save on the schedule item below
        // persists them, as the later Distribution.get shows.
        distribution.addToFileTransfers(new EdgeFileTransfer(edgeExchange: edge, fileUri: source.path))
        distribution.addToFileTransfers(new ChannelFileTransfer(channel: distribution.channel, fileUri: source.path))
        item.addToDistributions(distribution).save(failOnError: true)

        when:
        def stored = store.storeContent(content, source.toURI().toString(), 'main.ts')
        store.addToContentFileTransfers(new ContentFileTransfer(content: content.save(failOnError: true))).save(failOnError: true)
        new DistributionHistory(distributionId: distribution.id, title: 'movie').save(failOnError: true, flush: true)
        // Clearing the session makes every lookup below read back from the database rather than
        // return the instances built above.
        datastore.currentSession.clear()

        then:
        stored
        new File(dir, 'ftp/cdn/main.ts').text == source.text
        ContentFileStore.findByName('cdn').contentFileTransfers*.content*.name == ['main']
        def transfers = Distribution.get(distribution.id).fileTransfers
        // destinationReady differs by subclass: the edge transfer reports ready and the channel
        // transfer does not.
        transfers.collectEntries { [it.class.simpleName, it.destinationReady] } == [EdgeFileTransfer: true, ChannelFileTransfer: false]
        transfers.find { it instanceof EdgeFileTransfer }.destination.name == 'edge'
        // The item's single distribution property resolves to the one added through
        // addToDistributions.
        ScheduleItem.get(item.id).distribution.id == distribution.id
        DistributionHistory.findByDistributionId(distribution.id).title == 'movie'
    }

    /**
     * AsperaDistributor and a direct AsperaClient call share one listener, so the results list
     * mixes callbacks from both transfers.
     */
    def "Aspera distributors hand the transfer to the FASP manager"() {
        given:
        def target = new File(dir, 'aspera').tap { mkdirs() }
        // Counts two callbacks, one per send; error counts down as well as done, so a failing
        // transfer still releases the wait.
        def done = new CountDownLatch(2)
        def results = [].asSynchronized()
        // The map of closures is coerced to FileTransferListener: progress records byte counts and
        // error records the exception.
        def listener = [progress: { FileTransferJob job, long bytes -> results << bytes },
                        done    : { FileTransferJob job -> done.countDown() },
                        error   : { FileTransferJob job, Exception e -> results << e; done.countDown() }] as FileTransferListener
        // The url is a local file URI, so the transfer target is the aspera folder; createPath
        // lets the first send make the in folder.
        def params = [url: target.toURI().toString(), username: 'edge', password: 'secret', createPath: true]

        when:
        new AsperaDistributor().send(params, source.path, 'in', null, listener)
        // The same params with createPath off, aimed at a folder that does not exist, must end in
        // exactly one IOException.
        AsperaClient.send(source.path, 'missing', params + [createPath: false], listener)

        then:
        done.await(10, TimeUnit.SECONDS)
        new File(target, 'in/movie.ts').text == source.text
        results.count { it instanceof IOException } == 1
        // At least one progress report must equal the whole file length.
        results.contains(source.length())
    }

    def "ADI packages are provisioned through the package factory named in the naming service"() {
        given:
        int nsPort = freePort()
        // NameServer.main takes its address, port and database folder from these system
        // properties, so they must be set before its thread starts.
        System.setProperty('OAIAddr', '127.0.0.1')
        System.setProperty('OAPort', nsPort as String)
        System.setProperty('jacorb.naming.db_dir', dir.path)
        Thread.startDaemon { NameServer.main() }
        String nameService = "corbaloc::127.0.0.1:${nsPort}/NameService"
        // NameServer.main runs on its own thread, so this blocks until the naming service accepts
        // connections.
        waitForPort(nsPort)
        // Cleared once the name server is up, so the ORBs created next in this JVM, this one and
        // ADIClient's, do not try to listen on the same port.
        System.clearProperty('OAPort')

        // The class properties select JacORB explicitly, and the initial reference points
        // NameService at the corbaloc address built above.
        def orb = ORB.init(['-ORBInitRef', "NameService=${nameService}"] as String[],
                ['org.omg.CORBA.ORBClass': 'org.jacorb.orb.ORB', 'org.omg.CORBA.ORBSingletonClass': 'org.jacorb.orb.ORBSingleton'] as Properties)
        def poa = POAHelper.narrow(orb.resolve_initial_references('RootPOA'))
        // Until the POA manager is active, calls to the factory servant are not dispatched.
        poa.the_POAManager().activate()
        def factory = new PackageFactoryStandIn('isa')
        def naming = NamingContextExtHelper.narrow(orb.resolve_initial_references('NameService'))
        // The context is bound first because rebind needs its parent path; ADIClient.send is given
        // the same id and kind pairs to resolve.
        naming.bind_new_context([new NameComponent('Factories', 'dir')] as NameComponent[])
        naming.rebind([new NameComponent('Factories', 'dir'), new NameComponent('PackageFactory', 'factory')] as NameComponent[], poa.servant_to_reference(factory))
        // orb.run blocks while it serves, so it runs on a daemon thread that cannot keep the JVM
        // alive.
        Thread.startDaemon { orb.run() }

        when:
        ADIClient.send('Factories', 'dir', 'PackageFactory', 'factory', 'pkg-1', 'http://127.0.0.1/callback', nameService, 1)

        then:
        factory.provisioned['pkg-1'] == [AdministrativeState.as_InService, 'http://127.0.0.1/callback']
        ADIClient.orb.configuration.getAttribute('jacorb.connection.client.pending_reply_timeout', '') == '60000'

        cleanup:
        orb?.shutdown(false)
    }

    /**
     * The consumer connection opens before the sends; queued messages wait in the broker's memory
     * until receive collects them.
     */
    def "both JMS producers put their parameters on the queue"() {
        given:
        def connection = new ActiveMQConnectionFactory('tcp://127.0.0.1:61616').createConnection()
        connection.start()
        def session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE)

        when:
        def sent = JMSProducerClient.send('tcp://127.0.0.1:61616', 'ingest', 'user', 'pass', [assetId: '42'], '<asset/>')
        // Java cannot import a default-package class into a named package, so that
        // JMSProducerClient is loaded by name and called dynamically; it takes a host rather than
        // a broker URL.
        def jndiSent = getClass().classLoader.loadClass('JMSProducerClient').send('127.0.0.1', 'legacy', 'user', 'pass', [assetId: '43'])
        // A null username must fail, and the failure message must not echo the password.
        def missing = JMSProducerClient.send('tcp://127.0.0.1:61616', 'ingest', null, 'hunter2', [:])
        // receive waits up to five seconds and returns null if nothing arrived, which makes the
        // property checks below fail.
        TextMessage message = session.createConsumer(session.createQueue('ingest')).receive(5000)
        TextMessage legacy = session.createConsumer(session.createQueue('legacy')).receive(5000)

        then:
        sent.success
        message.getStringProperty('assetId') == '42' && message.text == '<asset/>'
        jndiSent.success && jndiSent.message == 'Successfully sent message'
        legacy.getStringProperty('assetId') == '43'
        !missing.success && !missing.message.contains('hunter2')

        cleanup:
        connection?.close()
    }

    /**
     * Tries up to 100 connections 100 ms apart, about ten seconds, and returns on the first
     * success; if none succeeds it returns silently and the next use of the port fails instead.
     */
    static void waitForPort(int port) {
        for (int i = 0; i < 100; i++) {
            try { new Socket('127.0.0.1', port).close(); return } catch (IOException ignored) { sleep 100 }
        }
    }
}
