package app.dorratra.data;

/**
 * The Item class represents an item with a title, url and imagePath, as well as a boolean value indicating whether the item is selected.
 */
public class Item {

    private boolean selected = false; // it is not used

    /**
     * title has a setter but no getter in this class.
     */
    private String title;
    private String url;
    private String imagePath;

    /**
     * Returns the image path of the item.
     *
     * @return The image path of the item.
     */
    public String getImagePath() {
        // Returns null until setImagePath is called. There is no default value, and the value is
        // not checked.
        return imagePath;
    }

    /**
     * Returns the url of the item.
     *
     * @return The url of the item.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the image path of the item.
     *
     * @param imagePath The image path of the item.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Sets the title of the item.
     *
     * @param title The title of the item.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the url of the item.
     *
     * @param url The url of the item.
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
