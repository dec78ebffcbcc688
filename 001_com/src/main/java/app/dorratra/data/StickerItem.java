package app.dorratra.data;

/**
 * Represents a sticker item with details such as ID, resource ID, category, type, sequence, and other attributes.
 */
public class StickerItem {
   /**
    * All fields are filled from one JSON object. Ints use optInt, which gives 0 when missing;
    * strings use optString, which gives "".
    */
   private int id;
   private String resId;
    private String category;
    private String type;
    private int seq;
   /**
    * These flags are kept as the raw strings received. Nothing here converts them to booleans.
    */
   private String useAsBoundary;
   private String initialsDesign;
   private String useAsBadge;
    /**
     * Colors are stored as raw strings, with no format check.
     */
    private String primaryColor;
   private String secondaryColor;
   private String backgroundColor;
   /**
    * Kept as received. Nothing here parses or checks its format.
    */
   private String boundingRect;
    private String resPath;
    private String stickerStatus;

    /**
     * Sets the value of the `useAsBoundary` field for a `StickerItem` object.
     * <p>
     * The `useAsBoundary` field is a string that indicates whether or not this sticker item should be used as a boundary in a drawing or design.
     * </p>
     *
     * @param useAsBoundary A string indicating whether or not this sticker item should be used as a boundary in a drawing or design.
     */
    public void setUseAsBoundary(String useAsBoundary) {
        this.useAsBoundary = useAsBoundary;
    }
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBoundingRect() {
        return boundingRect;
    }

    public String getCategory() {
        return category;
    }


    public String getInitialsDesign() {
        return initialsDesign;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getResId() {
        return resId;
    }

    public String getResPath() {
        return resPath;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public int getSeq() {
        return seq;
    }

    public String getStickerStatus() {
        return stickerStatus;
    }

    public String getType() {
        return type;
    }

    public String getUseAsBadge() {
        return useAsBadge;
    }

    public String getUseAsBoundary() {
        return useAsBoundary;
    }
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBoundingRect(String boundingRect) {
        this.boundingRect = boundingRect;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * id has a setter but no getter in this class.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setInitialsDesign(String initialsDesign) {
        this.initialsDesign = initialsDesign;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    /**
     * Stored as given. 0 means the field was missing in the JSON.
     */
    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setStickerStatus(String stickerStatus) {
        this.stickerStatus = stickerStatus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseAsBadge(String useAsBadge) {
        this.useAsBadge = useAsBadge;
    }
}
