/*
 * Unit tests for two small helpers. One is a list that sorts by the compareItems of an anonymous
 * subclass and keeps equal items in insertion order. The other is ResourcePath, whose URL joins
 * baseUrl and name with one slash whether or not the base ends in one, and whose name matching
 * ignores case and accepts the prefixed, bare or URL form.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SmallPartsTest
{
	/**
	 * Minimal item carrying only the sort key that compareItems reads.
	 */
	static class Keyed implements ListItem
	{
		final int key;

		Keyed(int key)
		{
			this.key = key;
		}
	}

	@Test
	void sortedItemListKeepsSubclassOrder()
	{
		SortedItemList list = new SortedItemList()
		{
			@Override
			public int compareItems(ListItem a, ListItem b)
			{
				return Integer.compare(((Keyed)a).key, ((Keyed)b).key);
			}
		};
		// Two distinct objects with equal keys. The assertSame checks below prove the sort is
		// stable, keeping two before otherTwo.
		Keyed two = new Keyed(2), otherTwo = new Keyed(2);
		list.add(new Keyed(3));
		list.add(two);
		list.add(new Keyed(1));
		list.add(otherTwo);
		ListItem[] items = list.getItems();
		assertArrayEquals(new int[] { 1, 2, 2, 3 }, java.util.Arrays.stream(items).mapToInt(i -> ((Keyed)i).key).toArray());
		assertSame(two, items[1]);
		assertSame(otherTwo, items[2]);
	}

	@Test
	void resourcePathBuildsUrlAndMatchesNames()
	{
		ResourcePath path = new ResourcePath("file.txt");
		assertEquals("file.txt", path.toUrl());
		path.baseUrl = "http://host/dir";
		assertEquals("http://host/dir/file.txt", path.toUrl());
		path.baseUrl = "http://host/dir/";
		assertEquals("http://host/dir/file.txt", path.toUrl());

		path.setPrefix("D");
		assertEquals("D:file.txt", path.qualifiedName);
		path.setLocalName("other.txt");
		assertEquals("D:other.txt", path.qualifiedName);
		assertTrue(path.matchesName("d:OTHER.txt"));
		assertTrue(path.matchesName("other.TXT"));
		assertTrue(path.matchesName("HTTP://host/dir/other.txt"));
		assertFalse(path.matchesName("file.txt"));
		// An empty prefix drops the colon form, leaving the bare local name.
		path.setPrefix("");
		assertEquals("other.txt", path.qualifiedName);
	}
}
