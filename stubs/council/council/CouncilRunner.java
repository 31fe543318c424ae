package council;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric (the host) with the council stand-in: starts CouncilServer once per JVM on a free
 * port and points the app at it (system property council.url) before any App is created. The
 * server's classes stay outside the sandbox, so a test sees the same server state. Each test starts
 * as a new process would: the app's managers, which are process-wide singletons, are made anew.
 */
public class CouncilRunner extends RobolectricTestRunner {
    public static CouncilServer council;

    public CouncilRunner(Class<?> testClass) throws InitializationError, IOException {
        super(testClass);
        synchronized (CouncilRunner.class) {
            if (council == null) {
                council = CouncilServer.start(0);
                System.setProperty("council.url", council.url());
                // As on a device: Retrofit then delivers replies on the main looper.
                System.setProperty("java.vm.name", "Dalvik");
            }
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String manager : new String[]{"Bin.ManagerBin", "Message.ManagerMessage", "Report.ManagerReport"}) {
            Field instance = sandbox.getRobolectricClassLoader()
                    .loadClass("com.zaltator.tamesidebinscollection." + manager).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("council").build();
    }
}
