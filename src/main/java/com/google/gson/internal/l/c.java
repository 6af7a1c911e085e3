// From Java 9 on: sets the member's accessible flag through sun.misc.Unsafe, else setAccessible.
package com.google.gson.internal.l;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class c extends b_2 {
  private static Class<?> unsafeClass;
  private final Object unsafe = unsafe();
  private final Field overrideField = overrideField();

  @Override
  public void a(AccessibleObject ao) {
    if (!setWithUnsafe(ao)) {
      ao.setAccessible(true);
    }
  }

  private boolean setWithUnsafe(AccessibleObject ao) {
    if (unsafe == null || overrideField == null) {
      return false;
    }
    try {
      Method objectFieldOffset = unsafeClass.getMethod("objectFieldOffset", Field.class);
      long offset = (Long) objectFieldOffset.invoke(unsafe, overrideField);
      Method putBoolean = unsafeClass.getMethod("putBoolean", Object.class, long.class, boolean.class);
      putBoolean.invoke(unsafe, ao, offset, true);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private static Object unsafe() {
    try {
      unsafeClass = Class.forName("sun.misc.Unsafe");
      Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
      theUnsafe.setAccessible(true);
      return theUnsafe.get(null);
    } catch (Exception e) {
      return null;
    }
  }

  private static Field overrideField() {
    try {
      return AccessibleObject.class.getDeclaredField("override");
    } catch (Exception e) {
      return null;
    }
  }
}
