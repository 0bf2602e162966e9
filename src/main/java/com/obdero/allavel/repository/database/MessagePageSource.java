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

import u0.s0_2;
import u0.x_2;
import u0.y0_2;
import u0.z0_2;

import w0.n_2;

/**
 * Paging source that pages messages by message Id, newest first. It invalidates itself whenever
 * ConversationMessages changes.
 */
public class MessagePageSource extends x_2<String, ChatMessage> {

	private final LocalDatabase database;
	private final Executor executor;
	private final boolean hasLocation;
	private final String tag;
	private final n_2.c_2 observer;
	private final AtomicBoolean observing = new AtomicBoolean(false);

	private static y0_2.b_2<String, ChatMessage> toPageResult(int requestedLoadSize,
	                                                          boolean requestIsInitial,
	                                                          List<ChatMessage> list)
	{
		// The key is null when the page came back short, except an initial page with rows. That
		// page has no limit, so it is never treated as the end. For example, 12 rows on a
		// non-initial request of 20 means null, end of data.
		String pagingKey = list.size() < requestedLoadSize && (!requestIsInitial || list.size() <= 0) ?
				null : list.get(list.size() - 1).getMessageId();
		return new y0_2.b_2.b_3<>(list, null, pagingKey);
	}

	public MessagePageSource(LocalDatabase database, boolean hasLocation, String tag) {
		this.database = database;
		executor = database.getExecutor();
		this.hasLocation = hasLocation;
		// A null tag is stored as "" so queries match rows with an empty tag.
		this.tag = tag == null ? "" : tag;
		observer = new n_2.c_2("ConversationMessages") {
			@Override
			public void c(@NonNull Set<String> tables)
			{
				MessagePageSource.this.d(); // invalidates this source
			}
		};
	}

	private void registerObserver() {
		// compareAndSet ensures the observer is added at most once, however many loads call this.
		if (observing.compareAndSet(false, true)) {
			n_2 t = database.m();
			// The tracker holds only a weak wrapper, so it does not keep this source alive. The
			// wrapper removes itself once the source is gone.
			WeakObserver weak = new WeakObserver(t, observer, "ConversationMessages");
			t.c(weak);
		}
	}

	private void registerObserverAsync() {
		executor.execute(this::registerObserver);
	}

	@NonNull
	@Override
	public ListenableFuture<y0_2.b_2<String, ChatMessage>>
	i(@NonNull y0_2.a_2<String> params) {
		registerObserverAsync();
		String key = params.a();
		int requestedLoadSize = params.b();
		// Only a refresh with a key counts as initial. It loads everything from that key to the
		// newest, which is why the page size becomes -1.
		boolean requestIsInitial = key != null &&
								   (params instanceof y0_2.a_2.d_2);

		int pageSize = requestIsInitial ? -1 : requestedLoadSize;

		return Futures.catching(
				Futures.transform(
						database.queryPageFuture(hasLocation, tag, pageSize, key),
						list -> toPageResult(requestedLoadSize, requestIsInitial, list),
						executor),
				SQLiteException.class, y0_2.b_2.a_2::new,
				executor);
	}


	@Override
	public String c(@NonNull z0_2<String, ChatMessage> state)
	{
		// Returns null when there is no anchor position or the position is not past config.d.
		// Otherwise it returns the Id of the item at the position plus config.b.
		Integer index = state.c();
		if (index == null)
		{
			return null;
		}

		s0_2 config = state.d();

		if (index <= config.d)
		{
			return null;
		}

		ChatMessage message = state.b(index + config.b);

		if (message == null)
		{
			return null;
		}

		return message.getMessageId();
	}

	// Holds the observer weakly and unregisters itself once the observer is gone
	private static class WeakObserver extends n_2.c_2
	{
		final n_2 database;
		final WeakReference<n_2.c_2> observerRef;

		WeakObserver(n_2 database, n_2.c_2 delegate, String table)
		{
			super(table);
			this.database = database;
			observerRef = new WeakReference<>(delegate);
		}

		@Override
		public void c(@NonNull Set<String> tables)
		{
			n_2.c_2 observer = observerRef.get();
			if (observer == null)
				database.p(this);
			else observer.c(tables);
		}
	}


}
