/*
 * Exercises a set of utility classes with Spock features: the Arris play-report CSV parser, the
 * Openstream play-data adapter against a live PostgreSQL schema, authenticated-message signing and
 * verification, NamedProcess, RingBuffer and Prioritizer. Each feature builds its own input,
 * either files in a per-feature temporary directory or tables in a freshly created schema, then
 * asserts on returned values or thrown exceptions. The database feature drops and recreates the
 * galnovan_vod schema, so it needs PostgreSQL reachable with the POSTGRES settings and owns that
 * schema while it runs. The authentication features change a system property and a static sequence
 * mode, and restore both in cleanup so later features see the defaults.
 */
package com.galnovan.core

import com.galnovan.core.authenticator.AuthenticatedMessage
import com.galnovan.core.exception.adapter.FailedToGetPlayDataException
import com.galnovan.core.exception.util.FailedToUploadPlayDataException
import com.galnovan.core.process.NamedProcess
import com.galnovan.core.util.ArrisReportParser
import com.galnovan.core.util.BaseVodDataAdapter
import com.galnovan.core.util.DBUtil
import com.galnovan.core.util.LogSql
import com.galnovan.core.util.OpenstreamVodDataAdapter
import com.galnovan.core.util.Prioritizer
import com.galnovan.core.util.RingBuffer
import spock.lang.Specification
import spock.lang.TempDir

import java.sql.DriverManager
import java.sql.SQLException

class ToolsSpec extends Specification {

    /**
     * Spock injects a fresh directory into each feature, so CSV files written by one feature never
     * reach another.
     */
    @TempDir File dir

    // PostgreSQL on this machine, started by .ci/run; the system properties point elsewhere
    static final Map<String, String> POSTGRES = [
            uri: System.getProperty('vod.db.uri', 'jdbc:postgresql://127.0.0.1:5432/postgres?currentSchema=galnovan_vod'),
            driver: 'org.postgresql.Driver',
            username: System.getProperty('vod.db.username', 'postgres'),
            password: System.getProperty('vod.db.password', 'postgres')]

    /**
     * Expects the first row to be the only accepted play: the second has a single timestamp in
     * Play Time, and the third is one field short because it lacks Product.
     */
    def "the Arris report parser reads plays and counts header pages, skipping short and bad rows"() {
        given:
        def csv = new File(dir, 'plays.csv')
        // The header line appears twice, and each occurrence is expected to count as a page.
        csv.text = '''Provider ID,Provider,Asset ID,Provider Asset ID,Title Brief,Equipment ID,Stream ID,Play Time,Trick Plays,Asset Name,Product
hbo.com,HBO,A1,PA1,Movie,00:11:22,7,2026-03-01 20:00:00 2026-03-01 21:30:00,2,movie,MOD
hbo.com,HBO,A2,PA2,Short,00:11:22,8,2026-03-01 20:00:00,0,short,MOD
hbo.com,HBO,A3,PA3,Missing,00:11:22,9,2026-03-01 20:00:00 2026-03-01 20:10:00,0,missing
Provider ID,Provider,Asset ID,Provider Asset ID,Title Brief,Equipment ID,Stream ID,Play Time,Trick Plays,Asset Name,Product
'''
        def parser = new ArrisReportParser()

        when:
        parser.parsePlays(csv)

        then:
        parser.pageCount == 2
        parser.plays.size() == 1
        parser.plays[0].assetId == 'A1'
        // The first row plays from 20:00 to 21:30, which is 90 minutes: 90 × 60 × 1000 = 5,400,000
        // ms.
        parser.plays[0].duration == 90 * 60 * 1000L

        when:
        parser.parsePlays(new File(dir, 'absent.csv'))

        then:
        thrown(FailedToUploadPlayDataException)
    }

