/*
 * Maps a UI string key and a language code to display text by picking between a Hindi and an
 * English literal for each known key. The single get method reads no shared state, so calls can
 * come in any order and from any thread. The language test runs once per call and every branch
 * reuses it. Keys with no branch come back unchanged, so a missing translation shows on screen as
 * its raw key.
 */
package com.example.util

/**
 * Multi-lingual String helper.
 * Returns application interface strings in Hindi or English; unknown keys are returned as-is.
 */
object AppStrings {
    /**
     * Keys match exactly and are case-sensitive: get("share", "en") returns "Share", get("share",
     * "hi") returns the Hindi literal, and get("Share", "en") or get("unknown_key", "en") returns
     * the key itself. A new key needs both a Hindi and an English text in its branch, or one
     * language will show the other's wording.
     */
    fun get(key: String, language: String): String {
        // Only the exact value of AppLanguage.ENGLISH selects English, so Hindi is the default.
        // Any other code, such as "hi", "EN" or "en-US", falls into the Hindi side.
        val isHindi = language != AppLanguage.ENGLISH
        // Branches are tested top to bottom with string equality, and the first match returns. If
        // the same key literal appeared twice, only its first branch could ever be reached. The
        // else branch makes the function total, so callers never receive null.
        return when (key) {
            "tab_home" -> if (isHindi) "होम" else "Home"
            "tab_regional" -> if (isHindi) "झारखंड" else "Jharkhand"
            "tab_shorts" -> if (isHindi) "शॉर्ट्स" else "Shorts"
            "tab_saved" -> if (isHindi) "सुरक्षित" else "Saved"
            "tab_settings" -> if (isHindi) "सेटिंग्स" else "Settings"
            
            "search_hint" -> if (isHindi) "ख़बरें खोजें..." else "Search news..."
            "all_categories" -> if (isHindi) "सभी श्रेणियां" else "All Categories"
            "loading" -> if (isHindi) "लोड हो रहा है..." else "Loading..."
            "search_empty" -> if (isHindi) "कोई परिणाम नहीं मिला" else "No news found"
            "error_retry" -> if (isHindi) "पुनः प्रयास करें" else "Retry"
            
            "breaking_news" -> if (isHindi) "ब्रेकिंग न्यूज़" else "Breaking News"
            "top_headlines" -> if (isHindi) "प्रमुख सुर्खियां" else "Top Headlines"
            "see_all" -> if (isHindi) "सभी देखें" else "See All"
            
            "jharkhand_special" -> if (isHindi) "झारखंड विशेष" else "Jharkhand Special"
            "read_more" -> if (isHindi) "पूरी ख़बर पढ़ें" else "Read More"
            "share" -> if (isHindi) "साझा करें" else "Share"
            "save" -> if (isHindi) "सहेजें" else "Save"
            "saved" -> if (isHindi) "सहेजा गया" else "Saved"
            
            "no_bookmarks" -> if (isHindi) "कोई सहेजा गया लेख नहीं" else "No saved articles yet"
            "no_history" -> if (isHindi) "कोई हालिया इतिहास नहीं" else "No reading history"
            
            "youtube_shorts_title" -> if (isHindi) "AKM यूट्यूब शॉर्ट्स" else "AKM YouTube Shorts"
            "watch_on_youtube" -> if (isHindi) "यूट्यूब में देखें" else "Watch on YouTube"
            
            "reading_display" -> if (isHindi) "पठन एवं प्रदर्शन" else "Reading & Display"
            "text_size" -> if (isHindi) "अक्षर का आकार" else "Text Size"
            "app_language" -> if (isHindi) "ऐप की भाषा" else "App Language"
            "app_language_sub" -> if (isHindi) "ऐप का इंटरफ़ेस अपनी पसंदीदा भाषा में बदलें" else "Choose your preferred app interface language"
            "dark_theme" -> if (isHindi) "डार्क मोड" else "Dark Theme"
            "dark_theme_sub" -> if (isHindi) "आँखों के आराम के लिए डार्क मोड चालू करें" else "Night mode for comfortable reading"
            
            "notifications" -> if (isHindi) "सूचनाएं" else "Notifications"
            "new_post_alerts" -> if (isHindi) "नई पोस्ट नोटिफिकेशन" else "New Post Alerts"
            "new_post_alerts_sub" -> if (isHindi) "वेबसाइट पर नई ख़बर आते ही तुरंत सूचना पाएं" else "Instant alert when breaking news is published"
            "subscribed" -> if (isHindi) "सब्सक्राइब्ड" else "Subscribed"
            "subscribe" -> if (isHindi) "सब्सक्राइब" else "Subscribe"
            "test_now" -> if (isHindi) "टेस्ट करें" else "Test Now"
            
            "account_sync" -> if (isHindi) "खाता एवं सिंक" else "Account & Sync"
            "sign_in_google" -> if (isHindi) "Google से साइन इन करें" else "Sign In with Google"
            "sign_in_sub" -> if (isHindi) "सुरक्षित लेखों को क्लाउड में सहेजें व सिंक करें" else "Sync saved articles across devices securely"
            "sign_out" -> if (isHindi) "साइन आउट करें" else "Sign Out"
            
            "about_contact" -> if (isHindi) "हमारे बारे में" else "About & Contact"
            "app_version" -> if (isHindi) "ऐप संस्करण" else "App Version"
            "contact_email" -> if (isHindi) "ईमेल संपर्क" else "Contact Email"
            "website" -> if (isHindi) "आधिकारिक वेबसाइट" else "Official Website"
            "share_app" -> if (isHindi) "ऐप शेयर करें" else "Share App"
            "share_app_sub" -> if (isHindi) "मित्रों एवं परिवार के साथ साझा करें" else "Share with friends & family"
            "test_alert" -> if (isHindi) "टेस्ट अलर्ट भेजें" else "Send Test Alert"
            "test_alert_sub" -> if (isHindi) "नोटिफिकेशन चला कर जांच करें" else "Verify notification service"
            
            "tagline" -> if (isHindi) "ताज़ा ख़बर, निष्पक्ष नज़र" else "Fresh News, Unbiased Perspective"
            
            "listen_news" -> if (isHindi) "ख़बर सुनें" else "Listen Story"
            "stop_listening" -> if (isHindi) "ऑडियो रोकें" else "Stop Audio"
            
            "continue_with_google" -> if (isHindi) "G  Google से जारी रखें" else "G  Continue with Google"
            "clear_history" -> if (isHindi) "इतिहास साफ़ करें" else "Clear History"
            
            else -> key
        }
    }
}
