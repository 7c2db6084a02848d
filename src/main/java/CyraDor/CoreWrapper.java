package CyraDor;

/**
 * Wraps a core handle.
 */
public class CoreWrapper
{
	protected CoreHandle core;

	public CoreWrapper(CoreHandle core)
	{
		this.core = core;
	}
}
