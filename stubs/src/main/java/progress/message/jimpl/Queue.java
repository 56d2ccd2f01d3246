// Stand-in for the JMS broker's client: its Queue destination, handed on to ActiveMQ's.
package progress.message.jimpl;

import org.apache.activemq.command.ActiveMQQueue;

public class Queue extends ActiveMQQueue
{
	public Queue(String argName)
	{
		super(argName);
	}
}
