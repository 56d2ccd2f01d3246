// Stand-in for the JMS broker's client: its message interface, which adds the body size to a JMS message.
package progress.message.jclient;

import javax.jms.JMSException;

public interface Message extends javax.jms.Message
{
	// The size in bytes of the message body as it travelled on the wire.
	public int getBodySize() throws JMSException;
}
