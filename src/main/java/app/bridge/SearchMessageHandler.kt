/*
 * Serves one search channel method by unpacking a positional argument list and giving a runnable
 * to the service's executor. The result goes back through a ReplyCallback that wraps the channel
 * reply. The kind fixed at construction picks the argument layout, the runnable class and the
 * numbers passed with it. The service must also be a PageLoader, or the cast throws.
 */
package app.bridge

import app.bridge2.PageLoader
import app.bridge2.PluginCallRunnable
import app.bridge2.PluginDispatchRunnable
import app.dispatch.FetchTask
import io.flutter.plugin.common.BasicMessageChannel

/** Serves one search channel method; [kind] selects which one. */
class SearchMessageHandler (
  val service: SearchApiHolder,
  val kind: Int
) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (kind) {
      0 -> {
        // The message must be a list whose first entry is a String and whose second is a list of
        // filters. A message of any other shape, or a null one, throws here before anything is
        // queued.
        val args = message as List<Any?>
        val query = args[0] as String
        val contentFilters = args[1] as List<String?>
        // Each branch passes ReplyCallback its own number, so keep each number with its branch
        // when editing.
        val callback = ReplyCallback(reply, 18)
        val loader = service as PageLoader
        // Kinds 0 and 2 both build a PluginDispatchRunnable but pass query and filters in opposite
        // order, with different trailing numbers.
        loader.executor.execute(PluginDispatchRunnable(query, contentFilters, loader, callback, 5))
      }
      1 -> {
        val args = message as List<Any?>
        val query = args[0] as String
        val contentFilters = args[1] as List<String?>
        // Kinds 1 and 3 also require a PageDto as the third list entry.
        val page = args[2] as PageDto
        val callback = ReplyCallback(reply, 21)
        val loader = service as PageLoader
        loader.executor.execute(PluginCallRunnable(query, contentFilters, page, loader, callback, 1))
      }
      2 -> {
        val args = message as List<Any?>
        val query = args[0] as String
        val contentFilters = args[1] as List<String?>
        val callback = ReplyCallback(reply, 19)
        val loader = service as PageLoader
        loader.executor.execute(PluginDispatchRunnable(contentFilters, query, loader, callback, 4))
      }
      3 -> {
        val args = message as List<Any?>
        val query = args[0] as String
        val contentFilters = args[1] as List<String?>
        val page = args[2] as PageDto
        val callback = ReplyCallback(reply, 20)
        val loader = service as PageLoader
        // Unlike kind 1, this puts the filters before the query and passes no trailing number.
        loader.executor.execute(PluginCallRunnable(contentFilters, query, page, loader, callback))
      }
      else -> {
        // Any kind other than 0 to 3 lands here and reads only the query.
        val args = message as List<Any?>
        val query = args[0] as String
        val callback = ReplyCallback(reply, 17)
        val loader = service as PageLoader
        // Any list entries after the first are ignored.
        loader.executor.execute(FetchTask(query, loader, callback, FetchTask.SEARCH_SUGGESTIONS))
      }
    }
  }
}
