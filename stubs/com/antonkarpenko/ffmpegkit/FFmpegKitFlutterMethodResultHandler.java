// Compile-only stand-in for ffmpeg_kit_flutter's method-result handler (its static bridges that answer a MethodChannel.Result).
package com.antonkarpenko.ffmpegkit;

public class FFmpegKitFlutterMethodResultHandler {
    public static void error(Object result, Object code, Object message, Object details) {}
    public static void success(Object result, Object value) {}
}
