package app.dorratra.data;

/**
 * This class `IndustrySticker` represents the data model for an industry-specific sticker.
 * It contains information about the sticker such as its unique identifier, industry, and resource identifier.
 */
public class IndustrySticker {
    /**
     * Package-private fields. id and resId come from the same JSON object as the matching
     * StickerItem.
     */
    int id;
    String industry;
    String resId;

    /**
     * Returns the industry of this sticker.
     *
     * @return the industry of this sticker
     */
    public String getIndustry() {
        return industry;
    }

    /**
     * Returns the resource identifier of this sticker.
     *
     * @return the resource identifier of this sticker
     */
    public String getResId() {
        return resId;
    }

    /**
     * Sets the unique identifier of this sticker.
     *
     * @param id the unique identifier to set for this sticker
     */
    public void setId(int id) {
        // id has a setter but no getter in this class.
        this.id = id;
    }

    /**
     * Sets the industry of this sticker.
     *
     * @param industry the industry to set for this sticker
     */
    public void setIndustry(String industry) {
        // Links the sticker to an industry by its name string.
        this.industry = industry;
    }

    /**
     * Sets the resource identifier of this sticker.
     *
     * @param resId the resource identifier to set for this sticker
     */
    public void setResId(String resId) {
        this.resId = resId;
    }
}
