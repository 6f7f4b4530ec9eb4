/*
 * Creates, validates and tracks the single `articles` table of the saved-article database. Room
 * opens the file through the delegate from createOpenDelegate. On a new file the delegate creates
 * the table and records the identity hash, and on each open it starts the invalidation tracker and
 * checks the live table against the expected columns. The DAO is built lazily on first request and
 * then shared. The invalidation tracker watches `articles`, so queries that observe it can rerun
 * after writes.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.Lazy
import kotlin.String
import kotlin.collections.List
import kotlin.collections.Map
import kotlin.collections.MutableList
import kotlin.collections.MutableMap
import kotlin.collections.MutableSet
import kotlin.collections.Set
import kotlin.collections.mutableListOf
import kotlin.collections.mutableMapOf
import kotlin.collections.mutableSetOf
import kotlin.reflect.KClass

/**
 * Written in the form Room 2.7's processor generates (none runs here). Room.databaseBuilder finds
 * this class by name. The `articles` table holds the columns AkmArticleDao_Impl reads and writes.
 */
@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "RemoveRedundantQualifierName", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public class AkmDatabase_Impl : AkmDatabase() {
  /**
   * Built on the first articleDao() call and reused for every later call on this database
   * instance.
   */
  private val _akmArticleDao: Lazy<AkmArticleDao> = lazy {
    AkmArticleDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 uses one hash as both identity and legacy hash; Room compares the hash stored in
    // room_master_table with this one on open, so the stored and declared hashes must agree for
    // the file to open.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "93021d77bec7fd57337542f30011cc41", "93021d77bec7fd57337542f30011cc41") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Column order and types follow AkmArticleEntity; booleans are stored as INTEGER, and
        // categoryId is the only column that may hold NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `articles` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `excerpt` TEXT NOT NULL, `content` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `categoryId` INTEGER, `authorName` TEXT NOT NULL, `publishedDate` TEXT NOT NULL, `webUrl` TEXT NOT NULL, `isBookmarked` INTEGER NOT NULL, `bookmarkedAt` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `lastReadAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps a single hash row, so running this again replaces
        // that row instead of adding one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '93021d77bec7fd57337542f30011cc41')")
      }

      // Only `articles` is dropped; room_master_table stays.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `articles`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up the invalidation tracker on each opened connection so writes to `articles` can
        // notify observing queries.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo, reads the real one from the file and compares the two. Any
      // difference in a column's type, nullability or primary-key position fails validation, for
      // example categoryId found as NOT NULL.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsArticles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Primary-key position 1 marks id as the only key column; 0 means the column is not part
        // of the key.
        _columnsArticles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("excerpt", TableInfo.Column("excerpt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("content", TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("categoryName", TableInfo.Column("categoryName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("categoryId", TableInfo.Column("categoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("authorName", TableInfo.Column("authorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("publishedDate", TableInfo.Column("publishedDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("webUrl", TableInfo.Column("webUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("isBookmarked", TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("bookmarkedAt", TableInfo.Column("bookmarkedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsArticles.put("lastReadAt", TableInfo.Column("lastReadAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysArticles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesArticles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoArticles: TableInfo = TableInfo("articles", _columnsArticles, _foreignKeysArticles, _indicesArticles)
        val _existingArticles: TableInfo = read(connection, "articles")
        // The failure message prints the expected table and then the one found, which shows which
        // column differs.
        if (!_infoArticles.equals(_existingArticles)) {
          return RoomOpenDelegate.ValidationResult(false, """articles(com.example.data.local.AkmArticleEntity).
              | Expected:
              |""".trimMargin() + _infoArticles + """
              |
              | Found:
              |""".trimMargin() + _existingArticles)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow or view tables are given, so only `articles` is tracked.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "articles")
  }

  public override fun clearAllTables() {
    // false tells the clear that there are no foreign keys to handle.
    super.performClear(false, "articles")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AkmArticleDao::class, AkmArticleDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migrations are declared, so both this set and the list below are empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun articleDao(): AkmArticleDao = _akmArticleDao.value
}
