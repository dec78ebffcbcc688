package callbacks;

/**
 * Work that a NetworkThread runs once on its own thread.
 */
public interface NetworkTask {
    void execute();
}
