/*
 * Gson model of a media item's details, holding only its sizes.
 */
package MyLastChance;

public class MediaDetails {
    private Sizes sizes;

    public Sizes getSizes() {
        return sizes;
    }
}
