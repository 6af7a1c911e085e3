package com.google.gson.internal;

public class JavaVersion {
    /**
     * Parsed once, when the class loads.
     */
    private static final int majorVersion = parseMajorVersion();

    private static int parseMajorVersion() {
        final String version = System.getProperty("java.version");
        // Dots, underscores and dashes all split, e.g. "1.8.0_292" yields major 8, "11.0.2" yields 11
        // and "21-ea" yields 21.
        final String[] parts = version.split("[._-]");
        final int firstPart = Integer.parseInt(parts[0]);
        // "1.x" style versions carry the major number in the second part
        if (firstPart == 1 && parts.length > 1)
            return Integer.parseInt(parts[1]);
        return firstPart;
    }

    public static int getMajorJavaVersion() {
        return majorVersion;
    }

    public static boolean isJava9OrLater() {
        return majorVersion >= 9;
    }
}
