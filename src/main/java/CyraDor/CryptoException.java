package CyraDor;

import java.security.GeneralSecurityException;

/**
 * Failure to set up or run a cipher or key exchange.
 */
public class CryptoException extends GeneralSecurityException
{
	public CryptoException(String message)
	{
		super(message);
	}

	public CryptoException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
