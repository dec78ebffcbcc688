package app.dorratra.data;

/**
 * The IndustryInfo class represents information about an industry, including its ID, name,
 * number of stickers, sequence number, creation date, modification date, thumbnail path and tags.
 * It provides methods to get and set these values.
 */
public class IndustryInfo {

    /**
     * IndustryLoader fills id, noOfStickers and sequence with getInt. The string fields use
     * optString, so a missing value is "" rather than null.
     */
    private int id;
    private String name;
    private int noOfStickers;
    /**
     * When this differs from the server value for an unchanged industry, IndustryLoader updates
     * the local sequence.
     */
    private int sequence;
    private String createdDate;
    /**
     * Compared by exact string equality during sync, so any textual difference counts as a change
     * and forces a reinsert.
     */
    private String modifiedDate;
    private String thumbPath;
    private String tags;

    /**
     * Gets the creation date of the industry.
     *
     * @return The creation date of the industry.
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Gets the ID of the industry.
     *
     * @return The ID of the industry.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the name of the industry.
     *
     * @return The name of the industry.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the thumbnail path of the industry.
     *
     * @return The thumbnail path of the industry.
     */
    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * Gets the modification date of the industry.
     *
     * @return The modification date of the industry.
     */
    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Gets the number of stickers of the industry.
     *
     * @return The number of stickers of the industry.
     */
    public int getNoOfStickers() {
        return noOfStickers;
    }

    /**
     * Gets the sequence number of the industry.
     *
     * @return The sequence number of the industry.
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Gets the tags of the industry.
     *
     * @return The tags of the industry.
     */
    public String getTags() {
        return tags;
    }

    /**
     * Sets the creation date of the industry.
     *
     * @param createdDate The creation date of the industry.
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Sets the ID of the industry.
     *
     * @param id The ID of the industry.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets the name of the industry.
     *
     * @param name The name of the industry.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the thumbnail path of the industry.
     *
     * @param thumbPath The thumbnail path of the industry.
     */
    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Sets the modification date of the industry.
     *
     * @param modifiedDate The modification date of the industry.
     */
    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Sets the number of stickers of the industry.
     *
     * @param noOfStickers The number of stickers of the industry.
     */
    public void setNoOfStickers(int noOfStickers) {
        this.noOfStickers = noOfStickers;
    }

    /**
     * Sets the sequence number of the industry.
     *
     * @param sequence The sequence number of the industry.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Sets the tags of the industry.
     *
     * @param tags The tags of the industry.
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

}
