// Before Java 9: makes the member accessible with setAccessible.
package com.google.gson.internal.l;

import java.lang.reflect.AccessibleObject;

final class a_2 extends b_2 {
  @Override
  public void a(AccessibleObject ao) {
    ao.setAccessible(true);
  }
}
