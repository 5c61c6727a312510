/*
 * Wraps a block so Hibernate's SQL and transaction log4j categories log at TRACE only while it
 * runs, returning the block's value.
 */
package com.galnovan.core.util

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory
import org.apache.log4j.Level
import org.apache.log4j.Logger

class LogSql {
	private static Log log = LogFactory.getLog("com.galnovan.LogSql")

	// Runs the closure with Hibernate SQL and transaction logging raised to TRACE, then restores the previous levels
	static execute(Closure closure) {
		Logger sqlLogger = Logger.getLogger('org.hibernate.SQL')
		Logger transactionLogger = Logger.getLogger('org.hibernate.transaction')
		// A level not set explicitly reads as null, and restoring null puts the logger back to
		// inheriting.
		Level currentLevel = sqlLogger.level
		Level transLevel = transactionLogger.level
		sqlLogger.setLevel(Level.TRACE)
		transactionLogger.setLevel(Level.TRACE)

		def result = null
		try {
			try {
				result = closure.call()
			} catch (Throwable t) {
				// Failures are logged and thrown on to the caller.
				log.warn("", t)
				throw t
			}
		} finally {
			sqlLogger.setLevel(currentLevel)
			transactionLogger.setLevel(transLevel)
		}
		return result
	}
}
