package app.tarot.listeners

/** One entry of the main menu: name is the section MenuFragment.openSection opens, title is shown. */
class MenuEntry(val name: String?, val title: String)
