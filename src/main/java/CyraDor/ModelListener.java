/*
 * Declares the callbacks a model walk reports to: child entries, addresses, messages, exceptions,
 * property types, codes, paths, nodes and completion.
 */
package CyraDor;

/**
 * Receives the events of a model walk.
 */
public interface ModelListener
{
	void onChildStart(ModelNode parent, String objectName, boolean value, int index) throws Exception;

	void onChild(ModelNode parent, String objectName) throws Exception;

	void onChildAt(ModelNode parent, String objectName, int index) throws Exception;

	void onAddresses(AddressList addresses, String errorKind) throws Exception;

	void onMessage(String errorKind) throws Exception;

	void onException(Exception exc, ErrorInfo info) throws Exception;

	void onPropertyType(String parentType, PropertyType propertyType) throws Exception;

	void onCode(int columnCount, String argument) throws Exception;

	void onPath(PathNode pathNode, NodeInfo info) throws Exception;

	void onNode(ModelNode objectName) throws Exception;

	/**
	 * Unlike every other callback here, declares no checked exception, so an implementation cannot
	 * throw one from it.
	 */
	void onComplete();
}
