package CyraDor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Paging controller to be used as part of transform data-set paging
 * requests. Accepts request message from paylocity; applies paging if appropriate and
 * performs actual gathering of data from service layer.
 *
 */
public class PagingController implements RequestProcessor, ResponseRowHandler
{
    /**
     * synopsis: paging implementation
     *
     * @param connection connection the request is made on
     * @param spec request specification
     * @param session processing session
     *
     * @throws DataException
     */
    @Override
    public void process(Connector connection, RequestSpec spec, ProcessingSession session) throws DataException
    {
        this.request = session.getMessage();
        reportContext = spec.getReport();
        reportName = reportContext.getName();
        companyId = StringUtil.defaultIfNull(connection.getProperty("companyid"), "");
        parameters = RequestHelper.getParameters(connection, reportName, true);
        metadata = RequestHelper.getMetadata(this.request, reportName);
        pageProvider = (PageProvider) this.request.getAttribute("PageProvider");
        pagingQuery = new PayrollQuery(spec.getReport(), metadata);
        pagingQuery.setParameters(parameters);
        pagingQuery.setSelection(spec.getSelection());
        pagingQuery.setCompanyId(companyId);
        pagingQuery.initialize();
        employeeMode = StringUtil.equalsIgnoreCase(reportName, "EmployeeDetails");
        payStatementMode = StringUtil.equalsIgnoreCase(reportName, "PayStatementsDetails")
            || StringUtil.equalsIgnoreCase(reportName, "PayStatementsSummary");
        // The 'next' token from the previous page decides whether this is the first page or a
        // continuation.
        nextToken = this.request.getProperties().getValue("rows@next");
        // Defaults to 100 rows when PageSize is absent or not a number.
        pageSize = StringUtil.parseInt(connection.getProperty("PageSize"), 100);
        // The year is carried across pages in session state; the first page falls back to the
        // current year.
        currentYear = (RequestHelper.getStateValue(RequestHelper.getSessionState(this.request), "currentYear") != null)
            ? ((Integer) RequestHelper.getStateValue(RequestHelper.getSessionState(this.request), "currentYear")).intValue()
            : DateValue.now().getYear();

        // Paging is applied only if the report allows it and the query can be pushed to the
        // service; otherwise the plain query runs.
        if (StringUtil.toBoolean(parameters.get("other:pagingsupported"), false) && pagingQuery.isPushable())
        {
            if (payStatementMode)
            {
                applyYearPaging();
            }
            else
            {
                applyPagination();
            }
        }
        else
        {
            queryString = pagingQuery.getQuery();
        }

        dataSource = PaylocityRequests.buildGetRequest(connection, queryString);
        pager = new ResultPager(dataSource,
                PaylocityRequests.buildQuery(this.request, this, parameters.get("other:relativexpath"),
                        buildAggregateMap()));

        // Cleared when there is no 'next' token in default paging, so the empty last page is
        // sent without querying. A request that fails reaches the caller.
        if (pagingActive)
        {
            pager.execute(); // execute query
        }
    }

    /**
     * synopsis: default implementation of pagination
     *
     * @throws DataException
     */
    private void applyPagination() throws DataException
    {
        if (StringUtil.isNullOrEmpty(nextToken))
        {
            // if 'next' not present, will result in last page of results.
            ((DefaultPageProvider) pageProvider).setPageCount(1);
            ((DefaultPageProvider) pageProvider).setPageIndex(pageIndex);
            pageProvider.setNextToken("foo");
            pagingActive = false; // prevent pager from executing query
            // will pass last page of empty results
        }
        else
        {
            // Holder filled by parsePageToken; its value is not read here.
            int[] pageNumberHolder = new int[1];

            pageIndex = DefaultPageProvider.parsePageToken(nextToken, pageNumberHolder);

            // retrieve associated page index and determine applicable offset
            pagingQuery.addFilter("pagenumber", StringUtil.intToString(pageIndex), FilterOperator.EQUAL);
            pagingQuery.addFilter("pagesize", StringUtil.intToString(pageSize), FilterOperator.EQUAL);
            pagingQuery.prepareQuery();
            queryString = pagingQuery.getQuery();
        }
    }

    /**
     * synopsis: implementation of paging intended to support paylocity-specific
     * requirements for 'all' stub behavior
     *
     * @throws DataException
     */
    private void applyYearPaging() throws DataException
    {
        if (StringUtil.isNullOrEmpty(nextToken))
        {
            if (!pagingQuery.isYearRequired())
            { // way for year-less to calculate year:
                pagingQuery.addFilter("year", StringUtil.intToString(currentYear), FilterOperator.EQUAL);
            }
            else
            { // retrieves latest filter year if pre-applied
                currentYear = StringUtil.parseInt(
                        ((QueryFilter) pagingQuery.getFilters().get("year")).getValue(),
                        DateValue.now().getYear());
            }

            pagingQuery.addFilter("pagenumber", StringUtil.intToString(pageIndex), FilterOperator.EQUAL);
            pagingQuery.addFilter("pagesize", StringUtil.intToString(pageSize), FilterOperator.EQUAL);
            pagingQuery.prepareQuery();

            queryString = pagingQuery.getQuery();
        }
        else
        {
            String[] retrieved = nextToken.split("\\|"); // if 'next' is present, retrieve next page index from cookie

            // Token form is "<query>|<index>"; any other shape keeps page index 0.
            if (retrieved.length == 2)
            {
                pageIndex = StringUtil.parseInt(retrieved[1], 0);
            }

            // rebuild the stub query for the session's year and page index
            queryString = buildYearQuery(currentYear);

            // Rows before this page, e.g. page 3 at size 100 gives 300, used to detect the end of
            // the year's results.
            rowOffset = pageIndex * pageSize;
        }
    }

