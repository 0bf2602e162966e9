/*
 * Implements ConversationDao with hand-written SQL on a Room database. Reads go through query(),
 * which wraps DBUtil.query; writes go through update(), which binds arguments to a freshly
 * compiled statement. Rows become ConversationMessage in queryRows or ChatMessage in
 * toChatMessage; both use string() and toQuote, which read columns by name and give null for
 * absent ones. The two InsertionAdapter instances differ only in their conflict clause, so insert
 * keeps an existing id and insertAll overwrites it. observeMessage reruns its query whenever
 * Room's invalidation tracker reports a change to ConversationMessages.
 */
package app.chat.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import chat.model.ChatMessage;
import chat.model.GeoPoint;
import chat.model.MessageAuthor;
import chat.model.MessagePayload;

/**
 * The DAO as Room generates it: statements compiled on the database, each write in a transaction.
 */
public final class ConversationDaoImpl implements ConversationDao {

    /** Uid of the app's own messages, such as the welcome message. */
    private static final String APP_UID = "0000aaaa0000AAAA0000aAaA0000";

    private final RoomDatabase __db;
    /**
     * INSERT OR IGNORE, used by insert(); insertAndReturnId gives -1 when the id already exists.
     */
    private final EntityInsertionAdapter<ConversationMessage> __insertionAdapterOfConversationMessage;
    /**
     * INSERT OR REPLACE, used by insertAll().
     */
    private final EntityInsertionAdapter<ConversationMessage> __insertionAdapterOfConversationMessage_1;

