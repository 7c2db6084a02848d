/*
 * Declares one method that maps a connection, properties and a table event to text.
 */
package CyraDor;

public interface TextResolver
{
    String resolve(final Connector connection, final PropertyBag properties, final TableEvent event);
}
