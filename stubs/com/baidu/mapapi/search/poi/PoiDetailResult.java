// Stand-in for the Baidu search SDK's PoiDetailResult (no search here produces one).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
