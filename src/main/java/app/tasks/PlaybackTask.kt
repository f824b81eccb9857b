package app.tasks

import android.content.Context
import app.audio.PlaybackState
import app.state.AudioSession

/**
 * Kind 7 resumes the shared AudioSession's player where it was paused.
 */
class PlaybackTask(val context: Context, val kind: Int) : Runnable {
    override fun run() {
        val session = AudioSession.current ?: return
        val state = session.playback as PlaybackState? ?: return
        val player = state.player ?: return
        player.seekTo(state.position)
        player.start()
        session.playbackState = 3
    }
}
