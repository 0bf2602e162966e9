package com.obdero.allavel.repository.database;

import a1.g_2;
import a1.h_2;

import app.chat.db.ConversationDao;
import app.chat.db.ConversationDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import w0.n_2;
import w0.t_2;
import w0.v_2;

/**
 * Concrete database: builds the DAO, the schema, the open callback and the clear-all routine.
 */
public final class LocalDatabase_Impl extends LocalDatabase
{
	private volatile ConversationDao _conversationDao;

	@Override
	protected ConversationDao getDao() {
		// Lazily creates the DAO once. The volatile field plus the second check under the lock
		// prevent duplicate instances.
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

	@Override
	public void f() {
		super.c();
		final g_2 _db = super.n().c0();
		try {
			super.e();
			_db.r("DELETE FROM `ConversationMessages`");
			super.B();
		} finally {
			super.j();
			_db.h0("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.I()) {
				_db.r("VACUUM");
			}
		}
	}

	@Override
	protected n_2 h()
	{
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		return new n_2(this, _shadowTablesMap, _viewTables, "ConversationMessages");
	}

	@Override
	protected h_2 i(w0.f_2 config)
	{
		final v_2 _openCallback = new v_2(config, new v_2.b_2(1) {
			@Override
			public void a(final g_2 _db)
			{
				// This DDL must match the column table in g and the identity hash below. Changing
				// a column means updating all three together.
				_db.r("CREATE TABLE IF NOT EXISTS `ConversationMessages` (`Id` TEXT NOT NULL, `Text` TEXT, `Timestamp` INTEGER NOT NULL, `Status` TEXT, `Tag` TEXT, `IsNotification` INTEGER NOT NULL, `Uid` TEXT, `Uname` TEXT, `Glatitude` REAL, `Glongitude` REAL, `Qid` TEXT, `Qtext` TEXT, `Quid` TEXT, `Quname` TEXT, PRIMARY KEY(`Id`))");
				_db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '51961a0418a056c9537e353f92105c80')");
			}

			@Override
			public void b(final g_2 _db)
			{
				// Drops the table and then notifies each entry in h, in order.
				_db.r("DROP TABLE IF EXISTS `ConversationMessages`");
				if (LocalDatabase_Impl.this.h != null)
				{
					final int _size = LocalDatabase_Impl.this.h.size();
					for (int _i = 0; _i < _size; _i++)
					{
						LocalDatabase_Impl.this.h.get(_i).b(_db);
					}
				}
			}

			@Override
			public void c(final g_2 _db)
			{
				if (LocalDatabase_Impl.this.h != null)
				{
					final int _size = LocalDatabase_Impl.this.h.size();
					for (int _i = 0; _i < _size; _i++)
					{
						LocalDatabase_Impl.this.h.get(_i).a(_db);
					}
				}
			}

			@Override
			public void d(final g_2 _db)
			{
				// The connection is stored before w runs and before each entry in h is notified.
				LocalDatabase_Impl.this.a = _db;
				LocalDatabase_Impl.this.w(_db);
				if (LocalDatabase_Impl.this.h != null)
				{
					final int _size = LocalDatabase_Impl.this.h.size();
					for (int _i = 0; _i < _size; _i++)
					{
						LocalDatabase_Impl.this.h.get(_i).c(_db);
					}
				}
			}

			@Override
			public void e(final g_2 _db)
			{
			}

			@Override
			public void f(final g_2 _db)
			{
				y0.b_2.a(_db);
			}

			@Override
			public v_2.c_2 g(final g_2 _db)
			{
				// Each entry gives name, type, not-null flag and primary-key position. Only Id has
				// position 1.
				final HashMap<String, y0.e_2.a_2> _columnsConversationMessages = new HashMap<String,
						y0.e_2.a_2>(14);
				_columnsConversationMessages.put("Id", new y0.e_2.a_2("Id", "TEXT", true, 1, null, 1));
				_columnsConversationMessages.put("Text", new y0.e_2.a_2("Text", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Timestamp", new y0.e_2.a_2("Timestamp", "INTEGER", true, 0, null, 1));
				_columnsConversationMessages.put("Status", new y0.e_2.a_2("Status", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Tag", new y0.e_2.a_2("Tag", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("IsNotification", new y0.e_2.a_2("IsNotification", "INTEGER", true, 0, null, 1));
				_columnsConversationMessages.put("Uid", new y0.e_2.a_2("Uid", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Uname", new y0.e_2.a_2("Uname", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Glatitude", new y0.e_2.a_2("Glatitude", "REAL", false, 0, null, 1));
				_columnsConversationMessages.put("Glongitude", new y0.e_2.a_2("Glongitude", "REAL", false, 0, null, 1));
				_columnsConversationMessages.put("Qid", new y0.e_2.a_2("Qid", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Qtext", new y0.e_2.a_2("Qtext", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Quid", new y0.e_2.a_2("Quid", "TEXT", false, 0, null, 1));
				_columnsConversationMessages.put("Quname", new y0.e_2.a_2("Quname", "TEXT", false, 0, null, 1));
				final HashSet<y0.e_2.c_2> _foreignKeysConversationMessages = new HashSet<y0.e_2.c_2>(0);
				final HashSet<y0.e_2.e_3> _indicesConversationMessages = new HashSet<y0.e_2.e_3>(0);
				final y0.e_2 _infoConversationMessages = new y0.e_2("ConversationMessages", _columnsConversationMessages, _foreignKeysConversationMessages, _indicesConversationMessages);
				final y0.e_2 _existingConversationMessages = y0.e_2.a(_db, "ConversationMessages");
				// A mismatch returns a failure result carrying both the expected and the found
				// schema text.
				if (!_infoConversationMessages.equals(_existingConversationMessages))
				{
					return new v_2.c_2(false, "ConversationMessages(com.obdero.allavel.repository.database.ConversationMessage).\n"
							+ " Expected:\n" + _infoConversationMessages + "\n"
							+ " Found:\n" + _existingConversationMessages);
				}
				return new v_2.c_2(true, null);
			}
		}, "51961a0418a056c9537e353f92105c80", "e0832aea39a26906373d7ee0902d6e2d");
		final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
		return config.c.a(_sqliteConfig);
	}

	@Override
	public List<x0.a_2> k(Map<Class<Object>, Object> autoMigrationSpecs) {
		return Arrays.asList();
	}

	@Override
	public Set<Class<Object>> p() {
		final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<>();
		return _autoMigrationSpecsSet;
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> q() {
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
		_typeConvertersMap.put(ConversationDao.class, ConversationDaoImpl.getRequiredConverters());
		return _typeConvertersMap;
	}
}
