// Stand-in for the JMS broker's client: its delivery modes beyond JMS. ActiveMQ knows none of them, so
// each is sent as JMS NON_PERSISTENT.
package progress.message.jclient;

public final class DeliveryMode
{
	/**
	 * All four are equal, so they cannot be told apart, and a switch with two of them as cases
	 * does not compile.
	 */
	public static final int NON_PERSISTENT_REPLICATED = javax.jms.DeliveryMode.NON_PERSISTENT;
	public static final int NON_PERSISTENT_ASYNC = javax.jms.DeliveryMode.NON_PERSISTENT;
	public static final int NON_PERSISTENT_SYNC = javax.jms.DeliveryMode.NON_PERSISTENT;
	public static final int DISCARDABLE = javax.jms.DeliveryMode.NON_PERSISTENT;

	private DeliveryMode()
	{
	}
}
