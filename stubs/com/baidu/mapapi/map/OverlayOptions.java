// Plain stand-in for the Baidu map renderer's overlay options: what the app draws on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
