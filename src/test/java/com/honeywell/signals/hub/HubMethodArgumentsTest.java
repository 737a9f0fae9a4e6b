/*
 * Runs invokeHubMethod on a small hub subclass to check how a JSON argument array maps onto a
 * @HubMethod. The JSON items match, in order, the parameters after the leading HubInvokeContext,
 * which the caller passes separately. They become a long, a String[], a Reading built from the
 * JSON object, and a boolean. The second test expects HubInvocationException for an unknown name,
 * a public method without the annotation, and a wrong argument count.
 */
package com.honeywell.signals.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

import org.junit.jupiter.api.Test;

/** How BAbstractHub picks a @HubMethod and turns the JSON arguments into Java ones. */
class HubMethodArgumentsTest
{
  public static class Reading
  {
    private String name;
    private int count;

    public void setName(String name) { this.name = name; }
    public void setCount(int count) { this.count = count; }
  }

  public static class BTestHub extends BAbstractHub
  {
    @HubMethod
    public String describe(HubInvokeContext cx, long millis, String[] ids, Reading reading, boolean flag)
    {
      // Joins every argument, so one string comparison checks each conversion; the last part shows
      // that the context given to invokeHubMethod reached the method.
      return millis + ":" + String.join(",", ids) + ":" + reading.name + "/" + reading.count + ":" + flag + ":" + cx.getConnectionId();
    }

    @HubMethod
    public void touch(HubInvokeContext cx) { touched = true; }

    /**
     * Public but not annotated, so the hub must refuse to call it.
     */
    public String hidden(HubInvokeContext cx) { return "no"; }

    boolean touched;

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestHub.class);
  }

  final BTestHub hub = new BTestHub();
  final HubInvokeContext cx = HubInvokeContext.make("c1", new BUser());

  @Test
  void convertsPrimitivesArraysAndBeans()
  {
    MethodInvocationResult r = hub.invokeHubMethod("describe", "[1500,[\"a\",\"b\"],{\"name\":\"fan\",\"count\":2},true]", cx);
    assertEquals("1500:a,b:fan/2:true:c1", r.getMethodReturnValue());

    MethodInvocationResult v = hub.invokeHubMethod("touch", "[]", cx);
    assertTrue(v.isVoidReturnValue());
    assertTrue(hub.touched);
  }

  @Test
  void refusesUnknownUnannotatedAndWrongArity()
  {
    assertThrows(HubInvocationException.class, () -> hub.invokeHubMethod("missing", "[]", cx));
    assertThrows(HubInvocationException.class, () -> hub.invokeHubMethod("hidden", "[]", cx));
    // describe takes four JSON arguments after the context, so one argument alone must be refused.
    assertThrows(HubInvocationException.class, () -> hub.invokeHubMethod("describe", "[1]", cx));
  }
}
