package app.model

/**
 * A card back offered in the menu. accessType 1 and 2 are free; 0 needs premium, a rewarded ad or a
 * stored "reverse"+id. An empty id is the built-in default back.
 */
class CardBack {
    var id: String? = ""
    var name: String? = null
    var imageUrl: String? = null
    var accessType: Int = 0
    var selectedName: String = ""
}
