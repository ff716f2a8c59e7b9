/*
 * Plain bean for one favourite article that Gson writes and reads through its six private String
 * fields, so renaming a field changes the JSON key it is stored under.
 */
package in.brarilia.brarilia.Model;

/**
 * A favourite article, stored as JSON in MyDatabase5.
 */
public class MainMahak2 {
    /**
     * Any field stays null when the stored JSON has no key for it.
     */
    private String title;
    private String content;
    private String date;
    private String category;
    private String image;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
