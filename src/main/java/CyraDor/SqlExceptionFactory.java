package CyraDor;

/**
 * Engine exception factory.
 */
public class SqlExceptionFactory
{
	/**
	 * Returns the exception code.
	 */
	public static String getExceptionCode(ErrorInfo info, Throwable e)
	{
		String code = null;

		if (info != null)
			code = info.getProperty("exception.code");

		// Codes are tried in order: the info property, then the engine exception property, then
		// the data exception code; the first non-empty one wins.
		if (StringUtil.isNullOrEmpty(code) && e instanceof EngineException)
			code = ((EngineException)e).getProperty("exception.code");

		if (StringUtil.isNullOrEmpty(code) && e instanceof DataException)
			code = ((DataException)e).getCode();

		// Never returns null; a missing code comes back as an empty string.
		return StringUtil.defaultIfEmpty(code, "");
	}

	/**
	 * Returns the exception message.
	 */
	public static String getExceptionMessage(ErrorInfo info, Throwable e)
	{
		String desc = null;
		if (info != null)
			desc = info.getDescription();

		// The info description wins over the exception message, and the result is never null.
		if (StringUtil.isNullOrEmpty(desc) && e != null)
			desc = StringUtil.getMessage(e);

		return StringUtil.defaultIfEmpty(desc, "");
	}

	/**
	 * Builds new SqlErrorInfo from <code>info</code>.
	 */
	public static SqlErrorInfo buildErrorInfo(ErrorInfo info, Exception e)
	{
		// Precondition: info is not null. The error code selects the SQL state and category.
		int errorCode = info.getErrorCode();
		int nativeCode = info.getNativeErrorCode();

		// A zero native code falls back to the error code, so the info always carries a non-zero
		// id when either one is set.
		if (nativeCode == 0)
			nativeCode = errorCode;

		String sqlState = null;
		int category = 0;
		switch (errorCode)
		{
		case 131073:
			sqlState = "08001";
			category = 7;
			break;

		case 196609:
		case 196610:
		case 196611:
		case 196614:
		case 327683:
			{
			sqlState = "08001";
			category = 1;
			break;
			}

		case 65539:
		case 196612:
		case 196613:
		case 262147:
			{
			sqlState = "42506";
			category = 2;
			break;
			}

		case 393218:
		{
			String requiredColumns = info.getProperty("exception.required_columns");
			category = 8;
			// Without required columns the state comes from the info, and an empty state yields no
			// error info.
			if (StringUtil.isNullOrEmpty(requiredColumns)) 
			{
				sqlState = info.getProperty("exception.sqlstate");

				if (StringUtil.isNullOrEmpty(sqlState))
					return null;
			}
			else
				sqlState = "07007";

			break;
		}
		// Category 10 marks a state copied from the info, and 9 one taken from the server state.
		default:

			// Try to default to existing sqlstate
			sqlState = info.getProperty("exception.sqlstate");

			category = 10;

			// Fall back to the server's sqlstate
			if (StringUtil.isNullOrEmpty(sqlState))
			{
				sqlState = info.getProperty("exception.server_sqlstate");
				category = 9;
			}
			// Without a sqlstate there is no error info to build.
			if (StringUtil.isNullOrEmpty(sqlState))
			{
				return null;
			}
			break;
		}

		// Construct the error info.
		String desc = info.formatMessage(false);

		return new SqlErrorInfo(category, sqlState, nativeCode, desc);
	}

	/**
	 * Wraps error info into exception.
	 */
	public static EngineException wrapError(ErrorInfo info)
	{
		return new EngineException(info);
	}

	/**
	 * Creates new exception from error info.
	 */
	public static EngineException createError(ErrorInfo info)
	{
		return createErrorWithContext(info, null, null);
	}

	/**
	 * Creates new exception from error info.
	 */
	public static EngineException createErrorWithCause(ErrorInfo info, Exception cause)
	{
		return createErrorWithContext(info, null, cause);
	}

