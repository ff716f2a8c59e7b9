/*
 * Gson model of one image size, its URL read from source_url.
 */
package MyLastChance;

import com.google.gson.annotations.SerializedName;

public class Size {
    @SerializedName("source_url")
    private String sourceUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }
}
