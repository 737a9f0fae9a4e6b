/*
 * Stateless static helpers for workbench UI code. It checks whether a type is one of eight
 * writable point types, builds read-only and width-constrained panes and labels, turns boolean or
 * enum values into display text through facets, and looks up types in the registry. It also holds
 * shared constants, including the px and hx view TypeInfos, which are computed once at class load.
 */
package com.honeywell.hon.wb.helper;

import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.point.BHonBacnetStringWritable;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BAbstractPxView;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.util.BFormat;

/**
 * Collection of static helper methods for building UI widgets and
 * resolving types.
 */
public class Helper
{

  /* ----------------------------------------------------------------
                           Static Variables  
  ----------------------------------------------------------------*/  
  
  public static final Logger log = Logger.getLogger("honBACnetUtilities.helper");

  
  /* ----------------------------------------------------------------
                            Helpful Methods 
  ----------------------------------------------------------------*/ 
  
  /**
   * Check whether the given type is a writable control point type.
   */
  public static boolean isControlPointTypeWritable(Type type)
  {
    // The match is exact type equality, so a subclass passes only when it is listed itself; the
    // four Hon types are named here for that reason. A null type returns false.
    if (BBooleanWritable.TYPE.equals(type)
        || BEnumWritable.TYPE.equals(type)
        || BStringWritable.TYPE.equals(type)
        || BNumericWritable.TYPE.equals(type)
        || BHonBacnetBooleanWritable.TYPE.equals(type)
        || BHonBacnetEnumWritable.TYPE.equals(type)
        || BHonBacnetStringWritable.TYPE.equals(type)
        || BHonBacnetNumericWritable.TYPE.equals(type))
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Make a BBrush to be used when creating read only fields.
   */
  public static BBrush makeReadOnlyBrush()
  {
    // The inner and outer panes use the same fixed color, so read-only fields look like one flat
    // block.
    return BBrush.make("#f9f9f9");
  }
  
  /**
   * Make a BConstrainedPane to be used when creating read only fields.
   */
  public static BConstrainedPane makeReadOnlyPane(BWidget content, double minWidth) 
  {
    // Left alignment makes label text start at the frame's left edge rather than centered. Other
    // widgets are wrapped unchanged.
    if (content instanceof BLabel)
      ((BLabel)content).setHalign(BHalign.left); 
    
    // The inner pane draws a 1-wide black frame around the content. One padding side is 2 instead
    // of 1 to keep text off the frame.
    BBorderPane borderPane = new BBorderPane(content);
    borderPane.setBorder(BBorder.make(1.0, 1, BColor.black.toBrush()));
    borderPane.setFill(makeReadOnlyBrush());
    borderPane.setMargin(BInsets.make(0.0, 0.0, 0.0, 0.0));
    borderPane.setPadding(BInsets.make(1.0, 1.0, 1.0, 2.0));
    
    // The outer pane adds the border from BBorder.make(6) and uses the same fill, so the space
    // around the black frame matches the field.
    BBorderPane outerBorderPane = new BBorderPane(borderPane);
    outerBorderPane.setBorder(BBorder.make(6));
    outerBorderPane.setFill(makeReadOnlyBrush());
    outerBorderPane.setMargin(BInsets.make(1.0, 1.0, 1.0, 0.0));
    outerBorderPane.setPadding(BInsets.make(0.0, 0.0, 0.0, 0.0));
    
    // The caller sets the width floor and the height floor is fixed. For example, minWidth 150
    // gives a pane at least 150 by 22.
    BConstrainedPane constrainedPane = new BConstrainedPane(outerBorderPane);
    constrainedPane.setMinWidth(minWidth);
    constrainedPane.setMinHeight(22);
    return constrainedPane;
  }
  
  /**
   * Make a BConstrainedPane to be used when creating fields.
   */
  public static BConstrainedPane makeConstrainedPane(BWidget content, double minWidth)
  {
    // Unlike the read-only pane, no minimum height is set, so the content decides the height.
    BConstrainedPane constrainedPane = new BConstrainedPane(content);
    constrainedPane.setMinWidth(minWidth);
    return constrainedPane;
  }
  
  /**
   * Make a content label.
   */
  public static BLabel makeContentLabel(String text)
  {
    BLabel label = new BLabel(text);
    label.setFont(BFont.make("Tahoma", 11, BFont.BOLD));
    return label;
  }

  /**
   * Return the matching trueText/falseTexts for boolean value, or return
   * the matching displayTag for enum value.
   */
  public static String makeDisplayTag(BEnum value, BFacets facets)
  {
    // Returned unchanged ("") when the value is null or any lookup below throws.
    String displayTag = "";
    try
    {
      if(value != null)
      {
        // BBoolean is a BEnum, so it is checked first. Booleans use the trueText and falseText
        // facets rather than a range.
        if(value instanceof BBoolean) 
        { 
          if(((BBoolean)value).getBoolean())
          {
            BObject trueText = facets.getFacet("trueText");
            // BFormat expands any format pattern in the facet text with no target object or
            // context. A missing facet fails at toString(), which ends in "".
            displayTag = BFormat.format(trueText.toString(), null, null);
          }
          else
          {
            BObject falseText = facets.getFacet("falseText");
            displayTag = BFormat.format(falseText.toString(), null, null);
          }
        }
        else
        {
          // Other enums need a "range" facet. With tags {off, on, auto} and ordinal 2, the result
          // is the display tag of "auto". A missing or non-range facet ends in "".
          BEnumRange range = (BEnumRange) facets.getFacet("range");
          displayTag = range.getDisplayTag(value.getOrdinal(), null);
        }
      }
    } 
    catch(Exception e)
    {
      log.log(Level.SEVERE, "Unable to make display tag \n" + e);

    }
    return displayTag;
  }
  
  /**
   * Returns TypeInfo corresponding to input type
   */
  public static final TypeInfo typeInfo(String type)
  {
    try
    {
      // Any RuntimeException from the registry lookup is logged, and null is returned instead of
      // being propagated.
      return Sys.getRegistry().getType(type);
    }
    catch(RuntimeException e)
    {
      log.log(Level.SEVERE, "Unable to get type info \n" + e );
      return null;
    }
  }
  
  /**
   * Creates a TypeInfo for hx, px views
   */
  public static final TypeInfo pxView = BAbstractPxView.TYPE.getTypeInfo();
  /**
   * Resolved once through typeInfo, so it is null if that lookup failed at class load.
   */
  public static final TypeInfo hxView = typeInfo("hx:HxView");
  public static final int LIMIT_ENABLE_BITS = 2;
  public static final int EVENT_ENABLE_BITS = 3;
}
