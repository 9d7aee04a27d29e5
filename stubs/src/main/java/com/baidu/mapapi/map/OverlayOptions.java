// Stand-in for the Baidu map SDK's overlay description: the base of markers, circles and lines that
// the stand-in map keeps as it is given them.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
