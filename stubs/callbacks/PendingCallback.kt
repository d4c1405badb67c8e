// Compile-only stand-in for a media3 pending callback; TaskRunner kind 3 only casts it.
package callbacks

class PendingCallback
