// Compile-only stand-in for a custom-tabs connection with the owner that holds its page callback.
package web;

public class PageConnection {
    public Owner owner;

    public static class Owner {
        public Object callback;
    }
}
