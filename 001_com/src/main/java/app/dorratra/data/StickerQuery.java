/*
 * Holds the fields of one sticker query as a plain mutable record with no logic of its own. Every
 * field has a getter and a setter that return or store the value as given, with no checks and no
 * copying beyond the reference. No method reads any other field, so the calls may be made in any
 * order.
 */
package app.dorratra.data;

/**
 * StickerQuery class is used to hold and manage the information of a sticker query. It contains various properties of the query like keyword, token, date, query, order index, license, author, subtitle, description, count, page, language, extra, title, file size, file name, download url, preview url, icon url, enabled status, and version.
 */
public class StickerQuery {

    private String keyword;
    /**
     * token, query and language start as empty strings, while the other text fields start null. So
     * an unset token reads back as "" and an unset keyword reads back as null.
     */
    private String token = "";

    private String date;
    private String query = "";

    /**
     * Starts at 0 by Java default until setOrderIndex is called.
     */
    private int orderIndex;

    private String license;
    private String author;

    private String subtitle;


    private String description;

    /**
     * count and page have package access, so code in app.dorratra.data can change them without the
     * setters. Both start at 0.
     */
    int count = 0;
    int page = 0;

    private String language = "";

    private String extra;

    private String title;
    /**
     * The file size is kept as text and nothing here parses it, so its format is whatever the
     * caller supplies.
     */
    private String fileSize;

    private String fileName;
    private String downloadUrl;
    private String previewUrl;
    private String iconUrl;

    /**
     * Starts false until setEnabled is called.
     */
    private boolean enabled;

    private String version;
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Set the title of the sticker query
     * @param title title of the sticker query
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    /**
     * Passing null here replaces the empty default, so getQuery can then return null. setToken and
     * setLanguage behave the same way.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    //Getter Methods

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public int getPage() {
        return page;
    }

    public String getLanguage() {
        return language;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAuthor() {
        return author;
    }

    public String getLicense() {
        return license;
    }

    public String getQuery() {
        return query;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public String getDate() {
        return date;
    }

    public String getToken() {
        return token;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the stored flag as is; nothing else in the class consults it.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName =fileName ;
    }
}
