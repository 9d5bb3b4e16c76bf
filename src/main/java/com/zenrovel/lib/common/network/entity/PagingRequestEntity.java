/*
 * Carries a page number and a count, set together by the constructor.
 */
package com.zenrovel.lib.common.network.entity;

public class PagingRequestEntity {

    public int page;
    public int count;

    public PagingRequestEntity(int page, int count) {
        this.page = page;
        this.count = count;
    }
}
