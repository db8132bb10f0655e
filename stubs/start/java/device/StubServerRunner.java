// Part of the stand-in device: the Robolectric runner of the start and of the tests. Once per JVM
// it starts the stub server (stubs/server) and sets the one host setting, the system property
// "emoji.server", before the app is loaded, so all of the app's hosts point at that server. The
// server's package and this class stay outside Robolectric's sandbox, so tests and the start
// share that one server.
package device;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

public class StubServerRunner extends RobolectricTestRunner {

    private static StubServer sServer;

    public StubServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized StubServer server() {
        if (sServer == null) {
            try {
                sServer = new StubServer();
                sServer.start();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty("emoji.server", sServer.getBaseUrl());
        }
        return sServer;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration for the method and only adds the two
        // exclusions, so everything else the base runner instruments is still instrumented.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass(StubServerRunner.class.getName())
                .build();
    }
}
