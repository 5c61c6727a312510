/*
 * Sends one text message to an ActiveMQ queue, with each params entry as a string property and the
 * optional XML as the body. It reports the outcome as a success/message map rather than throwing,
 * and each call opens and closes its own connection.
 */
package com.galnovan.core.distribution

import javax.jms.Connection
import javax.jms.Destination
import javax.jms.JMSException
import javax.jms.MessageProducer
import javax.jms.Session
import javax.jms.TextMessage

import org.apache.activemq.ActiveMQConnectionFactory
import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

class JMSProducerClient {
	private static final Log log = LogFactory.getLog(JMSProducerClient)
	
	/**
	 * Any null or empty connection setting fails fast without contacting the broker; null params
	 * yield a message with no properties.
	 */
	static Map send(String serverUrl, String queueName, String username, String password, Map params, String xmlBody = null) {
		Map toRet = [:]
		if (!serverUrl || !queueName || !username || !password) {
			toRet.put("success", false)
			toRet.put("message", "Missing JMS setting - serverUrl: ${serverUrl}, queueName: ${queueName}, username: ${username}, password: ${password ? '*****' : password}")
			return toRet
		}
				
		Connection connection
		Session session
		Destination destination
		MessageProducer producer
		
		try {
			connection = new ActiveMQConnectionFactory(serverUrl).createConnection(username, password)
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE)
			destination = session.createQueue(queueName)
			producer = session.createProducer(destination)
			
			final TextMessage message = session.createTextMessage()
			params?.each { message.setStringProperty(it.key, it.value) } 
			if (xmlBody) {
				message.setText(xmlBody)
			}
			producer.send(message)
		} catch (Exception e) {
			log.info("Exception occurred sending params ${params} to JMS queue ${queueName}", e)
			toRet.put("success", false)
			toRet.put("message", "${e.getMessage()}")
			return toRet
		} finally {
			// Closing the connection also closes its session and producer; close errors are
			// swallowed so the result already chosen stands.
			try {
				connection?.close()
			} catch (JMSException ignored) {
			}
		}
		
		toRet.put("success", true)
		toRet.put("message", "Successfully sent message")
		
		return toRet
	}
}
