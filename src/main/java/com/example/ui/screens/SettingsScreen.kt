package com.example.ui.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.AkmRedPrimary
import com.example.util.AppLanguage
import com.example.util.AppStrings
import com.google.firebase.auth.FirebaseUser
import kotlin.math.roundToInt

@Composable
fun SettingsScreen(
    isDarkTheme: Boolean,
    onToggleDarkTheme: (Boolean) -> Unit,
    fontSizeScale: Float,
    onFontSizeChange: (Float) -> Unit,
    currentUser: FirebaseUser?,
    isSigningIn: Boolean,
    authError: String?,
    onSignIn: (Activity) -> Unit,
    onSignOut: () -> Unit,
    notificationsEnabled: Boolean,
    onNotificationToggle: (Boolean) -> Unit,
    onSendTestNotification: () -> Unit,
    appLanguage: String,
    onLanguageChange: (String) -> Unit
) {
    val context = LocalContext.current
    // The Activity lookup is redone only when the Context changes; it can be null, which makes the
    // sign-in button do nothing.
    val activity = remember(context) { context.findHostActivity() }
    // versionName is nullable and the lookup can throw, so a missing version shows as empty.
    val appVersion = remember(context) {
        runCatching {
            // Flags 0 asks for only the basic package info, which carries versionName.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull() ?: ""
    }
    // These strings come from app resources, so the contact address, website and share link are
    // set there rather than in code.
    val contactEmail = stringResource(R.string.contact_email)
    val websiteUrl = stringResource(R.string.website_url)
    // The share message is the tagline and the share URL joined by a newline.
    val shareText = "${stringResource(R.string.tagline)}\n${stringResource(R.string.app_share_url)}"
    // shareTitle is used twice, as the share row's title and as the chooser's title, so the two
    // always match.
    val shareTitle = AppStrings.get("share_app", appLanguage)

    // verticalScroll comes before padding, so the padding scrolls with the content; the 8dp
    // spacing also separates each section's title from its card.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .testTag("settings_column"),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Account
        SettingsSection(title = AppStrings.get("account_sync", appLanguage)) {
            // When signed out, the card shows a hint and a sign-in control; when signed in, it
            // shows the user's name, email and a sign-out button.
            if (currentUser == null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Filled.AccountCircle,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        text = AppStrings.get("sign_in_sub", appLanguage),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                // While a sign-in runs, the spinner replaces the button, so the button cannot be
                // tapped again until isSigningIn turns false.
                if (isSigningIn) {
                    // align(CenterHorizontally) is available because SettingsSection gives its
                    // content a ColumnScope.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(32.dp)
                            .align(Alignment.CenterHorizontally)
                            .testTag("sign_in_progress"),
                        color = AkmRedPrimary
                    )
                } else {
                    // With no Activity found, activity?.let skips the call and the tap does
                    // nothing.
                    Button(
                        onClick = { activity?.let(onSignIn) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("sign_in_button"),
                        colors = ButtonDefaults.buttonColors(containerColor = AkmRedPrimary, contentColor = Color.White)
                    ) {
                        Text(AppStrings.get("continue_with_google", appLanguage), fontWeight = FontWeight.Bold)
                    }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Filled.AccountCircle,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = AkmRedPrimary
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        // Copying displayName to a local lets the null check smart-cast it; a null
                        // or blank name drops this line and only the email shows.
                        val name = currentUser.displayName
                        if (!name.isNullOrBlank()) {
                            Text(
                                text = name,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        // A null email becomes empty text, so the tagged node is still present.
                        Text(
                            text = currentUser.email ?: "",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp,
                            modifier = Modifier.testTag("signed_in_email")
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                OutlinedButton(
                    onClick = onSignOut,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("sign_out_button")
                ) {
                    Text(AppStrings.get("sign_out", appLanguage), color = AkmRedPrimary)
                }
            }
            // An auth error shows under either branch, so a failed sign-in message stays visible
            // next to the sign-in button.
            if (authError != null) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = authError,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 13.sp,
                    modifier = Modifier.testTag("auth_error")
                )
            }
        }

        // Reading & display
        SettingsSection(title = AppStrings.get("reading_display", appLanguage)) {
            SettingsRow(
                icon = Icons.Filled.DarkMode,
                title = AppStrings.get("dark_theme", appLanguage),
                subtitle = AppStrings.get("dark_theme_sub", appLanguage)
            ) {
                // The switch is controlled by isDarkTheme and only reports the requested value to
                // the caller.
                Switch(
                    checked = isDarkTheme,
                    onCheckedChange = onToggleDarkTheme,
                    colors = SwitchDefaults.colors(checkedTrackColor = AkmRedPrimary),
                    modifier = Modifier.testTag("dark_theme_switch")
                )
            }

            SettingsRow(
                icon = Icons.Filled.FormatSize,
                title = AppStrings.get("text_size", appLanguage),
                subtitle = null
            ) {
                // The scale is shown as a rounded percent: 1.0 shows 100% and 1.25 shows 125%.
                Text(
                    text = "${(fontSizeScale * 100).roundToInt()}%",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp
                )
            }
            // The slider has no steps, so a drag reports any value from 0.8 to 1.6 and
            // onFontSizeChange fires repeatedly during the drag; a value such as 1.2345 reaches
            // the caller unrounded and is labelled 123%.
            Slider(
                value = fontSizeScale,
                onValueChange = onFontSizeChange,
                valueRange = 0.8f..1.6f,
                colors = SliderDefaults.colors(thumbColor = AkmRedPrimary, activeTrackColor = AkmRedPrimary),
                modifier = Modifier.testTag("text_size_slider")
            )

            // This row has no trailing content; the language chips go on their own row below it.
            SettingsRow(
                icon = Icons.Filled.Language,
                title = AppStrings.get("app_language", appLanguage),
                subtitle = AppStrings.get("app_language_sub", appLanguage)
            )
            // Any code other than ENGLISH counts as Hindi, as in AppStrings.
            val isEnglish = appLanguage == AppLanguage.ENGLISH
            // The 36dp start inset equals the row icon's 24dp plus the 12dp spacer, which lines
            // the chips up with the row titles.
            Row(
                modifier = Modifier.padding(start = 36.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Exactly one chip is selected: the English chip when appLanguage equals ENGLISH,
                // otherwise the Hindi chip. Tapping a chip reports its code even when that chip is
                // already selected.
                listOf(AppLanguage.HINDI to "हिन्दी", AppLanguage.ENGLISH to "English").forEach { (code, label) ->
                    FilterChip(
                        selected = isEnglish == (code == AppLanguage.ENGLISH),
                        onClick = { onLanguageChange(code) },
                        label = { Text(label) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = AkmRedPrimary,
                            selectedLabelColor = Color.White
                        ),
                        modifier = Modifier.testTag("language_chip_$code")
                    )
                }
            }
        }

        // Notifications
        SettingsSection(title = AppStrings.get("notifications", appLanguage)) {
            SettingsRow(
                icon = Icons.Filled.NotificationsActive,
                title = AppStrings.get("new_post_alerts", appLanguage),
                subtitle = AppStrings.get("new_post_alerts_sub", appLanguage)
            ) {
                // Like the theme switch, this only reports the requested state; the switch flips
                // once notificationsEnabled changes.
                Switch(
                    checked = notificationsEnabled,
                    onCheckedChange = onNotificationToggle,
                    colors = SwitchDefaults.colors(checkedTrackColor = AkmRedPrimary),
                    modifier = Modifier.testTag("alerts_switch")
                )
            }
            SettingsRow(
                icon = Icons.Filled.Notifications,
                title = AppStrings.get("test_alert", appLanguage),
                subtitle = AppStrings.get("test_alert_sub", appLanguage)
            ) {
                // The test button is always enabled and calls onSendTestNotification whatever the
                // alerts switch shows.
                OutlinedButton(
                    onClick = onSendTestNotification,
                    modifier = Modifier.testTag("test_alert_button")
                ) {
                    Text(AppStrings.get("test_now", appLanguage), color = AkmRedPrimary, fontSize = 13.sp)
                }
            }
        }

        // About & contact
        SettingsSection(title = AppStrings.get("about_contact", appLanguage)) {
            // An empty version string hides the subtitle, because SettingsRow skips empty
            // subtitles.
            SettingsRow(
                icon = Icons.Filled.Info,
                title = AppStrings.get("app_version", appLanguage),
                subtitle = appVersion
            )
            // ACTION_SENDTO with a mailto: URI targets mail apps; runCatching drops the exception
            // thrown when none can handle it, so the tap then does nothing.
            SettingsRow(
                icon = Icons.Filled.Email,
                title = AppStrings.get("contact_email", appLanguage),
                subtitle = contactEmail,
                modifier = Modifier.testTag("about_email"),
                onClick = {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$contactEmail"))
                    runCatching { context.startActivity(intent) }
                }
            )
            // The website URL is opened with ACTION_VIEW, and any launch failure is likewise
            // swallowed.
            SettingsRow(
                icon = Icons.Filled.Public,
                title = AppStrings.get("website", appLanguage),
                subtitle = websiteUrl,
                modifier = Modifier.testTag("about_website"),
                onClick = {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl))
                    runCatching { context.startActivity(intent) }
                }
            )
            // The send intent is wrapped in a chooser, so the user picks the target app each time
            // under the shareTitle heading.
            SettingsRow(
                icon = Icons.Filled.Share,
                title = shareTitle,
                subtitle = AppStrings.get("share_app_sub", appLanguage),
                modifier = Modifier.testTag("about_share"),
                onClick = {
                    val send = Intent(Intent.ACTION_SEND).apply {
                        // The text/plain type with EXTRA_TEXT lets any app that accepts plain text
                        // receive the tagline and link.
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, shareText)
                    }
                    val intent = Intent.createChooser(send, shareTitle)
                    runCatching { context.startActivity(intent) }
                }
            )
        }

        // The footer sits outside every card, centred at the end of the scrolling column.
        Text(
            text = stringResource(R.string.footer_copyright),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Emits a title and a card as two siblings into the caller's Column, so the caller's spacing
 * applies between them. The content runs inside the card's Column with 14dp padding and 8dp gaps.
 */
@Composable
private fun SettingsSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Text(
        text = title,
        modifier = Modifier.padding(top = 8.dp, bottom = 2.dp),
        color = AkmRedPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = content
        )
    }
}

/**
 * An icon, a title with an optional subtitle, and optional trailing content; clickable when
 * onClick is given.
 */
@Composable
private fun SettingsRow(
    icon: ImageVector,
    title: String,
    subtitle: String?,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null
) {
    // clickable is added only when onClick is given, and it comes before the padding, so the touch
    // area and ripple include the 4dp vertical padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AkmRedPrimary
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) lets the text column fill the remaining width and wrap long titles, keeping
        // trailing content at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            // Null and empty subtitles are skipped, but a blank one such as a single space still
            // renders a line.
            if (!subtitle.isNullOrEmpty()) {
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
        }
        // The 8dp gap is added only with trailing content, so rows without it end flush.
        if (trailing != null) {
            Spacer(modifier = Modifier.width(8.dp))
            trailing()
        }
    }
}

/**
 * LocalContext can be a ContextWrapper around the activity, so the wrappers are unwrapped until
 * the activity is found.
 */
private fun Context.findHostActivity(): Activity? {
    // Starting from the receiver, each ContextWrapper is unwrapped through baseContext. The first
    // Activity met is returned, and reaching a Context that is not a wrapper gives null.
    var ctx: Context = this
    while (ctx is ContextWrapper) {
        // The Activity test must come before the unwrap, because an Activity is itself a
        // ContextWrapper and would otherwise be stepped past.
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}
