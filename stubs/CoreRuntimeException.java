package CyraDor;

/**
 * Stand-in for the protocol engine's unchecked wrapper of a {@link CoreException}.
 */
public class CoreRuntimeException extends RuntimeException
{
	public CoreRuntimeException(CoreException cause)
	{
		super(cause.getMessage(), cause);
	}
}
