/*
 * Syntax node built from a given node and a label, never reported as terminal.
 */
package CyraDor;

class LabeledNode extends SyntaxNode
{

	public String label;

	LabeledNode(SyntaxNode node, String label, int line, int column)
	{
		super(node, null, null, null, line, column);
		this.label = label;
	}

	@Override
	public boolean isTerminal()
	{
		return false;
	}
}
