package app.util

object StateUtils {
    // True when a playback state equals the one asked for.
    @JvmStatic
    fun matches(state: Int, wanted: Int): Boolean = state == wanted
}
