/*
 * Loads the native library "ptvoc" when the singleton is created and declares three static native
 * methods that take and return byte arrays. The instance is made during class initialization, so
 * the first use of any static member, native calls included, loads the library. A load failure is
 * printed and not rethrown.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

public class MyJNIService {

  private static final MyJNIService instance = new MyJNIService();

  private MyJNIService() {
    try {
      System.loadLibrary("ptvoc");
    } catch (Throwable e) {
      System.out.println("The cppLib don't load correctly");
    }
  }

  public static MyJNIService getInstance() {
    return instance;
  }

  public static native byte[] PlayBuffer(byte[] buff);
  public static native byte[] run1(byte[] buff);
  public static native byte[] run2(byte[] buff);

}
