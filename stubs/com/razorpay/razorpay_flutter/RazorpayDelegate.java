// Compile-only stand-in for razorpay_flutter's delegate (its static bridge).
package com.razorpay.razorpay_flutter;

public class RazorpayDelegate {
    public static void a(Object delegate, Object message) {}
}
