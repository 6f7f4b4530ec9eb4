/*
 * Room access to the akm_articles table: two Flow queries stream bookmarked and viewed rows,
 * newest lastOpenedAt first, while suspend calls insert, change flags and delete rows. Both
 * bookmark and read updates stamp lastOpenedAt, so either action moves the row up in any list that
 * includes it.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AkmArticleDao {
    @Query("SELECT * FROM akm_articles WHERE isBookmarked = 1 ORDER BY lastOpenedAt DESC")
    fun getBookmarkedArticles(): Flow<List<AkmArticleEntity>>

    @Query("SELECT * FROM akm_articles WHERE hasViewedContent = 1 ORDER BY lastOpenedAt DESC")
    fun getReadingHistory(): Flow<List<AkmArticleEntity>>

    @Query("SELECT * FROM akm_articles WHERE id = :id")
    suspend fun getArticleById(id: Long): AkmArticleEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArticle(entity: AkmArticleEntity)

    @Query("UPDATE akm_articles SET isBookmarked = :isBookmarked, lastOpenedAt = :timestamp WHERE id = :id")
    suspend fun updateBookmarkStatus(id: Long, isBookmarked: Boolean, timestamp: Long)

    @Query("UPDATE akm_articles SET hasViewedContent = 1, lastOpenedAt = :timestamp WHERE id = :id")
    suspend fun markArticleRead(id: Long, timestamp: Long)

    /**
     * Deletes the row only while it is not bookmarked; hasViewedContent plays no part.
     */
    @Query("DELETE FROM akm_articles WHERE id = :id AND isBookmarked = 0")
    suspend fun deleteIfUnread(id: Long)

    /**
     * Rows and bookmarks stay; they only leave the reading history.
     */
    @Query("UPDATE akm_articles SET hasViewedContent = 0 WHERE hasViewedContent = 1")
    suspend fun clearHistory()

    /**
     * Emits null when no row has this id, apart from false.
     */
    @Query("SELECT isBookmarked FROM akm_articles WHERE id = :id")
    fun isBookmarked(id: Long): Flow<Boolean?>
}
