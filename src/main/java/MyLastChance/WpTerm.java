/*
 * Gson model of one taxonomy term, of which only the name is read.
 */
package MyLastChance;

public class WpTerm {
    private String name;

    public String getName() {
        return name;
    }
}
