package app.dorratra.data;

/**
 * Represents an item in a list of options with a title, a boolean value indicating whether the option is enabled
 * and two strings for a path and a code.
 */
public class OptionItem {

    /**
     * The title of the option.
     */
    public String title;

    /**
     * A boolean indicating whether the option is enabled or not.
     */
    public boolean enabled;

    /**
     * A string representing the path of the option.
     */
    public String path;

    /**
     * A string representing the code of the option.
     */
    public String code;

    /**
     * Constructs a new OptionItem instance with the specified title, enabled status, path, and code.
     * @param title The title of the option.
     * @param enabled A boolean indicating whether the option is enabled or not.
     * @param path A string representing the path of the option.
     * @param code A string representing the code of the option.
     */
    public OptionItem(String title, boolean enabled, String path, String code) {
        // Values are stored unchecked, and null is kept as is. The fields are public, so callers
        // can change them after construction.
        this.title = title;
        this.enabled = enabled;
        this.path = path;
        this.code = code;
    }
}
