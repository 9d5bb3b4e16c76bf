/*
 * Filter groups for the catalogue. Each FilterItem is one group, identified by key, with
 * selectable values. setItemChecked checks the chosen value and clears the rest of that group, and
 * returns true only when the state changed.
 */
package com.zenrovel.module.video.network.entity;

import java.util.List;

public class VideoFiltersEntity {
    public List<FilterItem> filters;

    public static class FilterItem {
        public String key;
        public String name;
        public List<FilterValueItem> vals;

        /**
         * Picks the first value whose val equals itemVal; an unknown value returns false and
         * changes nothing.
         */
        public boolean setItemChecked(String itemVal) {
            FilterValueItem item = null;
            for (FilterValueItem i: vals) {
                if (i.val.equals(itemVal)) {
                    item = i;
                    break;
                }
            }
            if (item == null)
                return false;
            return setItemChecked(item);
        }

        /**
         * A value that is already checked returns false and leaves everything as it was. Matching
         * is by identity, so the item must be an element of vals, otherwise every value ends up
         * unchecked.
         */
        public boolean setItemChecked(FilterValueItem item) {
            if(item.checked)
                return false;

            for (FilterValueItem i: vals) {
                if (i == item) {
                    i.checked = true;
                } else {
                    i.checked = false;
                }

            }
            return true;
        }
    }

    public static class FilterValueItem {
        public String val;
        public String name;
        public boolean checked;
    }
}
