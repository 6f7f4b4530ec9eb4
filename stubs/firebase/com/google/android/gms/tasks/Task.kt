// A plain offline stand-in of the Firebase Auth / Google sign-in API for this project, not the real service.
package com.google.android.gms.tasks

/**
 * An already finished task: a result or an exception, with the members that
 * kotlinx-coroutines-play-services' await() reads of a finished task.
 */
class Task<T> internal constructor(private val value: T?, val exception: Exception?) {
    val isComplete: Boolean get() = true
    val isCanceled: Boolean get() = false

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() = exception?.let { throw it } ?: value as T
}
