// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.route.TransitRouteResult).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

    TransitRouteResult(ERRORNO error) {
        super(error);
    }
}
