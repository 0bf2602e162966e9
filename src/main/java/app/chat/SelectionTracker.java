/*
 * Holds the selected message ids and whether selection mode is on, and reports each count change
 * to one listener. Tracking starts explicitly and ends when the last id is deselected or the
 * selection is cleared. It is also restored from saved ids.
 */
package app.chat;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;

public class SelectionTracker {
	public interface OnSelectionCountListener {
		void onSelectionCountChanged(int count);
	}

	private Collection<String> selectedKeys = new ArrayList<>();
	private int selectedCount;
	private OnSelectionCountListener listener;
	private boolean tracking;

	SelectionTracker () {

	}

	void setListener (OnSelectionCountListener listener) {
		this.listener = listener;
		if (tracking) {
			// A listener attached after a restore hears the current count at once.
			listener.onSelectionCountChanged(selectedCount);
		}
	}

	/**
	 * A listener must be set before clearing or toggling, since both call it without a null check.
	 */
	void clearSelection () {
		selectedKeys = new ArrayList<>();
		selectedCount = 0;
		tracking = false;
		listener.onSelectionCountChanged(0);
	}

	Collection<String> getSelectedKeys () {
		return selectedKeys;
	}

	boolean isSelected (String key) {
		return selectedKeys.contains(key);
	}

	boolean isTracking () {
		return tracking;
	}

	void restoreState (final Bundle inState) {
		var restoredSelectedKeys = inState.getStringArrayList("selected_keys");
		if (restoredSelectedKeys != null) {
			selectedKeys = restoredSelectedKeys;
			selectedCount = restoredSelectedKeys.size();
			tracking = selectedCount > 0;
		}
	}

	void saveState (final Bundle outState) {
		outState.putStringArrayList("selected_keys", (ArrayList<String>) selectedKeys);
	}

	void startTracking () {
		tracking = true;
	}

	void toggleSelection (String messageId) {
		if (!tracking) {
			throw new IllegalStateException("You cannot toggle selection unless you started to track the selection.");
		}

		if (isSelected(messageId)) {
			selectedKeys.remove(messageId);
			selectedCount--;
			// Dropping the last id, e.g. count 1 to 0, ends tracking.
			tracking = selectedCount > 0;
		}
		else {
			selectedKeys.add(messageId);
			selectedCount++;
		}

		listener.onSelectionCountChanged(selectedCount);
	}
}
