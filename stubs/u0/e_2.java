// Compile-only stand-in for an obfuscated androidx.preference PreferenceManager: the default shared preferences, as the real one names them (SAVE_COOKIES writes through it).
package u0;

public final class e_2 {
    public static android.content.SharedPreferences u(android.content.Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", android.content.Context.MODE_PRIVATE);
    }
}
