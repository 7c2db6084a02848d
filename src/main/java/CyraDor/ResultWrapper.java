package CyraDor;

/**
 * Adds nothing to CoreWrapper; it only passes the core handle through.
 */
public class ResultWrapper extends CoreWrapper
{
	/**
	 * Initializes a new instance.
	 */
	public ResultWrapper(CoreHandle core)
	{
		super(core);
	}
}
