/*
 * Fetches Openstream VOD play records newer than a start date for a set of provider ids and
 * returns each record as a map of column values. getPlayData reads connection settings from the
 * authentication map and opens a connection through DBUtil. It builds the SQL from a fixed prefix,
 * the placeholder list from constructPlayDataQuery and an ordering suffix. It binds the start
 * timestamp first and then each provider id in list order, copies every result row into its own
 * map, and closes the statement, result set and connection in a finally block.
 */
package com.galnovan.core.util

import com.galnovan.core.exception.adapter.FailedToGetPlayDataException

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Timestamp

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

/**
 * 
 * Get play data from the Openstream VOD database
 * 
 *
 */
class OpenstreamVodDataAdapter extends BaseVodDataAdapter {
	/**
	 * The prefix ends with "in " so the appended placeholder list completes the WHERE clause. The
	 * play_time "?" is the only parameter before that list, which is why it is bound as parameter
	 * 1. The order of the select list fixes the column indexes 1 to 11 read in getPlayData.
	 */
	private static final String QUERY_PREFIX = "SELECT a.provider as provider, a.provider_id as providerid, a.asset_id as assetid, a.title as title, p.mac_address as mac, "+
	"TO_ChAR(p.play_time,'YYYY-MM-DD HH24:mi:ss') as playtime, p.product as product, c.account_number as accountnumber, c.city as city, c.state as state, c.zip as zip "+
	"FROM vod_asset a, play_transaction p, customer c WHERE a.asset_key = p.asset_key AND p.mac_address = c.mac_address AND play_time > ? AND a.provider_id in "
	private static final String QUERY_SUFFIX = " ORDER BY p.play_time"
	private static final Log log = LogFactory.getLog("com.galnovan.core.util.OpenstreamVodDataAdapter")

	/*
	 * (non-Javadoc)
	 * @see com.galnovan.core.util.BaseVodDataAdapter#getPlayData
	 */
	@Override
	public List<Map<String, String>> getPlayData(Date startDate, List<String> providerIds, Map<String, String> authenticationData) throws FailedToGetPlayDataException {
		Connection connection = null
		PreparedStatement selectStatement = null
		ResultSet resultSet = null

		def playData = new ArrayList<Map<String, String>>()
		String dburi = authenticationData.get("uri")
		String dbdriver = authenticationData.get("driver")
		String dbpassword = authenticationData.get("password")
		String dbusername = authenticationData.get("username")

		// With an empty id list no query is run and no list is built.
		if(providerIds.size() > 0) {
			try {
				connection = DBUtil.getDBConnection(dburi, dbdriver, dbusername, dbpassword)
				// A missing connection is logged and ends the call with null rather than an
				// exception, so callers see null as well as FailedToGetPlayDataException. The
				// finally block still runs.
				if (connection == null) {
					log.info("Could not obtain DB connection")
					return null
				}
				
				// For example, the ids ["a", "b"] give "... a.provider_id in (?, ?) ORDER BY
				// p.play_time".
				String builtQuery = QUERY_PREFIX + constructPlayDataQuery(providerIds) + QUERY_SUFFIX
				log.info("Executing query: " + builtQuery)
				selectStatement = connection.prepareStatement(builtQuery)

				// Only plays strictly later than startDate match.
				selectStatement.setTimestamp(1, new Timestamp(startDate.getTime()))
				// provider ids are bound after the timestamp parameter
				int parameterIndex = 2
				for (providerId in providerIds) {
					selectStatement.setString(parameterIndex++, providerId)
				}
				resultSet = selectStatement.executeQuery()

				while(resultSet.next()) {
					// A TreeMap keeps the keys in alphabetical order, not column order. play_time
					// arrives as text already formatted by TO_CHAR.
					def row = new TreeMap<String, String>()
					String provider = resultSet.getString(1)
					String provider_id = resultSet.getString(2)
					String asset_id = resultSet.getString(3)
					String title = resultSet.getString(4)
					String mac_address = resultSet.getString(5)
					String play_time = resultSet.getString(6)
					String product = resultSet.getString(7)
					String account_number = resultSet.getString(8)
					String city = resultSet.getString(9)
					String state = resultSet.getString(10)
					String zip = resultSet.getString(11)

					row.put("provider", provider)
					row.put("provider_id", provider_id)
					row.put("asset_id", asset_id)
					row.put("title", title)
					row.put("mac_address", mac_address)
					row.put("play_time", play_time)
					row.put("product", product)
					row.put("account_number", account_number)
					row.put("city", city)
					row.put("state", state)
					row.put("zip", zip)

					playData.add(row)
				}
			} catch (SQLException e) {
				// The cause is logged with its stack trace, but the rethrown exception carries
				// only its message and the id list.
				log.info("Caught an SQLException pulling play data:", e)
				throw new FailedToGetPlayDataException("Caught Exception: " + e.getMessage() + " pulling play data for " + providerIds)
			} finally {
				// Each close has its own try, so a failure closing one resource does not stop the
				// others from closing.
				try {
					if (selectStatement != null) {
						selectStatement.close()
					}
				} catch (SQLException exceptionIgnored) {
					// Swallowing the close exception
				}

				try {
					if (resultSet != null) {
						resultSet.close()
					}
				} catch (SQLException exceptionIgnored) {
					// Swallowing the close exception
				}
				try {
					if (connection != null) {
						connection.close()
					}
				} catch (SQLException exceptionIgnored) {
					// Swallowing the close exception
				}
			}
			return playData
		} else {
			log.info("No provider Ids passed to pull data for")
		}
	}
	
	/**
	 * Construct the provider id list of the query's where clause.
	 */
	private String constructPlayDataQuery(List<String> providerIds) {
		// Only "?" placeholders are produced, and the ids themselves are bound later. For three
		// ids, index 1 and 2 add "?, " and index 3 adds "?", giving "(?, ?, ?)".
		String toRet = ""
		Integer sizeOfList = providerIds.size()
		def index = 0

		log.info("Pulling play data for providerId: " + providerIds)
		for(providerId in providerIds) {
			index++
			if(index < sizeOfList) {
				toRet += "?, "
			} else {
				toRet += "?"
			}
			
		}
		return "(" + toRet + ")"
	}
}
