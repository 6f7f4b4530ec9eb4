/*
 * Stores and reads article rows in the SQLite table `articles` through Room's connection API,
 * implementing AkmArticleDao. Writes go through performSuspending on a writable connection inside
 * a transaction. Reads either run once through performSuspending or become Flows from createFlow,
 * which re-run their query whenever Room reports the `articles` table as changed. Each read
 * prepares a statement, resolves column indexes by name, and maps rows into AkmArticleEntity, with
 * booleans stored as 0/1 integers and categoryId kept nullable. Every statement is closed in a
 * finally block, and the single insert adapter is built once in init and reused by insertArticle.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ConvertSecondaryConstructorToPrimary", "RedundantVisibilityModifier", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER", "DuplicatedCode", "RedundantSuppression", "RedundantUnitReturnType")
public class AkmArticleDao_Impl(
  __db: RoomDatabase,
) : AkmArticleDao {
  /**
   * The database every method gets its connections from; it is assigned once in init and never
   * replaced.
   */
  private val __db: RoomDatabase

  /**
   * Built once and shared by every insertArticle call, so the SQL text and binding logic are not
   * rebuilt per insert.
   */
  private val __insertAdapterOfAkmArticleEntity: EntityInsertAdapter<AkmArticleEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfAkmArticleEntity = object : EntityInsertAdapter<AkmArticleEntity>() {
      // OR REPLACE makes SQLite delete any row that conflicts on a unique constraint and write the
      // new one. Re-inserting an article therefore overwrites all 14 columns, including the
      // bookmark and read flags, with whatever the entity carries. The 14 placeholders follow the
      // column list, and bind must fill them in the same order.
      public override fun createQuery(): String = "INSERT OR REPLACE INTO `articles` (`id`,`title`,`excerpt`,`content`,`imageUrl`,`categoryName`,`categoryId`,`authorName`,`publishedDate`,`webUrl`,`isBookmarked`,`bookmarkedAt`,`isRead`,`lastReadAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indexes are 1-based and match the column list in createQuery, so reordering
      // either side silently shifts values into the wrong columns.
      public override fun bind(statement: SQLiteStatement, entity: AkmArticleEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.excerpt)
        statement.bindText(4, entity.content)
        statement.bindText(5, entity.imageUrl)
        statement.bindText(6, entity.categoryName)
        // categoryId is the only nullable column written here, so it needs an explicit bindNull
        // instead of bindLong.
        val _tmpCategoryId: Long? = entity.categoryId
        if (_tmpCategoryId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpCategoryId)
        }
        statement.bindText(8, entity.authorName)
        statement.bindText(9, entity.publishedDate)
        statement.bindText(10, entity.webUrl)
        // Booleans are stored as integers, for example isBookmarked = true is bound as 1 and false
        // as 0; the readers turn any nonzero value back into true.
        val _tmp: Int = if (entity.isBookmarked) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        statement.bindLong(12, entity.bookmarkedAt)
        val _tmp_1: Int = if (entity.isRead) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        statement.bindLong(14, entity.lastReadAt)
      }
    }
  }

  /**
   * Arguments are isReadOnly = false and inTransaction = true, so the insert runs on a writable
   * connection inside its own transaction.
   */
  public override suspend fun insertArticle(entity: AkmArticleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAkmArticleEntity.insert(_connection, entity)
  }

  public override fun getBookmarkedArticles(): Flow<List<AkmArticleEntity>> {
    // Newest bookmark first, for example rows with bookmarkedAt 300 and 200 come out in that
    // order. Unbookmarked rows are excluded whatever their bookmarkedAt value.
    val _sql: String = "SELECT * FROM articles WHERE isBookmarked = 1 ORDER BY bookmarkedAt DESC"
    // The flow observes only the `articles` table, and each invalidation re-runs the whole query
    // and emits a fresh full list rather than a diff.
    return createFlow(__db, false, arrayOf("articles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name, so the mapping does not depend on the column order SELECT
        // * returns; a missing column throws rather than reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfExcerpt: Int = getColumnIndexOrThrow(_stmt, "excerpt")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfPublishedDate: Int = getColumnIndexOrThrow(_stmt, "publishedDate")
        val _columnIndexOfWebUrl: Int = getColumnIndexOrThrow(_stmt, "webUrl")
        val _columnIndexOfIsBookmarked: Int = getColumnIndexOrThrow(_stmt, "isBookmarked")
        val _columnIndexOfBookmarkedAt: Int = getColumnIndexOrThrow(_stmt, "bookmarkedAt")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfLastReadAt: Int = getColumnIndexOrThrow(_stmt, "lastReadAt")
        val _result: MutableList<AkmArticleEntity> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one; an empty result
        // leaves _result as an empty list, not null.
        while (_stmt.step()) {
          val _item: AkmArticleEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpExcerpt: String
          _tmpExcerpt = _stmt.getText(_columnIndexOfExcerpt)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpImageUrl: String
          _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpPublishedDate: String
          _tmpPublishedDate = _stmt.getText(_columnIndexOfPublishedDate)
          val _tmpWebUrl: String
          _tmpWebUrl = _stmt.getText(_columnIndexOfWebUrl)
          val _tmpIsBookmarked: Boolean
          val _tmp: Int
          // Any nonzero stored value counts as true, for example 2 maps to true and only 0 maps to
          // false.
          _tmp = _stmt.getLong(_columnIndexOfIsBookmarked).toInt()
          _tmpIsBookmarked = _tmp != 0
          val _tmpBookmarkedAt: Long
          _tmpBookmarkedAt = _stmt.getLong(_columnIndexOfBookmarkedAt)
          val _tmpIsRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp_1 != 0
          val _tmpLastReadAt: Long
          _tmpLastReadAt = _stmt.getLong(_columnIndexOfLastReadAt)
          // Arguments are positional, so their order must match the AkmArticleEntity constructor
          // exactly.
          _item = AkmArticleEntity(_tmpId,_tmpTitle,_tmpExcerpt,_tmpContent,_tmpImageUrl,_tmpCategoryName,_tmpCategoryId,_tmpAuthorName,_tmpPublishedDate,_tmpWebUrl,_tmpIsBookmarked,_tmpBookmarkedAt,_tmpIsRead,_tmpLastReadAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or row mapping
        // throws.
        _stmt.close()
      }
    }
  }

  public override fun getReadingHistory(): Flow<List<AkmArticleEntity>> {
    // Only the 50 most recently read articles are returned; rows with equal lastReadAt have no
    // defined order among themselves.
    val _sql: String = "SELECT * FROM articles WHERE isRead = 1 ORDER BY lastReadAt DESC LIMIT 50"
    return createFlow(__db, false, arrayOf("articles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfExcerpt: Int = getColumnIndexOrThrow(_stmt, "excerpt")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfPublishedDate: Int = getColumnIndexOrThrow(_stmt, "publishedDate")
        val _columnIndexOfWebUrl: Int = getColumnIndexOrThrow(_stmt, "webUrl")
        val _columnIndexOfIsBookmarked: Int = getColumnIndexOrThrow(_stmt, "isBookmarked")
        val _columnIndexOfBookmarkedAt: Int = getColumnIndexOrThrow(_stmt, "bookmarkedAt")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfLastReadAt: Int = getColumnIndexOrThrow(_stmt, "lastReadAt")
        val _result: MutableList<AkmArticleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AkmArticleEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpExcerpt: String
          _tmpExcerpt = _stmt.getText(_columnIndexOfExcerpt)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpImageUrl: String
          _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpPublishedDate: String
          _tmpPublishedDate = _stmt.getText(_columnIndexOfPublishedDate)
          val _tmpWebUrl: String
          _tmpWebUrl = _stmt.getText(_columnIndexOfWebUrl)
          val _tmpIsBookmarked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBookmarked).toInt()
          _tmpIsBookmarked = _tmp != 0
          val _tmpBookmarkedAt: Long
          _tmpBookmarkedAt = _stmt.getLong(_columnIndexOfBookmarkedAt)
          val _tmpIsRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp_1 != 0
          val _tmpLastReadAt: Long
          _tmpLastReadAt = _stmt.getLong(_columnIndexOfLastReadAt)
          _item = AkmArticleEntity(_tmpId,_tmpTitle,_tmpExcerpt,_tmpContent,_tmpImageUrl,_tmpCategoryName,_tmpCategoryId,_tmpAuthorName,_tmpPublishedDate,_tmpWebUrl,_tmpIsBookmarked,_tmpBookmarkedAt,_tmpIsRead,_tmpLastReadAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has this id or the stored value is NULL, so callers can tell a
   * missing article apart from one that is simply not bookmarked.
   */
  public override fun isBookmarked(id: Long): Flow<Boolean?> {
    val _sql: String = "SELECT isBookmarked FROM articles WHERE id = ?"
    return createFlow(__db, false, arrayOf("articles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The id is bound to the single placeholder, at index 1.
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        val _result: Boolean?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          // Maps a stored 0 to false, any other value to true, and keeps a NULL column as null.
          _result = _tmp?.let { it != 0 }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getArticleById(id: Long): AkmArticleEntity? {
    // LIMIT 1 lets SQLite stop at the first match.
    val _sql: String = "SELECT * FROM articles WHERE id = ? LIMIT 1"
    // Arguments are isReadOnly = true and inTransaction = false, so this one-shot lookup can use a
    // read connection and does not open a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfExcerpt: Int = getColumnIndexOrThrow(_stmt, "excerpt")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
        val _columnIndexOfCategoryName: Int = getColumnIndexOrThrow(_stmt, "categoryName")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfPublishedDate: Int = getColumnIndexOrThrow(_stmt, "publishedDate")
        val _columnIndexOfWebUrl: Int = getColumnIndexOrThrow(_stmt, "webUrl")
        val _columnIndexOfIsBookmarked: Int = getColumnIndexOrThrow(_stmt, "isBookmarked")
        val _columnIndexOfBookmarkedAt: Int = getColumnIndexOrThrow(_stmt, "bookmarkedAt")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfLastReadAt: Int = getColumnIndexOrThrow(_stmt, "lastReadAt")
        val _result: AkmArticleEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpExcerpt: String
          _tmpExcerpt = _stmt.getText(_columnIndexOfExcerpt)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpImageUrl: String
          _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
          val _tmpCategoryId: Long?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          }
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpPublishedDate: String
          _tmpPublishedDate = _stmt.getText(_columnIndexOfPublishedDate)
          val _tmpWebUrl: String
          _tmpWebUrl = _stmt.getText(_columnIndexOfWebUrl)
          val _tmpIsBookmarked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBookmarked).toInt()
          _tmpIsBookmarked = _tmp != 0
          val _tmpBookmarkedAt: Long
          _tmpBookmarkedAt = _stmt.getLong(_columnIndexOfBookmarkedAt)
          val _tmpIsRead: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp_1 != 0
          val _tmpLastReadAt: Long
          _tmpLastReadAt = _stmt.getLong(_columnIndexOfLastReadAt)
          _result = AkmArticleEntity(_tmpId,_tmpTitle,_tmpExcerpt,_tmpContent,_tmpImageUrl,_tmpCategoryName,_tmpCategoryId,_tmpAuthorName,_tmpPublishedDate,_tmpWebUrl,_tmpIsBookmarked,_tmpBookmarkedAt,_tmpIsRead,_tmpLastReadAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only changes an existing row; if no row has this id, nothing is written and no error is
   * raised. bookmarkedAt is overwritten on both bookmark and unbookmark, so it always holds the
   * time of the last toggle.
   */
  public override suspend fun updateBookmarkStatus(
    id: Long,
    isBookmarked: Boolean,
    timestamp: Long,
  ): Unit {
    val _sql: String = "UPDATE articles SET isBookmarked = ?, bookmarkedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      // The flag is turned into 0/1 before binding, matching how the insert adapter stores
      // booleans.
      val _tmp: Int = if (isBookmarked) 1 else 0
      try {
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 3
        _stmt.bindLong(_argIndex, id)
        // step() runs the UPDATE; its return value and the number of changed rows are not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets isRead to 1 and records the read time that getReadingHistory sorts by; it has no effect
   * when the id does not exist.
   */
  public override suspend fun markArticleRead(id: Long, timestamp: Long): Unit {
    val _sql: String = "UPDATE articles SET isRead = 1, lastReadAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearHistory(): Unit {
    // Rows are not deleted: only isRead is reset, so they drop out of getReadingHistory, while
    // lastReadAt and the bookmark fields stay as they were.
    val _sql: String = "UPDATE articles SET isRead = 0 WHERE isRead = 1"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteIfUnread(id: Long): Unit {
    // Deletes the row only while it is unread; for example, after markArticleRead the same id
    // matches nothing and the row stays. Bookmark status is not checked by this condition.
    val _sql: String = "DELETE FROM articles WHERE id = ? AND isRead = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps to a Long, String or Boolean directly, so no
     * type converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
