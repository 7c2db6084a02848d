/*
 * Tests of SqlExceptionFactory and QueryErrors. They cover how an ErrorInfo's code and properties
 * become an SqlErrorInfo (SQL state, category, native code), and how errors are created and
 * classified by reason. They also cover how causes are searched, and how wrapping, context numbers
 * and the recoverable flag behave. Each check goes through the factory's static methods on input
 * built by the info helper.
 */
package CyraDor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlExceptionFactoryTest
{
	/**
	 * Builds an ErrorInfo with message "failed" and the given code. The props must come in name,
	 * value pairs.
	 */
	private static ErrorInfo info(int code, String... props)
	{
		ErrorInfo.Builder builder = new ErrorInfo.Builder().setMessage("failed").setErrorCode(code);
		for (int i = 0; i < props.length; i += 2)
			builder.setProperty(props[i], props[i + 1]);
		return builder.build();
	}

	@Test
	void classifiesErrorCodes()
	{
		// For this code, buildErrorInfo gives a fixed state and category, carries the code as
		// native code and the message as description.
		SqlErrorInfo sql = SqlExceptionFactory.buildErrorInfo(info(131073), null);
		assertEquals("08001", sql.getSqlState());
		assertEquals(7, sql.getCategory());
		assertEquals(131073, sql.getNativeCode());
		assertEquals("failed", sql.getDescription());
		assertEquals(1, SqlExceptionFactory.buildErrorInfo(info(327683), null).getCategory());
		sql = SqlExceptionFactory.buildErrorInfo(info(196612), null);
		assertEquals("42506", sql.getSqlState());
		assertEquals(2, sql.getCategory());
		// Here the state depends on the exception.required_columns property: with it the state is
		// 07007, and without it buildErrorInfo returns null.
		assertEquals("07007", SqlExceptionFactory.buildErrorInfo(info(393218, "exception.required_columns", "A"), null).getSqlState());
		assertNull(SqlExceptionFactory.buildErrorInfo(info(393218), null));
	}

	@Test
	void queryErrorsReplaceEachPlaceholderOnce()
	{
		// The "{1}" substituted for {0} stays literal, because each placeholder is replaced once
		// and the inserted text is not scanned again.
		EngineException error = QueryErrors.create(1, "Column {0} has value {1}", new Object[] { "{1}", "x" });
		assertEquals("Column {1} has value x", error.getMessage());
	}

	@Test
	void otherCodesTakeTheInfoState()
	{
		// For other codes the state comes from properties, and exception.sqlstate wins over
		// exception.server_sqlstate. The category follows the state: 10 for HY000, 9 for S1000.
		// With neither property the result is null.
		sqlStateIs("HY000", 10, info(1, "exception.sqlstate", "HY000", "exception.server_sqlstate", "S1000"));
		sqlStateIs("S1000", 9, info(1, "exception.server_sqlstate", "S1000"));
		assertNull(SqlExceptionFactory.buildErrorInfo(info(1), null));
		// An explicit native error code (77) takes precedence over the error code (1) in the
		// result.
		ErrorInfo nativeCode = new ErrorInfo.Builder().setErrorCode(1).setNativeErrorCode(77).setProperty("exception.sqlstate", "X").build();
		assertEquals(77, SqlExceptionFactory.buildErrorInfo(nativeCode, null).getNativeCode());
	}

	private static void sqlStateIs(String state, int category, ErrorInfo info)
	{
		SqlErrorInfo sql = SqlExceptionFactory.buildErrorInfo(info, null);
		assertEquals(state, sql.getSqlState());
		assertEquals(category, sql.getCategory());
	}

	@Test
	void errorsAreClassifiedByReason()
	{
		ErrorInfo info = info(1);
		// The same info gives differently classified errors: createError a timeout, and
		// createAuthError a connection error that isAuthError rejects. createDefaultError counts
		// as a lock error.
		EngineException timeout = SqlExceptionFactory.createError(info);
		assertTrue(SqlExceptionFactory.isTimeoutError(timeout));
		assertFalse(SqlExceptionFactory.isConnectionError(timeout));
		EngineException auth = SqlExceptionFactory.createAuthError(info, null);
		assertTrue(SqlExceptionFactory.isConnectionError(auth));
		assertFalse(SqlExceptionFactory.isAuthError(auth));
		assertTrue(SqlExceptionFactory.isLockError(SqlExceptionFactory.createLockError(info, null)));
		assertTrue(SqlExceptionFactory.isLockError(SqlExceptionFactory.createDefaultError(info)));
		assertTrue(SqlExceptionFactory.isSyntaxError(SqlExceptionFactory.createSyntaxError(info, null)));
		assertFalse(SqlExceptionFactory.isSyntaxError(new RuntimeException()));
		assertTrue(SqlExceptionFactory.isConnectionError(new ConnectionFailedException()));
	}

	@Test
	void findsTimeoutInCauseChain()
	{
		QueryTimeoutException timeout = new QueryTimeoutException();
		// asTimeoutError walks the cause chain and returns the nested QueryTimeoutException
		// itself. isTimeoutError on a wrapper does not look through causes.
		assertSame(timeout, SqlExceptionFactory.asTimeoutError(new Exception(new RuntimeException(timeout))));
		assertFalse(SqlExceptionFactory.isTimeoutError(new Exception(timeout)));
		assertNull(SqlExceptionFactory.asSyntaxError(new Exception("x")));
	}

	@Test
	void wrappingKeepsTheFirstMessageAndCode()
	{
		// Wrapping takes the new info's message, but getMessageText and getErrorCode still report
		// the first DataException's text and code, which sits two causes down.
		DataException original = new DataException("42", "first");
		EngineException wrapped = SqlExceptionFactory.wrapThrowable(original, info(1));
		assertEquals("failed", wrapped.getMessage());
		assertEquals("first", SqlExceptionFactory.getMessageText(wrapped));
		assertEquals("42", SqlExceptionFactory.getErrorCode(wrapped));
		assertSame(original, wrapped.getCause().getCause());
		assertEquals("42", SqlExceptionFactory.getExceptionCode(null, wrapped));
		// getMessageText is null for a bare EngineException and the plain message for another
		// Throwable.
		assertNull(SqlExceptionFactory.getMessageText(new EngineException(info(1))));
		assertEquals("plain", SqlExceptionFactory.getMessageText(new Exception("plain")));
		assertSame(original, SqlExceptionFactory.asError(original));
		// asError passes a DataException through as the same object and converts anything else,
		// keeping its message.
		DataException converted = SqlExceptionFactory.asError(new IllegalStateException("boom"));
		assertEquals("boom", converted.getMessage());
		assertEquals("", SqlExceptionFactory.getExceptionMessage(null, null));
		assertEquals("boom", SqlExceptionFactory.toRuntimeException(converted).getMessage());
		EngineException failed = assertThrows(EngineException.class, () -> SqlExceptionFactory.failWith("xid"));
		assertEquals("xid", failed.getMessage());
	}

	@Test
	void timeoutStateAndNumberDefaultToUnset()
	{
		// Number and state read -1 until set. ErrorContext takes the number first, then the state,
		// and setErrorState changes the state alone.
		EngineException error = SqlExceptionFactory.createError(info(1));
		assertEquals(-1, SqlExceptionFactory.getErrorNumber(error));
		assertEquals(-1, SqlExceptionFactory.getErrorState(error));
		SqlExceptionFactory.attachContext(error, new ErrorContext(12, -1));
		assertEquals(12, SqlExceptionFactory.getErrorNumber(error));
		assertEquals(-1, SqlExceptionFactory.getErrorState(error));
		SqlExceptionFactory.setErrorState(error, 3);
		assertEquals(3, SqlExceptionFactory.getErrorState(error));
		assertEquals(-1, SqlExceptionFactory.getErrorNumber(SqlExceptionFactory.createLockError(info(1), null)));

		QueryTimeoutException timeout = new QueryTimeoutException();
		// A QueryTimeoutException also takes a context: state 5 reads back, while the number stays
		// -1.
		SqlExceptionFactory.attachContext(timeout, new ErrorContext(-1, 5));
		assertEquals(5, SqlExceptionFactory.getErrorState(timeout));
		assertEquals(-1, SqlExceptionFactory.getErrorNumber(timeout));
		assertEquals(-1, SqlExceptionFactory.getErrorState(new DataException("c", "m")));
	}

	@Test
	void clearsAuthReasonInPlaceAndFollowsRecoverableFlag()
	{
		// clearAuthCause clears an EngineException's reason in place and returns that same object.
		// An AuthenticationFailedException instead becomes a new plain DataException.
		EngineException error = SqlExceptionFactory.wrapError(info(1)).setReason(new ErrorReason.Authentication());
		assertTrue(SqlExceptionFactory.isAuthError(error));
		assertSame(error, SqlExceptionFactory.clearAuthCause(error));
		assertNull(error.getReason());
		DataException copy = SqlExceptionFactory.clearAuthCause(new AuthenticationFailedException());
		assertEquals(DataException.class, copy.getClass());

		// Errors are recoverable until setRecoverable(false), and wrapping a non-recoverable error
		// keeps it non-recoverable.
		assertTrue(SqlExceptionFactory.isRecoverableError(error));
		error.setRecoverable(false);
		assertFalse(SqlExceptionFactory.isRecoverableError(error));
		assertFalse(SqlExceptionFactory.isRecoverableError(SqlExceptionFactory.wrapThrowable(error, info(2))));
		assertTrue(SqlExceptionFactory.isRecoverableError(new RecoverableException()));
	}
}
