/*
 * Maps an integer index to a message codec for the platform channels, returning it from invoke so
 * the selector can be passed wherever a Kotlin no-argument function is expected. Indices 0 to 17
 * build a fresh ApiMessageCodec, while higher ones return codecs from the Flutter sign-in,
 * preferences, URL launcher and video player plugins.
 */
package app.bridge;

import io.flutter.plugins.googlesignin.GoogleSignInApi;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;
import io.flutter.plugins.urllauncher.UrlLauncherApi;
import io.flutter.plugins.videoplayer.AndroidVideoPlayerApi;
import io.flutter.plugins.videoplayer.VideoPlayerInstanceApi;
import kotlin.jvm.functions.Function0;

public final class CodecSelector implements Function0 {
    /**
     * Fixed at construction, so every invoke on one selector picks the same branch.
     */
    public final int index;

    public CodecSelector(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Indices 0 through 16 all give an ApiMessageCodec built with 0, and only 17 passes 1;
        // index 9, for example, lands on case 9. Any index above 21 or below 0 reaches the
        // default.
        switch (this.index){
            case 0: return new ApiMessageCodec(0);
            case 1: return new ApiMessageCodec(0);
            case 2: return new ApiMessageCodec(0);
            case 3: return new ApiMessageCodec(0);
            case 4: return new ApiMessageCodec(0);
            case 5: return new ApiMessageCodec(0);
            case 6: return new ApiMessageCodec(0);
            case 7: return new ApiMessageCodec(0);
            case 8: return new ApiMessageCodec(0);
            case 9: return new ApiMessageCodec(0);
            case 10: return new ApiMessageCodec(0);
            case 11: return new ApiMessageCodec(0);
            case 12: return new ApiMessageCodec(0);
            case 13: return new ApiMessageCodec(0);
            case 14: return new ApiMessageCodec(0);
            case 15: return new ApiMessageCodec(0);
            case 16: return new ApiMessageCodec(0);
            case 17: return new ApiMessageCodec(1);
            case 18: return GoogleSignInApi.Companion.getCodec();
            case 19: return SharedPreferencesAsyncApi.Companion.getCodec();
            case 20: return UrlLauncherApi.Companion.getCodec();
            case 21: return AndroidVideoPlayerApi.Companion.getCodec();
            default: return VideoPlayerInstanceApi.Companion.getCodec();
        }
    }
}
