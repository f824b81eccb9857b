package app.entries

import app.data.DatabaseEntry

/** One database entry held for its adapter. */
class EntryHolder(val adapter: EntryAdapter, val entry: DatabaseEntry)
