package app.audio

import android.media.MediaPlayer

/**
 * The player of an AudioSession and where it stopped. session is the AudioSession it belongs to.
 */
class PlaybackState {
    var player: MediaPlayer? = null
    var prepared: Boolean = false
    var position: Int = 0
    var session: Any? = null

    // Keeps the player's current position, where a resume starts again.
    fun saveState() {
        position = player?.currentPosition ?: position
    }
}
