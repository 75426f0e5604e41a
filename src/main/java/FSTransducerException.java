/**
 * <p>A <code>FSTransducerException</code> is used to signal some unexpected error state
 * when interacting with a finite state transducer.</p>
 */
public class FSTransducerException extends Exception
{
	/**
	 * Exception is Serializable, so a fixed version identifier is declared.
	 */
	private static final long serialVersionUID = 1L;

	public FSTransducerException( String Message)
	{
		// The message becomes the text returned by getMessage.
		super( Message );
	}

} // FSTransducerException
