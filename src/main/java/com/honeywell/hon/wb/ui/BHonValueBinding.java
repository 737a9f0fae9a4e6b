/*
 * Value binding that watches a priority level in its target's text and drives the overridden flag
 * of the first virtual property binding on the same BPicture. targetChanged parses the level and
 * compares it with that binding's element number, while changed forwards a new ord to it. Both act
 * only when that sibling binding is for the priority array.
 */
package com.honeywell.hon.wb.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BPicture;
import javax.baja.ui.BValueBinding;

/**
 * Value binding which reads the priority level referenced by its target
 * and updates the overridden state of the sibling virtual property
 * binding when that binding is for the priority array.
 */
@NiagaraType (
  agent = {
      @AgentOn ( 
        types = { "bajaui:Widget"}
      ),
      @AgentOn ( 
        types = { "baja:Value"}
      )
    }
)
public class BHonValueBinding
  extends BValueBinding
{
/*<editor-fold desc="Type information">*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonValueBinding.class);

/*</editor-fold>*/

  /**
   * Updates the sibling priority array binding from the priority level in this binding's target.
   */
  @Override
  public void targetChanged()
  {
    try
    {
      BHonBacnetVirtualPropertyBinding siblingBinding = getHonVirtualPropBinding();
      //Only a priority array binding is ever marked as overridden
      if (siblingBinding != null && !siblingBinding.getBacnetPropertyId().equals(BBacnetPropertyIdentifier.priorityArray)){
        return;
      }
      else if (siblingBinding != null){
          // Works on the target's string form, not on its value.
          String input = this.getTarget().toString();
          
          //A target containing "def" clears the overridden state
          if (input.contains("def")){
            siblingBinding.setOverridden(false);
            // After clearing, the text is still parsed below, so a target holding both "def" and a
            // level can refresh the sibling twice.
            siblingBinding.targetChanged();
          }
            //Priority level given as "@ <number>"
            String pattern = "@\\s(\\d{1,2})";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(input);
            
            // find takes the first "@ " followed by digits and keeps at most two, e.g. "@ 8" gives
            // 8 and "@ 123" gives 12.
            if (m.find())
            {
              try 
                  {
                    int number = Integer.parseInt(m.group(1));
                    //An element number of -1 means the binding covers the whole array
                    if (siblingBinding.getBacnetPropertyId().equals(BBacnetPropertyIdentifier.priorityArray) && siblingBinding.getElementNo() != -1 &&
                    siblingBinding.getElementNo() == number){  
                      siblingBinding.setOverridden(true);
                    }                  
                    else {
                      siblingBinding.setOverridden(false);
                    }
                  siblingBinding.targetChanged();
                  } 
                  catch (NumberFormatException e) 
                  {
                  }
            }         
      }
    }
    catch (Exception e)
    {
      // Any failure is logged at info with the exception message, and the sibling keeps its state.
      BHonBacnetVirtualPropertyBinding.log.info(e.getMessage());
    }
  }

  /**
   * Passes a changed ord on to the sibling priority array binding.
   * @param property
   * @param cx 
   */
  @Override
  public void changed(Property property, Context cx)
  {  
    // Reacts only to a change of the ord property while this binding is attached to a parent.
    if (this.getParent() != null && property.getName().equals("ord") && this.getOrd() != null)
    {
      try
      {
        BHonBacnetVirtualPropertyBinding siblingBinding = getHonVirtualPropBinding();
        
        if (siblingBinding == null || siblingBinding.getBacnetPropertyId().equals(BBacnetPropertyIdentifier.priorityArray))
        {
          if (siblingBinding != null){
            // Hands this binding's ord to the priority array sibling.
            siblingBinding.setSourceOrdClone(this.getOrd());
          }
        }
      }
      catch (Exception ex)
      {
        BHonBacnetVirtualPropertyBinding.log.info(ex.getMessage());
      }
    }
  }
  /**
   * 
   * @return The virtual property binding on the same widget as this binding
   */
  public BHonBacnetVirtualPropertyBinding getHonVirtualPropBinding()
  {
    try
    {
      // Requires the parent to be a BPicture and takes its first virtual property binding child;
      // any other parent, or no such child, ends in the catch, which logs and returns null.
      BHonBacnetVirtualPropertyBinding[] children = ((BPicture)this.getParent()).getChildren(BHonBacnetVirtualPropertyBinding.class);
   
      if (children[0] == null) return null;
 
      return  children[0];
    }
    catch (Exception ex)
    {
      BHonBacnetVirtualPropertyBinding.log.info(ex.getMessage());
      return null;
    }
  }
  
}
