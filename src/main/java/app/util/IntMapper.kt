package app.util

/** Maps an int (or null) to a value. */
fun interface IntMapper {
    fun map(value: Int?): Any?
}
