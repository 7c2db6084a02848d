package CyraDor;

/**
 * An item of a {@link SortedItemList}.
 */
public interface ListItem
{
}
