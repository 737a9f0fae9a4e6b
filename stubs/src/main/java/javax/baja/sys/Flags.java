// Stand-in for the host framework's slot flags: bit constants and their tests.
package javax.baja.sys;

public final class Flags
{
  private Flags() {}

  public static final int READONLY       = 0x00000001;
  public static final int TRANSIENT      = 0x00000002;
  public static final int HIDDEN         = 0x00000004;
  public static final int SUMMARY        = 0x00000008;
  public static final int ASYNC          = 0x00000010;
  public static final int NO_RUN         = 0x00000020;
  public static final int OPERATOR       = 0x00000100;
  public static final int NO_AUDIT       = 0x00004000;
  public static final int COMPOSITE      = 0x00008000;
  public static final int METADATA       = 0x00020000;
  public static final int LINK_TARGET    = 0x00040000;
  public static final int NON_CRITICAL   = 0x00080000;
  public static final int FAN_IN         = 0x00100000;

  public static boolean isReadonly(BComplex c, Slot s) { return (c.getFlags(s) & READONLY) != 0; }
  public static boolean isHidden(BComplex c, Slot s) { return (c.getFlags(s) & HIDDEN) != 0; }
  public static boolean isAsync(BComplex c, Slot s) { return (c.getFlags(s) & ASYNC) != 0; }

  public static boolean isReadonly(int flags) { return (flags & READONLY) != 0; }
  public static boolean isHidden(int flags) { return (flags & HIDDEN) != 0; }

  /** The flags less the given bits. */
  public static int remove(int flags, int bits) { return flags & ~bits; }
  /** The flags with the given bits. */
  public static int add(int flags, int bits) { return flags | bits; }
}
