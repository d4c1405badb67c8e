// Compile-only stand-in for media3's CueGroup.
package app.cues

class CueGroup
