// Test runner of the stand-in for the app's servers (not part of the app): starts StubServer once per JVM, before
// Robolectric creates the app's Application, and points the JVM's proxy settings at it.
package com.tordavel.stub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class StubRunner extends RobolectricTestRunner {
    static {
        StubServer stub = StubServer.get();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.httpPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(stub.httpsPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    public StubRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The sandboxed tests see the one StubServer of this JVM, not a copy of their own. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(StubServer.class.getName()).build();
    }
}
