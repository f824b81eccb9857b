package textutil

object TextMatch {
    /** Whether a wallpaper theme is the wanted one; case is ignored. */
    @JvmStatic
    fun matches(text: String, wanted: String): Boolean = text.equals(wanted, ignoreCase = true)
}
