// Stand-in for the Baidu route-search SDK's TransitRouteResult: only walking routes are searched here, so this
// type only appears in the result listener's signature.
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
