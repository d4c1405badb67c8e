// Compile-only stand-in for androidx.transition's ViewUtilsApi29 (renamed package).
package transition;

public class ViewUtilsApi29 extends ViewUtilsBase {
}
