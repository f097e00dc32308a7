// Stand-in for the Freshchat SDK (not served): the FAQ filter MoreFragment builds.
package com.freshchat.consumer.sdk;

import java.util.List;

public class FaqOptions {
    public enum FilterType { CATEGORY, ARTICLE }

    public FaqOptions filterByTags(List<String> tags, String title, FilterType filterType) {
        return this;
    }
}
