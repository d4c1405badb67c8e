// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

import java.util.Locale;

/** An audio stream; audioTrackType is 1 original, 2 dubbed, 3 descriptive, 4 secondary. */
public class AudioStreamSource extends MediaStream {
    private final int bitrate;
    private final String codec;
    private final Locale audioLocale;
    private final int audioTrackType;

    public AudioStreamSource(MediaFormat format, String url, int bitrate, String codec, Locale locale, int trackType) {
        super(format, url);
        this.bitrate = bitrate;
        this.codec = codec;
        audioLocale = locale;
        audioTrackType = trackType;
    }

    public int getBitrate() { return bitrate; }
    public String getCodec() { return codec; }
    public Locale getAudioLocale() { return audioLocale; }
    public int getAudioTrackType() { return audioTrackType; }
}
