// Part of the host stand-in: Robolectric's runner, with libsodium-jni's classes left to the JVM's
// own class loader, since its native library can be loaded into one class loader only, and
// LocalServer too, so that one server stand-in serves the whole run.
package com.brisadex.westburger.host;

import java.io.File;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.libsodium.jni.NaCl;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class SandboxRunner extends RobolectricTestRunner {

    public SandboxRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // One server stand-in serves every sandbox of the run.
        builder.doNotAcquireClass(LocalServer.class.getName());
        try (JarFile jar = new JarFile(new File(NaCl.class.getProtectionDomain().getCodeSource().getLocation().toURI()))) {
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.endsWith(".class")) {
                    builder.doNotAcquireClass(name.substring(0, name.length() - 6).replace('/', '.'));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return builder.build();
    }
}
