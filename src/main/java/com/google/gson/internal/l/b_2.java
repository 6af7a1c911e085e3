package com.google.gson.internal.l;

import java.lang.reflect.AccessibleObject;

// Shared instance, chosen once when the class is loaded.
public abstract class b_2 {
  /**
   * Applies the access change this instance stands for to the given member; the choice of subclass
   * decides how.
   */
  public abstract void a(AccessibleObject ao);

  private static final b_2 a =
      javaversion.JavaVersion.getMajorVersion() < 9 ? new a_2() : new c();

  public static b_2 a() {
    return a;
  }
}
