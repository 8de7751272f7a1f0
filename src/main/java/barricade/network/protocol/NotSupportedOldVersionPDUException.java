/*
 * A checked exception carrying only a message; callers must catch or declare it.
 */
package barricade.network.protocol;

/**
 * Thrown when a received message comes from a protocol version that is no
 * longer supported.
 */
public class NotSupportedOldVersionPDUException
	extends Exception
{
	public NotSupportedOldVersionPDUException(String message)
	{
		super(message);
	}
}
