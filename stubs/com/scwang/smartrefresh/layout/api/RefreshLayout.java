/*
 * Stand-in for SmartRefreshLayout 1.1.x's RefreshLayout (com.scwang.smartrefresh.layout.api), the
 * type its listeners are handed; the callers call nothing on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