	/**
	 * Creates new exception from error info.
	 */
	public static EngineException createErrorWithContext(ErrorInfo info, ErrorContext context, Exception cause)
	{
		// Every error built here gets a Timeout reason, even when no context is given.
		EngineException error = wrapThrowable(cause, info).setReason(new ErrorReason.Timeout());
		if (context != null)
			attachContext(error, context);
		return error;
	}

	/**
	 * Creates new exception with a connection reason from error info.
	 */
	public static EngineException createAuthError(ErrorInfo info, Exception cause)
	{
		return wrapThrowable(cause, info).setReason(new ErrorReason.Connection());
	}

	/**
	 * Creates new default error from info.
	 */
	public static EngineException createDefaultError(ErrorInfo info)
	{
		// A default error is tagged as a lock error.
		return createLockError(info, null);
	}

	/**
	 * Creates new lock error from info.
	 */
	public static EngineException createLockError(ErrorInfo info, Exception e)
	{
		return wrapThrowable(e, info).setReason(new ErrorReason.Lock());
	}

	/**
	 * Wraps specified <code>e</code> as <code>EngineException</code>.
	 */
	public static EngineException toError(ErrorInfo info, Exception e)
	{
		return wrapThrowable(e, info); 
	}

	/**
	 * Creates new default syntax error from info.
	 */
	public static EngineException createDefaultSyntaxError(ErrorInfo info)
	{
		return createSyntaxError(info, null);
	}

	/**
	 * Creates new syntax error from info.
	 */
	public static EngineException createSyntaxError(ErrorInfo info, Exception cause)
	{
		return wrapThrowable(cause, info).setReason(new ErrorReason.Syntax());
	}

	/**
	 * Wraps specified {@link ErrorInfo} as a {@link DataException}.
	 */
	public static EngineException wrapErrorInfo(ErrorInfo info)
	{
		return wrapError(info);
	}

	/**
	 * Converts specified <code>exc</code> as <code>DataException</code> containing
	 * the specified <code>info</code> details.
	 */
	public static DataException asDataError(Throwable exc, ErrorInfo info)
	{
		if (exc instanceof DataException)
			return (DataException)exc;

		// Existing DataException instances are returned as they are, so the info is dropped for
		// them.
		return EngineException.wrap(exc, info);
	}

	/**
	 * Converts specified <code>exc</code> as <code>DataException</code>.
	 */
	public static DataException asError(Throwable exc)
	{
		return asDataError(exc, ErrorInfo.builderFor(exc).build());
	}

	/**
	 * Converts specified <code>exc</code> as <code>DataException</code> containing
	 * the specified <code>category</code> details.
	 */
	public static DataException asErrorWithCategory(Throwable exc, ErrorCategory category)
	{
		return asDataError(exc, ErrorInfo.builderFor(exc).setCategory(category).build());
	}

	/**
	 * Converts specified <code>exc</code> as <code>RuntimeException</code>.
	 * @note Copies original error message as description.
	 */
	public static RuntimeException toRuntimeException(DataException exc)
	{
		return new RuntimeException(getExceptionMessage(null, exc), exc);
	}

	/**
	 * Throws an exception with the specified <code>message</code>.
	 */
	public static EngineException failWith(String message) throws EngineException
	{
		throw wrapError(new ErrorInfo.Builder().setMessage(message).build());
	}

	/**
	 * Wraps the specified exception in a {@link EngineException}.
	 */
	public static EngineException wrapThrowable(Throwable cause, ErrorInfo compInfo)
	{
		EngineException error;
		// An engine cause is wrapped once; any other cause is first wrapped with its own info and
		// then wrapped again with compInfo.
		if (cause instanceof EngineException)
			error = EngineException.wrap((EngineException)cause, compInfo);
		else if (cause != null)
			error = EngineException.wrap(EngineException.wrap(cause, ErrorInfo.builderFor(cause).build()), compInfo);
		else
			error = new EngineException(compInfo);

		return error;
	}

