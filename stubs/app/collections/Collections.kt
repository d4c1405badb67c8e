// Stand-ins for two small Kotlin collection helpers (arrayListOf and a
// List<*> to List<String> copy). The search pigeon calls them, so they do the real work.
package app.collections

object ArrayUtils2 {
    @JvmStatic fun asArrayList(vararg items: String): ArrayList<String> = arrayListOf(*items)
}

object ListUtils {
    @JvmStatic fun toStringList(list: List<*>?): List<String> = list?.map { it as String } ?: emptyList()
}
