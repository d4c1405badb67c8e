// Compile-only stand-in for media3's LoadEventInfo.
package app.source

class LoadEvent
