package app.dorratra.data;

/**
 * The SearchMode enum represents the different modes in which a search can be performed.
 */
public enum SearchMode {
    /*
     * INDUSTRY: Represents a search mode in which the search is restricted to a particular industry.
     */
    INDUSTRY,
    /*
     * SEARCH: Represents a general search mode.
     */
    SEARCH
}
