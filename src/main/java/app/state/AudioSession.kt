package app.state

/**
 * The shared audio session of the Article screen: its background track (playback, a PlaybackState)
 * keeps playing beside the article's own player. playbackState 3 = playing, 4 = paused.
 */
class AudioSession {
    var playback: Any? = null
    var playbackState: Int = 0
    var savedPosition: Int = 0

    companion object {
        var current: AudioSession? = null
    }
}
