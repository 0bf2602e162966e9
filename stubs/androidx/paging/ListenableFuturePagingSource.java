/*
 * Replacement for paging-guava's ListenableFuturePagingSource (paging-guava is not served here, see
 * README): a PagingSource whose pages come from loadFuture, awaited through kotlinx coroutines'
 * Guava bridge.
 */
package androidx.paging;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.guava.ListenableFutureKt;

public abstract class ListenableFuturePagingSource<Key, Value> extends PagingSource<Key, Value> {

    public abstract ListenableFuture<LoadResult<Key, Value>> loadFuture(LoadParams<Key> params);

    @Override
    public Object load(LoadParams<Key> params, Continuation<? super LoadResult<Key, Value>> continuation) {
        return ListenableFutureKt.await(loadFuture(params), continuation);
    }
}
