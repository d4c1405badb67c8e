// Compile-only stand-in for an obfuscated Razorpay SDK initializer class (its static bridge).
package com.razorpay;

public class RazorpayInitializer$O$$$__o0Oo {
    public static void a(Object context, Object application, Object initializer, Object handler) {}
}
