package com.example.util

/**
 * App supported languages.
 */
object AppLanguage {
    const val HINDI = "hi"
    /**
     * AppStrings treats any code other than ENGLISH as Hindi.
     */
    const val ENGLISH = "en"
}
