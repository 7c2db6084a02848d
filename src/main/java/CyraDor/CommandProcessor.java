package CyraDor;

/**
 * Runs a procedure for the host.
 */
public interface CommandProcessor
{
	void execute(Connector connector, QueryDefinition queryDef, CommandContext context) throws DataException;
}
