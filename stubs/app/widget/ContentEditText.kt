// Compile-only stand-in for a Flutter text-input view that receives IME content.
package app.widget

class ContentEditText
