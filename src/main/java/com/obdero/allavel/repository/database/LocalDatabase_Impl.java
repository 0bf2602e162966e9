/*
 * Supplies the concrete Room parts for LocalDatabase: a lazily created ConversationDaoImpl, a full
 * wipe of the message table, an invalidation tracker for that one table, and an open helper that
 * creates, drops and validates schema version 1. Room calls the delegate's hooks when the database
 * file is created, opened or migrated. Each hook forwards to the callbacks registered on the
 * builder, which is how LocalDatabase's seed row gets written. No automatic migrations or specs
 * are declared, so a version change relies on LocalDatabase's destructive fallback.
 */
package com.obdero.allavel.repository.database;

import app.chat.db.ConversationDao;
import app.chat.db.ConversationDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class LocalDatabase_Impl extends LocalDatabase
{
	/**
	 * volatile, so the unlocked read in getDao sees a fully constructed DAO.
	 */
	private volatile ConversationDao _conversationDao;

	/**
	 * The fast path skips the lock once the DAO exists. The second null check inside
	 * synchronized(this) stops two threads from each creating one.
	 */
	@Override
	protected ConversationDao getDao() {
		if (_conversationDao != null) {
			return _conversationDao;
		} else {
			synchronized(this) {
				if(_conversationDao == null) {
					_conversationDao = new ConversationDaoImpl(this);
				}
				return _conversationDao;
			}
		}
	}

	/**
	 * Throws if called on the main thread. The delete commits inside a transaction; the full WAL
	 * checkpoint then writes the change back to the main file so VACUUM can shrink it.
	 */
	@Override
	public void clearAllTables() {
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			_db.execSQL("DELETE FROM `ConversationMessages`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// This runs in finally, so the checkpoint happens even if the delete threw. The cursor
			// is closed at once because only the side effect matters.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// SQLite cannot VACUUM inside a transaction, so VACUUM is skipped when the connection
			// is still in one, such as an outer transaction the caller opened.
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	/**
	 * Watches only ConversationMessages, with no shadow FTS tables and no views; MessagePageSource
	 * observes the same table name.
	 */
	@Override
	protected InvalidationTracker createInvalidationTracker()
	{
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ConversationMessages");
	}

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config)
	{
		// Delegate(1) fixes the schema version at 1. On open, the first hash string after the
		// delegate is compared with the value stored in room_master_table.
		final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(final SupportSQLiteDatabase _db)
			{
				// This DDL must match the column table in onValidateSchema and the identity hash below.
				// Changing a column means updating all three together.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `ConversationMessages` (`Id` TEXT NOT NULL, `Text` TEXT, `Timestamp` INTEGER NOT NULL, `Status` TEXT, `Tag` TEXT, `IsNotification` INTEGER NOT NULL, `Uid` TEXT, `Uname` TEXT, `Glatitude` REAL, `Glongitude` REAL, `Qid` TEXT, `Qtext` TEXT, `Quid` TEXT, `Quname` TEXT, PRIMARY KEY(`Id`))");
				// Holds the identity hash Room checks on each open; INSERT OR REPLACE keeps a
				// single row under the fixed id.
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '51961a0418a056c9537e353f92105c80')");
			}

			@Override
			public void dropAllTables(final SupportSQLiteDatabase _db)
			{
				// Drops the table and then notifies each entry in mCallbacks, in order.
				_db.execSQL("DROP TABLE IF EXISTS `ConversationMessages`");
				// The null check guards an absent callback list, and the size is read once before
				// the loop.
				if (LocalDatabase_Impl.this.mCallbacks != null)
				{
					final int _size = LocalDatabase_Impl.this.mCallbacks.size();
					for (int _i = 0; _i < _size; _i++)
					{
						LocalDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}

			@Override
			public void onCreate(final SupportSQLiteDatabase _db)
			{
				// Forwards creation to the builder callbacks; for LocalDatabase, this is where the
				// seed message is inserted.
				if (LocalDatabase_Impl.this.mCallbacks != null)
				{
					final int _size = LocalDatabase_Impl.this.mCallbacks.size();
					for (int _i = 0; _i < _size; _i++)
					{
						LocalDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(final SupportSQLiteDatabase _db)
			{
				// The connection is stored before internalInitInvalidationTracker runs and before each
				// entry in mCallbacks is notified.
				LocalDatabase_Impl.this.mDatabase = _db;
				LocalDatabase_Impl.this.internalInitInvalidationTracker(_db);
				if (LocalDatabase_Impl.this.mCallbacks != null)
				{
					final int _size = LocalDatabase_Impl.this.mCallbacks.size();
					for (int _i = 0; _i < _size; _i++)
					{
						LocalDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPostMigrate(final SupportSQLiteDatabase _db)
			{
			}

			@Override
			public void onPreMigrate(final SupportSQLiteDatabase _db)
			{
				// Clears any FTS sync triggers before a migration runs.
				DBUtil.dropFtsSyncTriggers(_db);
			}

			// Reads the live table with TableInfo.read and compares it with the expected columns.
			// A mismatch returns a failed result that carries both descriptions, and Room then
			// will not open the database.
			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db)
			{
				final HashMap<String, TableInfo.Column> _columnsConversationMessages = new HashMap<String,
						TableInfo.Column>(14);
				// The arguments are name, SQL type, NOT NULL flag, primary key position, default
				// value and declaration source. Only Id has position 1, which makes it the sole
				// primary key column.
				_columnsConversationMessages.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, 1));
				_columnsConversationMessages.put("Text", new TableInfo.Column("Text", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Timestamp", new TableInfo.Column("Timestamp", "INTEGER", true, 0, null, 1));
				_columnsConversationMessages.put("Status", new TableInfo.Column("Status", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Tag", new TableInfo.Column("Tag", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("IsNotification", new TableInfo.Column("IsNotification", "INTEGER", true, 0, null, 1));
				_columnsConversationMessages.put("Uid", new TableInfo.Column("Uid", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Uname", new TableInfo.Column("Uname", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Glatitude", new TableInfo.Column("Glatitude", "REAL", false, 0, null, 1));
				_columnsConversationMessages.put("Glongitude", new TableInfo.Column("Glongitude", "REAL", false, 0, null, 1));
				_columnsConversationMessages.put("Qid", new TableInfo.Column("Qid", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Qtext", new TableInfo.Column("Qtext", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Quid", new TableInfo.Column("Quid", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Quname", new TableInfo.Column("Quname", "TEXT", false, 0, null, 1));
				// No foreign keys or indices are expected, so any index added to the table on disk
				// makes validation fail.
				final HashSet<TableInfo.ForeignKey> _foreignKeysConversationMessages = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesConversationMessages = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoConversationMessages = new TableInfo("ConversationMessages", _columnsConversationMessages, _foreignKeysConversationMessages, _indicesConversationMessages);
				final TableInfo _existingConversationMessages = TableInfo.read(_db, "ConversationMessages");
				if (!_infoConversationMessages.equals(_existingConversationMessages))
				{
					return new RoomOpenHelper.ValidationResult(false, "ConversationMessages(com.obdero.allavel.repository.database.ConversationMessage).\n"
							+ " Expected:\n" + _infoConversationMessages + "\n"
							+ " Found:\n" + _existingConversationMessages);
				}
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "51961a0418a056c9537e353f92105c80", "e0832aea39a26906373d7ee0902d6e2d");
		// The helper comes from the configured factory with this callback attached, so creation,
		// upgrade and validation all go through the delegate above.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
		return config.sqliteOpenHelperFactory.create(_sqliteConfig);
	}

	@Override
	public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
		return Arrays.asList();
	}

	@Override
	public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
		final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
		return _autoMigrationSpecsSet;
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
		// Tells Room which type converters ConversationDaoImpl needs, so their presence can be
		// checked when the database is built.
		_typeConvertersMap.put(ConversationDao.class, ConversationDaoImpl.getRequiredConverters());
		return _typeConvertersMap;
	}
}
