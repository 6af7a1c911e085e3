// Stands in for the native library ptvoc behind MyJNIService; it decodes nothing, the sample data is stored plain.
package com.bratedex.app.portuguesvocabulary;

import com.bratedex.app.portuguesvocabulary.Utils.MyJNIService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyJNIService.class)
public class ShadowMyJNIService {

    /**
     * All three return the very array they were given, not a copy.
     */
    @Implementation
    protected static byte[] run1(byte[] buff) {
        return buff;
    }

    @Implementation
    protected static byte[] run2(byte[] buff) {
        return buff;
    }

    @Implementation
    protected static byte[] PlayBuffer(byte[] buff) {
        return buff;
    }
}
