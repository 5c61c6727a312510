/*
 * Opens a JDBC connection from a URI, driver name and credentials, first registering the Oracle or
 * Postgres driver when the name matches. Each attempt is logged with the password masked, and
 * failures are logged and rethrown as a bare SQLException.
 */
package com.galnovan.core.util

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException
import oracle.jdbc.driver.OracleDriver

class DBUtil {

    private static final Log log = LogFactory.getLog(this.name)

    static Connection getDBConnection(String dburi, String dbdriver, String dbusername, String dbpassword) throws SQLException {
        Connection toRet = null
        log.info("Connecting to: " + dburi + ", with DB driver: " + dbdriver + ", username:password(" + dbusername + ":****)")

        try {
            // Matching ignores case. Any other driver name registers nothing, so getConnection
            // depends on a driver already known to DriverManager.
            if (dbdriver.equalsIgnoreCase("oracle.jdbc.driver.OracleDriver")) {
                log.debug ("Registering Oracle driver")
                DriverManager.registerDriver(new OracleDriver())
            } else if (dbdriver.equalsIgnoreCase("org.postgresql.Driver")) {
                log.debug ("Registering Postgres driver")
                // Loading the class lets the Postgres driver register itself with DriverManager.
                Class.forName("org.postgresql.Driver")
            }

            toRet = DriverManager.getConnection(dburi, dbusername, dbpassword)
            log.info("Connected to " + dburi)
            return toRet

        } catch (SQLException sqle) {
            String sqle_err_str =  "Failed to connect to VOD DB @ " + dburi + ", using " + dbdriver + ", username:password(" + dbusername + ":****)"
            log.warn (sqle_err_str, sqle)
            // The new exception carries no cause, so the original error survives only in the log.
            throw new SQLException("SQLException getting DB connection")
        } catch (ClassNotFoundException cnfe) {
            String cnfe_err_str =  "Failed to connect to VOD DB @ " + dburi + ", using " + dbdriver + ", username:password(" + dbusername + ":****)"
            log.warn (cnfe_err_str, cnfe)
            // Converting this exception means callers handle only SQLException.
            throw new SQLException("SQLException getting DB connection")
        }
    }

}
