package MyLastChance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The {@code _embedded} part of a post: its featured media and its terms.
 */
public class Embedded {
    /**
     * The JSON keys hold a colon, so the field names come from the annotations; Gson leaves either
     * list null when its key is absent.
     */
    @SerializedName("wp:featuredmedia")
    private List<WpFeaturedmedium> wpFeaturedmedia;
    /**
     * One list per taxonomy; the first holds the categories.
     */
    @SerializedName("wp:term")
    private List<List<WpTerm>> wpTerm;

    public List<WpFeaturedmedium> getWpFeaturedmedia() {
        return wpFeaturedmedia;
    }

    public List<List<WpTerm>> getWpTerm() {
        return wpTerm;
    }
}
