/*
 * Runs an external command under a name and pumps its stdout and stderr on two threads, logging
 * each line and keeping the latest 1000 of each in ring buffers. Each output line is checked
 * against warningExpressions, and a match marks the shared result with code -1 and that line as
 * error text. The command must be set before start, which spawns it, waits for both pumps to
 * start, pauses, and then returns at once or, when asked, waits for exit and joins the pumps.
 */
package com.galnovan.core.process

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory
import com.galnovan.core.util.RingBuffer

class NamedProcess {

    protected final Log log = LogFactory.getLog(getClass())
    /**
     * Seconds; start multiplies it by 1000 for sleep.
     */
    long THREAD_STARTUP_WAIT = 2
    long THREAD_CLEANUP_WAIT = 30
    String processName
    def processCommand
    Process process
    def stdoutBuffer
    def stderrBuffer
    def stdoutThread
    def stderrThread

    NamedProcess(def name) {
        log.info("Creating new Process : " + name)
        this.processName = name
    }

    /**
     * Each entry's first element is used as a regex pattern against every output line.
     */
    def warningExpressions = null

    def setCommand(def cmd) {
        processCommand = cmd
    }

    NamedProcessResult start(Boolean wait=false) {
        NamedProcessResult pr = new NamedProcessResult(0, "")
        try {
            log.info("Spawning process ${processName} : ${processCommand}")
            // Groovy's execute spawns the command, whether it is a String or a list.
            process = processCommand.execute()

            stdoutBuffer = new RingBuffer(1000)
            stderrBuffer = new RingBuffer(1000)
            // slurp std{err,out} using threads
            stdoutThread = new Thread({
                process.in.eachLine { line ->
                    log.info(line)
                    stdoutBuffer.add(line)
                    // match output against any strings that indicate failure
                    for (def expression : warningExpressions) {
                        // Matcher size counts matches found anywhere in the line, so any partial
                        // match counts; return only skips the remaining expressions for this line,
                        // so a later matching line replaces the error text.
                        def m = line =~ expression[0]
                        if (m.size()) {
                            log.warn("Matched " + expression[0] + " in " + line)
                            pr.setResultCode(-1)
                            pr.setErrorText(line)
                            return
                        }
                    }
                }
            })

            stderrThread = new Thread({
                process.err.eachLine { line ->
                    log.error(line)
                    stderrBuffer.add(line)
                    // match output against any strings that indicate failure
                    for (def expression : warningExpressions) {
                        def m = line =~ expression[0]
                        if (m.size()) {
                            log.warn("Matched " + expression[0] + " in " + line)
                            pr.setResultCode(-1)
                            pr.setErrorText(line)
                            return
                        }
                    }
                }
            })
            stdoutThread.start()
            stderrThread.start()
        } catch (Exception e) {
            log.error("Exception caught: ${e}")
            log.error("Error starting ${processName} thread. More info: ${stdoutBuffer.toString() + stderrBuffer.toString()}", e)
            pr.setResultCode(1)
            pr.setErrorText("Scaler Thread failed at start up, see logs.")
            return pr
        }

        // Polls every 500 ms until neither pump thread is still in the NEW state.
        while ((stdoutThread.getState() == Thread.State.NEW) || (stderrThread.getState() == Thread.State.NEW)) {
            log.info("Waiting for I/O pumps to start.")
            sleep(500)
        }

        // sleep a bit so that the threads have time to start up
        sleep(THREAD_STARTUP_WAIT * 1000)
        if (wait) {
            // Blocks until exit; the exit value replaces the code unless a pump has already
            // matched, and a pump that matches afterward can still set -1.
            def rval = process.waitFor()
            log.info("Process ${processName} return value ${rval}")
            if (pr.getResultCode() != -1) {
                pr.setResultCode(rval)
            }
            // wait for the I/O pumps to finish reading the pipes
            stdoutThread.join()
            stderrThread.join()
        }
        return pr
    }

}
