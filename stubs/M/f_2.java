// Compile-only stand-in for an obfuscated library interface (FocusAppUtils' supertype); it declares nothing.
package M;

public interface f_2 {
}
