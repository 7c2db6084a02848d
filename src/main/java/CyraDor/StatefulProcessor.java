package CyraDor;

/**
 * A processor of byte data that keeps a state number.
 */
abstract class StatefulProcessor
{
	protected int state;

	/**
	 * Subclasses see the state through the protected field.
	 */
	public void setState(int state)
	{
		this.state = state;
	}

	public abstract void process(byte[] data, int offset, int length);
}
