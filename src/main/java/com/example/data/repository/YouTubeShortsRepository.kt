/*
 * Supplies a list of shorts for display: on an IO thread it downloads a channel's shorts page,
 * cuts the embedded ytInitialData JSON out of the HTML with a regex, and walks that JSON
 * recursively for shortsLockupViewModel entries. Live results come first and are merged with a
 * fixed built-in list, dropping repeated video ids. The caller gets the built-in list alone
 * whenever the fetch throws, fails or finds nothing. getShorts is the only public method; the
 * helpers share just the OkHttp client and a result list passed down the recursion.
 */
package com.example.data.repository

import com.example.data.model.YouTubeShort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class YouTubeShortsRepository {
    /**
     * One client is reused across calls; connecting and reading each give up after 12 seconds, and
     * the resulting exception is swallowed by getShorts.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .build()

    /**
     * Built-in list in display order, with webUrl left to its default. Its entries are placed
     * after live results, and on a shared id the live entry wins because distinctBy keeps the
     * first occurrence.
     */
    private val defaultShorts = listOf(
        YouTubeShort("jMcGJoCjJ3w", "🗣️ Imran Pratapgarhi 4/10 🤯 #shorts #indianpolitics", "ताज़ा शॉर्ट", "https://i.ytimg.com/vi/jMcGJoCjJ3w/hqdefault.jpg"),
        YouTubeShort("14fZhY7FcdU", "🗣️ Imran Pratapgarhi 3/10 🤯 #shorts #indianpolitics", "2.3K views", "https://i.ytimg.com/vi/14fZhY7FcdU/hqdefault.jpg"),
        YouTubeShort("dlgp3joQr5o", "🗣️ Imran Pratapgarhi 🤯 2/10 #shorts #facts", "ताज़ा शॉर्ट", "https://i.ytimg.com/vi/dlgp3joQr5o/hqdefault.jpg"),
        YouTubeShort("68yNtsnt8nc", "🗣️ Imran Pratapgarhi 1/10 🤯 #shorts #indianpolitics", "1.2K views", "https://i.ytimg.com/vi/68yNtsnt8nc/hqdefault.jpg"),
        YouTubeShort("G92EhCB7aPg", "Epstein Files Videos 1/100 🤯#shorts #epsteinfiles", "ताज़ा शॉर्ट", "https://i.ytimg.com/vi/G92EhCB7aPg/hqdefault.jpg"),
        YouTubeShort("vYfjxwQ7mpo", "Epstein File - PM Modi 🤯✔️ #shorts #epsteinfiles", "Demo Channel वायरल", "https://i.ytimg.com/vi/vYfjxwQ7mpo/hqdefault.jpg"),
        YouTubeShort("8sLoAT0M000", "Conditions of Government Hospitals in india 🤯 #shorts #indianpolitics", "11K views", "https://i.ytimg.com/vi/8sLoAT0M000/hqdefault.jpg"),
        YouTubeShort("MzWgnicS8KY", "Not Congress ❌ Reality ✅ #shorts #breakingnews", "वायरल शॉर्ट", "https://i.ytimg.com/vi/MzWgnicS8KY/hqdefault.jpg"),
        YouTubeShort("VOjrK4IK8cQ", "Air India Flight ✈️ Crashed 💥 #shorts #latestnews #breakingnews", "1.5K views", "https://i.ytimg.com/vi/VOjrK4IK8cQ/hqdefault.jpg"),
        YouTubeShort("E4f32JCzmiI", "Parliament Funny Speech 😅😂 #shorts #shortsvideo #ytshorts", "लोकप्रिय", "https://i.ytimg.com/vi/E4f32JCzmiI/hqdefault.jpg"),
        YouTubeShort("nw8gIri4p3g", "Parliament Viral Speech 🔥 #shorts #shortsfeed #ytshorts", "ट्रेंडिंग", "https://i.ytimg.com/vi/nw8gIri4p3g/hqdefault.jpg"),
        YouTubeShort("6q0Jphlsfz4", "Navjot Singh Sidhu's Speech #shorts #shortsfeed #youtubeshorts", "700+ views", "https://i.ytimg.com/vi/6q0Jphlsfz4/hqdefault.jpg"),
        YouTubeShort("0yJa60Jmc9M", "MP-Imran Pratapgarhi Speech Goes Viral 🔥#shorts #shortsfeed #youtubeshorts", "10K views", "https://i.ytimg.com/vi/0yJa60Jmc9M/hqdefault.jpg"),
        YouTubeShort("Y5E6WZe79jc", "Desh Ki Tabahi Ka Hisab Dijiye #shorts #shortsfeed #ytshorts", "ताज़ा ख़बर", "https://i.ytimg.com/vi/Y5E6WZe79jc/hqdefault.jpg"),
        YouTubeShort("fxtnz82ea-I", "Raghav Chadha on indian tax system #shorts #youtubeshorts #trending", "4K views", "https://i.ytimg.com/vi/fxtnz82ea-I/hqdefault.jpg"),
        YouTubeShort("KEhrfbs8C8g", "AAP MP Raghav Chadha Slams BJP over Kissan Loan #shorts #ytshorts", "2K views", "https://i.ytimg.com/vi/KEhrfbs8C8g/hqdefault.jpg"),
        YouTubeShort("GOsY089JEdA", "Bihar Fake IPS #shorts #ytshorts", "15K views", "https://i.ytimg.com/vi/GOsY089JEdA/hqdefault.jpg"),
        YouTubeShort("eTTDsolf0no", "Sanjay Singh on BJP 🔥 | #shorts #shortsvideo #youtubeshorts", "43K views", "https://i.ytimg.com/vi/eTTDsolf0no/hqdefault.jpg"),
        YouTubeShort("Hs2hZpViDlU", "Navjot singh siddhu on modi ji #shorts #shortsvideo #youtubeshorts", "44K views", "https://i.ytimg.com/vi/Hs2hZpViDlU/hqdefault.jpg")
    )

    /**
     * Moves the blocking network call onto the IO dispatcher. Example: if the page yields ids A
     * and jMcGJoCjJ3w, the result is A, the live jMcGJoCjJ3w, then the remaining 18 built-in
     * entries.
     */
    suspend fun getShorts(): List<YouTubeShort> = withContext(Dispatchers.IO) {
        try {
            val liveShorts = fetchLiveShortsFromChannel()
            if (liveShorts.isNotEmpty()) {
                return@withContext (liveShorts + defaultShorts).distinctBy { it.videoId }
            }
        } catch (_: Exception) {
        }
        // Reached on an exception, a non-success response, a missing data block or zero extracted
        // items.
        defaultShorts
    }

    /**
     * Returns an empty list for HTTP errors, a missing body and pages without the data block; I/O
     * and JSON parse failures throw to getShorts instead.
     */
    private fun fetchLiveShortsFromChannel(): List<YouTubeShort> {
        // The URL can be overridden through the akm.shorts.url system property; a mobile Chrome
        // User-Agent string is sent with the request.
        val request = Request.Builder()
            .url(System.getProperty("akm.shorts.url", "https://www.youtube.com/@demochannel/shorts"))
            .header("User-Agent", "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36")
            .build()

        // use closes the response on every exit, including the early returns.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            val html = response.body?.string() ?: return emptyList()

            // Parse ytInitialData JSON object
            val dataPattern = Pattern.compile("var ytInitialData\\s*=\\s*(\\{.+?\\});</script>")
            val matcher = dataPattern.matcher(html)
            if (matcher.find()) {
                val jsonStr = matcher.group(1) ?: return emptyList()
                // Throws JSONException if the captured text is not valid JSON.
                val jsonObj = JSONObject(jsonStr)
                val liveList = mutableListOf<YouTubeShort>()
                extractShortsFromJson(jsonObj, liveList)
                return liveList
            }
        }
        return emptyList()
    }

    /**
     * Depth-first walk: objects and arrays are descended, every other value is ignored. A matched
     * view model is still descended into, so a nested one would be added too; ids found twice are
     * removed later by distinctBy.
     */
    private fun extractShortsFromJson(obj: Any?, results: MutableList<YouTubeShort>) {
        if (obj is JSONObject) {
            if (obj.has("shortsLockupViewModel")) {
                val vm = obj.optJSONObject("shortsLockupViewModel")
                if (vm != null) {
                    val entityId = vm.optString("entityId", "")
                    // Fallback id from the entity id, e.g. 'shorts-shelf-item-jMcGJoCjJ3w' becomes
                    // 'jMcGJoCjJ3w'; a non-blank id from the tap command replaces it.
                    var videoId = entityId.replace("shorts-shelf-item-", "")
                    val onTapVid = vm.optJSONObject("onTap")
                        ?.optJSONObject("innertubeCommand")
                        ?.optJSONObject("reelWatchEndpoint")
                        ?.optString("videoId", "")
                    if (!onTapVid.isNullOrBlank()) {
                        videoId = onTapVid
                    }

                    // Only 11-character ids are kept; anything else, including an empty id, is
                    // dropped silently.
                    if (videoId.isNotBlank() && videoId.length == 11) {
                        // Used as the title only when the overlay's primary text is missing or
                        // blank.
                        val a11y = vm.optString("accessibilityText", "Demo Channel Short")
                        val overlayMeta = vm.optJSONObject("overlayMetadata")
                        val title = overlayMeta?.optJSONObject("primaryText")?.optString("content", "") ?: ""
                        // Without an overlay or secondary text, the view label falls back to a
                        // fixed text instead of a count.
                        val views = overlayMeta?.optJSONObject("secondaryText")?.optString("content", "वायरल") ?: "वायरल"

                        // Built from the id rather than read from the JSON, matching the built-in
                        // entries' pattern.
                        val thumb = "https://i.ytimg.com/vi/$videoId/hqdefault.jpg"
                        results.add(
                            YouTubeShort(
                                videoId = videoId,
                                title = if (title.isNotBlank()) title else a11y,
                                views = views,
                                thumbnailUrl = thumb
                            )
                        )
                    }
                }
            }
            // Every value is searched, so the view model's position in the page structure does not
            // matter.
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                extractShortsFromJson(obj.opt(key), results)
            }
        } else if (obj is JSONArray) {
            for (i in 0 until obj.length()) {
                extractShortsFromJson(obj.opt(i), results)
            }
        }
    }
}
