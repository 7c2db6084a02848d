package CyraDor;

/**
 * Carries the token of the next page back to the host; no token means no more pages.
 */
public interface PageProvider
{
	void setNextToken(String token);

	String getNextToken();
}
