/*
 * Reads a title and text aloud through Android TextToSpeech set to Hindi (India), and exposes
 * isSpeaking as a StateFlow for the UI. speak raises the flag at once. If the engine is still
 * initializing, the text waits in pendingText, and onInit either speaks it or clears the flag. The
 * utterance listener lowers the flag when speech ends or fails; stop and shutdown lower it
 * directly.
 */
package com.example.util

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Locale

/**
 * Reads an article aloud in Hindi with Android's TextToSpeech. Text asked for before the engine
 * is ready is spoken once it is.
 */
class TtsHelper(context: Context) {
    private val _isSpeaking = MutableStateFlow(false)
    val isSpeaking: StateFlow<Boolean> = _isSpeaking.asStateFlow()

    private var isReady = false
    /**
     * Only one request is held before init; a second speak replaces the first.
     */
    private var pendingText: String? = null

    private val tts: TextToSpeech = TextToSpeech(context.applicationContext, ::onInit)

    init {
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {}

            override fun onDone(utteranceId: String?) {
                _isSpeaking.value = false
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) {
                _isSpeaking.value = false
            }

            override fun onError(utteranceId: String?, errorCode: Int) {
                _isSpeaking.value = false
            }
        })
    }

    private fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            isReady = true
            tts.setLanguage(Locale("hi", "IN"))
            pendingText?.let { speakNow(it) }
        } else {
            _isSpeaking.value = false
        }
        // The pending text is cleared on both outcomes, so a failed init drops the request rather
        // than retrying it later.
        pendingText = null
    }

    fun speak(title: String, text: String) {
        val speech = "$title. $text"
        _isSpeaking.value = true
        if (isReady) speakNow(speech) else pendingText = speech
    }

    private fun speakNow(speech: String) {
        _isSpeaking.value = true
        // QUEUE_FLUSH drops whatever is being spoken. An immediate ERROR return resets the flag
        // here, because no listener callback will follow.
        if (tts.speak(speech, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID) == TextToSpeech.ERROR) {
            _isSpeaking.value = false
        }
    }

    fun stop() {
        pendingText = null
        tts.stop()
        _isSpeaking.value = false
    }

    fun shutdown() {
        stop()
        tts.shutdown()
    }

    private companion object {
        const val UTTERANCE_ID = "akm_article"
    }
}
