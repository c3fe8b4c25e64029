/*
 * Declares only the callback contract; the loader calls both methods.
 */
package loader.task;

/**
 * Receives a loaded result, then hears that loading has finished.
 */
public interface LoadCallback {

    void onResult(Object result);

    void onFinished();
}
