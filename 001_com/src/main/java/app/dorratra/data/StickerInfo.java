package app.dorratra.data;

/**
 * Represents information about a sticker, including its name, result path, count, exact-match,
 * tag-match and selected flags, tag, index, category, width, height and color hex.
 */
public class StickerInfo {

    /**
     * String fields stay null until set.
     */
    private String name;
    private String resPath;
    /**
     * count starts at 0; tagMatch and selected start false. exactMatch also starts false, by Java
     * default.
     */
    private int count = 0;
    private boolean exactMatch;
    private boolean tagMatch = false;
    private boolean selected = false;
    private String category;
    private String tag;
    /**
     * tag, category, height, colorHex, index and width have setters but no getters in this class.
     */
    private  int height;
    private String colorHex;
    private int index;
    private int width;

    /**
     * Sets the tag of the sticker.
     *
     * @param tag The tag of the sticker.
     */
    public void setTag(String tag)
    {
        this.tag = tag;
    }

    /**
     * Sets the index of the sticker.
     *
     * @param index The index of the sticker.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Sets whether the sticker is the exact match of the last search.
     *
     * @param exactMatch Whether the sticker is the exact match or not.
     */
    public void setExactMatch(boolean exactMatch) {
        // The three flags are independent. Setting one never changes the others.
        this.exactMatch = exactMatch;
    }

    /**
     * Sets whether the sticker matches the tags of the last search.
     *
     * @param tagMatch Whether the sticker matches the tags or not.
     */
    public void setTagMatch(boolean tagMatch) {
        this.tagMatch = tagMatch;
    }

    /**
     * Sets the name of the sticker.
     *
     * @param name The name of the sticker.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the result path of the sticker.
     *
     * @param resPath The result path of the sticker.
     */
    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    /**
     * Sets the category of the sticker.
     *
     * @param category The category of the sticker.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Sets the width of the sticker.
     *
     * @param width The width of the sticker.
     */
    public void setWidth(int width){
        // Stored as given with no range check, so zero or negative values are accepted.
        this.width=width;
    }

    /**
     * Sets whether the sticker is selected.
     *
     * @param selected Whether the sticker is selected or not.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Sets the count of the sticker.
     *
     * @param count The count of the sticker.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Sets the height of the sticker.
     *
     * @param height The height of the sticker.
     */
    public void setHeight(int height){
        this.height=height;
    }

    /**
     * Sets the color hex of the sticker.
     *
     * @param colorHex The color hex of the sticker.
     */
    public void setColorHex(String colorHex){
        // Stored as given, with no check on the hex format.
        this.colorHex=colorHex;
    }

    /**
     * Gets the name of the sticker.
     *
     * @return The name of the sticker.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the result path of the sticker.
     *
     * @return The result path of the sticker.
     */
    public String getResPath() {
        return resPath;
    }

    /**
     * Gets the count of the sticker.
     *
     * @return The count of the sticker.
     */
    public int getCount() {
        return count;
    }

    /**
     * Gets whether the sticker is the exact match of the last search.
     *
     * @return Whether the sticker is the exact match or not.
     */
    public boolean isExactMatch() {
        return exactMatch;
    }

    /**
     * Gets whether the sticker matches the tags of the last search.
     *
     * @return Whether the sticker matches the tags or not.
     */
    public boolean isTagMatch() {
        return tagMatch;
    }

    /**
     * Gets whether the sticker is selected.
     *
     * @return Whether the sticker is selected or not.
     */
    public boolean isSelected() {
        return selected;
    }
}
