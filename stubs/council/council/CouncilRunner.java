package council;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Robolectric (the host) with the council stand-in: starts CouncilServer once per JVM on a free
 * port and points the app at it (system property council.url) before any App is created. The
 * server's classes stay outside the sandbox, so a test sees the same server state.
 */
public class CouncilRunner extends RobolectricTestRunner {
    public static CouncilServer council;

    public CouncilRunner(Class<?> testClass) throws InitializationError, IOException {
        super(testClass);
        synchronized (CouncilRunner.class) {
            if (council == null) {
                council = CouncilServer.start(0);
                System.setProperty("council.url", council.url());
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("council").build();
    }
}
