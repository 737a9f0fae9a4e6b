/*
 * Boolean field editor whose drop-down always lists the false text first and the true text second,
 * optionally with green and red circle icons. alarmValue decides which state gets the red icon,
 * and noIcon turns icons off. The texts come from the trueText and falseText facets of the load
 * context. doLoadValue and setAlarmValue rebuild the list the same way, and doSaveValue maps the
 * selected position back to a boolean.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.workbench.fieldeditors.BBooleanFE;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.util.BFormat;

/**
 * BHonBooleanFE is a custom field editor for any boolean
 * value or the bound slot of any boolean value type. 
 */
@NiagaraType
public class BHonBooleanFE
  extends BBooleanFE
{
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BHonBooleanFE.class);
 
  private static final BImage greenIcon = BImage.make("module://icons/x16/shapes/circleGreen.png");
  private static final BImage redIcon = BImage.make("module://icons/x16/shapes/circleRed.png");
  
  /**
   * Default texts are used until a load context supplies trueText or falseText. Once set, a text
   * is kept across later loads that lack the facet.
   */
  private String trueText = BBoolean.toString(true, null);
  private String falseText = BBoolean.toString(false, null);
  
  private boolean alarmValue = false;  
  /**
   * Icons are off by default. setNoIcon(false) enables them, but only for lists built afterwards
   * by a load or setAlarmValue.
   */
  private boolean noIcon = true;
  
  protected void doLoadValue(BObject value, Context cx)
  {
    lockModifiedState();
   
    if (cx != null)
    {
      BObject t = cx.getFacet("trueText");
      BObject f = cx.getFacet("falseText");
      // Facet values pass through BFormat before they are shown.
      if (t != null) trueText = BFormat.format(t.toString(), null, null);
      if (f != null) falseText = BFormat.format(f.toString(), null, null);
    }
    
    boolean b = ((BBoolean)value).getBoolean();
    
    BListDropDown combo = (BListDropDown)getContent();
    combo.getList().removeAllItems();
    
    // With alarmValue true, true is the alarm state and gets the red icon; otherwise false gets
    // red and true green.
    if(alarmValue)
    {
      if(noIcon)
      {
        combo.getList().addItem(falseText);
        combo.getList().addItem(trueText);
      }
      else
      {
        combo.getList().addItem(greenIcon, falseText);
        combo.getList().addItem(redIcon, trueText);
      }
    }
    else
    {
      if(noIcon)
      {
        combo.getList().addItem(falseText);
        combo.getList().addItem(trueText);
      }
      else
      {
        combo.getList().addItem(redIcon, falseText);
        combo.getList().addItem(greenIcon, trueText);
      }
    }
    
    // Selects by text, picking whichever entry matches the loaded value.
    combo.setSelectedItem(b ? trueText : falseText);
    
    unlockModifiedState();
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    BListDropDown combo = (BListDropDown)getContent();
    // Index 0 is always the false entry, so any other index saves true.
    boolean b = combo.getSelectedIndex() != 0;
    return BBoolean.make(b);
  }
  
  public void setAlarmValue(boolean almValue)
  {
    alarmValue = almValue;
    lockModifiedState();
    
    BListDropDown combo = (BListDropDown)getContent();
    // The current selection is kept across the rebuild; with none, the selection falls back to the
    // alarm state's text.
    Object item = combo.getSelectedItem();
    combo.getList().removeAllItems();
    
    if(alarmValue)
    {
      if(noIcon)
      {
        combo.getList().addItem(falseText);
        combo.getList().addItem(trueText);
      }
      else
      {
        combo.getList().addItem(greenIcon, falseText);
        combo.getList().addItem(redIcon, trueText);
      }
    }
    else
    {
      if(noIcon)
      {
        combo.getList().addItem(falseText);
        combo.getList().addItem(trueText);
      }
      else
      {
        combo.getList().addItem(redIcon, falseText);
        combo.getList().addItem(greenIcon, trueText);
      }
    }
    
    if(item != null)
      combo.setSelectedItem(item);
    else
      combo.setSelectedItem(alarmValue ? trueText : falseText);
    
    unlockModifiedState();
  }
  
  public void setNoIcon(boolean noIcon)
  {
    this.noIcon = noIcon;
  }
}
