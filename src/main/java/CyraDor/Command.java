package CyraDor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The item an operation works on: its attributes (such as "operationname", "TableName" or the
 * "PageProvider"), its inputs, the row being handled, its outputs, the result rows it releases,
 * the host's properties, and the session state the host carries from call to call.
 */
public class Command
{
	private Connector connector;
	private Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	private DataRow inputs = new DataRow();
	private DataRow currentRow;
	private DataRow pendingOutputs = new DataRow();
	private DataRow outputs;
	private List<DataRow> rows = new ArrayList<DataRow>();
	private PropertyBag properties = new PropertyBag();
	private Hashtable<String, Object> sessionState = new Hashtable<String, Object>();

	public Command(Connector connector)
	{
		this.connector = connector;
	}

	public Connector getConnector()
	{
		return connector;
	}

	/**
	 * Returns the attribute, matched ignoring case, as the type the caller takes it as; null when
	 * it is not set.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAttribute(String name)
	{
		// Names are lower-cased on both set and get, so "TableName" and "tablename" are one
		// attribute; a wrong target type throws only where the caller uses it.
		return (T)attributes.get(name.toLowerCase());
	}

	public void setAttribute(String name, Object value)
	{
		// Hashtable refuses null, so a null name or value throws.
		attributes.put(name.toLowerCase(), value);
	}

	public DataRow getInputs()
	{
		return inputs;
	}

	public DataRow getCurrentRow()
	{
		return currentRow;
	}

	public void setCurrentRow(DataRow row)
	{
		currentRow = row;
	}

	public void setOutput(String name, String value)
	{
		pendingOutputs.put(name, value);
	}

	/**
	 * Makes the outputs set so far the operation's outputs.
	 */
	public void commitOutput()
	{
		// Outputs set after this go to a new pending row and are not seen until the next commit.
		outputs = pendingOutputs;
		pendingOutputs = new DataRow();
	}

	/**
	 * Returns the committed outputs, or null before the first commit.
	 */
	public DataRow getOutputs()
	{
		return outputs;
	}

	/**
	 * Hands the current row on as a result row; it counts as processed from then on.
	 */
	public void release()
	{
		// The row is kept by reference, so later changes to it show in the results.
		rows.add(currentRow);
		// Only a JsonRow has an element to mark processed; other rows are only added.
		if (currentRow instanceof JsonRow)
			((JsonRow)currentRow).getElement().setProcessed(true);
	}

	public List<DataRow> getRows()
	{
		return rows;
	}

	public PropertyBag getProperties()
	{
		return properties;
	}

	public Hashtable<String, Object> getSessionState()
	{
		return sessionState;
	}

	/**
	 * Lets the host hand the state of an earlier call on to this one.
	 */
	public void setSessionState(Hashtable<String, Object> sessionState)
	{
		// Replaces the table by reference, so both calls see each other's changes.
		this.sessionState = sessionState;
	}
}
