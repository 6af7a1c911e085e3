/*
 * Below major version 9 the pre-9 accessor is used, and from 9 on the Unsafe-based one; callers
 * reach it only through getInstance.
 */
package com.google.gson.internal.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

// Shared instance, chosen once when the class is loaded.
public abstract class ReflectionAccessor {
  public abstract void makeAccessible(AccessibleObject ao);

  private static final ReflectionAccessor instance =
      JavaVersion.getMajorJavaVersion() < 9 ? new PreJava9ReflectionAccessor() : new UnsafeReflectionAccessor();

  public static ReflectionAccessor getInstance() {
    return instance;
  }
}
