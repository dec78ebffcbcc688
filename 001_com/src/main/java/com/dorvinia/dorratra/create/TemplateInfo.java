package com.dorvinia.dorratra.create;

/**
 * A stored file path and the row it belongs to (a TEMPLATE_ID, or a COMP_ID for sticker paths),
 * as listed by DatabaseHandler for the storage migration in MainActivity.
 */
public class TemplateInfo {

    /**
     * Which column the path came from, and so which update rewrites it.
     */
    public enum PathType {
        TEMPLATE_INFO_THUMB, TEMPLATE_INFO_TEMP_PATH, COMPONENT_INFO_STICKER_PATH, TEMPLATE_MASTER_THUMB
    }

    private int index;
    private String path;
    private PathType pathType;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public PathType getPathType() {
        return pathType;
    }

    public void setPathType(PathType pathType) {
        this.pathType = pathType;
    }
}
