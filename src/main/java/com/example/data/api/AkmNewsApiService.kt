package com.example.data.api

import com.example.data.model.WpCategoryDto
import com.example.data.model.WpPostDto
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/**
 * The portal's WordPress REST API v2. Every post call asks for `_embed`, which the repository's
 * mapper reads (featured image, author, category terms). A null query value is left out.
 */
interface AkmNewsApiService {

    @GET("wp-json/wp/v2/posts?_embed")
    suspend fun getPosts(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
        @Query("categories") categoryId: Long? = null,
        @Query("search") search: String? = null
    ): List<WpPostDto>

    @GET("wp-json/wp/v2/posts/{id}?_embed")
    suspend fun getPostById(@Path("id") id: Long): WpPostDto

    @GET("wp-json/wp/v2/posts?_embed")
    suspend fun getPostBySlug(@Query("slug") slug: String): List<WpPostDto>

    @GET("wp-json/wp/v2/categories")
    suspend fun getCategories(
        @Query("per_page") perPage: Int,
        @Query("hide_empty") hideEmpty: Boolean
    ): List<WpCategoryDto>

    companion object {
        /**
         * The base URL is the portal unless the JVM property `akm.api.base_url` names another
         * server (the stand-in in stubs/ for the start command and the tests). Moshi finds the
         * committed `XxxJsonAdapter` classes by name.
         */
        fun create(): AkmNewsApiService {
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()
            return Retrofit.Builder()
                .baseUrl(System.getProperty("akm.api.base_url", "https://portal.example/"))
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
                .build()
                .create(AkmNewsApiService::class.java)
        }
    }
}
