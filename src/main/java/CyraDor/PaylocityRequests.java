/*
 * Builds HTTP requests and JSON bodies for a REST API. buildRequest picks the host from the
 * UseSandbox, UsePayEntryAPI and URL properties and attaches a bearer token except on the two
 * token paths. It also sets the error paths and the JSON content type. buildQuery configures a
 * JsonResponseReader for responses. buildCustomJson turns column values into a JSON body,
 * expanding #temp table values through buildLookupJson, then passes the result to encryptContent,
 * which returns it unchanged unless an RSA public key is configured.
 */
package CyraDor;

import java.util.Enumeration;
import java.util.Hashtable;

public class PaylocityRequests {
	
	/**
	 * isMultiPartRequiredForInsert must agree with UsePayEntryAPI. A mismatch either way throws
	 * error 327683, and the message names the value the property needs.
	 */
	protected static HttpRequest buildRequest(Connector props, String restapiurl, boolean isMultiPartRequiredForInsert) throws DataException {
		String serverURL = "https://api.paylocity.com/";
		String url = "";
		HttpRequest request = null;
		// UseSandbox defaults to false when unset. It is checked again below because the pay entry
		// hosts have their own sandbox choice.
		if(StringUtil.toBoolean(props.getProperty("UseSandbox"), false)) {
			serverURL = "https://apisandbox.paylocity.com/";
		}
		// UsePayEntryAPI
		if(StringUtil.toBoolean(props.getProperty("UsePayEntryAPI"), false)) {
			if(StringUtil.toBoolean(props.getProperty("UseSandbox"), false)) {
				serverURL = "https://dc1demogwext.paylocity.com/";
			}
			else {
				serverURL = "https://dc1prodgwext.paylocity.com/";
			}
			if(!isMultiPartRequiredForInsert) {
				throw QueryErrors.create(327683,"You must set UsePayEntryAPI={0} to use this table or SP.", new Object[] {"false"});
			}
		} else if(isMultiPartRequiredForInsert) {
			throw QueryErrors.create(327683,"You must set UsePayEntryAPI={0} to use this table or SP.", new Object[] {"true"});
		}
		// A URL connection property, when set, replaces the host chosen above.
		if(!StringUtil.isNullOrEmpty(props.getProperty("URL"))) serverURL = props.getProperty("URL");
		request = RequestHelper.createRequest(props);
		// Only the two token paths skip the bearer header, and they are compared
		// case-insensitively; every other path requires OAuthAccessToken.
		if(!(StringUtil.equalsIgnoreCase(restapiurl,"IdentityServer/connect/token"))&&(!StringUtil.equalsIgnoreCase(restapiurl,"public/security/v1/token"))){
			applyOAuthToken(props.getProperty("OAuthAccessToken"), request);
		}		
		// The built-in hosts end in a slash and restapiurl is appended as it is, e.g. a host
		// ending in "/" plus "v2/x" joins with a single slash.
		url = serverURL + restapiurl;
		request.setUrl(url);
		request.setErrorPaths(getErrorPaths());
		request.setContentType("application/json");
		return request;
	}
	  
	  /**
	   * Builds a request for the given API path.
	   */
	protected static HttpRequest buildGetRequest(Connector props, String restapiurl) throws DataException {
		return buildRequest(props, restapiurl, false);
	}
	  
	  /**
	   * Sets the OAuth access token as a bearer authorization.
	   */
	private static void applyOAuthToken(String token, HttpRequest request) throws DataException {
		// A null or empty token throws before the request is changed.
		if(StringUtil.isNullOrEmpty(token)) {
			throw QueryErrors.create(196611, ErrorCategory.OAUTH,
			        "You must provide the OAuth access token. Refer to the help documentation to obtain the access token.",
			        new Object[0]);
		}
		request.setAuthScheme("NONE");
		request.setAuthorization("Bearer "+token);
	}

	/**
	 * Returns the JSON paths from which error messages are read in a response.
	 */
	private static Hashtable<String, String[]> getErrorPaths() {
		Hashtable<String, String[]> errorMsgHashTable = new Hashtable<String, String[]>();
		// Paths cover a top-level error or message field, the path and message of array entries 1
		// through 10, and the first message in an errors array.
		errorMsgHashTable.put("errormessagepath", new String[] {
				                                                       "/json/error",
				                                                       "/json/message",
				                                                       "/json/[1]/path",
				                                                       "/json/[1]/message",
				                                                       "/json/[2]/path",
				                                                       "/json/[2]/message",
				                                                       "/json/[3]/path",
				                                                       "/json/[3]/message",
				                                                       "/json/[4]/path",
				                                                       "/json/[4]/message",
				                                                       "/json/[5]/path",
				                                                       "/json/[5]/message",
				                                                       "/json/[6]/path",
															           "/json/[6]/message",
				                                                       "/json/[7]/path",
				                                                       "/json/[7]/message",
				                                                       "/json/[8]/path",
 															           "/json/[8]/message",
				                                                       "/json/[9]/path",
				                                                       "/json/[9]/message",
				                                                       "/json/[10]/path",
				                                                       "/json/[10]/message",
				                                                       "/json/errors/[1]/message"
		                                                       });
		return errorMsgHashTable;
	}
	
