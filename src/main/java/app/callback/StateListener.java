/*
 * Declares a two-method callback notified on start and on stop.
 */
package app.callback;

public interface StateListener {

    void onStart();

    void onStop();
}
