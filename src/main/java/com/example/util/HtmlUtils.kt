package com.example.util

import androidx.core.text.HtmlCompat

/**
 * Helper to strip HTML tags and decode entities from content.
 */
object HtmlUtils {
    fun cleanHtml(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        return try {
            HtmlCompat.fromHtml(raw, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        } catch (e: Exception) {
            // This fallback only removes tags; entities such as &amp; stay encoded.
            raw.replace(Regex("<[^>]*>"), "").trim()
        }
    }

    fun parseArticleParagraphs(htmlContent: String?): List<String> {
        if (htmlContent.isNullOrBlank()) return emptyList()
        val text = try {
            HtmlCompat.fromHtml(htmlContent, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        } catch (e: Exception) {
            htmlContent.replace(Regex("<[^>]*>"), "")
        }
        // Each line becomes a paragraph; blank lines and fragments of two characters or fewer are
        // dropped.
        return text.split("\n\n", "\n")
            .map { it.trim() }
            .filter { it.isNotBlank() && it.length > 2 }
    }
}
