// Compile-only stand-in for androidx.credentials' play-services provider: only the R8 synthetic
// lambda bridges that the merged classes call (no published class has these names).
package androidx.credentials.playservices;

public final class CredentialProviderPlayServicesImpl {
    public static void $r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc(Object handler, Object result) {}
    public static void $r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8(Object handler, Object result) {}
    public static void $r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y(Object handler, Object result) {}
    public static void $r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I(Object callback, Object error) {}
    public static void $r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o(Object callback, Object errorRef) {}
}