	/**
	 * Checks if the specified <code>error</code> matches the criteria for <code>kind</code>
	 * error type, or searches the specified exception for a cause of type
	 * <code>excClass</code>; returns the corresponding
	 * <code>DataException</code>, or <code>null</code> if no matching occurs.
	 */
	public static DataException findCause(Throwable error, Class kind, Class excClass, boolean getCompatible)
	{

		// Engine exceptions are matched only on their reason and are never searched by class; a
		// null kind never matches.
		if (error instanceof EngineException)
		{
			if (kind == null)
				return null;

			EngineException engineError = (EngineException)error;
			return kind.isInstance(engineError.getReason()) ? engineError : null;
		}

		// With getCompatible the cause chain is searched; otherwise only the error itself is
		// tested against excClass.
		if (getCompatible)
		{
			return (DataException)StringUtil.findCause(error, excClass);
		}
		else if (excClass.isInstance(error))
		{
			return (DataException)error;
		}

		return null;
	}

	/**
	 * Checks if the specified <code>error</code> is a timeout error, or has a timeout error
	 * cause.
	 */
	public static boolean isTimeoutError(Exception error)
	{
		final DataException result = findCause(error, ErrorReason.Timeout.class, QueryTimeoutException.class, false);
		return result != null;
	}

	/**
	 * Checks if the specified <code>error</code> is a connection error, or has an connection
	 * error cause.
	 */
	public static boolean isConnectionError(Exception error)
	{
		final DataException result = findCause(error, ErrorReason.Connection.class, ConnectionFailedException.class, false);
		return result != null;
	}

	/**
	 * Checks if the specified <code>error</code> is an authentication error, or has an
	 * authentication error cause.
	 */
	public static boolean isAuthError(Exception error)
	{
		final DataException result = findCause(error, ErrorReason.Authentication.class, AuthenticationFailedException.class, false);
		return result != null;
	}

	/**
	 * Checks if the specified <code>error</code> is a lock error, or has a lock error cause.
	 */
	public static boolean isLockError(Exception error)
	{
		final DataException result = findCause(error, ErrorReason.Lock.class, LockFailedException.class, false);
		return result != null;
	}

	/**
	 * Checks if the specified <code>error</code> is a recoverable error, or has a recoverable error cause.
	 */
	public static boolean isRecoverableError(Exception error)
	{
		final boolean ret;
		// Engine exceptions report their own recoverable flag and are never checked by class.
		if (error instanceof EngineException)
		{
			ret = ((EngineException)error).isRecoverable();
		}
		else
		{
			final DataException result = findCause(error, null, RecoverableException.class, false);
			ret = result != null;
		}
		return ret;
	}

	/**
	 * Checks if the specified <code>error</code> is a syntax error, or has a syntax error cause.
	 */
	public static boolean isSyntaxError(Exception error)
	{
		final DataException result = findCause(error, ErrorReason.Syntax.class, SyntaxErrorException.class, false);
		return result != null;
	}

	/**
	 * Returns the closest timeout error cause, or <code>null</code> if no such exception exists.
	 */
	public static DataException asTimeoutError(Exception error)
	{
		return findCause(error, ErrorReason.Timeout.class, QueryTimeoutException.class, true);
	}

	/**
	 * Returns the closest connection error cause, or <code>null</code> if no such exception exists.
	 */
	public static DataException asConnectionError(Exception error)
	{
		return findCause(error, ErrorReason.Connection.class, ConnectionFailedException.class, true);
	}

	/**
	 * Returns the closest authentication error cause, or <code>null</code> if no such exception exists.
	 */
	public static DataException asAuthError(Exception error)
	{
		return findCause(error, ErrorReason.Authentication.class, AuthenticationFailedException.class, true);
	}

	/**
	 * Returns the closest syntax error cause, or <code>null</code> if no such exception exists.
	 */
	public static DataException asSyntaxError(Exception error)
	{
		return findCause(error, ErrorReason.Syntax.class, SyntaxErrorException.class, true);
	}

	/**
	 * Returns the timeout internal error number from the specified error, or <code>-1</code>
	 * if the error cannot be matches to a {@link #isTimeoutError timeout exception}.
	 */
	public static int getErrorNumber(final DataException error)
	{
		final int retval;
		// Returns -1 unless the error carries a Timeout reason or is a QueryTimeoutException.
		if (error instanceof EngineException) {
			final ErrorReason reason = ((EngineException)error).getReason();
			if (reason instanceof ErrorReason.Timeout)
			{
				// extract error number of the timeout reason
				retval = ((ErrorReason.Timeout)reason).errorNumber;
			} else {
				retval = -1;
			}
		}
		else if (error instanceof QueryTimeoutException)
		{
			retval = ((QueryTimeoutException)error).getErrorNumber();
		}
		else
		{
			retval = -1;
		}

		return retval;
	}

