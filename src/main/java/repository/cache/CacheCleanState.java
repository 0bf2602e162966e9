/*
 * Holds a flag for a cache cleanup in progress and reports each change to registered
 * PropertyChangeListeners under the name cleaningCache. Every method is synchronized.
 */
package repository.cache;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class CacheCleanState {

    private final PropertyChangeSupport changes;
    private boolean cleaning;

    CacheCleanState() {
        this.changes = new PropertyChangeSupport(this);
    }

    public synchronized void addChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public synchronized void removeChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    synchronized void setCleaning(boolean cleaning) {
        // The event fires with the old value before the field is updated. PropertyChangeSupport
        // skips the event when old and new are equal, so setting the same value again notifies no
        // one.
        changes.firePropertyChange("cleaningCache", this.cleaning, cleaning);
        this.cleaning = cleaning;
    }

}
