/*
 * Checks that ObjectStack is last-in first-out, accepts null as an ordinary element, counts peekAt
 * depths from the top, and reports an empty stack with CoreException code 3501 and the message
 * "Stack is empty.".
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ObjectStackTest
{
	@Test
	void keepsStackOrder()
	{
		ObjectStack stack = new ObjectStack();
		stack.push("a");
		stack.push(null);
		stack.push("c");
		assertEquals("c", stack.peek());
		assertEquals("c", stack.peekAt(0));
		assertNull(stack.peekAt(1));
		assertEquals("a", stack.peekAt(2));
		assertEquals("c", stack.pop());
		assertNull(stack.pop());
		assertEquals("a", stack.pop());
		assertTrue(stack.isEmpty());
	}

	@Test
	void emptyStackThrows()
	{
		ObjectStack stack = new ObjectStack();
		assertEquals(3501, assertThrows(CoreException.class, stack::pop).getCode());
		assertEquals("Stack is empty.", assertThrows(CoreException.class, stack::peek).getMessage());
	}
}
