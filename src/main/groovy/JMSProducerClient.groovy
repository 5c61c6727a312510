/*
 * Sends one ActiveMQ text message with an empty body, carrying each map entry as a string
 * property. The static send method builds a JNDI context for the broker host, looks up a
 * connection factory and a dynamic queue, then publishes over a non-transacted session. Each
 * failing stage returns early with success false and a message.
 */
import javax.jms.Connection
import javax.jms.ConnectionFactory
import javax.jms.Destination
import javax.jms.JMSException
import javax.jms.MessageProducer
import javax.jms.Session
import javax.jms.TextMessage
import javax.naming.Context
import javax.naming.InitialContext
import javax.naming.NamingException

@groovy.util.logging.Commons
public class JMSProducerClient {

	static Map send(String ma_service_host, String queue, String jmsqueueuserid, String jmsqueueuserpassword, Map params) {
		Map outputMap = new HashMap<String, String>()
				
		Context jndiContext = null
	
		try {      	
			Properties properties = new Properties()
			properties.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory")
			properties.setProperty(Context.PROVIDER_URL, "tcp://${ma_service_host}:61616")
			jndiContext = new InitialContext(properties)
		} catch (NamingException e) {
			log.info("Could not create JNDI API context: " + e)
			outputMap.put("success", false)
			outputMap.put("message", "Could not create JNDI API context: ${e.getMessage()}")
			return outputMap
		}
		
		ConnectionFactory connectionFactory = null
		Destination destination = null
		try {
			connectionFactory = jndiContext.lookup("ConnectionFactory")
			// The "dynamicQueues/" prefix makes the ActiveMQ JNDI factory resolve the queue by
			// name without prior configuration.
			destination = jndiContext.lookup("dynamicQueues/${queue}")
		} catch (NamingException e) {
			log.info("JNDI API lookup failed: " + e)
			outputMap.put("success", false)
			outputMap.put("message", "JNDI API lookup failed: ${e.getMessage()}")
			return outputMap
		}
		
		Connection connection = null
		Session session = null
		try {
			connection = connectionFactory.createConnection(jmsqueueuserid, jmsqueueuserpassword)
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE)
			MessageProducer messageProducer = session.createProducer(destination)
			TextMessage message = session.createTextMessage()

			// Every entry becomes a string property on the message.
			params.each{message.setStringProperty(it.key, it.value)}
			
			messageProducer.send(message)
		} catch (JMSException e) {
			log.info("Exception occurred: " + e)
			outputMap.put("success", false)
			outputMap.put("message", "Exception occurred: ${e.getMessage()}")
			return outputMap
		} finally {
			try {
				// Closing the connection also closes its session and producer; close errors are
				// swallowed so the result stands.
				connection?.close()
			} catch (JMSException e) {
			}
		}
		outputMap.put("success", true)
		outputMap.put("message", "Successfully sent message")
		return outputMap
	}
}
