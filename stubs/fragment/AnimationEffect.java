// Compile-only stand-in for androidx.fragment's animation effect, with the animation info that
// holds its operation.
package fragment;

public class AnimationEffect {
    public AnimationInfo animationInfo;

    public static class AnimationInfo {
        public FragmentOperation operation;
    }
}
