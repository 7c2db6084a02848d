package CyraDor;

import java.util.ArrayList;

/**
 * Defines an abstraction for components that receive rows for processing.
 */
public interface RecordSink
{
	/**
	 * Processes a list of rows.
	 */
	public void processRows(ArrayList<DataRow> rows) throws DataException;

	/**
	 * Processes a single row context.
	 */
	public void processRow(Command row) throws DataException;	
}
