/*
 * Date range named LAST_N_YEARS, from January 1 of the year count years back to January 1 of the
 * current year, both at midnight and formatted with the context's date formatter. For example, in
 * 2024 with count 3 the range runs from 2021-01-01 to 2024-01-01, leaving out the current year.
 */
package CyraDor;

class LastNYearsDateRange extends RelativeDateRange
{
	public LastNYearsDateRange(QueryContext context)
	{
		super(context);
	}

	@Override
	public String getName()
	{
		return "LAST_N_YEARS";
	}

	@Override
	public TypedValue getStart()
	{
		DateValue beginDate = new DateValue();
		beginDate.addYears(-1 * this.count);

		beginDate = new DateValue(beginDate.getYear(), 1, 1, 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, this.context.getDateFormatter().format(beginDate));
	}

	@Override
	public TypedValue getEnd()
	{
		DateValue endDate = new DateValue();
		endDate = new DateValue(endDate.getYear(), 1, 1, 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, this.context.getDateFormatter().format(endDate));
	}
}
