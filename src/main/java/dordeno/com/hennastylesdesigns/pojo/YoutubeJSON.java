/*
 * Holds one page of playlist entries with the tokens to request the neighbouring pages.
 */
package dordeno.com.hennastylesdesigns.pojo;

import java.util.List;

/**
 * The YouTube Data API's answer to a playlistItems request: one page of entries.
 */
public class YoutubeJSON {
    /**
     * The API omits this on the last page, so null means no more pages.
     */
    private String nextPageToken;
    private String prevPageToken;
    private PageInfo pageInfo;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getPrevPageToken() {
        return prevPageToken;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class PageInfo {
        /**
         * Counts entries across all pages, not just this one.
         */
        private int totalResults;

        public int getTotalResults() {
            return totalResults;
        }
    }
}
