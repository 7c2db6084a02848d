package CyraDor;

import java.util.Vector;

/**
 * Simple stack backed by a vector.
 */
public class ObjectStack
{
    /**
     * Creates a new ObjectStack object.
     *
     */
    public ObjectStack()
    {
    }

    public void push(Object o)
    {
        items.add(o);
    }

    public Object pop()
    {
        Object result = null;

        if (isEmpty())
        {
            // Empty pops and peeks throw instead of returning null, so a stored null stays apart
            // from an empty stack.
            throw new CoreException(3501, "Stack is empty.");
        }

        result = items.get(size() - 1);
        items.removeElementAt(size() - 1);

        return result;
    }

    public Object peek()
    {
        if (isEmpty())
        {
            throw new CoreException(3501, "Stack is empty.");
        }

        return items.get(size() - 1);
    }

    public int size()
    {
        return items.size();
    }

    public boolean isEmpty()
    {
        return (size() == 0);
    }

    public void clear()
    {
        items.clear();
    }

    /**
     * @param index distance from the top of the stack
     *
     * @return the element at that position
     */
    public Object peekAt(int index)
    {
        // 0 is the top; values at or past size() throw from the vector.
        return items.get(size() - index - 1);
    }

    private Vector items    = new Vector();
}