	/**
	 * Returns the timeout error state from the specified error, or <code>-1</code>
	 * if the error cannot be matches to a {@link #isTimeoutError timeout exception}.
	 */
	public static int getErrorState(final DataException error)
	{
		final int retval;
		if (error instanceof EngineException)
		{
			final ErrorReason reason = ((EngineException)error).getReason();
			if (reason instanceof ErrorReason.Timeout)
			{
				// extract error state of the timeout reason
				retval = ((ErrorReason.Timeout)reason).state;
			}
			else
			{
				retval = -1;
			}
		}
		else if (error instanceof QueryTimeoutException)
		{
			retval = ((QueryTimeoutException)error).getState();
		}
		else
		{
			retval = -1;
		}

		return retval;
	}

	/**
	 * Sets the timeout error state to the specified value.
	 */
	public static void setErrorState(final DataException error, final int value)
	{
		if (error instanceof EngineException)
		{
			final ErrorReason reason = ((EngineException)error).getReason();
			if (reason instanceof ErrorReason.Timeout)
			{
				// set error state of the timeout reason
				((ErrorReason.Timeout)reason).state = value;
			}
		}
		else if (error instanceof QueryTimeoutException)
		{
			((QueryTimeoutException)error).setState(value);
		}
	}

	/**
	 * Attaches the specified context to this error.
	 */
	public static void attachContext(final DataException error, ErrorContext context)
	{
		// Precondition: context is not null. Its state and number are copied only when set, and -1
		// means unset.
		if (error instanceof EngineException && ((EngineException)error).getReason() instanceof ErrorReason.Timeout)
		{
			final ErrorReason.Timeout timeout = (ErrorReason.Timeout)((EngineException)error).getReason();
			timeout.context = context;

			if (context.getState() != -1)
			{
				// take the state from the context when it is set
				timeout.state = context.getState();
			}

			if (context.getErrorNumber() != -1)
			{
				// take the error number from the context when it is set
				timeout.errorNumber = context.getErrorNumber();
			}
		}
		else if (error instanceof QueryTimeoutException)
		{
			context.applyTo((QueryTimeoutException)error);
		}
	}

	/**
	 * Clears the reason of the given type from an engine exception, or copies
	 * any other exception into a plain {@link DataException}.
	 */
	public static DataException clearCauseOfType(final DataException error, Class kind)
	{
		final DataException retval;

		// A matching reason is cleared in place on the same object; any other error becomes a new
		// DataException with only its code and message.
		if (error instanceof EngineException)
		{
			/* remove the reason if it is of the given kind */
			final EngineException engineError = (EngineException)error;
			if (kind.isInstance(engineError.getReason()))
			{
				engineError.setReason(null);
			}

			retval = engineError;
		}
		else
		{
			retval = new DataException(error.getCode(), error.getMessage());
		}

		return retval;
	}

	/**
	 * Clears an authentication reason from the specified error.
	 */
	public static DataException clearAuthCause(final DataException error)
	{
		return clearCauseOfType(error, ErrorReason.Authentication.class);
	}

	/**
	 * Retrieves the message from the original error, before it
	 * gets wrapped by another exception.
	 */
	public static String getMessageText(final Exception error)
	{
		String retval;

		// Engine exceptions report the message stored before wrapping, which may be null.
		if (error instanceof EngineException)
			retval = ((EngineException)error).getProperty("exception.message");
		else
			retval = StringUtil.getMessage(error);

		return retval;
	}

	/**
	 * Retrieves the error code from the original error, before it
	 * gets wrapped by another exception.
	 */
	public static String getErrorCode(final DataException error)
	{
		String retval;

		if (error instanceof EngineException)
			retval = ((EngineException)error).getProperty("exception.code");
		else
			retval = error.getCode();

		return retval;
	}
}
