/*
 * Gson model of one featured media entry; only its media_details object is read.
 */
package MyLastChance;

import com.google.gson.annotations.SerializedName;

public class WpFeaturedmedium {
    @SerializedName("media_details")
    private MediaDetails mediaDetails;

    public MediaDetails getMediaDetails() {
        return mediaDetails;
    }
}
