package CyraDor;

/**
 * DATETIME range facet that evaluates to the previous complete calendar
 * year.
 *
 */
class LastYearRange extends RelativeDateRange
{
    /**
     * Creates a new LastYearRange object.
     *
     * @param context query context
     */
    public LastYearRange(QueryContext context)
    {
        super(context);
    }

    @Override
    public String getName()
    {
        return ("LAST_YEAR");
    }

    /**
     * @return January 1st of last year
     */
    @Override
    public TypedValue getStart()
    {
        DateValue now = new DateValue();

        // Only the year is used, so the day of the current date does not matter.
        now.addYears(-1);

        DateValue cursor = new DateValue(now.getYear(), 1, 1, 0, 0, 0);

        return (new TypedValue(ValueType.DATETIME,
                context.getDateFormatter().format(cursor)));
    }

    /**
     * @return January 1st of this year
     */
    @Override
    public TypedValue getEnd()
    {
        DateValue now = new DateValue();
        // The end is the start of this year, so ranges using it as an upper bound should exclude
        // it to cover just last year.
        DateValue cursor = new DateValue(now.getYear(), 1, 1, 0, 0, 0);

        return (new TypedValue(ValueType.DATETIME,
                context.getDateFormatter().format(cursor)));
    }
}
