/*
 * Provides a Workbench view that shows Easy Binding in an embedded web widget. When a value loads,
 * doLoadValue builds a one-column grid with a fixed absolute size and adds a web widget created
 * from the agent info of the Easy Binding type. It gives that widget the same value, wraps the
 * grid in a borderless pane and sets it as the view content. Only after the content is in place
 * does it try to hide the shell sidebar.
 */
package com.honeywell.easybinding.easybinding;

import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.web.browser.BWebWidget;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLayout;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

/**
 * Shell view that closes the sidebars and shows the WebWidget of Easy Binding
 */
public class BEasyBindingView
   extends BWbView
{
/*+ --- BEGIN BAJA AUTO GENERATED CODE --- +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////


public Type getType() { return TYPE; }

/** Return the static Type instance for BEasyBindingView. */
public static final Type TYPE = Sys.loadType(BEasyBindingView.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   
   /** The container layout width */
   private static final int CONTAINER_LAYOUT_WIDTH = 1024;
   
   /** The container layout height */
   private static final int CONTAINER_LAYOUT_HEIGHT = 768;
   
   /** The local workbench logger with name "EasyBindingUI" */
   private static Logger logger = Logger.getLogger("EasyBindingUI");
   
   /**
    * Called when value is loaded from a node as a result of using the workbench load/editor paradigm.
    * 
    * {@inheritDoc}
    */
   @Override
   public void doLoadValue(BObject value, Context context) throws Exception 
   {
      // Build container
      BGridPane container = new BGridPane(1);
      // The grid is placed at the origin with the fixed 1024 by 768 size from the constants, not a
      // size taken from the view.
      container.setLayout(BLayout.makeAbs(0.0, 0.0, CONTAINER_LAYOUT_WIDTH, CONTAINER_LAYOUT_HEIGHT));
      
      // Create a web widget and load the value into it.
      BWebWidget widget = new BWebWidget(BEasyBinding.TYPE.getTypeInfo().getAgentInfo());
      // The widget comes from the agent info of BEasyBinding, so it runs that type's script, and
      // it gets the same node value this view received.
      widget.loadValue(value);
      
      // Add the widget to the container.
      container.add("widget", widget);
      
      // Add the container to the content of this view as a border pane.
      setContent(new BBorderPane(container, BBorder.none));
      
      // Close sidebars, if possible
      closeSideBars();
   }
   
   /**
    * Attempt to close sidebars in view.
    */
   private void closeSideBars() 
   {
      // closeSideBars runs last in doLoadValue, so if it fails the loaded content is already
      // shown.
      BWbShell wbShell = getWbShell();
      // Shells of any other type, or no shell at all (null fails instanceof), skip this step
      // silently and keep their sidebar.
      if (wbShell instanceof BNiagaraWbShell<?>) 
      {
         // The selected state is set to false before the command is invoked, and both steps share
         // this try, so a failure in either is caught.
         try 
         {
            ((BNiagaraWbShell<?>)getWbShell()).commands.showSideBar.setSelected(false);
            ((BNiagaraWbShell<?>)getWbShell()).commands.showSideBar.doInvoke();
         }
         catch (Exception e) 
         {
            // Errors are only logged, never rethrown, so loading still succeeds, and the exception
            // travels with the record even if its message is null.
            if(logger.isLoggable(Level.SEVERE))
               logger.log(Level.SEVERE, e.getMessage(), e);
         }
      }
   }
}
