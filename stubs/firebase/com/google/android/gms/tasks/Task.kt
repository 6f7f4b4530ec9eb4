// A plain offline stand-in of the Firebase Auth / Google sign-in API for this project, not the real service.
package com.google.android.gms.tasks

/** An already finished task: a result or an exception. */
class Task<T> internal constructor(private val value: T?, private val exception: Exception?) {
    @Suppress("UNCHECKED_CAST")
    val result: T
        get() = if (exception != null) throw exception else value as T
}
