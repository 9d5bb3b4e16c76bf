/*
 * Holds a process-wide flag for whether a device search is running, kept in one eagerly created
 * instance.
 */
package com.zenrovel.module.video.dlna;

/**
 * Whether a device search is going on.
 */
public class DlnaSearchState {
    private static final DlnaSearchState instance = new DlnaSearchState();
    private boolean searching;

    public static DlnaSearchState getInstance() {
        return instance;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }
}
