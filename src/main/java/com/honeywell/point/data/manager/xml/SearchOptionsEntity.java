/*
 * Holds the eight search option flags of the unwanted point search criteria as plain strings, with
 * no checking or conversion. XmlUtil.readXml fills a fresh instance through the setters from the
 * text of the matching XML elements, which the save method writes as Y or N. generateJsonObject
 * then reads it back through the getters, and any option whose element was absent stays null.
 */
package com.honeywell.point.data.manager.xml;

public class SearchOptionsEntity {

    private String points;
    private String scheduleImportsExports;
    private String historyImports;
    private String includeLinkmarking;
    private String includePx;
    private String includeTagBasedPx;
    private String includeAnalytics;
    private String deleteLinkedHistories;

    /**
     * Leaves every field null; readXml uses this constructor and then sets only the options
     * present in the file.
     */
    public SearchOptionsEntity(){

    }

    /**
     * Parameters do not follow field order: deleteLinkedHistories comes seventh and
     * includeAnalytics last, so swapping those two string arguments compiles and stores each value
     * in the other field.
     */
    public SearchOptionsEntity(String points, String scheduleImportsExports,
                               String historyImports, String includeLinkmarking,
                               String includePx, String includeTagBasedPx,
                               String deleteLinkedHistories, String includeAnalytics) {
        this.points = points;
        this.scheduleImportsExports = scheduleImportsExports;
        this.historyImports = historyImports;
        this.includeLinkmarking = includeLinkmarking;
        this.includePx = includePx;
        this.includeTagBasedPx = includeTagBasedPx;
        this.deleteLinkedHistories = deleteLinkedHistories;
        this.includeAnalytics = includeAnalytics;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getScheduleImportsExports() {
        return scheduleImportsExports;
    }

    public void setScheduleImportsExports(String scheduleImportsExports) {
        this.scheduleImportsExports = scheduleImportsExports;
    }

    public String getHistoryImports() {
        return historyImports;
    }

    public void setHistoryImports(String historyImports) {
        this.historyImports = historyImports;
    }

    public String getIncludeLinkmarking() {
        return includeLinkmarking;
    }

    public void setIncludeLinkmarking(String includeLinkmarking) {
        this.includeLinkmarking = includeLinkmarking;
    }

    public String getIncludePx() {
        return includePx;
    }

    public String getIncludeTagBasedPx() {
        return includeTagBasedPx;
    }

    public void setIncludePx(String includePx) {
        this.includePx = includePx;
    }

    public void setIncludeTagBasedPx(String includeTagBasedPx) {
        this.includeTagBasedPx = includeTagBasedPx;
    }

    public String getDeleteLinkedHistories() {
        return deleteLinkedHistories;
    }

    public void setDeleteLinkedHistories(String deleteLinkedHistories) {
        this.deleteLinkedHistories = deleteLinkedHistories;
    }

    public String getIncludeAnalytics() {
        return includeAnalytics;
    }

    public void setIncludeAnalytics(String includeAnalytics) {
        this.includeAnalytics = includeAnalytics;
    }

    @Override
    public String toString() {
        // A null option is still quoted and prints as 'null', which is indistinguishable from the
        // text null; UnwantedPointSearchCriteriaEntity.toString embeds this output.
        return "SearchOptionsEntity{" +
                "points='" + points + '\'' +
                ", scheduleImportsExports='" + scheduleImportsExports + '\'' +
                ", historyImports='" + historyImports + '\'' +
                ", includeLinkmarking='" + includeLinkmarking + '\'' +
                ", includePx='" + includePx + '\'' +
                ", includeTagBasedPx='" + includeTagBasedPx + '\'' +
                ", includeAnalytics='" + includeAnalytics + '\'' +
                ", deleteLinkedHistories='" + deleteLinkedHistories + '\'' +
                '}';
    }
}
