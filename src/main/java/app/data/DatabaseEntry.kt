package app.data

/** A row read from the database. */
class DatabaseEntry
