package com.brarivan.glt.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test of a class in a Robolectric sandbox of its own, as each run of an app on a device is a process of
 * its own: the app's static state (singletons holding the previous Application, its chat connection, the event bus
 * and its subscribers) starts fresh. Robolectric shares one sandbox between tests of equal configuration; a key of
 * the test's own in the class-loader configuration gives it a new one. Classes loaded in the sandbox are fresh too,
 * so a test that starts the backend stand-in in-process stops it at its end (glt.server.Main.stop()).
 */
public class OwnProcessRunner extends RobolectricTestRunner {
    public OwnProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
