// Stand-in for the JMS broker: starts ActiveMQ's BrokerService (non-persistent, no JMX) on
// tcp://127.0.0.1:61616 for harness runs; it runs until the process is stopped (Ctrl-C).
package progress.message.broker;

import org.apache.activemq.broker.BrokerService;

public class BrokerLauncher
{
	public static final String BROKER_URL = "tcp://127.0.0.1:61616";

	public static void main(String[] argv) throws Exception
	{
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// spooled non-persistent messages go to the temporary folder, never into the working folder
		broker.setDataDirectory(System.getProperty("java.io.tmpdir") + "/activemq-data");
		broker.addConnector(BROKER_URL);
		broker.start();
		System.out.println("Broker started on " + BROKER_URL + "; stop it with Ctrl-C.");
		broker.waitUntilStopped();
	}
}
