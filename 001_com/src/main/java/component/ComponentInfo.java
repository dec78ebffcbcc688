/*
 * Holds one sticker placed on a template as a plain field-per-column record, with no checks and no
 * derived values; each setter stores its value as given. StickerLayout builds its view from these
 * fields and writes the view's live box and rotation back into the same object through
 * getComponentInfo. Fields start at Java defaults (0, 0f or null) until a setter runs.
 */
package component;

/**
 * One COMPONENT_INFO row (a sticker placed on a template), as DatabaseHandler reads and writes it.
 */
public class ComponentInfo {

    private int id;
    private int templateId;
    /**
     * Left edge in px. StickerLayout applies it with setX and copies getX back after a drag; posY
     * works the same way for the top edge.
     */
    private float posX;
    private float posY;
    /**
     * Box width in px, used as the layer's layout width. The image inside is inset by 25dp on each
     * side, so it gets 50dp less than this.
     */
    private int width;
    private int height;
    /**
     * Degrees, applied as the whole layer's view rotation, frame included.
     */
    private float rotation;
    /**
     * Read only as zero or not: any non-zero value mirrors the image by a 180-degree Y rotation,
     * and 0 leaves it unmirrored.
     */
    private float yRotation;
    private String resId;
    private String type;
    private int order;
    /**
     * Applied as an SRC_ATOP tint only while colorType is "white".
     */
    private int stcColor;
    /**
     * Percent of full opacity, divided by 100 for the image alpha. For example, 50 gives 0.5 and
     * 100 gives fully opaque.
     */
    private int stcOpacity;
    private int xRotateProg;
    private int yRotateProg;
    private int zRotateProg;
    /**
     * Tenths of the image's natural scale, applied to the image only and not to the frame. For
     * example, 10 gives 1.0 and 15 gives 1.5.
     */
    private int stcScale;
    private String stkrPath;
    /**
     * Only the value "white" is checked, and it turns the stcColor tint on; StickerLayout.setColor
     * writes "white" here.
     */
    private String colorType;
    private int stcHue;
    private int fieldOne;
    private String fieldTwo;
    private String fieldThree;
    private String fieldFour;

    public void setId(int id) {
        this.id = id;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getYRotation() {
        return yRotation;
    }

    public void setYRotation(float yRotation) {
        this.yRotation = yRotation;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getStcColor() {
        return stcColor;
    }

    public void setStcColor(int stcColor) {
        this.stcColor = stcColor;
    }

    public int getStcOpacity() {
        return stcOpacity;
    }

    public void setStcOpacity(int stcOpacity) {
        this.stcOpacity = stcOpacity;
    }

    public int getXRotateProg() {
        return xRotateProg;
    }

    public void setXRotateProg(int xRotateProg) {
        this.xRotateProg = xRotateProg;
    }

    public int getYRotateProg() {
        return yRotateProg;
    }

    public void setYRotateProg(int yRotateProg) {
        this.yRotateProg = yRotateProg;
    }

    public int getZRotateProg() {
        return zRotateProg;
    }

    public void setZRotateProg(int zRotateProg) {
        this.zRotateProg = zRotateProg;
    }

    public int getStcScale() {
        return stcScale;
    }

    public void setStcScale(int stcScale) {
        this.stcScale = stcScale;
    }

    public String getStkrPath() {
        return stkrPath;
    }

    public void setStkrPath(String stkrPath) {
        this.stkrPath = stkrPath;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public int getStcHue() {
        return stcHue;
    }

    public void setStcHue(int stcHue) {
        this.stcHue = stcHue;
    }

    public int getFieldOne() {
        return fieldOne;
    }

    public void setFieldOne(int fieldOne) {
        this.fieldOne = fieldOne;
    }

    public String getFieldTwo() {
        return fieldTwo;
    }

    public void setFieldTwo(String fieldTwo) {
        this.fieldTwo = fieldTwo;
    }

    public String getFieldThree() {
        return fieldThree;
    }

    public void setFieldThree(String fieldThree) {
        this.fieldThree = fieldThree;
    }

    public String getFieldFour() {
        return fieldFour;
    }

    public void setFieldFour(String fieldFour) {
        this.fieldFour = fieldFour;
    }
}