    def "the Openstream adapter pulls plays after a date for the given providers"() {
        given:
        def connection = DriverManager.getConnection(POSTGRES.uri.replace('?currentSchema=galnovan_vod', ''), POSTGRES.username, POSTGRES.password)
        def sql = connection.createStatement()
        // Dropping with CASCADE first lets reruns start from empty tables.
        sql.execute('DROP SCHEMA IF EXISTS galnovan_vod CASCADE')
        sql.execute('CREATE SCHEMA galnovan_vod')
        sql.execute('CREATE TABLE galnovan_vod.vod_asset (asset_key int, provider text, provider_id text, asset_id text, title text)')
        sql.execute('CREATE TABLE galnovan_vod.play_transaction (asset_key int, mac_address text, play_time timestamp, product text)')
        sql.execute('CREATE TABLE galnovan_vod.customer (mac_address text, account_number text, city text, state text, zip text)')
        sql.execute("INSERT INTO galnovan_vod.vod_asset VALUES (1, 'HBO', 'hbo.com', 'A1', 'Movie'), (2, 'PBS', 'pbs.org', 'A2', 'Doc')")
        sql.execute("INSERT INTO galnovan_vod.customer VALUES ('mac1', '100', 'Austin', 'TX', '78701')")
        // Of the three plays, only the first is both after the 2026-03-01 cutoff and from hbo.com.
        // The second is before the cutoff, and the third is a pbs.org asset.
        sql.execute("INSERT INTO galnovan_vod.play_transaction VALUES (1, 'mac1', '2026-03-02 20:00:00', 'MOD'), (1, 'mac1', '2026-02-01 20:00:00', 'MOD'), (2, 'mac1', '2026-03-02 21:00:00', 'MOD')")
        BaseVodDataAdapter adapter = new OpenstreamVodDataAdapter()

        when:
        def plays = LogSql.execute { adapter.getPlayData(Date.parse('yyyy-MM-dd', '2026-03-01'), ['hbo.com'], POSTGRES) }

        then:
        plays == [[account_number: '100', asset_id: 'A1', city: 'Austin', mac_address: 'mac1', play_time: '2026-03-02 20:00:00',
                   product: 'MOD', provider: 'HBO', provider_id: 'hbo.com', state: 'TX', title: 'Movie', zip: '78701']]
        // An empty provider list is expected to yield null rather than an empty list.
        adapter.getPlayData(new Date(), [], POSTGRES) == null

        when:
        adapter.getPlayData(new Date(), ['hbo.com'], POSTGRES + [password: 'wrong'])

        then:
        thrown(FailedToGetPlayDataException)

        when: 'the logged block fails'
        // LogSql.execute is expected to let the adapter's exception through unchanged.
        LogSql.execute { adapter.getPlayData(new Date(), ['hbo.com'], POSTGRES + [password: 'wrong']) }

        then:
        thrown(FailedToGetPlayDataException)

        when:
        DBUtil.getDBConnection('jdbc:unknown:db', 'org.unknown.Driver', 'u', 'p')

        then:
        thrown(SQLException)

        cleanup:
        sql?.execute('DROP SCHEMA IF EXISTS galnovan_vod CASCADE')
        connection?.close()
    }

    def "an authenticated message matches its own signature and nothing else"() {
        given:
        def sent = new AuthenticatedMessage('asset/42')
        // urlParams is split into its values in order, key then nonce. The limit of 2 keeps a
        // value that contains '=' whole.
        def (key, nonce) = sent.urlParams.tokenize('&').collect { it.split('=', 2)[1] }

        expect:
        new AuthenticatedMessage('asset/42', nonce).matches(key)
        !new AuthenticatedMessage('asset/43', nonce).matches(key)
        !new AuthenticatedMessage('asset/42', '12345').matches(key)
    }

    def "a message signed with another secret or resent with another sequence number does not match"() {
        given:
        System.setProperty('galnovan.auth.secret', 'deployment secret')
        def (key, nonce) = new AuthenticatedMessage('asset/42').urlParams.tokenize('&').collect { it.split('=', 2)[1] }
        // The secret is cleared before verifying, so the messages below are checked against a
        // different secret from the one this key was made with.
        System.clearProperty('galnovan.auth.secret')
        AuthenticatedMessage.enableSequence()
        // With sequence mode on, urlParams carries a third value, the sequence number.
        def (seqKey, seqNonce, seq) = new AuthenticatedMessage('asset/42').urlParams.tokenize('&').collect { it.split('=', 2)[1] }

        expect:
        !new AuthenticatedMessage('asset/42', nonce).matches(key)
        !new AuthenticatedMessage('asset/42', seqNonce, (seq.toLong() + 1) as String).matches(seqKey)
        new AuthenticatedMessage('asset/42', seqNonce, seq).matches(seqKey)
        // The same valid message is presented a second time and must now be rejected. This relies
        // on the preceding check having accepted it.
        !new AuthenticatedMessage('asset/42', seqNonce, seq).matches(seqKey)

        cleanup:
        System.clearProperty('galnovan.auth.secret')
        AuthenticatedMessage.disableSequence()
    }

    def "a named process reports its exit code, warnings and output"() {
        given:
        def process = new NamedProcess('shell')
        // Zero wait keeps the feature from pausing on thread startup for each run.
        process.THREAD_STARTUP_WAIT = 0

        when:
        process.command = ['sh', '-c', 'echo working; echo WARNING disk full >&2; exit 3']
        def failed = process.start(true)

        then:
        failed.resultCode == 3
        // Only stdout is buffered here; the WARNING line went to stderr.
        process.stdoutBuffer.toString() == 'working\n'

        when: 'the warning comes before a clean exit'
        // The sleep keeps the process running after the warning line, so the warning is seen
        // before the exit.
        process.command = ['sh', '-c', 'echo WARNING disk full; sleep 1']
        process.warningExpressions = [[/WARNING/]]
        def warned = process.start(true)

        then:
        warned.errorText == 'WARNING disk full'
        // A matched warning is expected to set errorText to that line and resultCode to -1, even
        // though the shell itself would exit with 0.
        warned.resultCode == -1

        when:
        process.command = ['/no/such/program']
        def broken = process.start(true)

        then:
        broken.resultCode == 1
    }

    def "the ring buffer keeps the newest lines and priorities pass through"() {
        given:
        def buffer = new RingBuffer(3)
        (1..5).each { buffer.add("line $it") }

        expect:
        buffer.toString() == 'line 3\nline 4\nline 5\n'
        // The priority is expected to come back unchanged, with or without a date.
        Prioritizer.prioritize(2.5d, new Date()) == 2.5d
        Prioritizer.prioritize(1.0d) == 1.0d
    }
}
