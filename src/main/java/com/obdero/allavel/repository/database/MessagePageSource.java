/*
 * Pages ChatMessage rows for one location mode and tag, keyed by message Id, from newest to
 * oldest. Each load calls LocalDatabase.queryPageFuture and turns the returned list into a Page
 * whose next key is the last Id, or into an Error when SQLite reports a problem such as a missing
 * anchor. On the first load the source registers a table observer, once, that invalidates it
 * whenever ConversationMessages changes. The tracker holds that observer only weakly, through
 * WeakObserver.
 */
package com.obdero.allavel.repository.database;

import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;

import chat.model.ChatMessage;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.paging.ListenableFuturePagingSource;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;
import androidx.paging.PagingState;

import androidx.room.InvalidationTracker;

public class MessagePageSource extends ListenableFuturePagingSource<String, ChatMessage> {

	private final LocalDatabase database;
	private final Executor executor;
	private final boolean hasLocation;
	private final String tag;
	private final InvalidationTracker.Observer observer;
	/**
	 * Set by compareAndSet, so repeated loads register the observer only once.
	 */
	private final AtomicBoolean observing = new AtomicBoolean(false);

	private static PagingSource.LoadResult<String, ChatMessage> toPageResult(int requestedLoadSize,
	                                                          boolean requestIsInitial,
	                                                          List<ChatMessage> list)
	{
		// The next key is null, which ends paging, when fewer rows came back than were asked for.
		// The exception is a keyed refresh that returned rows: that query has no LIMIT, so a short
		// list says nothing about older rows. Example: an append asks for 30 and gets 12, so
		// paging ends; a keyed refresh that returns 12 uses the 12th row's Id. An empty refresh
		// also ends paging.
		String pagingKey = list.size() < requestedLoadSize && (!requestIsInitial || list.size() <= 0) ?
				null : list.get(list.size() - 1).getMessageId();
		// prevKey is always null, so pages only extend toward older messages.
		return new PagingSource.LoadResult.Page<>(list, null, pagingKey);
	}

	public MessagePageSource(LocalDatabase database, boolean hasLocation, String tag) {
		this.database = database;
		executor = database.getExecutor();
		this.hasLocation = hasLocation;
		// A null tag is stored as an empty string, matching how LocalDatabase maps null tags for
		// its other queries.
		this.tag = tag == null ? "" : tag;
		observer = new InvalidationTracker.Observer("ConversationMessages") {
			@Override
			public void onInvalidated(@NonNull Set<String> tables)
			{
				MessagePageSource.this.invalidate(); // invalidates this source
			}
		};
	}

	private void registerObserver() {
		if (observing.compareAndSet(false, true)) {
			InvalidationTracker tracker = database.getInvalidationTracker();
			WeakObserver weak = new WeakObserver(tracker, observer, "ConversationMessages");
			tracker.addObserver(weak);
		}
	}

	private void registerObserverAsync() {
		// Registration is queued on the database pool rather than done on the thread that calls
		// loadFuture.
		executor.execute(this::registerObserver);
	}

	@NonNull
	@Override
	public ListenableFuture<PagingSource.LoadResult<String, ChatMessage>>
	loadFuture(@NonNull PagingSource.LoadParams<String> params) {
		registerObserverAsync();
		String key = params.getKey();
		int requestedLoadSize = params.getLoadSize();
		// Only a refresh that carries a key counts as initial. It loads with limit -1, which
		// queryPage turns into every row from the key's Timestamp up to the newest.
		boolean requestIsInitial = key != null &&
								   (params instanceof PagingSource.LoadParams.Refresh);

		int pageSize = requestIsInitial ? -1 : requestedLoadSize;

		// An SQLiteException, for example from an unknown refresh key, becomes LoadResult.Error
		// instead of a failed future; any other exception still fails the future.
		return Futures.catching(
				Futures.transform(
						database.queryPageFuture(hasLocation, tag, pageSize, key),
						list -> toPageResult(requestedLoadSize, requestIsInitial, list),
						executor),
				SQLiteException.class, PagingSource.LoadResult.Error::new,
				executor);
	}


	@Override
	public String getRefreshKey(@NonNull PagingState<String, ChatMessage> state)
	{
		// Returns null when there is no anchor position or the position is not past the initial
		// load size. Otherwise it returns the Id of the item at the position plus the prefetch distance.
		Integer index = state.getAnchorPosition();
		if (index == null)
		{
			return null;
		}

		PagingConfig config = state.getConfig();

		if (index <= config.initialLoadSize)
		{
			return null;
		}

		// Example: anchor 80, initialLoadSize 60, prefetchDistance 20 gives the Id of the item
		// nearest position 100. The keyed refresh then reloads from the newest row down through
		// that item, which covers the anchor.
		ChatMessage message = state.closestItemToPosition(index + config.prefetchDistance);

		if (message == null)
		{
			return null;
		}

		return message.getMessageId();
	}

	// Holds the observer weakly and unregisters itself once the observer is gone
	private static class WeakObserver extends InvalidationTracker.Observer
	{
		/**
		 * Kept so the wrapper can remove itself from the same tracker it was added to.
		 */
		final InvalidationTracker tracker;
		final WeakReference<InvalidationTracker.Observer> observerRef;

		WeakObserver(InvalidationTracker tracker, InvalidationTracker.Observer delegate, String table)
		{
			super(table);
			this.tracker = tracker;
			observerRef = new WeakReference<>(delegate);
		}

		@Override
		public void onInvalidated(@NonNull Set<String> tables)
		{
			// Removal is lazy: it happens on the first invalidation after collection, and the
			// wrapper stays registered until then.
			InvalidationTracker.Observer observer = observerRef.get();
			if (observer == null)
				tracker.removeObserver(this);
			else observer.onInvalidated(tables);
		}
	}


}
