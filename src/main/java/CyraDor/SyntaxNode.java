package CyraDor;

/**
 * A node of a syntax tree: up to three child nodes, a value, and its position in the text.
 */
class SyntaxNode
{
	public SyntaxNode first;
	public SyntaxNode second;
	public SyntaxNode third;
	public Object value;
	public int line;
	public int column;

	SyntaxNode()
	{
	}

	SyntaxNode(SyntaxNode first, SyntaxNode second, SyntaxNode third, Object value, int line, int column)
	{
		this.first = first;
		this.second = second;
		this.third = third;
		this.value = value;
		this.line = line;
		this.column = column;
	}

	/**
	 * A node without any of its three children is terminal, whatever its value.
	 */
	public boolean isTerminal()
	{
		return first == null && second == null && third == null;
	}
}
