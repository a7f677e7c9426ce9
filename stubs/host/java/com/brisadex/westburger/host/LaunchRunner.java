// Part of the host stand-in: the start's runner. It draws the screen with Robolectric's native
// graphics where Robolectric has a native runtime for this machine (its Linux x86_64 library;
// nativeruntime-dist-compat 1.0.19 has none for Linux Arm, where the screenshot stays blank).
package com.brisadex.westburger.host;

import org.junit.runners.model.InitializationError;

public class LaunchRunner extends SandboxRunner {

    public LaunchRunner(Class<?> testClass) throws InitializationError {
        super(withNativeGraphicsWhereAvailable(testClass));
    }

    private static Class<?> withNativeGraphicsWhereAvailable(Class<?> testClass) {
        String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
        String os = System.getProperty("os.name").toLowerCase().startsWith("mac") ? "mac" : "linux";
        if (LaunchRunner.class.getClassLoader().getResource("native/" + os + "/" + arch + "/librobolectric-nativeruntime."
                + (os.equals("mac") ? "dylib" : "so")) != null) {
            System.setProperty("robolectric.graphicsMode", System.getProperty("robolectric.graphicsMode", "NATIVE"));
        }
        return testClass;
    }
}
