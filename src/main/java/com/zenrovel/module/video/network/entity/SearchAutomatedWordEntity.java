/*
 * Suggestion words for partial search input, one word per DataBean.
 */
package com.zenrovel.module.video.network.entity;

import java.util.List;

public class SearchAutomatedWordEntity {

    public List<DataBean> keywords;

    public static class DataBean {

        public String word;
    }
}
