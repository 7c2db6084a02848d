/*
 * Starts in state 2; each process call sets state 0, ignoring the data.
 */
package CyraDor;

class ResettingProcessor extends StatefulProcessor
{
	public ResettingProcessor()
	{
		setState(2);
	}

	@Override
	public void process(byte[] data, int offset, int length)
	{
		setState(0);
	}
}
