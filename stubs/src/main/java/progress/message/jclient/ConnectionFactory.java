// Stand-in for the JMS broker's client: its direct connection factory, handed on to ActiveMQ's. Sessions it
// makes answer createXMLMessage() with a text message; map and object messages received through it answer
// getBodySize().
package progress.message.jclient;

import java.lang.reflect.Method;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQSession;
import org.apache.activemq.MessageTransformer;
import org.apache.activemq.command.ActiveMQMapMessage;
import org.apache.activemq.command.ActiveMQObjectMessage;
import org.apache.activemq.command.SessionId;
import org.apache.activemq.management.JMSStatsImpl;
import org.apache.activemq.transport.Transport;
import org.apache.activemq.util.IdGenerator;

public class ConnectionFactory extends ActiveMQConnectionFactory
{
	public ConnectionFactory(String argBrokerURL, String argUser, String argPassword) throws JMSException
	{
		super(argUser, argPassword, argBrokerURL);
		setTransformer(new BodySizeTransformer());
	}

	// ActiveMQ always evaluates selectors at the broker.
	public void setSelectorAtBroker(Boolean argSelectorAtBroker)
	{
	}

	// ActiveMQ reconnects through a failover:(...) broker URL, not through a factory setting.
	public void setFaultTolerant(Boolean argFaultTolerant)
	{
	}

	protected ActiveMQConnection createActiveMQConnection(Transport argTransport, JMSStatsImpl argStats) throws Exception
	{
		return new XConnection(argTransport, getClientIdGenerator(), getConnectionIdGenerator(), argStats);
	}

	static class XConnection extends ActiveMQConnection
	{
		XConnection(Transport argTransport, IdGenerator argClientIdGenerator, IdGenerator argConnectionIdGenerator, JMSStatsImpl argStats) throws Exception
		{
			super(argTransport, argClientIdGenerator, argConnectionIdGenerator, argStats);
		}

		public javax.jms.Session createSession(boolean argTransacted, int argAcknowledgeMode) throws JMSException
		{
			checkClosedOrFailed();
			ensureConnectionInfoSent();
			return new XSession(this, getNextSessionId(), argTransacted ? javax.jms.Session.SESSION_TRANSACTED : argAcknowledgeMode, isDispatchAsync(), isAlwaysSessionAsync());
		}
	}

	static class XSession extends ActiveMQSession implements Session
	{
		XSession(ActiveMQConnection argConnection, SessionId argSessionId, int argAcknowledgeMode, boolean argAsyncDispatch, boolean argSessionAsyncDispatch) throws JMSException
		{
			super(argConnection, argSessionId, argAcknowledgeMode, argAsyncDispatch, argSessionAsyncDispatch);
		}

		public TextMessage createXMLMessage() throws JMSException
		{
			return createTextMessage();
		}
	}

	static class XMapMessage extends ActiveMQMapMessage implements Message
	{
		public int getBodySize()
		{
			return getContent() == null ? 0 : getContent().getLength();
		}
	}

	static class XObjectMessage extends ActiveMQObjectMessage implements Message
	{
		public int getBodySize()
		{
			return getContent() == null ? 0 : getContent().getLength();
		}
	}

	// Hands each received map or object message on as a copy of the kind above, made by ActiveMQ's own
	// copy method of that message class.
	static class BodySizeTransformer implements MessageTransformer
	{
		public javax.jms.Message producerTransform(javax.jms.Session argSession, MessageProducer argProducer, javax.jms.Message argMessage)
		{
			return argMessage;
		}

		public javax.jms.Message consumerTransform(javax.jms.Session argSession, MessageConsumer argConsumer, javax.jms.Message argMessage) throws JMSException
		{
			javax.jms.Message returnValue = argMessage;
			try {
				// Only messages of exactly these two ActiveMQ classes are swapped for copies. A
				// received text, bytes or stream message stays ActiveMQ's own class and does not
				// implement this package's Message, so casting it to call getBodySize() throws
				// ClassCastException, unlike the broker's client, where every message has that
				// method.
				if (argMessage.getClass() == ActiveMQMapMessage.class) {
					returnValue = new XMapMessage();
				}
				else if (argMessage.getClass() == ActiveMQObjectMessage.class) {
					returnValue = new XObjectMessage();
				}
				if (returnValue != argMessage) {
					Method copy = argMessage.getClass().getDeclaredMethod("copy", argMessage.getClass());
					copy.setAccessible(true);
					copy.invoke(argMessage, returnValue);
				}
			}
			catch (Exception e) {
				if (e instanceof JMSException) throw (JMSException)e;
				JMSException jmse = new JMSException(e.toString());
				jmse.setLinkedException(e);
				throw jmse;
			}
			return returnValue;
		}
	}
}
