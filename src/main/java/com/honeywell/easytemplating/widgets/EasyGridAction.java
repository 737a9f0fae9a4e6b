/*
 * Immutable pair of a button image and an action name: both are fixed in the constructor and only
 * read back through getters.
 */
package com.honeywell.easytemplating.widgets;

import javax.baja.gx.BImage;

public class EasyGridAction
{
    private BImage actionButtonImage;
    
    private String actionName;
    
    public EasyGridAction(BImage img, String actName)
    {
        this.actionName = actName;
        this.actionButtonImage = img;
    }
    
    public BImage getActionButtonImage()
    {
        return actionButtonImage;
    }
    
    public String getActionName()
    {
        return actionName;
    }
}
