/*
 * Builds and checks a keyed digest that ties a message to a coarse time window, a random nonce
 * and, optionally, a sequence number. A sender builds an instance from the message and sends the
 * output of getUrlParams. A receiver rebuilds an instance from the message plus the received nonce
 * (and sequence), then calls matches with the received key. The digest covers the rounded
 * timestamp, the secret, the nonce and the message, with the sequence number in front when
 * sequencing is on. The static counters sSequence and rSequence are shared by every instance:
 * enableSequence turns numbering on, and matches raises rSequence.
 */
package com.galnovan.core.authenticator

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import org.apache.commons.codec.binary.Base64

class AuthenticatedMessage{

    // the built-in default; the system property galnovan.auth.secret sets the deployment's own
    private static String secret = "CHANGE_ME_SHARED_SECRET"
    private static long timeout = 30

    /**
     * Worked value: 30 * 100000 / 150 = 20000, so each time window is 20000 ms wide.
     */
    private static long epoch = timeout * 100000 / 150   // epoch is some fraction of the timeout

    /**
     * -1 marks an unsequenced message, and its digest then covers the bare message.
     */
    private long sequence = -1
    /**
     * Sender-side counter; -1 means off. Each new instance raises it first, so the first sequenced
     * message after enableSequence gets 1.
     */
    private static long sSequence = -1
    /**
     * Highest sequence number matches has accepted; a later message must carry a larger one.
     */
    private static long rSequence = -1

    private MessageDigest md = null
    private Random r = new Random(System.nanoTime())  // seed with a unique value just in case
    private long timeStamp
    private String message
    private String hashValue
    private long nonce
    static final boolean verbose = false
    static final boolean debug = false

    /**
     * Falls back to MD5 when SHA-1 is missing; both ends must end up with the same algorithm or no
     * digest will ever match.
     */
    AuthenticatedMessage(String message) throws NoSuchAlgorithmException {
        try {
            md = MessageDigest.getInstance("SHA-1")
        } catch (NoSuchAlgorithmException e) {
            md = MessageDigest.getInstance("MD5")
        }
        if(sSequence >=0) {
            synchronized (AuthenticatedMessage) {
                sSequence++
                sequence = sSequence
            }
        } else {
            sequence = -1
        }

        // A fresh random nonce makes equal messages in the same window get different keys.
        nonce = r.nextLong()
        this.message = message
        createHash(nonce, sequence < 0 ? message : sequence + message)
    }

    AuthenticatedMessage(String message, String nonce) throws NoSuchAlgorithmException {
        try {
            md = MessageDigest.getInstance("SHA-1")
        } catch (NoSuchAlgorithmException e) {
            md = MessageDigest.getInstance("MD5")
        }
        if(sSequence >=0) {
            synchronized (AuthenticatedMessage) {
                sSequence++
                sequence = sSequence
            }
        } else {
            sequence = -1
        }

        // Long.decode accepts decimal, "0x"/"#" hex and a leading minus sign; malformed text
        // throws NumberFormatException.
        this.nonce = Long.decode(nonce)
        this.message = message
        createHash(this.nonce, sequence < 0 ? message : sequence + message)
    }

    /**
     * Receiver-side form: it takes the sequence from the sender and leaves sSequence alone,
     * hashing the sequence text exactly as received.
     */
    AuthenticatedMessage(String message, String nonce, String sequence) throws NoSuchAlgorithmException {
        try {
            md = MessageDigest.getInstance("SHA-1")
        } catch (NoSuchAlgorithmException e) {
            md = MessageDigest.getInstance("MD5")
        }
        this.nonce = Long.decode(nonce)
        this.sequence = Long.decode(sequence)
        this.message = message
        createHash(this.nonce, sequence + message)
    }