    /**
     * sink for rows
     *
     * @param row row message
     *
     * @throws DataException
     */
    @Override
    public void handleRow(Command row) throws DataException
    {
        rowCount++;

        DataRow data = row.getCurrentRow();

        // Column mapping is built once, from the first row, and reused for the rest.
        if (columnMap == null)
        {
            columnMap = data.getColumnMap();

            RequestHelper.mapColumns(
                columnMap,
                metadata,
                "other:internalname",
                true);
            RequestHelper.mapColumnLabels(
                columnMap,
                metadata,
                reportContext,
                columnNames);
        }

        RequestHelper.applyColumnMap(columnMap, data.getValues(), columnNames);

        if (employeeMode)
        {
            // remap custom fields so as to appear without type, positional prefix; e.g. CF_<LABEL>=<VALUE>
            for (String cf : customFieldTypes)
            {
                // Custom fields are numbered from 0 and read until the first missing label, so a
                // gap ends the scan.
                for (int i = 0; !StringUtil.isNullOrEmpty(data.get(cf + "_" + i + "_label")); i++)
                {
                    data.put(
                        "CF_" + data.get(cf + "_" + i + "_label"),
                        data.get(cf + "_" + i + "_value"));
                }
            }
        }

        row.release(); // flush resource
        if (payStatementMode)
        {
            updatePagingState();
        }
        else
        {
            // A full page only on the first page suggests more rows, so the next page index is
            // offered once; only a page asked for by a token is paged, a plain query offers none.
            if ((rowCount == pageSize) && initialPage && !StringUtil.isNullOrEmpty(nextToken))
            {
                pageProvider.setNextToken(StringUtil.intToString(1 + pageIndex));
                initialPage = false;
            }
        }
    }

    /**
     * synopsis: maintains logic for 'all' paging implementation
     *
     * @throws DataException
     */
    private void updatePagingState() throws DataException
    {
        // A full page moves the token to the next page of the same year.
        if (rowCount == pageSize)
        {
            pageIndex++;
            pageProvider.setNextToken(buildYearQuery(currentYear) + "|" + pageIndex);
        }

        // When all rows of the year are seen, a year-less report moves back one year from page 0,
        // overwriting the token above. This happens only while the year is the current one, so at
        // most one earlier year is reached.
        if ((rowOffset + rowCount) == pager.getTotalCount())
        { // check if reached end of page, indicating no more results for the page, reset page and continue with the previous year.
            if (!pagingQuery.isYearRequired())
            {
                if (currentYear > (DateValue.now().getYear() - 1))
                {
                    int previousYear = currentYear - 1;
                    pageIndex = 0;

                    pageProvider.setNextToken(buildYearQuery(previousYear) + "|" + pageIndex);
                }
            }
        }
    }

    /**
     * synopsis: builds next stub query to apply year filter and associated page and page index params
     *
     * @param currentYear year to query
     *
     * @return the prepared query
     *
     * @throws DataException
     */
    private String buildYearQuery(int currentYear) throws DataException
    {
        // Saves the year in session state so the next request rebuilds the same year.
        RequestHelper.setStateValue(
            RequestHelper.getSessionState(request),
            "currentYear",
            Integer.valueOf(currentYear));

        pagingQuery.addFilter("year", StringUtil.intToString(currentYear), FilterOperator.EQUAL);
        pagingQuery.addFilter("pagenumber", StringUtil.intToString(pageIndex), FilterOperator.EQUAL);
        pagingQuery.addFilter("pagesize", StringUtil.intToString(pageSize), FilterOperator.EQUAL);
        pagingQuery.prepareQuery();

        return pagingQuery.getQuery();
    }

    /**
     * synopsis: build aggregate map from metadata mapping
     *
     * @return aggregate attribute to lower-case column name
     */
    private Hashtable buildAggregateMap()
    {
        Hashtable map = new Hashtable();
        Iterator itr = java.util.Arrays.asList(metadata.getColumns()).iterator();
        ColumnInfo column;

        while (itr.hasNext())
        {
            column = (ColumnInfo) itr.next();

            if (!StringUtil.isNullOrEmpty(column.getAttribute("other:aggregate")))
            {
                // Maps aggregate name to the lower-cased column name; a later column with the same
                // aggregate replaces an earlier one.
                map.put(column.getAttribute("other:aggregate"), column.getName().toLowerCase());
            }
        }

        return map;
    }

    /*
     * instance variables
     */
    protected PayrollQuery pagingQuery;
    protected HttpRequest dataSource;
    protected TableInfo metadata;
    protected ParameterSet parameters;
    protected Command request;
    protected String reportName;
    protected ResultPager pager;

    /*
     * internal variables
     */
    private HashMap columnMap = null;
    private String[] customFieldTypes = new String[]
        {
            "customBooleanFields", "customDateFields",
            "customDropDownFields", "customNumberFields", "customTextFields"
        };
    private Hashtable columnNames = new Hashtable();
    private boolean initialPage = true;
    private boolean pagingActive = true;
    private boolean employeeMode;
    private boolean payStatementMode;
    private String companyId;
    private PageProvider pageProvider;
    private int currentYear;
    private int pageIndex = 0;
    private int pageSize;
    private int rowCount = 0;
    private int rowOffset = 0;
    private QueryContext reportContext;
    private String nextToken;
    private String queryString = null;
}
