/*
 * Wraps a single Room database of conversation messages and runs most DAO calls off the caller's
 * thread. getInstance builds the database once and writes a welcome row when the file is first
 * created. Task-returning methods queue a lambda on diskExecutor and return a Play services Task,
 * which a private helper completes with the DAO result; the void methods just queue the work and
 * return. MessagePageSource uses queryPageFuture and getExecutor to page messages through
 * queryPage on the same pool. deleteFarFrom chains three stages: load the located messages, delete
 * the far ones in batches, then sum the deleted counts.
 */
package com.obdero.allavel.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import app.allavel.AllavelExecutors;
import app.location.LocationUtils;
import chat.model.ChatMessage;
import app.chat2.StringIds;
import app.chat.db.ConversationDao;
import app.chat.db.ConversationMessage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class LocalDatabase extends RoomDatabase
{

	/**
	 * Every async method here uses this bounded pool, and it is also handed to Room as its query
	 * executor, so Room's own background queries, such as LiveData refreshes, run on the same
	 * threads.
	 */
	private static final ExecutorService diskExecutor = AllavelExecutors.boundedExecutor;
	/**
	 * The same pool, wrapped so submit returns a ListenableFuture; an exception thrown inside
	 * queryPage fails that future instead of reaching the caller.
	 */
	private static final ListeningExecutorService listeningExecutor = MoreExecutors.listeningDecorator(diskExecutor);

	/**
	 * Double-checked locking: the unlocked check skips the lock once the database is built, and
	 * the second check inside the lock stops two racing threads from each building one. Only the
	 * Context from the first successful call is used, both for the build and inside the seed
	 * callback.
	 */
	@NonNull
    public static LocalDatabase getInstance(Context context) {
		if (instance == null)
			synchronized (LocalDatabase.class) {
				// With the destructive fallback, a schema version change that has no migration
				// drops and recreates the table, so stored messages are lost.
				if (instance == null)
					instance = Room.databaseBuilder(context, LocalDatabase.class, "AllavelDatabase")
								.fallbackToDestructiveMigration()
								.setQueryExecutor(diskExecutor)
                                .addCallback(new RoomDatabase.Callback() {
                                    // Room calls this only when the database file is first
                                    // created, not on every open, so the seed row is written once
                                    // per fresh database.
                                    @Override
                                    public void onCreate(SupportSQLiteDatabase db) {
                                        super.onCreate(db);
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("Id", "-NcnGN96cZcB7Ufj3JXg");
                                        contentValues.put("Text", context.getString(StringIds.first_message));
                                        // The seed takes its creation time as its Timestamp, so it
                                        // sorts among later messages by that value.
                                        contentValues.put("Timestamp", System.currentTimeMillis());
                                        // An empty Tag and no Glatitude make the seed match
                                        // queries with a null or empty tag and hasLocation false.
                                        // IsNotification false keeps it in queryPage results.
                                        contentValues.put("Tag", "");
                                        contentValues.put("IsNotification", false);
                                        contentValues.put("Uid", "0000aaaa0000AAAA0000aAaA0000");
                                        contentValues.put("Uname", "ALLAVEL");
                                        // CONFLICT_REPLACE overwrites any row that already holds
                                        // this Id instead of failing the insert.
                                        db.insert("ConversationMessages",
                                             SQLiteDatabase.CONFLICT_REPLACE,
                                             contentValues);
                                    }
                                })
								.build();
			}
		return instance;
	}
	/**
	 * volatile, so a thread that reads a non-null reference also sees the fully built database.
	 */
	private static volatile LocalDatabase instance;

	/**
	 * LocalDatabase_Impl implements this, and every helper below reaches SQL through it.
	 */
	protected abstract ConversationDao getDao();

	/**
	 * Adds up the Integer row counts from the delete tasks. whenAllComplete completes even when a
	 * task failed; calling getResult on that task throws and fails this continuation. With no
	 * tasks the sum is 0.
	 */
	private static Integer sumCounts(Task<List<Task<?>>> batchCounts)
	{
		int sum = 0;
		for (Task<?> t : batchCounts.getResult())
			sum += (Integer) t.getResult();
		return sum;
	}

	private void deleteOtherTagsNow(TaskCompletionSource<Integer> out, String tag)
	{
		out.setResult(getDao().deleteOtherTags(tag));
	}

	private void getLocationMessagesNow(TaskCompletionSource<List<ConversationMessage>> out)
	{
		out.setResult(getDao().getLocationMessages());
	}

	/**
	 * Each call runs one removeByIds; a full batch holds exactly 500 Ids.
	 */
	private void deleteIdsBatch(TaskCompletionSource<Integer> out, String[] batch)
	{
		out.setResult(getDao().removeByIds(batch));
	}

	/**
	 * Same DAO call as deleteIdsBatch, used for the final partial batch of 1 to 499 Ids.
	 */
	private void deleteIdsRemainder(TaskCompletionSource<Integer> out, String[] remainder)
	{
		out.setResult(getDao().removeByIds(remainder));
	}

    /**
     * Walks the loaded messages in order and collects the Id of each one that
     * LocationUtils.isFarApart reports as far from the given point. Each time 500 Ids build up,
     * that batch is deleted on diskExecutor while scanning goes on; a last partial batch is
     * deleted afterwards. Example: 1,200 far messages give deletes of 500, 500 and 200, which is
     * three tasks. If the load failed, getResult throws and the chain fails.
     */
    private Task<List<Task<?>>> deleteFarIds(double latitude,
                                             double longitude,
											 Task<List<ConversationMessage>> task)
	{
		int batchSize = 500;
        List<ConversationMessage> result = task.getResult();
		List<Task<Integer>> tasks = new ArrayList<>();
		// Collect all Ids to delete
		List<String> batch = new ArrayList<>(batchSize);
		int size = result.size();
		int current = 0;
		while (current < size) {
			int limit = 0;
			// The inner loop stops after batchSize items or at the end of the list, and the outer
			// loop resumes from current, so each item is checked once.
			while (current < size && ++limit <= batchSize) {
				ConversationMessage item = result.get(current++);
				if (LocationUtils.isFarApart(item.location.getLatitude(), item.location.getLongitude(), latitude, longitude))
				{
					batch.add(item.id);
					if (batch.size() == batchSize) {
						// The list is copied to an array before it is replaced, so the queued
						// lambda deletes a fixed set of Ids while collection continues into a new
						// list.
						String[] arr = batch.toArray(new String[0]);
						TaskCompletionSource<Integer> nextTask = new TaskCompletionSource<>();
						diskExecutor.execute(() -> deleteIdsBatch(nextTask, arr));
						tasks.add(nextTask.getTask());
						batch = new ArrayList<>(batchSize);
					}
				}
			}
		}
		// Skipped when no Ids are left; if nothing was far, tasks stays empty and whenAllComplete
		// completes at once.
		if (batch.size() > 0)
		{
			String[] arr = batch.toArray(new String[0]);
			TaskCompletionSource<Integer> nextTask = new TaskCompletionSource<>();
			// Delete remainder
			diskExecutor.execute(() -> deleteIdsRemainder(nextTask, arr));
			tasks.add(nextTask.getTask());
		}
		return Tasks.whenAllComplete(tasks);
	}

	/**
	 * Loads every message, deletes the ones deleteFarIds selects, and resolves to the sum of
	 * the removeByIds results. Each step runs on diskExecutor.
	 */
	public Task<Integer> deleteFarFrom(double latitude, double longitude) {
		TaskCompletionSource<List<ConversationMessage>> messagesTask = new TaskCompletionSource<>();
		diskExecutor.execute(() -> getLocationMessagesNow(messagesTask));
    	// continueWithTask waits for the batch deletes to finish, not just to be queued, before
    	// continueWith sums their counts.
    	return messagesTask.getTask().continueWithTask(diskExecutor,
                                                         t -> deleteFarIds(latitude, longitude, t))
									   .continueWith(diskExecutor,
                                                     t -> sumCounts(t));
	}

	/**
	 * Completes with the count returned by the DAO's deleteOtherTags. The tag is passed as given;
	 * queryMessageIds and findMessageId turn null into an empty string.
	 */
	public Task<Integer> deleteOtherTags(String tag)
	{
		TaskCompletionSource<Integer> out = new TaskCompletionSource<>();
        diskExecutor.execute(() -> deleteOtherTagsNow(out, tag));
		return out.getTask();
	}

	/**
	 * Static, so it clears through the singleton instance. clearAllTables refuses the main thread,
	 * so deleteAll queues this on the pool and completes with null after the table is emptied.
	 */
	private static void deleteAllNow(TaskCompletionSource<Void> out) {
		instance.clearAllTables();
		out.setResult(null);
	}

	public Task<Void> deleteAll() {
		TaskCompletionSource<Void> task = new TaskCompletionSource<>();
		diskExecutor.execute(() -> deleteAllNow(task));
		return task.getTask();
	}

	private void removeIdsNow(String[] ids)
	{
		getDao().removeByIds(ids);
	}

	/**
	 * Fire and forget: the caller gets no signal when or whether the delete finished.
	 */
	public void removeIds(String ... ids)
	{
		diskExecutor.execute(() -> removeIdsNow(ids));
	}

	private void queryMessageIdsNow(TaskCompletionSource<List<String>> out,
								  boolean hasLocation,
								  String tag,
								  String uid,
								  String status)
	{
		// A null tag becomes an empty string, matching rows stored with Tag '' such as the seed
		// message.
		out.setResult(getDao().queryMessageIds(hasLocation, tag == null ? "" : tag, uid, status));
	}

	public Task<List<String>> queryMessageIds(boolean hasLocation, String tag, String uid, String status)
	{
		TaskCompletionSource<List<String>> out = new TaskCompletionSource<>();
		diskExecutor.execute(() -> queryMessageIdsNow(out, hasLocation, tag, uid, status));
		return out.getTask();
	}

	/**
	 * Builds one of three SQL forms. Each selects non-notification rows with this exact tag,
	 * located or unlocated by hasLocation, newest first. No anchor: the newest limit rows. Anchor
	 * with a limit of 0 or more: up to limit rows strictly older than the anchor's Timestamp.
	 * Anchor with a negative limit: every row at or after the anchor's Timestamp, with no LIMIT.
	 * Example: anchor at Timestamp 1000 with limit 20 gives the 20 newest rows below 1000.
	 */
	private List<ChatMessage> queryPage(boolean hasLocation,
										   @Nullable String anchor,
										   String tag,
										   int limit)
	{
		// Only the tag, anchor, limit and timestamp are bound as arguments; hasLocation just picks
		// one of two fixed fragments.
		String query = "SELECT Id, Text, Timestamp, Uid, Uname, Status, Qtext, Quid, Quname " +
				       "FROM ConversationMessages WHERE " + (hasLocation ? "Glatitude is not null" :
				"Glatitude is null") +
				       " AND IsNotification = 0 AND Tag = ? ";
		String anchorQuery = "";
		Object bindArgs[];
		if (anchor == null) {
			anchorQuery = "ORDER BY Timestamp DESC LIMIT ?";
			// A negative limit here reaches SQLite, which treats a negative LIMIT as no limit.
			bindArgs = new Object[] {tag, limit};
		} else if (limit > -1)
		{
			// Fetch subsequent elements
			anchorQuery = "AND Timestamp < (SELECT Timestamp FROM ConversationMessages WHERE Id = ?)" +
						   "  ORDER BY Timestamp DESC LIMIT ?";
			// The comparison is strict, so rows sharing the anchor's exact Timestamp are left out.
			// An unknown anchor makes the subquery NULL, so the query returns no rows instead of
			// failing.
			bindArgs = new Object[] {tag, anchor, limit};
		}
		else
		{
			// Fetch elements posterior to anchor
			Long timestamp = getDao().getTimestamp(anchor);
			// The Timestamp is looked up first because it is bound directly. A missing anchor is
			// reported as an SQLiteException, which MessagePageSource turns into a load error.
			if (timestamp == null)
				throw new SQLiteException("The specified key wasn't found in the database.");
			anchorQuery = "AND Timestamp >= ? ORDER BY Timestamp DESC";
			bindArgs = new Object[] {tag, timestamp};
		}

		query += anchorQuery;
		return getDao().queryMessages(new SimpleSQLiteQuery(query, bindArgs));
	}

	/**
	 * Argument order differs from queryPage, with anchor last. MessagePageSource passes -1 as
	 * limit to request the open-ended form.
	 */
	@Nullable
	protected ListenableFuture<List<ChatMessage>> queryPageFuture(boolean hasLocation,
                                                                  @NonNull String tag,
                                                                  int limit,
                                                                  @Nullable String anchor)
	{
		return listeningExecutor.submit(() -> queryPage(hasLocation, anchor, tag, limit));
	}

	/**
	 * Lets MessagePageSource run its transforms and observer registration on the same pool as the
	 * queries.
	 */
	protected Executor getExecutor()
	{
		return diskExecutor;
	}

	private void findMessageIdNow(TaskCompletionSource<String> out,
								  boolean hasLocation,
								  String tag)
	{
		out.setResult(getDao().findMessageId(hasLocation, tag == null ? "" : tag));
	}

	/**
	 * Queued like queryMessageIds, and like it turns a null tag into an empty string before the
	 * DAO call.
	 */
	public Task<String> findMessageId(boolean hasLocation, String tag)
	{
		TaskCompletionSource<String> out = new TaskCompletionSource<>();
		diskExecutor.execute(() -> findMessageIdNow(out, hasLocation, tag));
		return out.getTask();
	}

	/**
	 * Returns the DAO's LiveData directly, with nothing queued here.
	 */
	public LiveData<ChatMessage> observeMessage(String key)
	{
		return getDao().observeMessage(key);
	}

	/**
	 * Unlike the void async methods, getNotifications, insert and deleteNotifications run on the
	 * calling thread.
	 */
	public List<ConversationMessage> getNotifications()
	{
		return getDao().getNotifications();
	}

	public long insert(ConversationMessage message)
	{
		return getDao().insert(message);
	}

    private void insertNow(ConversationMessage[] messages)
	{
		getDao().insertAll(messages);
	}

	/**
	 * Queued; the whole array goes to the DAO in a single insertAll call.
	 */
	public void insertAll(ConversationMessage ... messages)
	{
        diskExecutor.execute(() -> insertNow(messages));
	}

	public void deleteNotifications(String ... ids) {
        getDao().deleteNotifications(ids);
	}

	private void updateStatusNow(String id, String status)
	{
		getDao().updateStatus(id, status);
	}

	/**
	 * Fire and forget, like removeIds; no Task reports completion.
	 */
	public void updateStatus(String id, String status)
	{
        diskExecutor.execute(() -> updateStatusNow(id, status));
	}

	private void updateLocationNow(double latitude, double longitude, String status)
	{
		getDao().updateLocation(latitude, longitude, status);
	}

	/**
	 * Queued with no completion signal; the DAO's updateLocation decides which rows the
	 * coordinates and status apply to.
	 */
	public void updateLocation(double latitude, double longitude, String status)
	{
		diskExecutor.execute(() -> updateLocationNow(latitude, longitude, status));
	}

}
