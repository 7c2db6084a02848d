package CyraDor;

/**
 * A non-terminal syntax node that carries a label and wraps one child node.
 */
class LabeledNode extends SyntaxNode
{

	public String label;

	LabeledNode(SyntaxNode node, String s, int j, int k)
	{
		super(node, null, null, null, j, k);
		label = s;
	}

	@Override
	public boolean isTerminal()
	{
		return false;
	}
}
