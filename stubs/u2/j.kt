// Stand-in for the UMP consent SDK (not served): FormError under its short name.
package u2

class j(val errorCode: Int, val message: String)
