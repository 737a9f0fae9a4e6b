// Stand-in for the host framework's ContextThread: a thread that carries the Context it works for.
package com.tridium.util;

import javax.baja.sys.Context;

public class ContextThread
  extends Thread
{
  public ContextThread(Runnable r, String name, Context cx)
  {
    super(r, name);
    this.cx = cx;
  }

  public Context getContext() { return cx; }

  private final Context cx;
}
