package app.dorratra.data;

/**
 * Represents the state of a job.
 * <p>
 * The state of a job can be one of {@link #INITIALIZED}, {@link #ISRUNNING}, {@link #CANCELLED}, or {@link #COMPLETE}.
 * </p>
 */
public enum JobState {
    /**
     * The job is initialized but not running.
     */
    INITIALIZED,

    /**
     * The job is currently running.
     */
    ISRUNNING,

    /**
     * The job has been cancelled.
     */
    CANCELLED,

    /**
     * The job has completed successfully.
     */
    COMPLETE
}
