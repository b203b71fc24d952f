/* Stand-in for the Baidu map SDK (not served by any registry): a plain placeholder that lets the app run. */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
