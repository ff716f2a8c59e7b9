package MyLastChance;

import com.google.gson.annotations.SerializedName;

/**
 * One post of the WordPress posts API, as read with {@code _embed}.
 */
public class MainMahak {
    /**
     * Kept as the API's date string, not parsed.
     */
    private String date;
    private String link;
    private Rendered title;
    private Rendered content;
    /**
     * The JSON key starts with an underscore, so it is named here rather than taken from the
     * field.
     */
    @SerializedName("_embedded")
    private Embedded embedded;

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public Rendered getTitle() {
        return title;
    }

    public Rendered getContent() {
        return content;
    }

    public Embedded getEmbedded() {
        return embedded;
    }
}
