/*
 * Data exception subtype that adds no members of its own.
 */
package CyraDor;

class ProcessingException extends DataException
{
}
