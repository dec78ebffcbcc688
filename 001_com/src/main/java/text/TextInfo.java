/*
 * Holds one text placed on a template as a plain field-per-column record, with no checks and no
 * derived values; each setter stores its value as given. TextStickerView builds its view from
 * these fields and writes its live box and rotation back into the same object through getTextInfo.
 * Fields start at Java defaults (0, 0f or null) until set.
 */
package text;

/**
 * One TEXT_INFO row (a text placed on a template), as DatabaseHandler reads and writes it.
 */
public class TextInfo {

    private int id;
    private int templateId;
    private String text;
    /**
     * Asset path of the typeface. null, "" and "default" all keep the platform font, and a path
     * that fails to load falls back to Typeface.DEFAULT.
     */
    private String fontName;
    private int textColor;
    /**
     * Percent, divided by 100 for the text view alpha. For example, 80 gives 0.8.
     */
    private int textAlpha;
    private int shadowColor;
    /**
     * Shadow blur radius in px with zero offset, so the shadow is centred on the text. A value of
     * 0 or less draws no shadow.
     */
    private int shadowProg;
    /**
     * Drawable resource name, looked up by name. null or "0" means none, and it is used only while
     * bgColor is 0.
     */
    private String bgDrawable;
    /**
     * A non-zero value wins over bgDrawable. A colour of exactly 0 (transparent black) counts as
     * no colour.
     */
    private int bgColor;
    /**
     * 0-255 rather than percent, divided by 255 for the background alpha. For example, 128 gives
     * about 0.50.
     */
    private int bgAlpha;
    /**
     * Left edge in px, applied with setX and written back from getX; posY is the same for the top
     * edge.
     */
    private float posX;
    private float posY;
    /**
     * Box width in px. The text inside is inset 15dp left and right and 10dp top and bottom, and
     * auto-sized to fit.
     */
    private int width;
    private int height;
    /**
     * Degrees, applied as the whole layer's view rotation.
     */
    private float rotation;
    private String type;
    private int order;
    private int xRotateProg;
    private int yRotateProg;
    private int zRotateProg;
    private int curveProg;
    private int fieldOne;
    private String fieldTwo;
    private String fieldThree;
    private String fieldFour;
    /**
     * "L" aligns left, "R" aligns right, and anything else, null included, centres. The text is
     * always centred vertically.
     */
    private String textGravity;

    public void setId(int id) {
        this.id = id;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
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

    public int getCurveProg() {
        return curveProg;
    }

    public void setCurveProg(int curveProg) {
        this.curveProg = curveProg;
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

    public String getTextGravity() {
        return textGravity;
    }

    public void setTextGravity(String textGravity) {
        this.textGravity = textGravity;
    }
}

