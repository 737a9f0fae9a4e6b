// Stand-in for the host framework's KeyboardLayout: an on-screen keyboard layout, read from an ord when given
package com.tridium.ui;

import javax.baja.naming.*;

public class KeyboardLayout
{
  public static KeyboardLayout make() { return new KeyboardLayout(null); }
  public static KeyboardLayout make(BOrd ord) { return new KeyboardLayout(ord); }
  private KeyboardLayout(BOrd ord) { this.ord = ord; }
  public BOrd getOrd() { return ord; }
  private final BOrd ord;
}
