package android.support.v4.app;

/**
 * Stand-in for the old support library's FragmentActivity, which this app does not use: Ion's
 * Ion.with(Fragment) overload names it, so the JVM needs the type when Ion is first used.
 */
public class FragmentActivity extends android.app.Activity {
}
