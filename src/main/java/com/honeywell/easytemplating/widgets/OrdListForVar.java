/*
 * Wraps a list of EasyTemplateObjectOrd entries and filters or tests them by their matched flag.
 */
package com.honeywell.easytemplating.widgets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * OrdListForVar holds a copy of a list of ords with their match state,
 * together with a map of modified ords.
 * getOrdsList returns a copy of the held list.
 */
public class OrdListForVar
{
    private List<EasyTemplateObjectOrd> matchedPointsList = null;
    
    private Map<String, String> modifiedOrdList;
    
    
    public OrdListForVar(List<EasyTemplateObjectOrd> matchedList)
    {
        // Only the list is copied: the entries are shared with the caller, so setMatched on them
        // changes what this object reports.
        matchedPointsList = new ArrayList<>(matchedList);
        modifiedOrdList = new HashMap<>();
    }
    
    public List<EasyTemplateObjectOrd> getOrdsList()
    {
        return new ArrayList<>(matchedPointsList);
    }
    
    public Map<String, String> getModifiedOrdList()
    {
        // Returns the live map, unlike getOrdsList. The setter swaps the reference without
        // copying, and null is accepted.
        return modifiedOrdList;
    }
    
    public void setModifiedOrdList(Map<String, String> ordListModified)
    {
        modifiedOrdList = ordListModified;
    }
    
    /**
     * Keeps list order. For example, entries (a, true), (b, false), (c, false) with match false
     * give [b, c].
     */
    public List<String> getStringList(boolean match)
    {
        List<String> list = new ArrayList<String>();
        for (EasyTemplateObjectOrd item : matchedPointsList)
        {
            if (item.getMatched() == match)
                list.add(item.getOrd());
        }
        return list;
    }
    
    /**
     * Same filter as the instance method, applied to any list passed in.
     */
    public static List<String> getStringList(List<EasyTemplateObjectOrd> pointsList, boolean match)
    {
        List<String> list = new ArrayList<String>();
        for (EasyTemplateObjectOrd item : pointsList)
        {
            if (item.getMatched() == match)
                list.add(item.getOrd());
        }
        return list;
    }
    
    /**
     * Returns true for an empty list, and false as soon as one unmatched entry is found.
     */
    public boolean hasCompleteResolvedOrds()
    {
        ListIterator<EasyTemplateObjectOrd> iterator = matchedPointsList.listIterator();
        while (iterator.hasNext())
        {
            if (!iterator.next().getMatched())
                return false;
        }
        return true;
    }
}
