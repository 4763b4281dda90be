// Stand-in for the Baidu map SDK's MapPoi: a tapped place of the base map (none here).
package com.baidu.mapapi.map;

public class MapPoi {
}
