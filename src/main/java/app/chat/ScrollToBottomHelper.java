/*
 * Observes adapter inserts and keeps the list at position 0 when new items arrive there while the
 * user already sits at that edge. It can also jump to a message by key. When that key is not
 * loaded yet, the jump is deferred through a paused OnceRunnable, and the next insert then only
 * unpauses instead of scrolling. The one-shot bottom-jump flag survives saved state.
 */
package app.chat;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.allavel.OnceRunnable;

public class ScrollToBottomHelper extends RecyclerView.AdapterDataObserver {

	public interface PositionFinder {
		int findPosition (String key);
	}

	private final LinearLayoutManager layoutManager;
	private final PositionFinder positionFinder;
	/**
	 * When set, the next qualifying insert jumps to position 0 without animation, and the flag
	 * then clears.
	 */
	private boolean goBottom;
	private final RecyclerView recyclerView;
	private OnceRunnable pendingScroll;

	public ScrollToBottomHelper (RecyclerView recyclerView, boolean shouldScrollToBottom, PositionFinder positionFinder, Bundle inState) {
		this.recyclerView = recyclerView;
		this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		this.pendingScroll = new OnceRunnable();
		this.goBottom = shouldScrollToBottom;
		this.positionFinder = positionFinder;
		if (inState != null) {
			this.goBottom = inState.getBoolean("go_bottom");
		}
	}

	private void scrollToKeyLater (String key) {
		scrollToKey(key);
	}

	private void maybeScrollToBottom (int positionStart) {

		if (pendingScroll.isPaused()) {
			pendingScroll.setPaused(false);
			return;
		}

		//If inserting at the top
		if (positionStart == 0) {
			//We are idle
			if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
				//And can't scroll further
				final int direction = layoutManager.getReverseLayout() ? 1 : -1;
				if (!recyclerView.canScrollVertically(direction)) {

					if (goBottom) {
						scrollToEdge(false);
						goBottom = false;
					}
					else {
						if (layoutManager.findFirstVisibleItemPosition() == 0) {
							scrollToEdge(true);
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemRangeInserted (int positionStart, int itemCount) {
		maybeScrollToBottom(positionStart);
	}

	public boolean scrollToKey (String key) {

		final int scrollToPosition = positionFinder.findPosition(key);
		if (scrollToPosition >= 0) {
			// Places the target a quarter of the list height from the edge, e.g. 200 px in an 800
			// px list.
			final int offset = recyclerView.getHeight() / 4;
			layoutManager.scrollToPositionWithOffset(scrollToPosition, offset);
			return true;
		}
		else {
			pendingScroll.setPaused(true);
			pendingScroll.schedule(() -> scrollToKeyLater(key));
			return false;
		}
	}

	public void setAutoScroll (boolean autoScroll) {
		goBottom = autoScroll;
		if (pendingScroll.isPaused()) {
			// A paused scroll is dropped by replacing the runnable, so the next insert may scroll
			// again.
			pendingScroll = new OnceRunnable();
		}
	}

	public void saveState (Bundle outState) {
		outState.putBoolean("go_bottom", goBottom);
	}

	public void scrollToEdge (boolean smooth) {
		if (smooth) {
			recyclerView.smoothScrollToPosition(0);
		}
		else {
			layoutManager.scrollToPosition(0);
		}
	}
}
