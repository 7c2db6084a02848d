package CyraDor;

/**
 * Stand-in for the messaging components' unchecked wrapper of a {@link ComponentException}.
 * AS4MessageClient's {@code toe} is this class.
 */
public class UncheckedComponentException extends RuntimeException
{
	public UncheckedComponentException(ComponentException cause)
	{
		super(cause.getMessage(), cause);
	}
}
