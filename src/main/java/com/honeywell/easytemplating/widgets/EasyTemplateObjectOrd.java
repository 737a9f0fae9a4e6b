/*
 * Mutable holder of one ord string and a flag telling whether it was matched, which OrdListForVar
 * filters and checks on.
 */
package com.honeywell.easytemplating.widgets;

public class EasyTemplateObjectOrd
{
    private String ord;
    
    private boolean isMatched;
    
    public EasyTemplateObjectOrd(String pointOrd, boolean matched)
    {
        this.ord = pointOrd;
        this.isMatched = matched;
    }
    
    public String getOrd()
    {
        return ord;
    }
    
    public void setOrd(String ord)
    {
        this.ord = ord;
    }
    
    public boolean getMatched()
    {
        return isMatched;
    }
    
    public void setMatched(boolean isMatched)
    {
        this.isMatched = isMatched;
    }
}
