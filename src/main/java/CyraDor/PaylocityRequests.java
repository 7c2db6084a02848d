package CyraDor;

import java.util.Enumeration;
import java.util.Hashtable;

public class PaylocityRequests {
	
	/**
	 * UsePayEntryAPI must match what the table needs: multipart tables require it true, all others
	 * require it false.
	 */
	protected static cef buildRequest(iwb props, String restapiurl, boolean isMultiPartRequiredForInsert) throws qpe {
		String serverURL = "https://api.paylocity.com/";
		String url = "";
		cef request = null;
		// UseSandbox chooses the sandbox host; UsePayEntryAPI below overrides the host chosen
		// here.
		if(gdf.c(props.a("UseSandbox"), false)) {
			serverURL = "https://apisandbox.paylocity.com/";
		}
		// UsePayEntryAPI
		if(gdf.c(props.a("UsePayEntryAPI"), false)) {
			if(gdf.c(props.a("UseSandbox"), false)) {
				serverURL = "https://dc1demogwext.paylocity.com/";
			}
			else {
				serverURL = "https://dc1prodgwext.paylocity.com/";
			}
			if(!isMultiPartRequiredForInsert) {
				throw rgf.a(327683,"You must set UsePayEntryAPI={0} to use this table or SP.", new Object[] {"false"});
			}
		} else if(isMultiPartRequiredForInsert) {
			throw rgf.a(327683,"You must set UsePayEntryAPI={0} to use this table or SP.", new Object[] {"true"});
		}
		request = fvb.a(props);
		// The token endpoints are called without a bearer token, since they are what obtains it.
		if(!(gdf.l(restapiurl,"IdentityServer/connect/token"))&&(!gdf.l(restapiurl,"public/security/v1/token"))){
			applyOAuthToken(props.a("OAuthAccessToken"), request);
		}		
		// restapiurl is appended directly, so it must not begin with a slash.
		url = serverURL + restapiurl;
		request.aa(url);
		request.a(getErrorPaths());
		request.n("application/json");
		return request;
	}
	  
	  /**
	   * Builds a request for the given API path.
	   */
	protected static cef buildGetRequest(iwb props, String restapiurl) throws qpe {
		return buildRequest(props, restapiurl, false);
	}
	  
	  /**
	   * Sets the OAuth access token as a bearer authorization.
	   */
	private static void applyOAuthToken(String token, cef request) throws qpe {
		// A missing token fails before any request is sent.
		if(gdf.G(token)) {
			throw rgf.a(196611, mnb.OAUTH,
			        "You must provide the OAuth access token. Refer to the help documentation to obtain the access token.",
			        new Object[0]);
		}
		request.c("NONE");
		request.d("Bearer "+token);
	}

