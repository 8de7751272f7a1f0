package tools.jmx;

/**
 * Something that can send an alert to the JMX management clients.
 */
public interface JmxAlerter
{
	/**
	 * @param alertType the type of the alert (the JMX notification type).
	 * @param message the alert text.
	 */
	void sendJmxAlert(String alertType, String message);
}
