// Compile-only stand-in for ffmpeg_kit_flutter's method-result handler (its obfuscated static bridges).
package com.antonkarpenko.ffmpegkit;

public class FFmpegKitFlutterMethodResultHandler {
    public static void b(Object result, Object code, Object message, Object details) {}
    public static void c(Object result, Object value) {}
}
