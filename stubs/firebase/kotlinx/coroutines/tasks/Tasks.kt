// A plain offline stand-in of the Firebase Auth / Google sign-in API for this project, not the real service.
package kotlinx.coroutines.tasks

import com.google.android.gms.tasks.Task

/** The task's result, or its exception thrown. */
suspend fun <T> Task<T>.await(): T = result
