/*
 * Gives the web view side a set of string-in, string-out calls that open, create, close and delete
 * local databases and run SQL on them, each passing the inherited callerObject to a LocalDb static
 * method and turning what comes back into a JSON string. The wn2Db and wn2LocalDb calls read the
 * database name from the "path" key of a JSON argument and add detail fields on success. The
 * wnLocalDb calls take the argument itself as the name and return only the status. The execute
 * calls return the JSON that LocalDb builds, or the result of setResultString("FAIL") when the
 * argument can't be parsed.
 */
package m.client.library.addon.db;

import android.text.TextUtils;
import android.webkit.WebView;

import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WNInterfaceDB extends AbstractInterface {

	public String version 		= "version  \t\t[ 2.1.4.7 ]";
	public String releaseDate 	= "release_date \t[ 2024.02.16 ]";	
	public String addonName 	= "name\t\t\t[ addon DB]";

	/**
	 * Static, so it is shared by every instance: the first constructor call logs the three strings
	 * and sets it, and later instances in the same process skip the logging.
	 */
	public static boolean logged = false;
	public WNInterfaceDB(AbstractActivity act, WebView web)
	{
		super(act, web);
		if(logged == false) {
			Logger.w(version);
			Logger.w(releaseDate);
			Logger.w(addonName);
			logged = true;
		}
	}
	
	/**
	 * A null or empty param skips parsing, so the empty default name reaches CloseDb. If "path" is
	 * missing, getString throws before anything is put, and the caught exception leaves "{}" as
	 * the return value. For example, {"path":"a.db"} calls CloseDb(callerObject, "a.db").
	 */
	public String wn2DbClose(String param){
		JSONObject jsonResult = new JSONObject();
		JSONObject jsonParam;
		String sDbName = "";
		try {
			if (!TextUtils.isEmpty(param)) {
				jsonParam = new JSONObject(param);
				sDbName = jsonParam.getString("path");
			}
			
			ResultInfo result = LocalDb.CloseDb(callerObject, sDbName);
			
			jsonResult.put("status", result.getStatus());
			// The match is exact and case-sensitive: only "SUCCESS" adds path, alias, source and
			// name, and any other status adds only "error".
			if(result.getStatus().equals("SUCCESS"))
			{
				jsonResult.put("path", result.getPath());
				jsonResult.put("alias", result.getAlias());
				jsonResult.put("source", result.getSource());
				jsonResult.put("name", result.getName());
			}
			else
			{
				jsonResult.put("error", result.getError());
			}
			
		} catch (JSONException e) {
			// The exception is logged, not rethrown, so the caller gets whatever keys were put
			// before the failure.
			PLog.printTrace(e);
		}
		
		return jsonResult.toString();
	}

	/**
	 * Same parse, call and reply shape as wn2DbClose, but the call goes to CreateDb.
	 */
	public String wn2DbCreate(String param){
		JSONObject jsonResult = new JSONObject();
		JSONObject jsonParam;
		String sDbName = "";
		try {
			if (!TextUtils.isEmpty(param)) {
				jsonParam = new JSONObject(param);
				sDbName = jsonParam.getString("path");
			}
			
			ResultInfo result = LocalDb.CreateDb(callerObject, sDbName);
			
			jsonResult.put("status", result.getStatus());
			if(result.getStatus().equals("SUCCESS"))
			{
				jsonResult.put("path", result.getPath());
				jsonResult.put("alias", result.getAlias());
				jsonResult.put("source", result.getSource());
				jsonResult.put("name", result.getName());
			}
			else
			{
				jsonResult.put("error", result.getError());
			}
			
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		
		return jsonResult.toString();
	}

	/**
	 * Same flow as wn2DbClose, routed to DeleteDb.
	 */
	public String wn2DbDelete(String param){
		JSONObject jsonResult = new JSONObject();
		JSONObject jsonParam;
		String sDbName = "";
		try {
			if (!TextUtils.isEmpty(param)) {
				jsonParam = new JSONObject(param);
				sDbName = jsonParam.getString("path");
			}
			
			ResultInfo result = LocalDb.DeleteDb(callerObject, sDbName);
			
			jsonResult.put("status", result.getStatus());
			if(result.getStatus().equals("SUCCESS"))
			{
				jsonResult.put("path", result.getPath());
				jsonResult.put("alias", result.getAlias());
				jsonResult.put("source", result.getSource());
				jsonResult.put("name", result.getName());
			}
			else
			{
				jsonResult.put("error", result.getError());
			}
			
		} catch (JSONException e) {
			PLog.printTrace(e);
		}

		return jsonResult.toString();
	}
	
	/**
	 * Unlike the open, create, close and delete calls, param is parsed without an emptiness check,
	 * and "path", "sql" and "multiple" must all be present, or the call returns the FAIL result.
	 * The JSON built by LocalDb is returned as is.
	 */
	public String wn2DbExecute(String param){
		JSONObject json;
		
		try {
			JSONObject jsonParam = new JSONObject(param);
			
			String dbName = jsonParam.getString("path");
			String sql = jsonParam.getString("sql");
			String multiple = jsonParam.getString("multiple");
			
			// Only the exact value "N" selects single-statement ExecuteSql. Any other value, such
			// as "Y" or "n", goes to ExecuteSqlMultiple.
			if("N".equals(multiple))
			{
				json = LocalDb.ExecuteSql(callerObject, dbName, sql);
			}
			else
			{
				json = LocalDb.ExecuteSqlMultiple(callerObject, dbName, sql);
			}						
		} catch (JSONException e) {
			PLog.printTrace(e);
			return setResultString("FAIL");
		}
		
		return json.toString();
	}


	
	/**
	 * Same flow as wn2DbClose, routed to OpenDb.
	 */
	public String wn2DbOpen(String param){
		JSONObject jsonResult = new JSONObject();
		JSONObject jsonParam;
		String sDbName = "";
		try {
			if (!TextUtils.isEmpty(param)) {
				jsonParam = new JSONObject(param);
				sDbName = jsonParam.getString("path");
			}
			
			ResultInfo result = LocalDb.OpenDb(callerObject, sDbName);
			
			jsonResult.put("status", result.getStatus());
			if(result.getStatus().equals("SUCCESS"))
			{
				jsonResult.put("path", result.getPath());
				jsonResult.put("alias", result.getAlias());
				jsonResult.put("source", result.getSource());
				jsonResult.put("name", result.getName());
			}
			else
			{
				jsonResult.put("error", result.getError());
			}
			
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		
		return jsonResult.toString();
	}

	/**
	 * The body matches wn2DbClose, so both names lead to the same CloseDb call and the same reply.
	 */
	public String wn2LocalDbClose(String param){
		JSONObject jsonResult = new JSONObject();
		JSONObject jsonParam;
		String sDbName = "";
		try {
			if (!TextUtils.isEmpty(param)) {
				jsonParam = new JSONObject(param);
				sDbName = jsonParam.getString("path");
			}
			
			ResultInfo result = LocalDb.CloseDb(callerObject, sDbName);
			
			jsonResult.put("status", result.getStatus());
			if(result.getStatus().equals("SUCCESS"))
			{
				jsonResult.put("path", result.getPath());
				jsonResult.put("alias", result.getAlias());
				jsonResult.put("source", result.getSource());
				jsonResult.put("name", result.getName());
			}
			else
			{
				jsonResult.put("error", result.getError());
			}
			
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		
		return jsonResult.toString();
	}

	public String wn2LocalDbCreate(String param){
		JSONObject jsonResult = new JSONObject();
		JSONObject jsonParam;
		String sDbName = "";
		try {
			if (!TextUtils.isEmpty(param)) {
				jsonParam = new JSONObject(param);
				sDbName = jsonParam.getString("path");
			}
			
			ResultInfo result = LocalDb.CreateDb(callerObject, sDbName);
			
			jsonResult.put("status", result.getStatus());
			if(result.getStatus().equals("SUCCESS"))
			{
				jsonResult.put("path", result.getPath());
				jsonResult.put("alias", result.getAlias());
				jsonResult.put("source", result.getSource());
				jsonResult.put("name", result.getName());
			}
			else
			{
				jsonResult.put("error", result.getError());
			}
			
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		
		return jsonResult.toString();
	}

	public String wn2LocalDbDelete(String param){
		JSONObject jsonResult = new JSONObject();
		JSONObject jsonParam;
		String sDbName = "";
		try {
			if (!TextUtils.isEmpty(param)) {
				jsonParam = new JSONObject(param);
				sDbName = jsonParam.getString("path");
			}
			
			ResultInfo result = LocalDb.DeleteDb(callerObject, sDbName);
			
			jsonResult.put("status", result.getStatus());
			if(result.getStatus().equals("SUCCESS"))
			{
				jsonResult.put("path", result.getPath());
				jsonResult.put("alias", result.getAlias());
				jsonResult.put("source", result.getSource());
				jsonResult.put("name", result.getName());
			}
			else
			{
				jsonResult.put("error", result.getError());
			}
			
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		
		return jsonResult.toString();
	}
	
	/**
	 * There is no "multiple" key here, so SQL always goes through single-statement ExecuteSql.
	 */
	public String wn2LocalDbExecuteSql(String param){
		JSONObject json;
		
		try {
			JSONObject jsonParam = new JSONObject(param);
			
			String dbName = jsonParam.getString("path");
			String sql = jsonParam.getString("sql");
			
			json = LocalDb.ExecuteSql(callerObject, dbName, sql);
		} catch (JSONException e) {
			PLog.printTrace(e);
			return setResultString("FAIL");
		}
		
		return json.toString();
	}


	public String wn2LocalDbOpen(String param){
		JSONObject jsonResult = new JSONObject();
		JSONObject jsonParam;
		String sDbName = "";
		try {
			if (!TextUtils.isEmpty(param)) {
				jsonParam = new JSONObject(param);
				sDbName = jsonParam.getString("path");
			}
			
			ResultInfo result = LocalDb.OpenDb(callerObject, sDbName);
			
			jsonResult.put("status", result.getStatus());
			if(result.getStatus().equals("SUCCESS"))
			{
				jsonResult.put("path", result.getPath());
				jsonResult.put("alias", result.getAlias());
				jsonResult.put("source", result.getSource());
				jsonResult.put("name", result.getName());
			}
			else
			{
				jsonResult.put("error", result.getError());
			}
			
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		
		return jsonResult.toString();
	}
		
	/**
	 * The raw param is the database name, with no JSON parsing, and the reply carries only
	 * "status", e.g. "a.db" gives {"status":...} with no error detail.
	 */
	public String wnLocalDbClose(String param) {
		JSONObject json = new JSONObject();
		ResultInfo result;
        try {
        	
			result = LocalDb.CloseDb(callerObject, param);
			
        	json.put("status", result.getStatus());
            
        	
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
        
        return json.toString();
	}

	public String wnLocalDbCreate(String param) {
		JSONObject json = new JSONObject();
		ResultInfo result;
        try {
        	
			result = LocalDb.CreateDb(callerObject, param);
			
        	json.put("status", result.getStatus());
            
        	
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
        
        return json.toString();
	}

	public String wnLocalDbDelete(String param) {
		JSONObject json = new JSONObject();
		ResultInfo result;
        try {
        	
			result = LocalDb.DeleteDb(callerObject, param);
			
        	json.put("status", result.getStatus());
            
        	
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
        
        return json.toString();
	}
	
	/**
	 * The database name is read from "db_name", not from "path" as in the wn2 variants.
	 */
	public String wnLocalDbExecuteSql(String param){
		JSONObject json;
		
		try {
			JSONObject jsonParam = new JSONObject(param);
			
			String dbName = jsonParam.getString("db_name");
			String sql = jsonParam.getString("sql");
			
			json = LocalDb.ExecuteSql(callerObject, dbName, sql);
		} catch (JSONException e) {
			PLog.printTrace(e);
			return setResultString("FAIL");
		}
		
		return json.toString();
	}

	/**
	 * Same status-only reply as wnLocalDbClose, routed to OpenDb with the raw param as the name.
	 */
	public String wnLocalDbOpen(String param) {
		JSONObject json = new JSONObject();
		ResultInfo result;
        try {
        	
			result = LocalDb.OpenDb(callerObject, param);
			
        	json.put("status", result.getStatus());
        	
        	
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
        
        return json.toString();
	}

}
