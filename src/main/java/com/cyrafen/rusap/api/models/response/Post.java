/*
 * Models one post from the news feed JSON: title, content, date, link and type, plus its
 * attachments, custom fields and thumbnail images in several named sizes. NewsResponse collects
 * these posts into its list. ScreenSize describes one size through a link, width and height.
 * ThumbnailImages and Images both group the same six named sizes under identical keys. All nested
 * types are non-static inner classes, so each instance is tied to an enclosing Post.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Post implements Serializable {
    /**
     * Starts as an empty list, so a post without the "attachments" key still returns a non-null
     * list from getAttachments.
     */
    @SerializedName("attachments")
    @Expose
    private List<Attachment> attachments = new ArrayList<>();

    @SerializedName("content")
    @Expose
    private String content;

    /**
     * Null when the post has no "custom_fields" object.
     */
    @SerializedName("custom_fields")
    @Expose
    private CustomFields customFields;

    /**
     * Kept as the raw date string from the JSON.
     */
    @SerializedName("date")
    @Expose
    private String date;

    /**
     * Boxed Integer, so a missing id reads as null rather than 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Single string form of the thumbnail; the per-size entries are in thumbnailImages.
     */
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    @SerializedName("thumbnail_images")
    @Expose
    private ThumbnailImages thumbnailImages;

    @SerializedName("thumbnail_size")
    @Expose
    private String thumbnailSize;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("url")
    @Expose
    private String url;

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getContent() {
        return content;
    }

    public CustomFields getCustomFields() {
        return customFields;
    }

    public String getDate() {
        return date;
    }

    public Integer getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public ThumbnailImages getThumbnailImages() {
        return thumbnailImages;
    }

    public String getThumbnailSize() {
        return thumbnailSize;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Maps only the "end" key, a list of strings; Gson ignores any other keys in this object when
     * reading.
     */
    public class CustomFields implements Serializable {
        @SerializedName("end")
        @Expose
        private List<String> end = new ArrayList<>();

        public List<String> getEnd() {
            return end;
        }
    }

    /**
     * One rendition of an image: its link plus width and height as boxed Integers, which are null
     * when absent.
     */
    public class ScreenSize implements Serializable {

        @SerializedName("height")
        @Expose
        private Integer height;

        /**
         * Declared with an empty-string initializer; a "url" value in the JSON replaces it.
         */
        @SerializedName("url")
        @Expose
        private String url = "";

        @SerializedName("width")
        @Expose
        private Integer width;

        public Integer getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public Integer getWidth() {
            return width;
        }
    }

    /**
     * Groups the six named sizes under the keys "thumbnail", "medium", "medium_large", "large",
     * "full" and "post-thumbnail"; any size the JSON omits is null.
     */
    public class ThumbnailImages implements Serializable {

        @SerializedName("thumbnail")
        @Expose
        private ScreenSize thumbnail;

        @SerializedName("medium")
        @Expose
        private ScreenSize medium;

        @SerializedName("medium_large")
        @Expose
        private ScreenSize mediumLarge;

        @SerializedName("large")
        @Expose
        private ScreenSize large;

        @SerializedName("full")
        @Expose
        private ScreenSize full;

        /**
         * The hyphenated key cannot be a Java identifier, hence the camel-case field.
         */
        @SerializedName("post-thumbnail")
        @Expose
        private ScreenSize postThumbnail;

        public ScreenSize getFull() {
            return full;
        }

        public ScreenSize getLarge() {
            return large;
        }

        public ScreenSize getMedium() {
            return medium;
        }

        public ScreenSize getMediumLarge() {
            return mediumLarge;
        }

        public ScreenSize getPostThumbnail() {
            return postThumbnail;
        }

        public ScreenSize getThumbnail() {
            return thumbnail;
        }
    }

    /**
     * Package-private, so code outside this package cannot name the element type of the list that
     * getAttachments returns.
     */
    class Attachment implements Serializable {

        @SerializedName("slug")
        @Expose
        private String slug;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("caption")
        @Expose
        private String caption;
        @SerializedName("parent")
        @Expose
        private Integer parent;
        @SerializedName("mime_type")
        @Expose
        private String mimeType;
        /**
         * Per-size renditions for this attachment, laid out the same way as ThumbnailImages.
         */
        @SerializedName("images")
        @Expose
        private Images images;
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("url")
        @Expose
        private String url;

        public String getCaption() {
            return caption;
        }

        public String getDescription() {
            return description;
        }

        public Integer getId() {
            return id;
        }

        public Images getImages() {
            return images;
        }

        public String getMimeType() {
            return mimeType;
        }

        public Integer getParent() {
            return parent;
        }

        public String getSlug() {
            return slug;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Same six keys and fields as ThumbnailImages but package-private; in this file it is
     * referenced only by Attachment.
     */
    class Images implements Serializable {


        @SerializedName("thumbnail")
        @Expose
        private ScreenSize thumbnail;

        @SerializedName("medium")
        @Expose
        private ScreenSize medium;

        @SerializedName("medium_large")
        @Expose
        private ScreenSize mediumLarge;

        @SerializedName("large")
        @Expose
        private ScreenSize large;

        @SerializedName("full")
        @Expose
        private ScreenSize full;

        @SerializedName("post-thumbnail")
        @Expose
        private ScreenSize postThumbnail;

        public ScreenSize getFull() {
            return full;
        }

        public ScreenSize getLarge() {
            return large;
        }

        public ScreenSize getMedium() {
            return medium;
        }

        public ScreenSize getMediumLarge() {
            return mediumLarge;
        }

        public ScreenSize getPostThumbnail() {
            return postThumbnail;
        }

        public ScreenSize getThumbnail() {
            return thumbnail;
        }
    }
}
