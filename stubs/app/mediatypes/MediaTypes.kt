// Compile-only stand-ins for media3's VideoSize and Format.
package app.mediatypes

class FrameSize
class TrackFormat
