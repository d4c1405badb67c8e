// Compile-only stand-in for an obfuscated coroutines BufferOverflow.
package R3;

public enum a_2 { SUSPEND, DROP_OLDEST }
