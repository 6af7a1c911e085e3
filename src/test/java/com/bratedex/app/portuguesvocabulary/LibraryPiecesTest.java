/*
 * Checks parts of Gson's internals that the app bundles: TypeToken's raw type, string form and
 * rejection of a missing type argument, ReflectionAccessor opening a private field, and
 * JavaVersion reading an early-access version string. It runs as plain JUnit, without Robolectric.
 */
package com.bratedex.app.portuguesvocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.reflect.ReflectionAccessor;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;

public class LibraryPiecesTest {

    @Test
    public void typeTokenGivesTheRawTypeOfAGenericType() {
        // The anonymous subclass is what lets the token capture the generic argument at runtime.
        TypeToken<Map<String, List<Integer>>> token = new TypeToken<Map<String, List<Integer>>>() {
        };
        assertEquals(Map.class, token.getRawType());
        assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>", token.toString());
    }

    @Test
    @SuppressWarnings("rawtypes")
    public void typeTokenWithoutATypeArgumentIsRejected() {
        // A raw anonymous subclass has no type argument to capture, so the constructor throws.
        RuntimeException e = assertThrows(RuntimeException.class, () -> new TypeToken() {
        });
        assertEquals("Missing type parameter.", e.getMessage());
    }

    @Test
    public void accessorMakesAPrivateFieldReadable() throws Exception {
        Field field = LibraryPiecesLocked.class.getDeclaredField("secret");
        // The field starts out closed, so the read below shows the effect of makeAccessible.
        assertFalse(field.canAccess(new LibraryPiecesLocked()));
        ReflectionAccessor.getInstance().makeAccessible(field);
        assertEquals("kept", field.get(new LibraryPiecesLocked()));
    }

    @Test
    public void majorJavaVersionIsReadFromAnEarlyAccessBuild() throws Exception {
        String running = System.getProperty("java.version");
        URL classes = JavaVersion.class.getProtectionDomain().getCodeSource().getLocation();
        System.setProperty("java.version", "21-ea");
        try {
            // JavaVersion computes its major version once, when the class is initialised. A loader
            // with no parent loads a fresh copy, which reads the "21-ea" property set above.
            Class<?> loaded = new URLClassLoader(new URL[]{classes}, null).loadClass(JavaVersion.class.getName());
            assertEquals(21, loaded.getMethod("getMajorJavaVersion").invoke(null));
        } finally {
            // Restored in finally, so later code sees the real running version.
            System.setProperty("java.version", running);
        }
    }
}

/**
 * Holds a private field for the accessor test.
 */
class LibraryPiecesLocked {
    private final String secret = "kept";
}
