package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, which this app does not use: Ion names it in
 * one of its Ion.with(...) overloads, so javac needs the type to pick an overload.
 */
public class Fragment {
}
