package MyLastChance;

/**
 * The image sizes WordPress made of a featured image.
 */
public class Sizes {
    /**
     * Either size is null when the sizes object has no such key.
     */
    private Size medium;
    private Size thumbnail;

    public Size getMedium() {
        return medium;
    }

    public Size getThumbnail() {
        return thumbnail;
    }
}
