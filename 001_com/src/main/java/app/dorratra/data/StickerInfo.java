package app.dorratra.data;

/**
 * Represents information about a sticker, including its name, result path, count, locked status,
 * free status, premium status, tag, index, category, width, height and color hex.
 */
public class StickerInfo {

    /**
     * String fields stay null until set.
     */
    private String name;
    private String resPath;
    /**
     * count starts at 0, and free and premium start false. locked also starts false, by Java
     * default.
     */
    private int count = 0;
    private boolean locked;
    private boolean free = false;
    private boolean premium = false;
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
     * Sets the locked status of the sticker.
     *
     * @param locked Whether the sticker is locked or not.
     */
    public void setLocked(boolean locked) {
        // locked, free and premium are independent flags. Setting one never changes the others.
        this.locked = locked;
    }

    /**
     * Sets the free status of the sticker.
     *
     * @param free Whether the sticker is free or not.
     */
    public void setFree(boolean free) {
        this.free = free;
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
     * Sets the premium status of the sticker.
     *
     * @param premium Whether the sticker is premium or not.
     */
    public void setPremium(boolean premium) {
        this.premium = premium;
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
     * Gets the locked status of the sticker.
     *
     * @return Whether the sticker is locked or not.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Gets the free status of the sticker.
     *
     * @return Whether the sticker is free or not.
     */
    public boolean isFree() {
        return free;
    }

    /**
     * Gets the premium status of the sticker.
     *
     * @return Whether the sticker is premium or not.
     */
    public boolean isPremium() {
        return premium;
    }
}
