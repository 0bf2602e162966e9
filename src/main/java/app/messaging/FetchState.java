/*
 * Publishes a single fetchingMessages flag to PropertyChangeListeners. A change made while nobody
 * listens is remembered, and the next listener added gets one event for the current value. Changes
 * made while listening are fired at once, and PropertyChangeSupport drops those whose old and new
 * values are equal.
 */
package app.messaging;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.atomic.AtomicBoolean;

public class FetchState {

    private final PropertyChangeSupport changeSupport;
    private final AtomicBoolean hasPendingNotify = new AtomicBoolean(false);
    private boolean fetching;

    FetchState() {
        changeSupport = new PropertyChangeSupport(this);
    }


    public synchronized void addListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
        // Example: setFetching(true) with no listeners, then addListener, fires false to true
        // once; a second addListener fires nothing.
        if (hasPendingNotify.compareAndSet(true, false)) {
            changeSupport.firePropertyChange("fetchingMessages", !fetching, fetching);
        }
    }

    public void removeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    synchronized void setFetching(final boolean fetching) {
        if (changeSupport.hasListeners("fetchingMessages")) {
            changeSupport.firePropertyChange("fetchingMessages", this.fetching,
                fetching);
        } else {
            hasPendingNotify.set(true);
        }
        this.fetching = fetching;
    }
}
