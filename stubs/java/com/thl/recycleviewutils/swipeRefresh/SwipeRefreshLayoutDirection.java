/* Replacement for the list library's pull directions. */
package com.thl.recycleviewutils.swipeRefresh;

public enum SwipeRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
