/*
 * Saves the unwanted point search criteria, a list of label names plus eight yes/no search
 * options, to the station file ^edm/unwantedSearchCriteria.xml, and reads that file back as JSON.
 * Saving builds a DOM document from the input map, renames option keys to element names through
 * KEY_LABEL_MAP and writes it indented through a Transformer. Loading parses the file into an
 * UnwantedPointSearchCriteriaEntity and converts it into a nested JSONObject whose option keys are
 * again the input map keys. Failures are reported by returning 0 or null and logging at FINER.
 */
package com.honeywell.point.data.manager.xml;

import com.honeywell.point.data.manager.common.PointDatabaseManagerConstants;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtil {

    private XmlUtil() {
    }

    /**
     * Errors from both saving and reading are logged only at FINER, so they stay silent at the
     * default INFO level.
     */
    private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

    /**
     * Spaces per nesting level for the transformer's indent-number attribute; a transformer that
     * does not recognize the attribute throws IllegalArgumentException, and the save then returns
     * 0.
     */
    private static final int INDENT_NUMBER = 2;

    /**
     * Save the unwanted search criteria to an XML file.
     * @param labelsAndSearchOptions A map including unwanted labels and search options.
     * @return The success or failure when writing the XML file. When saving success, return 1. Failure, 0.
     */
    public static int saveUnwantedSearchCriteriaToXml(Map<String, Object> labelsAndSearchOptions) {
        // Null or empty input writes nothing and leaves any existing file untouched.
        if (Objects.isNull(labelsAndSearchOptions) || labelsAndSearchOptions.isEmpty()) {
            return PointDatabaseManagerConstants.GENERATE_XML_FAILURE;
        }
        // Unchecked cast; if labels is absent the stream call below throws and the catch returns
        // 0, while an empty list still writes an empty labels element.
        List<String> labels = (List<String>) labelsAndSearchOptions.get("labels");
        try {
            // Prepare the data and configuration for writing.
            DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = df.newDocumentBuilder();
            // New document instance.
            Document document = db.newDocument();
            document.setXmlStandalone(false);
            Element unwantedPointSearchCriteria = document.createElement("unwanted_point_search_criteria");

            // append labels to file.
            Node superLabel = document.createElement("labels");
            // Each entry becomes a label element wrapping a name element with the entry's text,
            // e.g. one label A1 gives labels, label, name A1 nested in that order.
            labels.stream().forEach(label -> {
                Element subLabel = document.createElement("label");
                Element name = document.createElement("name");
                name.setTextContent(label.toString());
                subLabel.appendChild(name);
                superLabel.appendChild(subLabel);
            });
            unwantedPointSearchCriteria.appendChild(superLabel);

            // append search options.
            Node searchOptionsLabel = document.createElement("search_options");
            // Element order follows the input map's iteration order. Keys other than the eight
            // options, such as labels, are skipped, and a key accepted by isSearchCriteriaItem but
            // missing from KEY_LABEL_MAP would also be dropped, so both must list the same keys.
            labelsAndSearchOptions.entrySet().stream().forEach(searchOption -> {
                String key = searchOption.getKey();
                if (isSearchCriteriaItem(key)) {
                    String labelName = KEY_LABEL_MAP.get(key);
                    if (Objects.nonNull(labelName)) {
                        Element searchOpt = document.createElement(labelName);
                        appendSearchOptionLabel(searchOptionsLabel, searchOption, searchOpt);
                    }
                }
            });
            unwantedPointSearchCriteria.appendChild(searchOptionsLabel);
            document.appendChild(unwantedPointSearchCriteria);

            // Transformer is a xml processor.
            TransformerFactory toXml = TransformerFactory.newInstance();
            toXml.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            toXml.setAttribute("indent-number", INDENT_NUMBER);
            Transformer transformer = toXml.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            BFileSystem fileSystem = BFileSystem.INSTANCE;
            FilePath dirPath = new FilePath("^edm");
            fileSystem.makeDir(dirPath);

            FilePath filePath = new FilePath("^edm/unwantedSearchCriteria.xml");
            BIFile file = BFileSystem.INSTANCE.makeFile(filePath);
            // Closing the writer in try-with-resources flushes the buffered text before 1 is
            // returned; the text is encoded in UTF-8, the encoding the XML declaration states.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(file.getOutputStream(), StandardCharsets.UTF_8))) {
                transformer.transform(new DOMSource(document), new StreamResult(writer));
            }
            return PointDatabaseManagerConstants.GENERATE_XML_SUCCESS;
        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, "Save unwanted search criteria to xml is error.", e);
            }
            return PointDatabaseManagerConstants.GENERATE_XML_FAILURE;
        }
    }

    /**
     * Only text equal to TRUE ignoring case gives Y, so Boolean.TRUE or "true" give Y while "yes",
     * "1" or Boolean.FALSE give N; a null value throws on toString and the caller returns 0.
     */
    private static void appendSearchOptionLabel(Node searchOptionsLabel, Map.Entry<String, Object> searchOption, Element searchOpt) {
        String value = searchOption.getValue().toString();
        String content = "N";
        if ("TRUE".equalsIgnoreCase(value)) {
            content = "Y";
        }
        searchOpt.setTextContent(content);
        searchOptionsLabel.appendChild(searchOpt);
    }

    /**
     * Convert XML file to JSON object.
     * @return If the XML file is missing or cannot be read, return null.
     * Otherwise, return the json object including unwanted search criteria.
     */
    public static JSONObject convertXmlToJson() {
        // readXml never returns null; when the file is missing or a parse or read error is caught,
        // both fields stay null and json stays null, otherwise both are set together.
        UnwantedPointSearchCriteriaEntity criteria = readXml();
        JSONObject json = null;
        if (criteria.getLabelEntities() != null || criteria.getSearchOptionsEntity() != null) {
            json = generateJsonObject(criteria);
        }
        return json;
    }

    /**
     * Both fields are set only at the end, after parsing succeeded. Only the three listed
     * exceptions are caught, so a file without a search_options element makes item(0) null, and
     * the resulting NullPointerException reaches the caller of convertXmlToJson.
     */
    private static UnwantedPointSearchCriteriaEntity readXml() {
        UnwantedPointSearchCriteriaEntity unwantedPointSearchCriteriaEntity = new UnwantedPointSearchCriteriaEntity();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations so external entities are never resolved.
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbFactory.setXIncludeAware(false);
            DocumentBuilder db = dbFactory.newDocumentBuilder();

            BFileSystem fileSystem = BFileSystem.INSTANCE;
            FilePath filePath = new FilePath("^edm/unwantedSearchCriteria.xml");
            // When findFile returns null the file was never saved, and the empty entity is
            // returned without parsing.
            BIFile file = fileSystem.findFile(filePath);
            if (Objects.isNull(file)) {
                return unwantedPointSearchCriteriaEntity;
            }
            Document document = db.parse(file.getInputStream());

            List<LabelEntity> labelEntities = new ArrayList<>();
            SearchOptionsEntity searchOptionsEntity = new SearchOptionsEntity();

            // getElementsByTagName searches the whole document, so label elements anywhere count,
            // not only those under labels.
            NodeList labelList = document.getElementsByTagName("label");
            for (int i = 0; i < labelList.getLength(); i++) {
                Node node = labelList.item(i);
                NodeList chileList = node.getChildNodes();
                addLabelEntries(chileList, labelEntities);
            }

            // get search options.
            NodeList searchOptionsList = document.getElementsByTagName("search_options");
            Node searchOptionsNode = searchOptionsList.item(0);
            NodeList optionNodeList = searchOptionsNode.getChildNodes();

            for (int j = 0; j < optionNodeList.getLength(); j++) {
                // Only element children are read; the whitespace text nodes that indented output
                // puts between elements are skipped.
                if (optionNodeList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = optionNodeList.item(j).getNodeName();
                    String optionValue = optionNodeList.item(j).getTextContent();
                    updateSearchOptionsEntity(nodeName, optionValue, searchOptionsEntity);
                }
            }
            unwantedPointSearchCriteriaEntity.setLabelEntities(labelEntities);
            unwantedPointSearchCriteriaEntity.setSearchOptionsEntity(searchOptionsEntity);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, "Read xml file is error.", e);
            }
        }
        return unwantedPointSearchCriteriaEntity;
    }

    /**
     * Every element child of a label becomes one LabelEntity named by its text, so a label written
     * by the save method yields exactly one entry.
     */
    private static void addLabelEntries(NodeList chileList, List<LabelEntity> labelEntities) {
        for (int j = 0; j < chileList.getLength(); j++) {
            if (chileList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                // Add every label
                LabelEntity labelEntity = new LabelEntity();
                labelEntity.setName(chileList.item(j).getTextContent());
                labelEntities.add(labelEntity);
            }
        }
    }

    private static void updateSearchOptionsEntity(String nodeName, String optionValue, SearchOptionsEntity searchOptionsEntity) {
        // Maps element names back to setters, the reverse of KEY_LABEL_MAP's values; an unknown
        // element is logged and ignored, so extra elements do not stop the load.
        switch (nodeName) {
            case "points":
                searchOptionsEntity.setPoints(optionValue);
                break;
            case "schedule_imports_exports":
                searchOptionsEntity.setScheduleImportsExports(optionValue);
                break;
            case "history_imports":
                searchOptionsEntity.setHistoryImports(optionValue);
                break;
            case "include_linkmarking":
                searchOptionsEntity.setIncludeLinkmarking(optionValue);
                break;
            case "include_px":
                searchOptionsEntity.setIncludePx(optionValue);
                break;
            case "include_tag_based_px":
                searchOptionsEntity.setIncludeTagBasedPx(optionValue);
                break;
            case "include_analytics":
                searchOptionsEntity.setIncludeAnalytics(optionValue);
                break;
            case "delete_linked_histories":
                searchOptionsEntity.setDeleteLinkedHistories(optionValue);
                break;
            default:
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "Do not handle this item.");
                }
                break;
        }
    }

    /**
     * The result holds unwantedPointSearchCriteria with labelEntities, an array of objects each
     * with a name, and searchOptionsEntity. Option values come back as the stored text, so an
     * option saved from true reads as Y.
     */
    private static JSONObject generateJsonObject(UnwantedPointSearchCriteriaEntity criteria) {
        JSONObject mainObj = new JSONObject();
        JSONObject unwantedObj = new JSONObject();
        JSONArray labelsObj = new JSONArray();
        JSONObject searchOptionsObj = new JSONObject();

        mainObj.put("unwantedPointSearchCriteria", unwantedObj);
        unwantedObj.put("labelEntities", labelsObj);
        unwantedObj.put("searchOptionsEntity", searchOptionsObj);

        List<LabelEntity> labelEntities = criteria.getLabelEntities();
        SearchOptionsEntity searchOptionsEntity = criteria.getSearchOptionsEntity();
        // Needs a non-null list, which convertXmlToJson ensures by calling this only after readXml
        // set both fields.
        labelEntities.stream().forEach(label -> {
            JSONObject labelItem = new JSONObject();
            labelItem.put("name", label.getName().toString());
            labelsObj.put(labelItem);
        });

        searchOptionsObj.put("points", searchOptionsEntity.getPoints());
        searchOptionsObj.put("schedules", searchOptionsEntity.getScheduleImportsExports());
        searchOptionsObj.put("histories", searchOptionsEntity.getHistoryImports());
        searchOptionsObj.put("includeLinkMark", searchOptionsEntity.getIncludeLinkmarking());
        searchOptionsObj.put("includePxView", searchOptionsEntity.getIncludePx());
        searchOptionsObj.put("includeTagBasedPxView", searchOptionsEntity.getIncludeTagBasedPx());
        searchOptionsObj.put("includeAnalytics", searchOptionsEntity.getIncludeAnalytics());
        searchOptionsObj.put("deleteLinkedHistories", searchOptionsEntity.getDeleteLinkedHistories());
        return mainObj;
    }

    /**
     * Accepts exactly the eight keys of KEY_LABEL_MAP; a null key makes the string switch throw
     * NullPointerException, which the save method's catch turns into 0.
     */
    private static boolean isSearchCriteriaItem(String key) {
        boolean output;
        switch (key) {
            case "points":
            case "schedules":
            case "histories":
            case "includeLinkMark":
            case "includePxView":
            case "includeTagBasedPxView":
            case "deleteLinkedHistories":
            case "includeAnalytics":
                output = true;
                break;
            default:
                output = false;
        }
        return output;
    }

    /**
     * Static fields and the block below initialize in textual order when the class is first used,
     * before any of its static methods runs, so the map is filled even though it is declared after
     * them.
     */
    private static final Map<String, String> KEY_LABEL_MAP = new HashMap<>();

    static {
        KEY_LABEL_MAP.put("points", "points");
        KEY_LABEL_MAP.put("schedules", "schedule_imports_exports");
        KEY_LABEL_MAP.put("histories", "history_imports");
        KEY_LABEL_MAP.put("includeLinkMark", "include_linkmarking");
        KEY_LABEL_MAP.put("includePxView", "include_px");
        KEY_LABEL_MAP.put("includeTagBasedPxView", "include_tag_based_px");
        KEY_LABEL_MAP.put("deleteLinkedHistories", "delete_linked_histories");
        KEY_LABEL_MAP.put("includeAnalytics", "include_analytics");
    }
}