	/**
	 * Returns the JSON paths from which error messages are read in a response.
	 */
	private static Hashtable<String, String[]> getErrorPaths() {
		// Error text is looked for at the top level, then in the first ten array items, then under
		// errors.
		Hashtable<String, String[]> errorMsgHashTable = new Hashtable<String, String[]>();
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
	
	protected static xff buildQuery(ppe connectionProps, off rowsInfo,
	  		String columnMetadata, Hashtable columnUsedInQuery)
	  	  throws qpe
	    {
		xff query = new xff(connectionProps);
	  	// Builds a query for the result rows; listing table columns sets the extra flag to false.
	  	query.a('_');
		if (null != rowsInfo)
		{
				query.a(rowsInfo);
		}
	    query.a(1);
		if(gdf.l("listtablecolumns", connectionProps.c("operationname"))) {
	  		query.a(false);
	  	}
		query.a(gdf.b(gdf.p(columnMetadata, ";")));
	    if (null != columnUsedInQuery && columnUsedInQuery.size() > 0)
	    {
	    	query.a(columnUsedInQuery);
	    }
	    return query;
	  }
	/*
	 * Builds the JSON body for an insert, update or delete operation.
	 */
	protected static String buildCustomJson(Hashtable columnsUsedInQuery, 
	  		iwb  props, ppe req)
	        throws qpe
	    {
		agf jsonFormatObject = new agf();
	    Enumeration<String> en = columnsUsedInQuery.keys();
	    while (en.hasMoreElements())
	    {
	      String key = en.nextElement();
	      // Each column that is used must declare other:cud, the JSON name it is written under.
	      faf whereClause = (faf)columnsUsedInQuery.get(key);
	      wmb colmeta = whereClause.a();
	      if(gdf.G(colmeta.a("other:cud"))) {
		        	throw rgf.a(393220, mnb.SQL, " This Operation is not supported by the column: {0} ", new Object[] {key});
		  }
	      String columnValue = whereClause.d();
	      /*
	       * If the column is a date column, format the value as yyyy-MM-dd.
	       */
	      if (whereClause.a().i() == java.sql.Types.DATE) {
	    	  columnValue = dcf.a(columnValue, false, true)
 	        		.b("yyyy-MM-dd");
	      }
	      boolean isAggregate = !gdf.G(colmeta.a("other:aggregate"));
	      	
	      // Aggregate columns use the aggregate type; all other columns map their SQL type,
	      // falling back to uff.g.
	      int columnType = isAggregate? uff.d: fvb.a(colmeta.i(),uff.g);
	      
	      /* 
	       * A value naming a #temp table is replaced by a JSON array built from its rows.
	       */
	      if(isAggregate && gdf.f(columnValue, "#temp", true)) {
	    	  columnValue = buildLookupJson(columnValue, props,req); 
	      }
	      // With an aggregatepath, a comma list becomes indexed entries; for example "a,b" writes
	      // path[0]/cud=a and path[1]/cud=b.
	      if(isAggregate && !gdf.G(colmeta.a("other:aggregatepath"))) {
	    	  String[] arrayValues = gdf.p(columnValue, ",");
	    	  for (int u=0;u <arrayValues.length;u++){	    	
	    		  jsonFormatObject.a("json/"+colmeta.a("other:aggregatepath")+
			        				"["+u+"]/"+colmeta.a("other:cud"),arrayValues[u],
			    	      fvb.a(colmeta.i(),uff.g));
	    	  }
	    	  
	      } else {	    	  
	    	  jsonFormatObject.a("json/"+colmeta.a("other:cud"),columnValue,columnType);
	      }
	      
	      // Custom fields write their label and category pairs next to the value.
	      if(!gdf.G(colmeta.a("other:cflabelkey"))) {
		        	jsonFormatObject.a("json/"+colmeta.a("other:cflabelkey"),
		        			colmeta.a("other:cflabelvalue"),uff.g);
		        	jsonFormatObject.a("json/"+colmeta.a("other:cfcategorykey"),
		        			colmeta.a("other:cfcategoryvalue"),uff.g);
		      }
	    }	   
	    // The body is encrypted only when an RSA public key is configured.
	    return encryptContent(jsonFormatObject.toString(), props, req);
	}
	
	protected static String encryptContent(String json, iwb props, ppe req)
	        throws qpe
	{

		String bytesKey = props.a("rsapublickey");
		String byteskey = props.a("key");
		String bytesiv = props.a("iv");
		if(gdf.G(bytesKey)) {
			return json;
		}
		
		try {
			// The key setting may name a source, which is resolved to the key text.
			if(gdf.n(bytesKey)) {
		    bytesKey = trd.b(req, bytesKey, 2);
		}
		
		pge rijndael = new pge();
		
		rijndael.f("KeySize=256");
		rijndael.f("BlockSize=128");
		
		rijndael.a(0);
		rijndael.b(0);

		// With neither key nor IV set, 48 random bytes are drawn: the first 32 become the AES-256
		// key and the last 16 the IV. Setting only one of the two is an error.
		if((gdf.G(byteskey) && gdf.G(bytesiv))) {
		  
			ohe random       = new ohe();
			random.b(48);
			random.b();
	        rijndael.b(random.a(), 0, 32);
			rijndael.a(random.a(), 32, 16);
		} else {
			if((gdf.G(byteskey) || gdf.G(bytesiv))) {
		        throw rgf.a(327683,"'{0}' connection property is required.", new Object[] {"Key and IV"});
			}
			rijndael.d(byteskey);
			rijndael.c(bytesiv);
		}
		rijndael.b(json);
		rijndael.e();
		
		
		// The AES key is encrypted with the RSA public key; the result carries the key, IV and
		// ciphertext.
		aje rsa = new aje();
		rsa.b(0);
		rsa.a(rijndael.b());
		
		rsa.f(bytesKey);
		rsa.d();
		
		agf result = new agf();
		result.a("json/secureContent/key", gdf.e(rsa.c()), uff.g);
		result.a("json/secureContent/iv", gdf.e(rijndael.a()), uff.g);
		result.a("json/secureContent/content", gdf.e(rijndael.c()) , uff.g);
		return result.toString();
		} catch(Exception ex) {
			throw SqlExceptionFactory.asError((Throwable) ex);
		}
	  
	}
	/**
	 * Expands a #temp table into a JSON array with one object per row; columns that are empty are
	 * left out.
	 */
	public static String buildLookupJson(String colvalue,iwb props, ppe conn) throws qpe {
		StringBuilder lookupsb = new StringBuilder();
		Table[] rows = new Table[0];
		try {
			rows = urd.a(props.s(),colvalue ,
			            colvalue , "", false, true);
		} catch(Exception ex) {
			throw SqlExceptionFactory.asError((Throwable) ex);
		}
		
		// The table name is the part before the last '#'.
		String tablename = colvalue.substring(0, colvalue.lastIndexOf('#'));
		lfd columnmeta = fvb.b(conn, tablename);
		lookupsb.append("[");
		for (Table row : rows)
		{
			agf lookupservice = new agf();
			for (wmb col : columnmeta.a()) {
				if(!gdf.G(row.a(col.g().toLowerCase()))) {
					lookupservice.a("json/"+col.a("other:cud"),
							row.a(col.g().toLowerCase())
									 , fvb.a(col.i(),uff.g));
				}
			}
			lookupsb.append(lookupservice.toString()).append(",");
		}
		// Drops the trailing comma; with no rows the result is "[]".
		if(lookupsb.length() > 1) {
			lookupsb.setLength(lookupsb.length() - 1);
		}
		lookupsb.append("]");
		return lookupsb.toString();
	}
	  
}