    public ConversationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfConversationMessage = new InsertionAdapter(__db, "IGNORE");
        this.__insertionAdapterOfConversationMessage_1 = new InsertionAdapter(__db, "REPLACE");
    }

    @Override
    public int deleteOtherTags(String tag) {
        // Notification rows are kept whatever their tag. With chat rows tagged a and b and tag a,
        // only the b rows go; rows with a NULL Tag never match <>, and a null argument deletes
        // nothing.
        return update("DELETE FROM ConversationMessages WHERE IsNotification = 0 AND Tag <> ?", tag);
    }

    @Override
    public List<ConversationMessage> getLocationMessages() {
        return queryRows("SELECT * FROM ConversationMessages WHERE Glatitude IS NOT NULL AND IsNotification = 0");
    }

    @Override
    public int removeByIds(String... ids) {
        // inIds builds IN (?,?,...) with one placeholder per id, and the cast hands the ids over
        // as the varargs array itself; unlike deleteNotifications, this also removes notification
        // rows.
        return update(inIds("DELETE FROM ConversationMessages WHERE Id IN (", ids.length), (Object[]) ids);
    }

    @Override
    public List<String> queryMessageIds(boolean hasLocation, String tag, String uid, String status) {
        List<String> _result = new ArrayList<>();
        // In SQLite (Glatitude IS NOT NULL) is 0 or 1, and the boolean binds as 1 or 0, so
        // hasLocation picks either location rows or rows without one.
        try (Cursor _cursor = query("SELECT Id FROM ConversationMessages WHERE (Glatitude IS NOT NULL) = ?"
                + " AND IsNotification = 0 AND Tag = ? AND Uid = ? AND Status = ?", hasLocation, tag, uid, status)) {
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
        }
        return _result;
    }

    @Override
    public Long getTimestamp(String id) {
        try (Cursor _cursor = query("SELECT Timestamp FROM ConversationMessages WHERE Id = ?", id)) {
            // null when no row has this id.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : null;
        }
    }

    @Override
    public List<ChatMessage> queryMessages(SupportSQLiteQuery query) {
        // The caller's query has to select Timestamp, which getColumnIndexOrThrow requires; absent
        // text columns only read as null.
        __db.assertNotSuspendingTransaction();
        List<ChatMessage> _result = new ArrayList<>();
        try (Cursor _cursor = DBUtil.query(__db, query, false, null)) {
            while (_cursor.moveToNext()) {
                _result.add(toChatMessage(_cursor));
            }
        }
        return _result;
    }

    @Override
    public String findMessageId(boolean hasLocation, String tag) {
        try (Cursor _cursor = query("SELECT Id FROM ConversationMessages WHERE (Glatitude IS NOT NULL) = ?"
                + " AND IsNotification = 0 AND Tag = ? ORDER BY Timestamp DESC LIMIT 1", hasLocation, tag)) {
            return _cursor.moveToFirst() ? _cursor.getString(0) : null;
        }
    }

    @Override
    public LiveData<ChatMessage> observeMessage(String id) {
        // Room runs this again each time the table changes while the LiveData is observed; it
        // yields null once the id is gone.
        Callable<ChatMessage> _callable = () -> {
            try (Cursor _cursor = query("SELECT * FROM ConversationMessages WHERE Id = ?", id)) {
                return _cursor.moveToFirst() ? toChatMessage(_cursor) : null;
            }
        };
        // false means the query is not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"ConversationMessages"}, false, _callable);
    }

    @Override
    public List<ConversationMessage> getNotifications() {
        // ORDER BY Timestamp sorts ascending, so the oldest row comes first.
        return queryRows("SELECT * FROM ConversationMessages WHERE IsNotification = 1 ORDER BY Timestamp");
    }

    @Override
    public long insert(ConversationMessage message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfConversationMessage.insertAndReturnId(message);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(ConversationMessage... messages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows are written in one transaction; if one throws, setTransactionSuccessful is
            // never reached and the rows already written are rolled back.
            __insertionAdapterOfConversationMessage_1.insert(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteNotifications(String... ids) {
        // IsNotification = 1 keeps chat rows that share one of these ids.
        update(inIds("DELETE FROM ConversationMessages WHERE IsNotification = 1 AND Id IN (", ids.length), (Object[]) ids);
    }

    @Override
    public void updateStatus(String id, String status) {
        // Arguments follow placeholder order: status for SET first, then id for WHERE.
        update("UPDATE ConversationMessages SET Status = ? WHERE Id = ?", status, id);
    }

    @Override
    public void updateLocation(double latitude, double longitude, String status) {
        // Every row whose Uid is APP_UID is updated, whether chat or notification.
        update("UPDATE ConversationMessages SET Glatitude = ?, Glongitude = ?, Status = ? WHERE Uid = ?",
                latitude, longitude, status, APP_UID);
    }

    public static List<Class<?>> getRequiredConverters() {
        // This DAO uses no type converters, so the list is empty.
        return Collections.emptyList();
    }

    private static String inIds(String sql, int count) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder().append(sql);
        // Adds count placeholders separated by commas, e.g. 3 gives ?,?,? before the closing
        // parenthesis.
        StringUtil.appendPlaceholders(_stringBuilder, count);
        return _stringBuilder.append(")").toString();
    }

    private int update(String sql, Object... args) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __db.compileStatement(sql);
        // Binds by 1-based position in args order; Boolean becomes 1 or 0 and null becomes NULL.
        SimpleSQLiteQuery.bind(_stmt, args);
        __db.beginTransaction();
        try {
            // The number of changed rows; deleteNotifications, updateStatus and updateLocation do
            // not use it.
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    private Cursor query(String sql, Object... args) {
        __db.assertNotSuspendingTransaction();
        // The caller owns the cursor; every caller here closes it with try-with-resources.
        return DBUtil.query(__db, new SimpleSQLiteQuery(sql, args), false, null);
    }

    private List<ConversationMessage> queryRows(String sql) {
        List<ConversationMessage> _result = new ArrayList<>();
        try (Cursor _cursor = query(sql)) {
            while (_cursor.moveToNext()) {
                // Id, Uid, Uname and Text read as null when the column is absent, while Timestamp
                // and IsNotification must exist or getColumnIndexOrThrow throws.
                ConversationMessage _item = new ConversationMessage(string(_cursor, "Id"),
                        new MessageAuthor(string(_cursor, "Uid"), string(_cursor, "Uname")),
                        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "Timestamp")));
                _item.text = string(_cursor, "Text");
                _item.status = string(_cursor, "Status");
                _item.tag = string(_cursor, "Tag");
                _item.notification = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "IsNotification")) != 0;
                int _lat = CursorUtil.getColumnIndexOrThrow(_cursor, "Glatitude");
                // A location is built only when Glatitude is not NULL; Glongitude is then read as
                // stored.
                if (!_cursor.isNull(_lat)) {
                    _item.location = new GeoPoint(_cursor.getDouble(_lat),
                            _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "Glongitude")));
                }
                _item.quote = toQuote(_cursor);
                _result.add(_item);
            }
        }
        return _result;
    }

    private static ChatMessage toChatMessage(Cursor _cursor) {
        LocalDateTime _timestamp = LocalDateTime.ofInstant(Instant.ofEpochMilli(
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "Timestamp"))), ZoneId.systemDefault());
        return new ChatMessage(string(_cursor, "Id"), new MessageAuthor(string(_cursor, "Uid"), string(_cursor, "Uname")),
                string(_cursor, "Text"), _timestamp, string(_cursor, "Status"), toQuote(_cursor));
    }

    /** Like Room's embedded objects: null when all of its columns are null or absent. */
    private static MessagePayload toQuote(Cursor _cursor) {
        String _id = string(_cursor, "Qid");
        String _text = string(_cursor, "Qtext");
        String _uid = string(_cursor, "Quid");
        String _uname = string(_cursor, "Quname");
        // Any one non-null column yields a quote, e.g. only Qtext set gives a quote whose id and
        // author fields are null.
        if (_id == null && _text == null && _uid == null && _uname == null) {
            return null;
        }
        return new MessagePayload(_id, _text, new MessageAuthor(_uid, _uname));
    }

    private static String string(Cursor _cursor, String column) {
        int _index = CursorUtil.getColumnIndex(_cursor, column);
        // getColumnIndex gives -1 for an absent column, which turns into null instead of an
        // exception.
        return _index == -1 || _cursor.isNull(_index) ? null : _cursor.getString(_index);
    }

    private static final class InsertionAdapter extends EntityInsertionAdapter<ConversationMessage> {
        /**
         * IGNORE or REPLACE, placed straight into the INSERT text.
         */
        private final String onConflict;

        InsertionAdapter(RoomDatabase database, String onConflict) {
            super(database);
            this.onConflict = onConflict;
        }

        @Override
        protected String createQuery() {
            // Fourteen columns in the same order as the bind array below; the two must change
            // together.
            return "INSERT OR " + onConflict + " INTO `ConversationMessages` (`Id`,`Text`,`Timestamp`,`Status`,`Tag`,"
                    + "`IsNotification`,`Uid`,`Uname`,`Glatitude`,`Glongitude`,`Qid`,`Qtext`,`Quid`,`Quname`)"
                    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        protected void bind(SupportSQLiteStatement statement, ConversationMessage entity) {
            MessageAuthor user = entity.user;
            GeoPoint location = entity.location;
            MessagePayload quote = entity.quote;
            MessageAuthor quoted = quote == null ? null : quote.getUser();
            // notification binds as 1 or 0, and each missing part (user, location, quote, quoted
            // author) binds its columns as NULL, which toQuote reads back as a null quote.
            SimpleSQLiteQuery.bind(statement, new Object[] {entity.id, entity.text, entity.timestamp, entity.status,
                    entity.tag, entity.notification, user == null ? null : user.getId(), user == null ? null : user.getName(),
                    location == null ? null : location.getLatitude(), location == null ? null : location.getLongitude(),
                    quote == null ? null : quote.getId(), quote == null ? null : quote.getText(),
                    quoted == null ? null : quoted.getId(), quoted == null ? null : quoted.getName()});
        }
    }
}
