/*
 * Tests the storage utilities on the local disk and on a throwaway HTTP server.
 * StorageUtil.instance picks a backend from each URI's scheme; the local and Hadoop backends are
 * checked for copy, listing, size, text and md5. The HTTP backend is checked for sending the
 * credentials it reads from the API_AUTH_CREDENTIALS setting. Each feature gets a fresh temp
 * folder, and the setting lives only inside DomainSpec's rolled-back transaction.
 */
package com.galnovan.core

import com.galnovan.core.configuration.Setting
import com.galnovan.core.storage.HadoopStorageUtil
import com.galnovan.core.storage.LocalStorageUtil
import com.galnovan.core.storage.StorageUtil
import com.galnovan.core.util.FileUtils
import com.sun.net.httpserver.HttpServer
import spock.lang.TempDir

class StorageSpec extends DomainSpec {

    /**
     * Not shared, so every feature gets its own empty folder.
     */
    @TempDir File dir

    File file(String name, String text) {
        // Creates the parent folders first, so nested names such as in/movie.ts work.
        new File(dir, name).tap { parentFile.mkdirs(); it.text = text }
    }

    def "StorageUtil copies between local URIs, creating the destination folder"() {
        given:
        def source = file('in/movie.ts', 'stream')
        def util = StorageUtil.instance

        when:
        util.copyFileToDirectory(source.toURI(), new File(dir, 'out/a').toURI())
        def copied = util.copyInputStreamToUri(new ByteArrayInputStream('abc'.bytes), new File(dir, 'out/b/x.txt').toURI())

        then:
        new File(dir, 'out/a/movie.ts').text == 'stream'
        // copyInputStreamToUri returns the number of bytes written: three for abc.
        copied == 3
        util.exists(new File(dir, 'out/b/x.txt').toURI())
        util.getFileText(new File(dir, 'out/b/x.txt').toURI()) == 'abc'
        // Only direct children are listed: the two folders, not the file inside b.
        util.listUris(new File(dir, 'out').toURI()).sort() == [new File(dir, 'out/a').toURI(), new File(dir, 'out/b').toURI()]
        // No backend handles ftp, so the lookup yields null.
        util.getUtilFromUri(new URI('ftp://host/x')) == null
        new LocalStorageUtil().md5(source.toURI()) == FileUtils.getMD5ForInputStream(new ByteArrayInputStream('stream'.bytes))
    }

    def "Hadoop storage works on the local file system"() {
        given:
        def hadoop = new HadoopStorageUtil()
        def source = file('movie.ts', 'line one\nline two')
        def target = new File(dir, 'hdfs/media/movie.ts').toURI()

        when:
        hadoop.createNetworkDirectory(new File(dir, 'hdfs/media').toURI())
        hadoop.copyLocalFileToNetworkURI(source, target)
        hadoop.copyNetworkedUriToLocalFile(target, new File(dir, 'back/movie.ts'))

        then:
        hadoop.exists(target)
        hadoop.fileSize(target) == source.length()
        // Text comes back line by line with a newline after each, so the last line gains one.
        hadoop.getFileText(target) == 'line one\nline two\n'
        hadoop.md5(target) == new LocalStorageUtil().md5(source.toURI())
        hadoop.listUris(new File(dir, 'hdfs/media').toURI())*.path*.endsWith('movie.ts') == [true]
        new File(dir, 'back/movie.ts').text == source.text
        // Copying back leaves no Hadoop checksum file beside the local copy.
        !new File(dir, 'back/.movie.ts.crc').exists()
    }

    def "HTTP storage downloads with the signed query and the configured credentials"() {
        given:
        new Setting(name: 'API_AUTH_CREDENTIALS', value: 'api:secret').save(failOnError: true, flush: true)
        def server = HttpServer.create(new InetSocketAddress('127.0.0.1', 0), 0)
        // Grants access only with the Basic header built from the setting and a query of exactly
        // the key and n parameters, the signed form the client must send.
        server.createContext('/media') { exchange ->
            boolean allowed = exchange.requestHeaders.getFirst('Authorization') == 'Basic ' + 'api:secret'.bytes.encodeBase64() &&
                    exchange.requestURI.query =~ /^key=[\w.-]+&n=-?\d+$/
            boolean xml = exchange.requestURI.path.endsWith('.xml')
            byte[] body = allowed ? (xml ? '<error>no such file</error>' : 'remote bytes').bytes : new byte[0]
            exchange.responseHeaders.add('Content-Type', xml ? 'text/xml' : 'application/octet-stream')
            // A zero-length body is sent with length -1, meaning no body, which is what every 401
            // reply carries.
            exchange.sendResponseHeaders(allowed ? 200 : 401, body.length ?: -1)
            exchange.responseBody.withCloseable { it.write(body) }
        }
        server.start()
        def base = "http://127.0.0.1:${server.address.port}/media"

        when:
        def bytes = StorageUtil.instance.copyUriToUri(new URI("${base}/movie.ts"), new File(dir, 'dl/movie.ts').toURI())

        then:
        bytes == 12
        new File(dir, 'dl/movie.ts').text == 'remote bytes'
        // An XML reply is treated as an error page, so no stream is returned.
        StorageUtil.instance.createURIInputStream(new URI("${base}/error.xml")) == null

        when: 'the credentials are gone'
        Setting.findByName('API_AUTH_CREDENTIALS').delete(flush: true)

        then:
        StorageUtil.instance.copyUriToUri(new URI("${base}/movie.ts"), new File(dir, 'dl/again.ts').toURI()) == 0

        cleanup:
        server?.stop(0)
    }
}
