package app.tarot.listeners

/**
 * One article row of the content list (MainActivity.articleRows), also MainActivity.selectedArticle for
 * the article being opened. localizedAudioUrl holds a "(lang)" token for the device language.
 */
class CardItem {
    var id: String = ""
    var title: String? = null
    var imageUrl: String? = null
    var audioUrl: String = ""
    var localizedAudioUrl: String? = null
    // The article text (HTML) fetched by ConnectionTask kind 7.
    var text: String? = null
}
