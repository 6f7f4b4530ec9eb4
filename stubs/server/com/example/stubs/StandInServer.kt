/*
 * Stand-in for the portal's WordPress REST server (wp-json/wp/v2) and for the channel's YouTube
 * shorts page, for the tests and the start command. The real ones can't be reached here. It listens
 * on 127.0.0.1 (a free port), serves the posts, categories and shorts in stubs/data, and does
 * WordPress's own work on the parameters the app sends (paging, category filter, search, slug,
 * _embed). start() points the app's settings (the JVM properties akm.api.base_url and
 * akm.shorts.url) at it.
 */
package com.example.stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StandInServer(private val dataDir: File = File("stubs/data")) {
    private class Post(
        val id: Long, val date: String, val slug: String, val link: String,
        val title: String, val excerpt: String, val content: String,
        val categories: List<Long>, val tags: List<Map<String, Any?>>,
        val authorName: String?, val image: String?
    )

    private val json = Moshi.Builder().build().adapter(Any::class.java)

    /** Replaced whole on publish, so a request in flight sees one consistent list. */
    @Volatile
    private var posts: List<Post> = readList("posts.json").map { p ->
        fun rendered(key: String) = ((p[key] as Map<*, *>)["rendered"] as String)
        Post(
            id = (p["id"] as Number).toLong(), date = p["date"] as String, slug = p["slug"] as String,
            link = p["link"] as String, title = rendered("title"), excerpt = rendered("excerpt"),
            content = rendered("content"),
            categories = (p["categories"] as List<*>).map { (it as Number).toLong() },
            tags = (p["tags"] as List<*>? ?: emptyList<Any>()).map { t ->
                val m = t as Map<*, *>
                mapOf("id" to (m["id"] as Number).toLong(), "name" to m["name"], "slug" to m["slug"])
            },
            authorName = p["author_name"] as String?, image = p["featured_image"] as String?
        )
    }
    private val categories = readList("categories.json")
        .map { mapOf("id" to (it["id"] as Number).toLong(), "name" to it["name"] as String, "slug" to it["slug"] as String) }
    private val shorts = readList("shorts.json")

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var base = ""

    /** When true every request answers HTTP 500, as a broken server would. */
    @Volatile
    var failing: Boolean = false

    fun start(): StandInServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/") { ex ->
            ex.use {
                try {
                    handle(it)
                } catch (e: Exception) {
                    send(it, 500, error("internal_server_error", e.toString(), 500))
                }
            }
        }
        s.start()
        server = s
        executor = pool
        base = "http://127.0.0.1:${s.address.port}"
        System.setProperty("akm.api.base_url", "$base/")
        System.setProperty("akm.shorts.url", "$base/@channel/shorts")
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Adds a new newest post, as creating a post in WordPress does; returns its id. */
    @Synchronized
    fun publish(title: String): Long {
        val id = posts.maxOf { it.id } + 1
        val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        val now = LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS)
        val latest = LocalDateTime.parse(posts.maxOf { it.date }).plusMinutes(1)
        val slug = sanitizeTitle(title).ifEmpty { "post-$id" }
        posts = posts + Post(
            id, fmt.format(if (now.isAfter(latest)) now else latest), slug, "https://portal.example/$slug/",
            title, "<p>$title</p>\n", "<p>$title</p>", listOf(categories.first()["id"] as Long), emptyList(),
            "न्यूज़ डेस्क", "/wp-content/uploads/post-$id.jpg"
        )
        return id
    }

    private fun readList(name: String): List<Map<String, Any?>> =
        @Suppress("UNCHECKED_CAST")
        (json.fromJson(File(dataDir, name).readText()) as List<Map<String, Any?>>)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val q = query(ex.requestURI.rawQuery)
        if (failing) return send(ex, 500, error("internal_server_error", "Internal Server Error", 500))
        val all = posts.sortedWith(compareByDescending<Post> { it.date }.thenByDescending { it.id })
        when {
            path == "/wp-json/wp/v2/posts" -> {
                val perPage = q["per_page"]?.toIntOrNull() ?: 10
                val page = q["page"]?.toIntOrNull() ?: 1
                if (perPage !in 1..100 || page < 1) {
                    return send(ex, 400, error("rest_invalid_param", "Invalid parameter(s): per_page, page", 400))
                }
                var found = all
                q["categories"]?.takeIf { it.isNotBlank() }?.let { c ->
                    val ids = c.split(",").mapNotNull { it.trim().toLongOrNull() }.toSet()
                    found = found.filter { p -> p.categories.any { it in ids } }
                }
                q["search"]?.takeIf { it.isNotBlank() }?.let { s ->
                    // As WordPress: every word must appear in the title, excerpt or content.
                    val words = s.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
                    found = found.filter { p ->
                        val text = listOf(p.title, p.excerpt, p.content).map { it.lowercase() }
                        words.all { w -> text.any { it.contains(w) } }
                    }
                }
                q["slug"]?.let { s ->
                    val slugs = s.split(",").map { sanitizeTitle(it) }.toSet()
                    found = found.filter { it.slug in slugs }
                }
                val embed = q.containsKey("_embed")
                // When posts match but the page lies past the last one, this answers 200 with an
                // empty list, which the feed tests reach. WordPress instead answers 400 with
                // rest_post_invalid_page_number.
                val pageItems = found.drop((page - 1) * perPage).take(perPage).map { postJson(it, embed) }
                ex.responseHeaders.add("X-WP-Total", found.size.toString())
                ex.responseHeaders.add("X-WP-TotalPages", ((found.size + perPage - 1) / perPage).toString())
                send(ex, 200, pageItems)
            }
            path.startsWith("/wp-json/wp/v2/posts/") -> {
                val id = path.removePrefix("/wp-json/wp/v2/posts/").trimEnd('/').toLongOrNull()
                val post = all.firstOrNull { it.id == id }
                    ?: return send(ex, 404, error("rest_post_invalid_id", "Invalid post ID.", 404))
                send(ex, 200, postJson(post, q.containsKey("_embed")))
            }
            path == "/wp-json/wp/v2/categories" -> {
                val perPage = q["per_page"]?.toIntOrNull() ?: 10
                val page = q["page"]?.toIntOrNull() ?: 1
                if (perPage !in 1..100 || page < 1) {
                    return send(ex, 400, error("rest_invalid_param", "Invalid parameter(s): per_page, page", 400))
                }
                val hideEmpty = (q["hide_empty"] ?: "").lowercase() in setOf("true", "1")
                // Every category here gets parent 0 and a count taken from the posts in memory,
                // unlike WordPress, which reports each term's stored parent.
                val counted = categories
                    .map { c -> c + ("count" to all.count { p -> (c["id"] as Long) in p.categories }) + ("taxonomy" to "category") + ("parent" to 0L) }
                    .filter { !hideEmpty || (it["count"] as Int) > 0 }
                    .sortedBy { it["name"] as String }
                ex.responseHeaders.add("X-WP-Total", counted.size.toString())
                ex.responseHeaders.add("X-WP-TotalPages", ((counted.size + perPage - 1) / perPage).toString())
                send(ex, 200, counted.drop((page - 1) * perPage).take(perPage))
            }
            path == "/@channel/shorts" -> send(ex, 200, shortsPage(), "text/html; charset=utf-8")
            else -> send(ex, 404, error("rest_no_route", "No route was found matching the URL and request method.", 404))
        }
    }

    private fun postJson(p: Post, embed: Boolean): Map<String, Any?> {
        // Author ids here are 10 plus a hash of the name, and featured media ids are the post id
        // plus 5000; in WordPress both are the ids of real stored objects.
        val authorId = if (p.authorName == null) 0L else 10L + (p.authorName.hashCode() and 0xffff)
        val out = linkedMapOf<String, Any?>(
            "id" to p.id, "date" to p.date, "slug" to p.slug, "status" to "publish", "type" to "post",
            "link" to p.link, "title" to mapOf("rendered" to p.title),
            "content" to mapOf("rendered" to p.content, "protected" to false),
            "excerpt" to mapOf("rendered" to p.excerpt, "protected" to false),
            "author" to authorId, "featured_media" to if (p.image == null) 0L else p.id + 5000,
            "categories" to p.categories, "tags" to p.tags.map { it["id"] }
        )
        if (embed) {
            val embedded = linkedMapOf<String, Any?>()
            if (p.authorName != null) embedded["author"] = listOf(mapOf("id" to authorId, "name" to p.authorName))
            if (p.image != null) embedded["wp:featuredmedia"] = listOf(mapOf("id" to p.id + 5000, "source_url" to base + p.image))
            embedded["wp:term"] = listOf(
                categories.filter { (it["id"] as Long) in p.categories }.map { it + ("taxonomy" to "category") },
                p.tags.map { it + ("taxonomy" to "post_tag") }
            )
            out["_embedded"] = embedded
        }
        return out
    }

    /** The channel's shorts page: ytInitialData on one line, shorts nested in grid wrappers. */
    private fun shortsPage(): String {
        val items = shorts.map { s ->
            val id = s["videoId"] as String
            mapOf("richItemRenderer" to mapOf("content" to mapOf("shortsLockupViewModel" to mapOf(
                "entityId" to "shorts-shelf-item-$id",
                "accessibilityText" to "${s["title"]}, ${s["views"]} - play Short",
                "onTap" to mapOf("innertubeCommand" to mapOf("reelWatchEndpoint" to mapOf("videoId" to id))),
                "overlayMetadata" to mapOf(
                    "primaryText" to mapOf("content" to s["title"]),
                    "secondaryText" to mapOf("content" to s["views"])
                )
            ))))
        }
        val data = mapOf("contents" to mapOf("twoColumnBrowseResultsRenderer" to mapOf("tabs" to listOf(
            mapOf("tabRenderer" to mapOf("title" to "Shorts", "selected" to true, "content" to mapOf(
                "richGridRenderer" to mapOf("contents" to items)
            )))
        ))))
        return "<!DOCTYPE html><html><head><title>Shorts</title></head><body>\n" +
            "<script>var ytInitialData = ${json.toJson(data)};</script>\n</body></html>\n"
    }

    private fun error(code: String, message: String, status: Int) =
        mapOf("code" to code, "message" to message, "data" to mapOf("status" to status))

    private fun send(ex: HttpExchange, status: Int, body: Any, type: String = "application/json; charset=UTF-8") {
        val bytes = (body as? String ?: json.toJson(body)).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate { pair ->
            val k = pair.substringBefore("=")
            val v = if ("=" in pair) pair.substringAfter("=") else ""
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    /**
     * This sanitizeTitle keeps only ASCII letters, digits, spaces, underscores, hyphens and %,
     * dropping every other character. WordPress percent-encodes other UTF-8 characters instead. So
     * here a title written wholly in a non-Latin script yields an empty slug, and publish() falls
     * back to post-<id>.
     */
    companion object {
        /** WordPress's sanitize_title: "/Some Slug/" becomes "some-slug". */
        fun sanitizeTitle(s: String): String = s.lowercase()
            .replace('/', '-').replace('.', '-')
            .replace(Regex("[^%a-z0-9 _-]"), "")
            .replace(Regex("\\s+"), "-")
            .replace(Regex("-+"), "-")
            .trim('-')
    }
}
