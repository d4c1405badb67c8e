// Compile-only stand-in for kotlinx.coroutines' internal Channel.CHANNEL_DEFAULT_CAPACITY.
package coroutines;

public final class ChannelDefaults {
    public static final int DEFAULT_CAPACITY = 64;
}
