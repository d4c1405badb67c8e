// Compile-only stand-in for a web-socket writer (its output stream).
package web;

public class SocketWriter {
    public Object output;
}
