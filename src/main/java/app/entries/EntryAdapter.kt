package app.entries

/** Shows database entries; each gets an EntryHolder. */
class EntryAdapter
