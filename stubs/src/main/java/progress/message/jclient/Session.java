// Stand-in for the JMS broker's client: its session interface, which adds XML messages to a JMS session.
package progress.message.jclient;

import javax.jms.JMSException;
import javax.jms.TextMessage;

public interface Session extends javax.jms.Session
{
	// An XML message is a text message whose text is an XML document.
	public TextMessage createXMLMessage() throws JMSException;
}
