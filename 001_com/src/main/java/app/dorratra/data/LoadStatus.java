package app.dorratra.data;

/**
 * Represents the status of a data load operation.
 * <ul>
 *     <li>{@link #IDLE}: The data load operation is idle and hasn't started yet.</li>
 *     <li>{@link #STARTED}: The data load operation has started.</li>
 *     <li>{@link #RUNNING}: The data load operation is currently running.</li>
 *     <li>{@link #COMPLETED}: The data load operation has completed successfully.</li>
 *     <li>{@link #CANCELED}: The data load operation has been canceled.</li>
 * </ul>
 */
public enum LoadStatus {
    /**
     * IndustryLoader posts STARTED, then RUNNING, then COMPLETED or CANCELED. IDLE holds only
     * before the first update arrives.
     */
    IDLE, STARTED, RUNNING, COMPLETED,CANCELED
}
