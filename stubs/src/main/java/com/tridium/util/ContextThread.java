// Stand-in for the host framework's thread that carries a context (the threads of user requests).
package com.tridium.util;

import javax.baja.sys.Context;

public class ContextThread extends Thread
{
  public ContextThread(Runnable r, String name, Context cx)
  {
    super(r, name);
    this.cx = cx;
  }

  public Context getContext() { return cx; }

  private final Context cx;
}