	protected static JsonResponseReader buildQuery(Command command, ResponseRowHandler handler,
	  		String xpaths, Hashtable aggregateMap)
	  	  throws DataException
	    {
		JsonResponseReader query = new JsonResponseReader(command);
	  	// Nested names are joined with '_', and array indexes start at 1.
	  	query.setPathSeparator('_');
		if (null != handler)
		{
				query.setHandler(handler);
		}
	    query.setIndexBase(1);
		// For the listtablecolumns operation, nested objects are kept rather than flattened.
		if(StringUtil.equalsIgnoreCase("listtablecolumns", command.getAttribute("operationname"))) {
	  		query.setFlattenNested(false);
	  	}
		// xpaths is a semicolon-separated list with each entry trimmed, e.g. " /json/a ; /json/b"
		// gives two paths.
		query.setXPaths(StringUtil.trimAll(StringUtil.split(xpaths, ";")));
	    // A null or empty map leaves the reader's aggregate setting untouched.
	    if (null != aggregateMap && aggregateMap.size() > 0)
	    {
	    	query.setAggregateMap(aggregateMap);
	    }
	    return query;
	  }
	/*
	 * Builds the JSON body for an insert, update or delete operation.
	 */
	protected static String buildCustomJson(Hashtable columnsUsedInQuery, 
	  		Connector  props, Command req)
	        throws DataException
	    {
		JsonBuilder jsonFormatObject = new JsonBuilder();
	    // Hashtable key order is unspecified, so the order of fields in the body is not fixed.
	    Enumeration<String> en = columnsUsedInQuery.keys();
	    while (en.hasMoreElements())
	    {
	      String key = en.nextElement();
	      QueryFilter whereClause = (QueryFilter)columnsUsedInQuery.get(key);
	      ColumnInfo colmeta = whereClause.getColumn();
	      // Every column used must carry other:cud, the JSON field it is written under. A column
	      // without it throws error 393220, and no body is produced.
	      if(StringUtil.isNullOrEmpty(colmeta.getAttribute("other:cud"))) {
		        	throw QueryErrors.create(393220, ErrorCategory.SQL, " This Operation is not supported by the column: {0} ", new Object[] {key});
		  }
	      String columnValue = whereClause.getValue();
	      /*
	       * If the column is a date column, format the value as yyyy-MM-dd.
	       */
	      if (whereClause.getColumn().getDataType() == java.sql.Types.DATE) {
	    	  columnValue = DateValue.parse(columnValue, false, true)
 	        		.format("yyyy-MM-dd");
	      }
	      // A non-empty other:aggregate attribute makes the value go in as JsonType.RAW instead of
	      // a mapped type.
	      boolean isAggregate = !StringUtil.isNullOrEmpty(colmeta.getAttribute("other:aggregate"));
	      	
	      // Aggregate columns use the aggregate type; all other columns map their SQL type,
	      // falling back to JsonType.STRING.
	      int columnType = isAggregate? JsonType.RAW: RequestHelper.toJsonType(colmeta.getDataType(),JsonType.STRING);
	      
	      /* 
	       * A value naming a #temp table is replaced by a JSON array built from its rows.
	       */
	      if(isAggregate && StringUtil.endsWith(columnValue, "#temp", true)) {
	    	  columnValue = buildLookupJson(columnValue, props,req); 
	      }
	      // With other:aggregatepath set, the value is split on commas and each part becomes
	      // element u of that array. For example, "a,b" with path items and cud id gives
	      // items[0]/id=a and items[1]/id=b, each using the column's mapped type rather than RAW.
	      if(isAggregate && !StringUtil.isNullOrEmpty(colmeta.getAttribute("other:aggregatepath"))) {
	    	  String[] arrayValues = StringUtil.split(columnValue, ",");
	    	  for (int u=0;u <arrayValues.length;u++){	    	
	    		  jsonFormatObject.put("json/"+colmeta.getAttribute("other:aggregatepath")+
			        				"["+u+"]/"+colmeta.getAttribute("other:cud"),arrayValues[u],
			    	      RequestHelper.toJsonType(colmeta.getDataType(),JsonType.STRING));
	    	  }
	    	  
	      } else {	    	  
	    	  jsonFormatObject.put("json/"+colmeta.getAttribute("other:cud"),columnValue,columnType);
	      }
	      
	      // When other:cflabelkey is set, label and category key/value pairs taken from the column
	      // attributes are written next to the value.
	      if(!StringUtil.isNullOrEmpty(colmeta.getAttribute("other:cflabelkey"))) {
		        	jsonFormatObject.put("json/"+colmeta.getAttribute("other:cflabelkey"),
		        			colmeta.getAttribute("other:cflabelvalue"),JsonType.STRING);
		        	jsonFormatObject.put("json/"+colmeta.getAttribute("other:cfcategorykey"),
		        			colmeta.getAttribute("other:cfcategoryvalue"),JsonType.STRING);
		      }
	    }	   
	    return encryptContent(jsonFormatObject.toString(), props, req);
	}
	
