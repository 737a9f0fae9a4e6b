/*
 * Pairs a list of label entities with one SearchOptionsEntity; XmlUtil.readXml builds it from the
 * saved XML, and generateJsonObject turns it into JSON.
 */
package com.honeywell.point.data.manager.xml;

import java.util.Collections;
import java.util.List;

public class UnwantedPointSearchCriteriaEntity {

    private List<LabelEntity> labelEntities;

    private SearchOptionsEntity searchOptionsEntity;

    public UnwantedPointSearchCriteriaEntity() {
    }

    public UnwantedPointSearchCriteriaEntity(SearchOptionsEntity searchOptionsEntity, List<LabelEntity> labelEntities) {
        // Collections.unmodifiableList throws NullPointerException on null, so this constructor
        // and setLabelEntities need a non-null list; the wrapper is a read-only view, so later
        // changes to the caller's list still show through.
        this.labelEntities = Collections.unmodifiableList(labelEntities);
        this.searchOptionsEntity = searchOptionsEntity;
    }

    public List<LabelEntity> getLabelEntities() {
        // Null only while no list has been set; convertXmlToJson tests this to tell that nothing
        // was read.
        if (labelEntities == null) {
            return null;
        }
        return Collections.unmodifiableList(labelEntities);
    }

    public void setLabelEntities(List<LabelEntity> labelEntities) {
        this.labelEntities = Collections.unmodifiableList(labelEntities);
    }

    public SearchOptionsEntity getSearchOptionsEntity() {
        return searchOptionsEntity;
    }

    public void setSearchOptionsEntity(SearchOptionsEntity searchOptionsEntity) {
        this.searchOptionsEntity = searchOptionsEntity;
    }

    @Override
    public String toString() {
        return "UnwantedPointSearchCriteriaEntity{" +
                "labelEntities=" + labelEntities +
                ", searchOptionsEntity=" + searchOptionsEntity +
                '}';
    }
}
