/*
 * A widget that takes input for a template: it can be told the file name chosen for a new
 * template, and hands over the data it collected, keyed by name.
 */
package com.honeywell.easytemplating.widgets;

import java.util.Map;

public interface ISupportInputWidget
{
    /**
     * Takes the file name chosen for the template, for example from the unique-name dialog.
     *
     * @param fileName the chosen name
     */
    void updateTemplateFileField(String fileName);

    /**
     * @return the data entered in the widget, keyed by name; empty or null when there is none
     */
    Map<String, String> getGenericData();
}
