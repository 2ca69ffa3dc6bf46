/*
 * startListening first checks RECORD_AUDIO; without it, the callback is parked and a permission
 * request is made, and onRequestPermissionsResult later resumes or fails that request. With the
 * permission, each call makes a fresh SpeechRecognizer that reports to one shared listener, and
 * that listener forwards events to the current callback. A final result, an error or cancel goes
 * through finish, which destroys the recognizer and clears the callback. So each session gives its
 * caller at most one onResult or onError.
 */
package app.tv.voice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Voice input for an activity through Android's SpeechRecognizer. The activity forwards its
 * permission results; listening starts once RECORD_AUDIO is granted.
 */
class VoiceSearch(private val activity: Activity) {

    interface Callback {
        fun onReadyForSpeech()
        fun onRmsChanged(rmsdB: Float)
        fun onPartialResult(partial: String)
        fun onResult(result: String?)
        fun onError(errorCode: Int)
    }

    private var recognizer: SpeechRecognizer? = null
    private var callback: Callback? = null
    /**
     * This is set only while a permission request is open. A second startListening before the
     * answer replaces it, so only the latest caller is answered.
     */
    private var pendingCallback: Callback? = null

    fun startListening(callback: Callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            pendingCallback = callback
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
            return
        }
        // Any earlier recognizer is destroyed before a new one is made, so at most one is live at
        // a time.
        recognizer?.destroy()
        this.callback = callback
        val speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity)
        recognizer = speechRecognizer
        speechRecognizer.setRecognitionListener(listener)
        // With partial results on, onPartialResults fires while the user is still speaking, before
        // the final onResults.
        speechRecognizer.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        )
    }

    /** Stops listening; a running session ends with ERROR_CLIENT so the caller's views reset. */
    fun cancel() {
        // With no live session there is nothing to end, so a second cancel reports no second
        // ERROR_CLIENT.
        if (recognizer == null) return
        recognizer?.cancel()
        finish()?.onError(SpeechRecognizer.ERROR_CLIENT)
    }

    /** Results come through the recognizer's listener, so no activity result is this helper's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    /** Handles the RECORD_AUDIO request: granted starts listening, denied reports the error. */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean {
        if (requestCode != REQUEST_RECORD_AUDIO) return false
        // A matching request code is claimed (true) even when no callback is waiting.
        val cb = pendingCallback ?: return true
        pendingCallback = null
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The permission check is repeated and now passes, so this starts a normal session.
            startListening(cb)
        } else {
            cb.onError(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS)
        }
        return true
    }

    /** Ends the session and gives back its callback. */
    private fun finish(): Callback? {
        // Clearing the callback here means listener events that arrive after the final one find
        // null and are dropped.
        recognizer?.destroy()
        recognizer = null
        val cb = callback
        callback = null
        return cb
    }

    private val listener = object : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {
            callback?.onReadyForSpeech()
        }

        override fun onRmsChanged(rmsdB: Float) {
            callback?.onRmsChanged(rmsdB)
        }

        override fun onPartialResults(partialResults: Bundle?) {
            val partial = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
            callback?.onPartialResult(partial ?: "")
        }

        override fun onResults(results: Bundle?) {
            // This takes the first non-blank candidate, so a list of only blank strings, or no
            // list, gives onResult null. Partial results pass an empty string instead.
            val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull { it.isNotBlank() }
            finish()?.onResult(text)
        }

        override fun onError(error: Int) {
            finish()?.onError(error)
        }

        override fun onBeginningOfSpeech() {}
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }

    companion object {
        /**
         * onRequestPermissionsResult returns false for any other code, so the activity can route
         * that result elsewhere.
         */
        private const val REQUEST_RECORD_AUDIO = 7301
    }
}
