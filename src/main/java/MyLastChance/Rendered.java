package MyLastChance;

/**
 * A post's title or content, as HTML in {@code rendered}.
 */
public class Rendered {
    /**
     * Null when the JSON object has no rendered key.
     */
    private String rendered;

    public String getRendered() {
        return rendered;
    }
}
