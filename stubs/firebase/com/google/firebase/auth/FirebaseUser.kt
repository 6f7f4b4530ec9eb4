// A plain offline stand-in of the Firebase Auth / Google sign-in API for this project, not the real service.
package com.google.firebase.auth

/** The signed-in user. */
class FirebaseUser(val uid: String, val email: String?, val displayName: String?)
