package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The app's file database of saved articles. No Room processor runs: AkmDatabase_Impl is written
 * in the generated form, and Room.databaseBuilder finds it by name.
 */
@Database(entities = [AkmArticleEntity::class], version = 1, exportSchema = false)
abstract class AkmDatabase : RoomDatabase() {
    abstract fun articleDao(): AkmArticleDao

    companion object {
        @Volatile
        private var INSTANCE: AkmDatabase? = null

        fun getDatabase(context: Context): AkmDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AkmDatabase::class.java,
                    "akm_news.db"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
