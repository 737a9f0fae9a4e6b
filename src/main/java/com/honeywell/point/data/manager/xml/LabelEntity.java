/*
 * One label of the unwanted point search criteria; XmlUtil.readXml names it from the text of a
 * saved label element and generateJsonObject reads the name back.
 */
package com.honeywell.point.data.manager.xml;

public class LabelEntity {

    private String name;

    public LabelEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "LabelEntity{" +
                "name='" + name + '\'' +
                '}';
    }
}
