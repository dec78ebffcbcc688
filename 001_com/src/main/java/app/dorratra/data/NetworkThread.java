package app.dorratra.data;

import android.os.HandlerThread;

import callbacks.NetworkTask;

import java.lang.ref.WeakReference;

/**
 * A thread that runs a network task in the background.
 * <p>
 * The task is stored in a weak reference to avoid memory leaks.
 * </p>
 */
public class NetworkThread extends HandlerThread {

    /**
     * A weak reference to the network task.
     */
    private final WeakReference taskRef;

    /**
     * Constructs a new NetworkThread with the specified name and network task.
     *
     * @param name the name of the thread.
     * @param task the network task to execute on the thread.
     */
    public NetworkThread(String name, NetworkTask task) {
        super(name);
        // Held weakly, so the caller must keep the task strongly reachable until the thread has
        // run.
        taskRef = new WeakReference(task);
    }

    /**
     * Executes the network task if it is still available.
     */
    @Override
    public void run() {
        // super.run() is never called, so no Looper is prepared. The thread runs execute once and
        // ends, or ends at once if the task was collected.
        if (taskRef != null && taskRef.get() != null) {
            ((NetworkTask) taskRef.get()).execute();
        }
    }
}
