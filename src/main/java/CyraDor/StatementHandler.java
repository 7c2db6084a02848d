/*
 * Runs one parsed statement against an execution state, possibly throwing.
 */
package CyraDor;

public interface StatementHandler
{
	public void execute(ParsedStatement statement, ExecutionState state)
		throws Exception;
}
