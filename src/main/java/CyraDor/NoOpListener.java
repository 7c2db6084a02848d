/*
 * Implements ModelListener with every callback empty, so any event passed to it is ignored. One
 * shared instance is created when the class is initialised and is returned by getInstance. The
 * class keeps no state, so the shared instance behaves the same for every caller.
 */
package CyraDor;

public class NoOpListener implements ModelListener {

    /**
     * It is set during class initialisation, so getInstance never returns null. The implicit
     * public constructor still allows other instances.
     */
    private static NoOpListener instance = new NoOpListener();

    public static NoOpListener getInstance() {
        return instance;
    }

    @Override
    public void onChildStart(ModelNode parent, String objectName, boolean value, int index) throws Exception {}

    @Override
    public void onChild(ModelNode parent, String objectName) throws Exception {}

    @Override
    public void onChildAt(ModelNode parent, String objectName, int index) throws Exception {}

    @Override
    public void onAddresses(AddressList addresses, String errorKind) throws Exception {}

    @Override
    public void onMessage(String errorKind) throws Exception {}

    @Override
    public void onException(Exception exc, ErrorInfo info) throws Exception {}

    @Override
    public void onPropertyType(String parentType, PropertyType propertyType) throws Exception {}

    @Override
    public void onCode(int columnCount, String argument) throws Exception {}

    @Override
    public void onPath(PathNode pathNode, NodeInfo info) throws Exception  {}

    @Override
    public void onNode(ModelNode objectName) throws Exception {
    }

    @Override
    public void onComplete() {
    }
}
