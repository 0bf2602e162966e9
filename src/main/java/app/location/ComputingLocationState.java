/*
 * Tracks whether a location fix is being computed and reports each change as a "computingLocation"
 * property event. A change made while no listener is attached is remembered by a pending flag, and
 * the next listener added gets one replayed event for the current value.
 */
package app.location;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.atomic.AtomicBoolean;

public class ComputingLocationState {

    private boolean computing;
    private final AtomicBoolean notifyPending;
    private final PropertyChangeSupport changeSupport;

    ComputingLocationState() {
        notifyPending = new AtomicBoolean(false);
        changeSupport = new PropertyChangeSupport(this);
    }

    public void addListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
        if (notifyPending.compareAndSet(true, false)) {
            // The old value is passed as the opposite of the current one so PropertyChangeSupport
            // does not drop the replay as unchanged.
            changeSupport.firePropertyChange("computingLocation", !computing, computing);
        }
    }

    public void removeListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    synchronized void setComputing(boolean computing) {
        if (changeSupport.hasListeners("computingLocation")) {
            changeSupport.firePropertyChange("computingLocation", this.computing, computing);
        } else {
            notifyPending.set(true);
        }
        this.computing = computing;
    }
}