	protected static String encryptContent(String json, Connector props, Command req)
	        throws DataException
	{

		String publicKey = props.getProperty("rsapublickey");
		String aesKey = props.getProperty("key");
		String aesIv = props.getProperty("iv");
		// Without rsapublickey, the JSON is returned as it is, and the key and iv properties are
		// not read further.
		if(StringUtil.isNullOrEmpty(publicKey)) {
			return json;
		}
		
		try {
			// A public key that looks like a file name is first replaced by that file's text.
			if(StringUtil.isFileName(publicKey)) {
		    publicKey = KeySource.readText(req, publicKey, 2);
		}
		
		AesCipher rijndael = new AesCipher();
		
		rijndael.setConfig("KeySize=256");
		rijndael.setConfig("BlockSize=128");
		
		rijndael.setCipherMode(0);
		rijndael.setPaddingMode(0);

		// With neither key nor iv set, 48 random bytes are split into a 32-byte key (bytes 0–31)
		// and a 16-byte IV (bytes 32–47). Setting only one of the two throws.
		if((StringUtil.isNullOrEmpty(aesKey) && StringUtil.isNullOrEmpty(aesIv))) {
		  
			RandomBytes random       = new RandomBytes();
			random.setLength(48);
			random.generate();
	        rijndael.setKey(random.getBytes(), 0, 32);
			rijndael.setIV(random.getBytes(), 32, 16);
		} else {
			if((StringUtil.isNullOrEmpty(aesKey) || StringUtil.isNullOrEmpty(aesIv))) {
		        throw QueryErrors.create(327683,"'{0}' connection property is required.", new Object[] {"Key and IV"});
			}
			rijndael.setKey(aesKey);
			rijndael.setIV(aesIv);
		}
		rijndael.setInput(json);
		rijndael.encrypt();
		
		
		// The AES key is encrypted with the RSA public key, so only the holder of the matching
		// private key can recover it and decrypt the content.
		RsaCipher rsa = new RsaCipher();
		rsa.setPaddingMode(0);
		rsa.setInput(rijndael.getKey());
		
		rsa.setPublicKey(publicKey);
		rsa.encrypt();
		
		// The result wraps the RSA-encrypted key, the IV and the ciphertext, each Base64-encoded,
		// under secureContent.
		JsonBuilder result = new JsonBuilder();
		result.put("json/secureContent/key", StringUtil.base64Encode(rsa.getOutput()), JsonType.STRING);
		result.put("json/secureContent/iv", StringUtil.base64Encode(rijndael.getIV()), JsonType.STRING);
		result.put("json/secureContent/content", StringUtil.base64Encode(rijndael.getOutput()) , JsonType.STRING);
		return result.toString();
		} catch(Exception ex) {
			// Any failure while loading keys or encrypting is rethrown through
			// SqlExceptionFactory.asError.
			throw SqlExceptionFactory.asError(ex);
		}
	  
	}
	/**
	 * Loads the rows of the #temp table named by colvalue and renders each row as an object keyed
	 * by the columns' other:cud names, skipping null or empty cells.
	 */
	public static String buildLookupJson(String colvalue,Connector props, Command command) throws DataException {
		StringBuilder lookupsb = new StringBuilder();
		DataRow[] rows = new DataRow[0];
		try {
			rows = RowLoader.load(props.getDataConnection(),colvalue ,
			            colvalue , "", false, true);
		} catch(Exception ex) {
			throw SqlExceptionFactory.asError(ex);
		}
		
		// The metadata table name is colvalue up to its last '#', e.g. Items#temp gives Items.
		String tablename = colvalue.substring(0, colvalue.lastIndexOf('#'));
		TableInfo columnmeta = RequestHelper.getMetadata(command, tablename);
		lookupsb.append("[");
		for (DataRow row : rows)
		{
			JsonBuilder lookupservice = new JsonBuilder();
			for (ColumnInfo col : columnmeta.getColumns()) {
				// Row cells are looked up by the lowercase column name.
				if(!StringUtil.isNullOrEmpty(row.get(col.getName().toLowerCase()))) {
					lookupservice.put("json/"+col.getAttribute("other:cud"),
							row.get(col.getName().toLowerCase())
									 , RequestHelper.toJsonType(col.getDataType(),JsonType.STRING));
				}
			}
			lookupsb.append(lookupservice.toString()).append(",");
		}
		// Drops the trailing comma. With no rows the builder holds only "[", so the result is [].
		if(lookupsb.length() > 1) {
			lookupsb.setLength(lookupsb.length() - 1);
		}
		lookupsb.append("]");
		return lookupsb.toString();
	}
	  
}