    boolean matches(String hash) {
        Long t = System.currentTimeMillis()
        Boolean match = Boolean.FALSE

        // Rejects a replayed or stale sequence before any hashing.
        if((sequence != -1) && (sequence <= rSequence)) {
            if(debug)
                System.out.println("sequence error: rcv=" + sequence + "; expect>" + rSequence)
            return false
        }

        // a sequenced message is signed with its sequence number in front
        String signed = sequence < 0 ? message : sequence + message
        // check current epoch
        createHash(round(t), nonce, signed)
        // Each attempt overwrites hashValue and timeStamp. Example: sent at 39900 ms, which rounds
        // to 30000; checked at 40100 ms, which rounds to 50000 and fails, so the previous window
        // is tried next: 20100 rounds to 30000 and matches.
        if(digestEquals(hash)) {
            match = Boolean.TRUE
        } else {
            // check previous epoch
            createHash(round(t - epoch), nonce, signed)
            if (digestEquals(hash)) {
                match = Boolean.TRUE
            } else {
                // check next epoch
                createHash(round(t + epoch), nonce, signed)
                if(digestEquals(hash)) {
                    match = Boolean.TRUE
                }
            }
        }
        if (match) {
            if(sequence == -1)
                return true
            // the shared counter is tested and raised as one step, so a message is taken only once
            synchronized (AuthenticatedMessage) {
                if (sequence > rSequence) {
                    rSequence = sequence
                    return true
                }
            }
            // Reached when another thread accepted an equal or higher sequence first.
            return false
        } else {
            if(debug)
                System.out.println("no match")
            return false
        }
    }

    String getUrlParams() {
        String urlParams = null
        if(sequence < 0)
            // The key is already URL-friendly (see createHash); mseq appears only for sequenced
            // messages.
            urlParams = String.format("key=%s&n=%s", hashValue, String.valueOf(nonce))
        else
            urlParams = String.format("key=%s&n=%s&mseq=%s", hashValue, String.valueOf(nonce), String.valueOf(sequence))
        return urlParams
    }

    protected String getMessage() {
        return message
    }

    protected long getTimeStamp() {
        return timeStamp
    }

    protected void setTimeStamp(long ts) {
        this.timeStamp = ts
    }

    protected long getSequence() {
        return sequence
    }

    protected long getNonce() {
        return nonce
    }

    protected String getDigest() {
        return hashValue
    }

    protected static long getTimeout() {
        return timeout
    }

    protected static long getEpoch() {
        return epoch
    }
    
    protected static void enableSequence() {
        if(debug)
            System.out.println("Enabling message sequence numbers")
        // Starting at 0 means the first message sent is numbered 1.
        sSequence = 0
        return
    }

    protected static void disableSequence() {
        if(debug)
            System.out.println("Disabling message sequence numbers")
        sSequence = -1
        // Resetting rSequence too lets a receiver accept low numbers again once sequencing
        // restarts.
        rSequence = -1
        return
    }

    protected static boolean getSequenceEnabled() {
        return sSequence != -1
    }

    // round timestamp to an epoch boundary
    protected long round(long t) {
        if(debug && verbose)
            System.out.print(String.format("%05d(", t))
        // Example: t=45123 gives 45123 - 5123 = 40000, and the half-window shim then makes it
        // 50000.
        t -= (t % epoch)
        t += epoch/2  // shim at center
        if(debug && verbose)
            System.out.print(String.format("%05d): ", t))
        return t
    }

    private void dumpHex(MessageDigest md) {
        // Calling digest() also resets md, so this must not run between updates and the final
        // digest.
        byte[] digest = md.digest()
        def i
        for(i = 0; i < md.getDigestLength(); i++) {
            Integer t = digest[i]
            t = t & 255
            System.out.print(String.format("%02X ", t))
        }
        System.out.println()
    }

    private boolean digestEquals(String hash) {
        // A null key, or no digest yet computed, never matches.
        if (hash == null || hashValue == null)
            return false
        return MessageDigest.isEqual(hashValue.getBytes("UTF-8"), hash.getBytes("UTF-8"))
    }

    protected void createHash(long nonce, String message) {
        // The sender stamps the current window; matches supplies its own times through the
        // three-argument form.
        Long ts = round(System.currentTimeMillis())
        createHash(ts, nonce, message)
    }

    protected void createHash(long ts, long nonce, String message) {
        timeStamp = ts
        // The system property, when set, overrides the built-in secret; the nonce is padded to
        // width 20, so both ends must format it the same way.
        String signature = String.format("ts=%d ss=%s nonce=%20d", timeStamp, System.getProperty('galnovan.auth.secret', secret), nonce)
        md.reset()
        // getBytes uses the platform default charset, so both ends need the same charset for
        // non-ASCII text.
        md.update(signature.getBytes())
        md.update(message.getBytes())
        String rval
        rval = new String( Base64.encodeBase64(md.digest()))
        // Mapping '+', '/' and '=' to '.', '_' and '-' lets the key go into a URL query without
        // escaping.
        rval = rval.replace('+', '.')
        rval = rval.replace('/', '_')
        rval = rval.replace('=', '-')
        hashValue = rval
    }

    public String toString() {
        return "AuthenticatedMessage(\"" + message + "\")"
    }
}
