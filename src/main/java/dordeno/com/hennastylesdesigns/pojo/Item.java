/*
 * Holds the fields the app reads from one YouTube Data API list entry, with names matching the
 * API's JSON keys.
 */
package dordeno.com.hennastylesdesigns.pojo;

/**
 * One entry of a YouTube Data API list: a channel (channels) or a playlist entry (playlistItems).
 */
public class Item {
    /**
     * For a playlist entry this is the entry's own id; the video's id is in
     * snippet.resourceId.videoId.
     */
    private String id;
    private Snippet snippet;

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public static class Snippet {
        private String publishedAt;
        private String title;
        private String description;
        private Thumbnails thumbnails;
        /**
         * Boxed so an entry without a position stays null rather than 0.
         */
        private Integer position;
        private ResourceId resourceId;

        public String getPublishedAt() {
            return publishedAt;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public Integer getPosition() {
            return position;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }
    }

    public static class Thumbnails {
        /**
         * Only the high size of the thumbnail set is modelled.
         */
        private High high;

        public High getHigh() {
            return high;
        }
    }

    public static class High {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class ResourceId {
        /**
         * Present on playlist entries; channel entries carry no resourceId.
         */
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
