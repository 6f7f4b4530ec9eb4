/*
 * Signs in and out through the settings screen, with StandInRule outermost so the server runs
 * before MainActivity launches. One test adds a com.google account to Robolectric's AccountManager
 * and expects its e-mail after sign-in and the sign-in button back after sign-out. The other has
 * no account and expects an error, the button still there and no current user in the view model.
 */
package com.example

import android.accounts.Account
import android.accounts.AccountManager
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.ui.viewmodel.NewsViewModel
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SignInTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun tag(t: String) = rule.onNodeWithTag(t)
    /**
     * Waits up to 5 seconds for a node with the tag to exist, since the sign-in result arrives
     * after the click.
     */
    private fun shown(t: String) = rule.waitUntil(5_000) { rule.onAllNodesWithTag(t).fetchSemanticsNodes().isNotEmpty() }

    private fun signIn() {
        tag("nav_item_settings").performClick()
        tag("sign_in_button").performScrollTo().performClick()
    }

    @Test fun signInShowsTheDeviceAccountAndSignOutReturnsToSignIn() {
        shadowOf(AccountManager.get(rule.activity)).addAccount(Account("reader@gmail.com", "com.google"))
        signIn()
        shown("signed_in_email")
        tag("signed_in_email").performScrollTo().assertTextEquals("reader@gmail.com")
        tag("sign_out_button").performScrollTo().performClick()
        shown("sign_in_button")
        tag("signed_in_email").assertDoesNotExist()
    }

    @Test fun withoutAGoogleAccountTheErrorShowsAndNoOneIsSignedIn() {
        signIn()
        shown("auth_error")
        tag("auth_error").performScrollTo().assertIsDisplayed()
        tag("sign_in_button").assertExists()
        tag("signed_in_email").assertDoesNotExist()
        assertNull(ViewModelProvider(rule.activity)[NewsViewModel::class.java].currentUser.value)
    }
}
