package CyraDor;

/**
 * The host's page provider: the next page's token, and the count and index of the pages given.
 */
public class DefaultPageProvider implements PageProvider
{
	/**
	 * Null until a page sets one; the paging loop in Example stops when it reads null.
	 */
	private String nextToken;
	private int pageCount;
	private int pageIndex;

	@Override
	public void setNextToken(String token)
	{
		nextToken = token;
	}

	@Override
	public String getNextToken()
	{
		return nextToken;
	}

	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	/**
	 * Returns the page index a token names, 0 for a token that is not a number; pageNumber[0]
	 * gets the same index.
	 */
	public static int parsePageToken(String token, int[] pageNumber)
	{
		// pageNumber needs at least one element; the same index is also returned.
		pageNumber[0] = StringUtil.parseInt(token, 0);
		return pageNumber[0];
	}
}
