/*
 * Declares a SyntaxNode subtype that adds no members of its own.
 */
package CyraDor;

class NodeStub extends SyntaxNode 
{
}
