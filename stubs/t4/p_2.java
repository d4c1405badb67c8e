// Compile-only stand-in for an obfuscated jsoup-like node iterator.
package t4;

public class p_2<T> implements java.util.Iterator<T> {
    public p_2(j_2 start, Class<T> type) {
    }

    public boolean hasNext() { return false; }

    public T next() { throw new java.util.NoSuchElementException(); }
}
