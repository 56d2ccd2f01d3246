// Stand-in for the JMS broker's client: its Topic destination, handed on to ActiveMQ's.
package progress.message.jimpl;

import org.apache.activemq.command.ActiveMQTopic;

public class Topic extends ActiveMQTopic
{
	public Topic(String argName)
	{
		super(argName);
	}
}
