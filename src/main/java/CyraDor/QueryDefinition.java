package CyraDor;

/**
 * The host's parsed form of the statement that calls a procedure.
 */
public interface QueryDefinition
{
}
