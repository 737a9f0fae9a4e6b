/*
 * Keeps point-list views in the station file resources/Views/Views.xml and serves them as JSON or
 * as resolved components. The file holds a Filters root with one Views element per node ord. Each
 * Views element holds View elements with id, name and type: type 1 views list Point handles, and
 * type 2 views hold a FilterQuery plus Alarm, Override and History flags. Every write parses the
 * whole file into an XElem tree, edits it in memory and writes the whole file back. New view ids
 * come from a counter on the point list view service, and node hierarchies are walked through nav
 * parents and typed children so that view lists and duplicate-name checks cover a node, its
 * ancestors and its descendants.
 */
package com.honeywell.galileo.point.views;

import com.honeywell.galileo.point.common.JSONValidator;
import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.common.PointListViewConstants;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;
import javax.baja.util.BServiceContainer;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * Instances carry state between calls: outputViewId from the last create, update or rename; the
 * lexicon set by createView; and the counter and flag used during one
 * getAllViewsForNodeAndItsParents scan.
 */
public class PointListViewsParser {

  private static final String ERROR_LOADING_PARENTS = "Error occurred while getting parent nodes ";

  private static final String READ_WRITE_FAILED = "Unable to read/write views.xml file.";

  private static final String PARSE_FAILED = "Unable to parse views.xml file.";

  /**
   * Id reported in every JSON response. It starts at -1 and is overwritten only by
   * createViewElement, updateResultBasedView and editViewName, so a delete reports whatever an
   * earlier call on this instance left, or -1.
   */
  private int outputViewId = -1;

  // Index for all the filter queries.
  private static final int ALARM_INDEX = 1;
  private static final int OVERRIDE_INDEX = 2;
  private static final int HISTORY_INDEX = 3;

    /**
     * Set only in createView and read by validateAndInsertView and the failure paths, so those
     * must not run before createView has filled it.
     */
    private Lexicon lexicon = null;
  /**
   * Number of ancestor Views elements still expected during one getAllViewsForNodeAndItsParents
   * scan; that method resets it from the ancestor list size.
   */
  private int counter =0;

    /**
     * Set when the scan meets the Views element of the requested node itself; together with
     * counter it lets the scan stop before the end of the file.
     */
    private boolean isBaseNodeFound = Boolean.FALSE;

    /**
     * Builds the view list for a node: all of its own views plus the query-based views of its
     * point-list ancestors. Ancestor lookup is skipped for PX pages and for the view service
     * itself, so those get only their own views. Failures while finding ancestors are logged and
     * the scan goes on with whatever was collected. Read or parse failures return an empty array,
     * because jsonArray is replaced only after the loop completes.
     */
    public JSONArray getAllViewsForNodeAndItsParents(String nodeHandle) {
    List<String> parentNodeList = new ArrayList<>();
    try {
      // 1. Find all the parent nodes for node handle recursively.
      if (!PointListUtil.isPxPage(nodeHandle))
        if (!isServiceInstance(nodeHandle))
          getParentNodes(nodeHandle, parentNodeList);
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.SEVERE, ERROR_LOADING_PARENTS, e);
    }

    // Resetting both scan fields here keeps leftovers from an earlier call on this instance from
    // ending this scan early. Example: with two ancestors, counter starts at 2, and the loop can
    // stop once both ancestor Views elements and the node's own Views element have been read.
    isBaseNodeFound = Boolean.FALSE;
      counter = parentNodeList.size();
    InputStream stream = null;
    XParser parser = null;
    JSONArray jsonArray = new JSONArray();
      List<JSONObject> viewList = new ArrayList<>();
    try {
      // 2. Find the Views element with any of the parent nodes from views.xml.
      BIFile file = (BIFile) BOrd.make("file:^resources/Views/Views.xml").get();
      if (file == null)
        throw new IOException("File not found (Views.xml).");

      stream = file.getInputStream();
      parser = XParser.make(stream);
      // Walks the document event by event instead of parsing it whole, so the loop can break as
      // soon as every wanted Views element has been read.
      while (parser.next() != XParser.EOF) {
        // Computed on every event, but it matters only when the event is the start of a Views
        // element, which the next condition checks.
        boolean isBaseNode = parser.elem().get("node", "").equals(nodeHandle);
        if (parser.type() == XParser.ELEM_START && parser.elem().name().equals("Views")
            && (parentNodeList.contains(parser.elem().get("node")) || isBaseNode)) {
          // 2.1. Use the current Views element and parse to XElem.
          XElem viewsElem = parser.parseCurrent();
          // 2.2. Get all views.
          XElem[] views = viewsElem.elems("View");
          // Each kept View becomes one JSON object. Attributes from missing FilterQuery, Alarm,
          // Override or History children come back as empty strings, handles is always empty here,
          // and nodeHandle is the requested node even for views taken from an ancestor.
          viewList.addAll(
              Arrays.asList(views).stream().filter(view -> filterView(isBaseNode, view))
                  .map(view -> new JSONObject().put("viewId", view.get("id"))
                      .put("viewName", view.get("name")).put("type", view.get("type"))
                      .put("handles", "")
                      .put("filterCriteria", getAttrValFromElem(view.elem("FilterQuery"), "criteria"))
                      .put("alarm", getAttrValFromElem(view.elem("Alarm"), "selected"))
                      .put("override", getAttrValFromElem(view.elem("Override"), "selected"))
                      .put("history", getAttrValFromElem(view.elem("History"), "selected"))
                      .put("nodeHandle", nodeHandle))
                  .collect(Collectors.toList()));
          // Decrement counter once all view data is added to List.
          decrementCounter(isBaseNode);
        }
        // Breaks only after the node's own Views element and one Views element per ancestor have
        // been seen; otherwise the scan reads to the end of the file.
        if (isValid())
          break;
      }
      jsonArray = new JSONArray(viewList);
    } catch (IOException ioe) {
      PointListUtil.LOG.log(Level.FINER, "Unable to read views.xml file.", ioe);
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.FINER, "Error occurred while parsing Views.xml.", e);
    } finally {
      // Close the stream
      closeOpenedStreams(stream, null, parser);
    }
    return jsonArray;
  }

  /**
   * True once counter has reached zero and the node's own Views element was found. With no
   * ancestors, counter starts at 0, so only the flag matters.
   */
  private boolean isValid() {
    return counter <= 0 && isBaseNodeFound;
  }

  /**
   * Keeps every view of the requested node itself, but keeps an ancestor's view only when its type
   * attribute is "2". Example: an ancestor holding one type 1 and one type 2 view contributes only
   * the type 2 view.
   */
  private boolean filterView(boolean allViews, XElem elem) {
    return allViews ? true : elem.get("type").equals(String.valueOf(PointListViewConstants.QUERY_BASED_VIEW));
  }

  /**
   * A Views element for the node itself sets the flag; one for an ancestor lowers counter by one.
   */
  private void decrementCounter(Boolean isBaseNode) {
    if(isBaseNode) {
      this.isBaseNodeFound = Boolean.TRUE;
    }
    else  {
      this.counter--;
    }
  }

  /**
   * Collects the ords of point-list ancestors into list, nearest first, by walking nav parents.
   * The walk ends at a station, a service container or a driver container. A valid ancestor is
   * added and the walk restarts from its ord. Any other parent is passed through by recursing on
   * its ord without adding it; after that, the final call here gets an empty ord and returns at
   * once. Example: point, points extension, device, network, driver container yields [points
   * extension, device, network].
   */
  private List getParentNodes(String nodeHandle, List<String> list) throws Exception {
    // Initially making ord to ""
    String ord = "";
    try {
      // An empty ord is how both the pass-through branch and the final recursion come to an end.
      if (nodeHandle.length() == 0) {
        return list;
      }
      // Fetch the component object
      BComponent node = (BComponent) BOrd.make(nodeHandle).resolve().get();
      // A null parent fails every instanceof test and then throws when its ord is read; the
      // general catch below logs that and returns the list gathered so far.
      BComponent parent = (BComponent) node.getNavParent();

      // station or service container reached, stop here
      if (parent instanceof BServiceContainer || parent instanceof BStation) {
        return list;
      }
      // root level instance is reached, stop here
        else if (parent instanceof BDriverContainer) {
        return list;
      }
      // valid instance found add to list
        else if (isValidParentInstance(parent)) {
        // Make ord
        ord = parent.getOrdInSession().encodeToString();
        // add in list
        list.add(ord);
      } else { // Not Valid pointList parent
        getParentNodes(parent.getOrdInSession().toString(), list);
      }
    } catch (UnresolvedException ue) {
      // Unresolved ords are rethrown, wrapped at each level of recursion, so the caller's catch
      // sees them and collection stops there.
      throw new UnresolvedException("Could not resolve the ord", ue);
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.SEVERE, ERROR_LOADING_PARENTS, e);
      return list;
    }

    // recursion to get all parent instances
    return getParentNodes(ord, list);
  }

  /**
   * @param obj to check for instance.
   * @return true if pointList parent instance.
   */
  private boolean isValidParentInstance(Object obj) {
    // Point folders, networks, devices, point device extensions and plain folders count as
    // point-list nodes that can own a Views element.
    if ((obj instanceof BPointFolder || obj instanceof BDeviceNetwork)
        || (obj instanceof BDevice || obj instanceof BPointDeviceExt) || obj instanceof BFolder) {
      return true;
    } else { // No pointList instances
      return false;
    }
  }

  /**
   * Resolves the ord and checks whether it is the point list view service; resolution failures
   * reach the caller.
   */
  private boolean isServiceInstance(String nodeHandle) {
    BComponent node = (BComponent) BOrd.make(nodeHandle).resolve().get();
    return node instanceof BPointListViewService;
  }

  /**
   * @param nodeHandle of the parent node.
   * @param viewId to identify the view for which points need to be fetched.
   * @return all the control points for given view id.
   */
  public Map<String, Set> getAllPointsForSelectedView(String nodeHandle, int viewId) {
    // Returns null, not an empty map, when the file cannot be resolved or the node or view is not
    // found, so callers must check for null.
    Map<String, Set> map = null;
    BIFile file = getViewsXmlFile();
    if (file == null)
      return map;
    map = findAllControlPointsForSelectedView(file, nodeHandle, viewId);
    return map;
  }

  /**
   * Creates new view.
   * 
   * @param inputObject is a JSON Object with view information like nodeHandle, array of handles for
   *        selected view, view name
   * @return JSONObject containing view id and status which indicates success or failed
   *
   */
  public JSONObject createView(JSONObject inputObject) {
    // 0. Input data validation
      lexicon = PointListUtil.getLexiconReference();
      // Loads the lexicon first because both failure paths and validateAndInsertView read messages
      // from it. The validator returns the literal "Valid Input" on success; any other text is
      // passed back to the caller unchanged as the message.
      String valid = JSONValidator.isViewJSONObjectValid(inputObject);
      if (!valid.equals("Valid Input"))
          return  invalidInput(valid);

    // 1. Obtain the xml file
    int viewType = -1;
    BIFile file = null;
    try {

      // Unlike getViewsXmlFile, this creates the resources/Views folders and an empty Filters
      // document when they are missing, so a first create works on a fresh station. It can still
      // return null if creation fails, and the later save then reports Failed.
      file = getViewXmlFile();
      viewType = Integer.parseInt(inputObject.get("type").toString());
    } catch (JSONException je) {
      PointListUtil.LOG.log(Level.SEVERE, "Invalid input received" + inputObject.toString(), je);
      return invalidInput(lexicon.getText("invalid.input"));
    }

      return validateAndInsertView(inputObject,viewType,file);
  }

      /**
       * Checks the new name against every view on the node, its ancestors and its descendants,
       * then dispatches on view type: 1 is result-based and 2 is query-based. Any other type
       * throws JSONException out of createView. A duplicate name returns a Failed response without
       * touching the file.
       */
      private JSONObject validateAndInsertView(JSONObject inputObject, int viewType, BIFile file) {

          // Check for fresh view.
          String nodeHandle = inputObject.get("nodeHandle").toString();

          // Holds the node first, then its ancestors, then its descendants.
          // findAllViewNamesInSelectedHierarchy removes matched nodes from this list, so the list
          // is not used again after that call.
          List<String> handles = getParentAndChildNodes(nodeHandle);

          //Get all view names for given nodeHandle and its parents and children.
          List<String> viewNames = findAllViewNamesInSelectedHierarchy(handles);
          if(!isDuplicateViewName(inputObject, viewNames)){
        boolean saved;
        switch (viewType) {
          case PointListViewConstants.RESULT_BASED_VIEW:
            saved = storeResultBasedViewToXml(inputObject, file);
            break;
          case PointListViewConstants.QUERY_BASED_VIEW:
            saved = storeQueryBasedViewToXml(inputObject, file);
            break;
          default:
                  throw new JSONException("Invalid Input");
      }
      // 4. Prepare the JSON object to return the response
      return prepareOutputJSONObject(saved);
          }

          return invalidInput(lexicon.getText("Duplicate view name"));
      }

      /**
       * Checks the new view name against the existing names for create and rename operations.
       *
       * @param input JSONObject with the operation and view name
       * @param existingViewNames upper case view names already in the hierarchy
       * @return true if the view name is already used
       */
      private boolean isDuplicateViewName(JSONObject input, List<String> existingViewNames) {
      boolean isDuplicate = false;
          // Only create (operation 1) and rename (operation 4) are checked; update and delete keep
          // their existing names. Both sides are trimmed and upper-cased with the default locale,
          // so "Zone A " clashes with an existing "zone a".
          int op = Integer.parseInt(input.get("operation").toString());
          if (op == PointListViewConstants.NEW || op == PointListViewConstants.EDIT_VIEW_NAME) {
              String newViewName = input.getString("viewName").trim().toUpperCase(Locale.getDefault());
              isDuplicate = existingViewNames.contains(newViewName);
          }
          return isDuplicate;
      }

    /**
     * Takes viewId from outputViewId, so the response shows whatever the last save, update or
     * rename on this instance set.
     */
    private JSONObject prepareOutputJSONObject(boolean saved) {
        JSONObject outputObject = new JSONObject();
        outputObject.put("viewId", String.valueOf(outputViewId));
        outputObject.put("status", saved ? "Success" : "Failed");
        return outputObject;
    }

    /**
     * Public so that other callers can build the same Failed shape; viewId carries outputViewId as
     * it stands, which may be -1.
     */
    public JSONObject invalidInput(String message) {
        JSONObject outputObject = new JSONObject();
        outputObject.put("viewId", String.valueOf(outputViewId));
        outputObject.put("status", "Failed");
        outputObject.put("message", message);
        return outputObject;
    }

  /**
   * @param inputObject is JSONObject and must have view type for result based view. 1 : Stores the
   *        View into xml 2 : Updates the view by append more points
   * @param file is be object of BIFile for Views.xml file.
   * @return true if view is saved successfully.
   */
  private boolean storeResultBasedViewToXml(JSONObject inputObject, BIFile file) {

    // Operation codes are shared with storeQueryBasedViewToXml: 1 create, 2 update, 3 delete, 4
    // rename. Delete and rename ignore file and resolve Views.xml themselves.
    int operation = Integer.parseInt(inputObject.get("operation").toString());
    switch (operation) {
      // 1 : For storing new view
      case PointListViewConstants.NEW:
        return saveView(inputObject, file);
      // 2 : For updating the view
      case PointListViewConstants.UPDATE:
        return updateResultBasedView(inputObject, file);
      // 3 : For delete the view
      case PointListViewConstants.DELETE:
        return deleteView(inputObject);
      // 4. For editing the view name
      case PointListViewConstants.EDIT_VIEW_NAME:
        return editViewName(inputObject);
      // default for invalid input
      default:
        return false;
    }
  }

  /**
   * @param inputObject is JSONObject and must have view type for result based view to update it.
   * @param file is object for Views.xml file.
   * @return true if view is updated with filtered points successfully.
   */
  private boolean updateResultBasedView(JSONObject inputObject, BIFile file) {

    // Merges new handles into an existing result-based view. The whole file is parsed, the Views
    // element of nodeHandle and its View with viewId are found, new Point children are added, and
    // the full tree is written back over the file. A missing element returns false without
    // writing; exceptions, including a non-numeric viewId, are logged and also return false.
    InputStream inputStream = null;
    XParser parser = null;
    XElem filterElement = null;
    OutputStream outputStream = null;
    try {
      inputStream = file.getInputStream();
      parser = XParser.make(inputStream);
      // 1. parse the input stream to XElem Object
      filterElement = parser.parse();
      // 2. obtain the "node" attribute value from JSONObject
      String nodeHandle = inputObject.get("nodeHandle").toString();

      int viewId =  Integer.parseInt(inputObject.get("viewId").toString());
      // Set before the lookups, so the response echoes the requested id even when the update
      // fails.
      outputViewId = viewId;
      // 3. Get the Views Element which has "node" attribute similar to inputObject
      XElem viewsElement = getViewsElement(filterElement, nodeHandle);
      if (viewsElement == null)
          return false;
      // 4. Get the View XElem which has the viewId similar to the inputObject viewId attribute
      XElem viewElement = getViewElement(viewsElement, viewId);
      // Computed before the null check. When the view is absent the index equals the view count,
      // but it is never used because the method returns first.
      int index = getViewIndex(viewsElement, viewId);
      if (viewElement == null)
        return false;

      // 5. Add all the new child Points to the viewElement
        updateViewData(viewElement, inputObject);
        // Puts the edited View back at the position found by getViewIndex before the whole tree is
        // written.
        viewsElement.replaceContent(index, viewElement);
        // The output stream is opened only after the tree is fully built, so failures before this
        // point leave the file unchanged.
        outputStream = file.getOutputStream();
      XWriter out = new XWriter(outputStream);
      try {
        filterElement.write(out);
      } finally {
        // flush runs even when write throws, so buffered bytes reach the stream before
        // closeOpenedStreams closes it.
        out.flush();
      }

    } catch (IOException ioe) {
      PointListUtil.LOG.log(Level.FINER, READ_WRITE_FAILED, ioe);
      return false;
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.FINER, PARSE_FAILED, e);
      return false;
    } finally {
      // Close the opened streams
      closeOpenedStreams(inputStream, outputStream, parser);
    }
    return true;
  }

  /**
   * Closes the opened streams
   * 
   * @param inputStream
   * @param outputStream
   * @param parser
   */
  private void closeOpenedStreams(InputStream inputStream, OutputStream outputStream,
      XParser parser) {
    // Closes the input stream, the output stream and the parser, in that order, inside one try,
    // and logs rather than rethrows any IOException.
    try {
      if (inputStream != null)
        inputStream.close();
      if (outputStream != null)
        outputStream.close();
      if (parser != null)
        parser.close();
    } catch (IOException ioe) {
      PointListUtil.LOG.log(Level.SEVERE, "Unable to close the opened file input/output streams",
          ioe);
    }
  }

  /**
   * Update view data with valid points
   * 
   * @param viewElement
   * @param inputObject
   */
  private void updateViewData(XElem viewElement, JSONObject inputObject) {
    // Handles arrive as one ';'-separated string. Only handles not already present among the
    // view's Points are inserted, at positions starting from the old Point count. Example: with 3
    // existing Points and input "a;b;c" where b already exists, a goes to position 3 and c to
    // position 4.
    String handles = inputObject.get("handles").toString();
    String handleArray[] = handles.split(";");
    XElem pointElements[] = viewElement.elems("Point");
    int index = pointElements.length;
    for (String handle : handleArray) {
      // Looked up in the array taken before the loop, so each handle is compared only against the
      // view's earlier Points.
      XElem pointElement = getPointElement(pointElements, handle);
      if(pointElement == null)
      {
        pointElement = new XElem("Point");
          pointElement.addAttr("handle", handle);
      viewElement.addContent(index, pointElement);
      index++;
    }
  }
  }


   /**
    * Returns the first Point whose handle attribute equals pointHandle, or null.
    */
   private XElem getPointElement(XElem[] pointElements, String pointHandle)
   {
       return Arrays.asList(pointElements).stream()
             .filter(point -> pointHandle.equals(point.get("handle"))).findFirst().orElse(null);
   }


  /**
   * @param inputObject is JSONObject for view name and filter queries.
   * @param file is object for Views.xml file.
   * @return true if view is saved successfully.
   */
  private boolean saveView(JSONObject inputObject, BIFile file) {

    // Adds a new View to the Views element of nodeHandle, creating that Views element when the
    // node has none, and then rewrites the whole file. A new Views element is inserted at the
    // position equal to the count of existing Views elements, because getViewsIndex returns that
    // count when nothing matches. If no view id can be taken, the tree is still written and true
    // is returned, but no new View is added.
    InputStream inputStream = null;
    XParser parser = null;
    XElem filterElement = null;
    OutputStream outputStream = null;
    try {
      inputStream = file.getInputStream();
      parser = XParser.make(inputStream);
      // 1. parse the input stream to XElem Object
      filterElement = parser.parse();
      // 2. obtain the "node" attribute value from JSONObject
      String nodeHandle = inputObject.get("nodeHandle").toString();
      // 3. Get the Views Element which has "node" attribute similar to inputObject
      XElem viewsElement = getViewsElement(filterElement, nodeHandle);
      int index = getViewsIndex(filterElement, nodeHandle);
      // 4. If Views Element is null, create a new Views Element and add it to filterElement
      if (viewsElement == null) {
        viewsElement = new XElem("Views");
          viewsElement.addAttr("node", nodeHandle);
        XElem viewElement = createViewElement(inputObject);
        if (viewElement != null)
          viewsElement.addContent(viewElement);
        filterElement.addContent(index, viewsElement);
      }
      // 5. if Views Element is not null, create a new View Element and it to Views Element
      else {
        XElem viewElement = createViewElement(inputObject);
        if (viewElement != null)
          viewsElement.addContent(viewElement);
        // For an existing Views element, index is its position among the Views elements and is
        // used to put it back after the new View has been appended.
        filterElement.replaceContent(index, viewsElement);
      }
      // 6. Write the filterElement XElem object to output stream
      outputStream = file.getOutputStream();
      // The file is opened for writing only after the tree is built, so a parse failure or bad
      // input leaves the file as it was.
      XWriter out = new XWriter(outputStream);
      try {
        filterElement.write(out);
      } finally {
        out.flush();
      }
    } catch (IOException ioe) {
      PointListUtil.LOG.log(Level.FINER, READ_WRITE_FAILED, ioe);
      return false;
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.FINER, PARSE_FAILED, e);
      return false;
    } finally {
      // Close the opened streams
      closeOpenedStreams(inputStream, outputStream, parser);
    }
    return true;
  }

  /**
   * @param element Views element holding the View elements
   * @param viewId id of the view to look for
   * @return index of the view, or the number of views if not found
   */
  private int getViewIndex(XElem element, int  viewId) {
    // Ids are parsed as ints, so a View whose id is not numeric throws to the caller.
    XElem[] views = element.elems("View");
    for (int i = 0; i < views.length; i++) {
      if(viewId == Integer.parseInt(views[i].get("id")))
        return i;
    }
    // The not-found value equals the number of View elements; the only caller returns before using
    // it in that case.
    return views.length;
  }

  /**
   * @param element Filters element holding the Views elements
   * @param nodeHandle node of the Views element to look for
   * @return index of the Views element, or the number of Views elements if not found
   */
  private int getViewsIndex(XElem element, String nodeHandle) {
    XElem[] views = element.elems("Views");
    for (int i = 0; i < views.length; i++) {
      if(nodeHandle.equals(views[i].get("node")))
        return i;
    }
    // saveView uses this not-found value as the insert position for a new Views element.
    return views.length;
  }

  /**
   * Builds a detached View element and stores the new id in outputViewId so the create response
   * can report it. It returns null when no id is available. Example: a service counter at 7 gives
   * id "8" and leaves the counter at 8. Any type other than 1 gets the query-based children.
   */
  private XElem createViewElement(JSONObject inputObject) {
    // 1. Get the next available view id
    int viewId = getNextAvailableViewId();
    if (viewId == -1)
      return null;
    outputViewId = viewId;
    // 2. Create the View Element and add all the attributes for the view element.
    int type = Integer.parseInt(inputObject.get("type").toString());
    XElem viewElement = new XElem("View");
      viewElement.addAttr("name", inputObject.get("viewName").toString());
      viewElement.addAttr("id", String.valueOf(viewId));
      viewElement.addAttr("type", String.valueOf(type));
    // 3. Add all the points at a time of creation of view element if result based view
    if (type == PointListViewConstants.RESULT_BASED_VIEW)
      createViewElementForResultBasedView(viewElement, inputObject);
    else
      createViewElementForQueryBasedView(viewElement, inputObject);

    return viewElement;
  }

  private void createViewElementForResultBasedView(XElem viewElement, JSONObject inputObject) {
    // Each ';'-separated entry becomes a Point in input order, without removing duplicates. An
    // empty string still splits into one empty entry and so yields one Point with an empty handle.
    String inputHandles = inputObject.get("handles").toString();
    String[] handles = inputHandles.split(";");
    for (String handle : handles) {
      XElem pointElement = new XElem("Point");
        pointElement.addAttr("handle", handle);
      viewElement.addContent(pointElement);
    }

  }

  /**
   * The four children go to fixed positions 0 to 3: FilterQuery first, then ALARM_INDEX,
   * OVERRIDE_INDEX and HISTORY_INDEX. Values are stored as given, and
   * getAllViewsForNodeAndItsParents later reads them back by element name, not by position.
   */
  private void createViewElementForQueryBasedView(XElem viewElement, JSONObject inputObject) {
    String filterCriteria = inputObject.get("filterCriteria").toString();
    String alarm = inputObject.get("alarm").toString();
    String override = inputObject.get("override").toString();
    String history = inputObject.get("history").toString();
    XElem filterQuery = new XElem("FilterQuery");
      filterQuery.addAttr("criteria", filterCriteria);
    viewElement.addContent(0, filterQuery);
    appendElement(viewElement, "Alarm", alarm, ALARM_INDEX);
    appendElement(viewElement, "Override", override, OVERRIDE_INDEX);
    appendElement(viewElement, "History", history, HISTORY_INDEX);

  }

  /**
   * Each flag is stored as the selected attribute of its own element, inserted at the given child
   * position.
   */
  private void appendElement(XElem parentElement, String elementType, String value, int index) {
    XElem element = new XElem(elementType);
      element.addAttr("selected", value);
    parentElement.addContent(index, element);
  }

  /**
   * Returns the first View whose numeric id equals viewId. A non-numeric id makes parseInt throw,
   * and the callers catch that as a parse failure.
   */
  private XElem getViewElement(XElem viewsElement, int viewId) {
    XElem[] views = viewsElement.elems("View");
    return Arrays.asList(views).stream()
        .filter(view -> viewId == Integer.parseInt(view.get("id"))).findFirst().orElse(null);

  }

  /**
   * @param filterElement Filters element holding the Views elements
   * @param nodeHandle node of the Views element to look for
   * @return the matching Views element, or null if not found
     */
  private XElem getViewsElement(XElem filterElement, String nodeHandle) {
    // Matches the node attribute exactly, so an ord must be encoded the same way as it was when
    // the view was saved.
    XElem[] views = filterElement.elems("Views");
    return Arrays.asList(views).stream().filter(view -> nodeHandle.equals(view.get("node"))).findFirst().orElse(null);
  }

  /**
   * @param inputObject is JSONObject for query based view
   * @param file is object for Views.xml file.
   * @return true if view is saved or updated successfully.
   */
  private boolean storeQueryBasedViewToXml(JSONObject inputObject, BIFile file) {
    // Dispatches the same operation codes as storeResultBasedViewToXml; only the update branch
    // differs.
    int operation = Integer.parseInt(inputObject.get("operation").toString());
    switch (operation) {
      // 1 : For storing new view
      case PointListViewConstants.NEW:
        return saveView(inputObject, file);
      // 2 : For updating the view
      case PointListViewConstants.UPDATE:
        return updateQueryBasedView(inputObject, file);
      // 3 : For delete the view
      case PointListViewConstants.DELETE:
        return deleteView(inputObject);
      // 4. For editing the view name
      case PointListViewConstants.EDIT_VIEW_NAME:
        return editViewName(inputObject);
      // default for invalid input
      default:
        return false;
    }
  }

  /**
   * @param inputObject is JSONObject for filter queries to update.
   * @param file is object for Views.xml file.
   * @return true if the view's filter query and flags are updated successfully.
   */
  private boolean updateQueryBasedView(JSONObject inputObject, BIFile file) {
    if (inputObject == null || file == null) {
      PointListUtil.LOG.log(Level.SEVERE, "Invalid Input");
      return false;
    }
    InputStream inputStream = null;
    XParser parser = null;
    OutputStream outputStream = null;
    try {
      inputStream = file.getInputStream();
      parser = XParser.make(inputStream);
      XElem filterElement = parser.parse();
      int viewId = Integer.parseInt(inputObject.get("viewId").toString());
      outputViewId = viewId;
      // 1. Find the Views element for given node handle and its View with the view id.
      XElem viewsElement = getViewsElement(filterElement, inputObject.get("nodeHandle").toString());
      XElem viewElement = viewsElement == null ? null : getViewElement(viewsElement, viewId);
      if (viewElement == null)
        return false;
      // 2. Replace the View's query filters with the ones provided by input object.
      int index = getViewIndex(viewsElement, viewId);
      XElem updated = new XElem("View");
      updated.addAttr("id", viewElement.get("id"));
      updated.addAttr("name", viewElement.get("name"));
      updated.addAttr("type", viewElement.get("type"));
      createViewElementForQueryBasedView(updated, inputObject);
      viewsElement.replaceContent(index, updated);
      outputStream = file.getOutputStream();
      XWriter out = new XWriter(outputStream);
      try {
        filterElement.write(out);
      } finally {
        out.flush();
      }
    } catch (IOException ioe) {
      PointListUtil.LOG.log(Level.FINER, READ_WRITE_FAILED, ioe);
      return false;
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.FINER, PARSE_FAILED, e);
      return false;
    } finally {
      closeOpenedStreams(inputStream, outputStream, parser);
    }
    return true;
  }

  /**
   * @param inputObject is JsonObject containing viewId to delete the view.
   * @return true if deletion is successful.
   */
  private boolean deleteView(JSONObject inputObject) {
    // Reads the id from the "viewId" key, as update and rename do. It resolves
    // Views.xml itself and returns false if the file is absent. Success is reported once the tree
    // has been written, whether or not any View matched the id.
    boolean isDeleteSuccess = false;
    // 0. Input data validation
    if (inputObject == null) {
      PointListUtil.LOG.log(Level.SEVERE, "Invalid Input");
      return false;
    }
    // 1. Obtain the Views.xml file
    BIFile file = getViewsXmlFile();
    if (file == null)
      return false;

    InputStream inputStream = null;
    XParser parser = null;
    XElem filterElement = null;
    OutputStream outputStream = null;
    String viewId = inputObject.get("viewId").toString();
    try {
      inputStream = file.getInputStream();
      parser = XParser.make(inputStream);
      // 2. parse the input stream to XElem Object
      filterElement = parser.parse();
    // 3. Remove the View element with the given view id
    filterElement = getModifiedXmlData(filterElement, viewId);
     // 4. Write the filterElement XElem object to output stream
      outputStream = file.getOutputStream();
      XWriter out = new XWriter(outputStream);
      try {
        filterElement.write(out);
        // Set only after write returns, so any failure in parsing, lookup or writing leaves the
        // result false.
        isDeleteSuccess = true;
      } finally {
        out.flush();
      }
    } catch (IOException ioe) {
      PointListUtil.LOG.log(Level.FINER, READ_WRITE_FAILED, ioe);
      return isDeleteSuccess;
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.FINER, PARSE_FAILED, e);
      return isDeleteSuccess;
    } finally {
      // Close the opened streams
      closeOpenedStreams(inputStream, outputStream, parser);
    }
    return isDeleteSuccess;
  }

  /**
   * Removes the View element with the given id from each Views element.
   *
   * @param filterElement Filters element holding the Views elements
   * @param viewId id of the view to remove
   * @return the modified Filters element
   */
  private XElem getModifiedXmlData(XElem filterElement, String viewId) {
    // For each Views element, removes the first View whose id string matches. The break leaves
    // only the inner loop, so the same id is removed from every Views element that holds it. Ids
    // are compared as strings, so "8" and "08" do not match.
    XElem[] viewsElement = filterElement.elems("Views");
    for (int i = 0; i < viewsElement.length; i++) {
         XElem[] views = viewsElement[i].elems("View");
      for (int j = 0; j < views.length; j++) {
         if (views[j].get("id").equals(viewId)) {
             viewsElement[i].removeContent(j);
            filterElement.replaceContent(i, viewsElement[i]);
            break;
         }
      }
    }
    return filterElement;
  }

  /**
   * @param inputObject to an object having viewId and new view name.
   * @return true if edit success.
   */
  public boolean editViewName(JSONObject inputObject) {
    // 1. Obtain the Views.xml file
    BIFile file = getViewsXmlFile();
    // Renames the first View with the given id in any Views element, without checking the node and
    // without trimming the name. The duplicate-name check happens only when this is reached
    // through validateAndInsertView.
    if (file == null)
      return false;

    InputStream inputStream = null;
    XParser parser = null;
    XElem filterElement = null;
    OutputStream outputStream = null;
    String viewId = inputObject.getString("viewId");
    // Set before the lookup, so the response echoes the requested id even when no view matches.
    outputViewId = Integer.parseInt(viewId);
    String newViewName = inputObject.getString("viewName");

    try {
      inputStream = file.getInputStream();
      parser = XParser.make(inputStream);
      // 2. parse the input stream to XElem Object
      filterElement = parser.parse();
      // 3. Get the View Element which has the given view id
      XElem viewElement = findViewElementByViewId(filterElement, viewId);
      if (viewElement == null)
        return false;
      // Only the name attribute changes; id, type and child elements stay as they were.
      viewElement.setAttr("name", newViewName);
      // 4. Write the filterElement XElem object to output stream
      outputStream = file.getOutputStream();
      XWriter out = new XWriter(outputStream);
      try {
        filterElement.write(out);
      } finally {
        out.flush();
      }
      return true;
    } catch (IOException ioe) {
      PointListUtil.LOG.log(Level.FINER, READ_WRITE_FAILED, ioe);
      return false;
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.FINER, PARSE_FAILED, e);
      return false;
    } finally {
      // Close the opened streams
      closeOpenedStreams(inputStream, outputStream, parser);
    }
  }

  /**
   * @param filterElement Filters element holding the Views elements
   * @param viewId id of the view to look for
   * @return the matching View element, or null if not found
   */
  private XElem findViewElementByViewId(XElem filterElement, String viewId) {
    // Searches every Views element in document order and returns the first match, comparing ids as
    // strings.
    XElem[] viewsElements = filterElement.elems("Views");
    for (XElem viewsElement : viewsElements) {
      XElem[] viewElements = viewsElement.elems("View");
      for (XElem viewElement : viewElements) {
        if (viewElement.get("id").equals(viewId))
          return viewElement;
      }
    }
    return null;
  }

  /**
   * Returns the existing Views.xml, or creates it with an empty Filters root so that later parsers
   * always find a root element. After logging, it returns null when the folder or the file cannot
   * be made.
   */
  private BIFile getViewXmlFile() {
    BDirectory viewDir = createViewsFolder();
    if(viewDir != null) {
      try {
        BIFile file = (BIFile) viewDir.getNavChild("Views.xml");
        if (file != null)
          return file;
        // The new file is made through the directory's file space at resources/Views/Views.xml.
        file = viewDir.getFileSpace().makeFile(viewDir.getFilePath().merge("Views.xml"));
        OutputStream outputStream = file.getOutputStream();
        XWriter out = new XWriter(outputStream);
        XElem elem = new XElem("Filters");
        try {
          elem.write(out);
        } finally {
          // Closing the writer and stream here completes the file before any caller opens it for
          // reading.
          out.flush();
          out.close();
          if (outputStream != null)
            outputStream.close();
        }
        return file;
      } catch (IOException ioe) {
        // Fail to add views.xml under resources folder
        PointListUtil.LOG.log(Level.SEVERE,
            "Unable to to create views xml file for filters/views.", ioe);
        return null;
      }
    } else
      // Fail to add resources folder
    {
      PointListUtil.LOG.log(Level.SEVERE, "Unable to to create views xml file for filters/views.");
      return null;
    }
  }

  /**
   * Returns the resources/Views directory, making resources and Views as needed, or returns null
   * after logging when a directory cannot be made.
   */
  private BDirectory createViewsFolder() {
    // The file:^ ord resolves to the station's file root.
    BDirectory baseDir = (BDirectory) BOrd.make("file:^").resolve().get();
    BDirectory resourceDir;
    BDirectory viewDir = null;
    try {
      //create resource folder if not found
      resourceDir = (BDirectory) baseDir.getNavChild("resources");
      if (resourceDir == null) {
        BFileSpace fileSpace = baseDir.getFileSpace();
        resourceDir = fileSpace.makeDir(baseDir.getFilePath().merge("resources"));
      }
      else
        viewDir = (BDirectory) resourceDir.getNavChild("Views");

      // Whenever no Views directory was found, one is made under resources.
      if(viewDir == null )
        viewDir = resourceDir.getFileSpace().makeDir(resourceDir.getFilePath().merge("Views"));

      return viewDir;
    } catch (IOException ioe) {
      PointListUtil.LOG.log(Level.SEVERE, "Unable to create resources folder." + ioe.getMessage(), ioe);
      return null;
    }
  }

  /**
   * @return View ID which can be used for new filter, taken from the view id counter of the
   *         point list view service, or -1 if the service is not found
   */
  private synchronized int getNextAvailableViewId() {
    // One counter on the service serves every node, so ids are not reused from one Views element
    // to another. synchronized makes the read, increment and write one step for calls on this
    // instance. Example: a counter at 7 returns 8 and stores 8.
    BPointListViewService pointService =
        (BPointListViewService) Sys.getService(BPointListViewService.TYPE);
    if (pointService != null) {
      int output = pointService.getCurrentViewId();
      ++output;
      pointService.setCurrentViewId(output);
      return output;
    }
    return -1;
  }

  /**
   * @return BIFile object of views.xml file.
   */
  private BIFile getViewsXmlFile() {
    // Only resolves the file: unlike getViewXmlFile it never creates anything, and it returns null
    // when the ord does not resolve or is not a file.
    BIFile file = null;
    try {
      file = (BIFile) BOrd.make("file:^resources/Views/Views.xml").resolve().get();
      return file;
    } catch (UnresolvedException | ClassCastException e) {
      PointListUtil.LOG.log(Level.FINER, "Unable to find views.xml", e);
      return null;
    }
  }

  /**
   * @param file is an instance of BIFile
   * @param nodeHandle is node id
   * @param viewId is an id for which we need to get all control points
   * @return map of control points and schedules for given view id
   */
  private Map<String, Set> findAllControlPointsForSelectedView(BIFile file, String nodeHandle,
      int viewId) {
    // try-with-resources closes the input stream. Each not-found step returns null, and read or
    // parse failures are logged and also return null.
    XParser parser = null;
    Map<String, Set> map = null;
    try (
        // 1. Obtain the input stream from views.xml file
        InputStream inputStream = file.getInputStream()) {
      // 2. Use the inputstream to get the XElem object which has all the filter nodes
      parser = XParser.make(inputStream);
      XElem filterElement = parser.parse();
      // 3. Get the Views Element which has "node" attribute similar to nodeHandle
      XElem viewsElement = getViewsElement(filterElement, nodeHandle);
      if (viewsElement == null)
        return map;
      // 4. Get the View XElem which has the viewId similar to the viewId attribute
      XElem viewElement = getViewElement(viewsElement, viewId);
      // 5. If View Element is null, return null
      if (viewElement == null)
        return map;
      map = parseAndFindPoints(viewElement);
    } catch (IOException ioe) {
      PointListUtil.LOG.log(Level.FINER, "Unable to read views.xml file ", ioe);
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.FINER, "Unable to parse views.xml file ", e);
    }
    return map;
  }

  /**
   * @param viewElement of the selected view.
   * @return list of points list and schedules list.
   */
  private Map<String, Set> parseAndFindPoints(XElem viewElement) {
    // Points are resolved in document order; LinkedHashSet keeps that order and drops repeats.
    // Handles that do not resolve, and components that are neither control points nor weekly
    // schedules, are left out.
    XElem points[] = viewElement.elems("Point");
    // 6. For all the Point Elements, get all the control Points and have it stored in array
    Set<BComponent> pointSet = new LinkedHashSet<>();
    Set<BComponent> schedulesSet = new LinkedHashSet<>();
    for (XElem point : points) {
      BComponent component = getControlPointFromHandle(point);
      if (component instanceof BControlPoint)
        pointSet.add(component);
      // TODO: Need to check of component other than a point or schedule, required or not
      else if (component instanceof BWeeklySchedule)
        schedulesSet.add(component);
    }
    // Always returns both keys, "points" and "schedules", even when a set is empty.
    Map map = new HashMap();
    map.put("points", pointSet);
    map.put("schedules", schedulesSet);
    return map;
  }

  /**
   * @param point is XElem point object
   * @return instance of BComponent
   */
  private BComponent getControlPointFromHandle(XElem point) {
    // Resolution errors are logged and turned into null, so one stale handle does not stop the
    // rest of the view from loading.
    String ord = point.get("handle");
    try {
      return (BComponent) BOrd.make(ord).resolve().get();
    } catch (UnresolvedException | ClassCastException e) {
      PointListUtil.LOG.log(Level.SEVERE, "Unable to find control point for ord: " + ord, e);
      return null;
    }
  }

  /**
   * @param elem is XElem object.
   * @param attribute is a name of the attribute.
   * @return value of the attribute from an XElem object.
   */
  private String getAttrValFromElem(XElem elem, String attribute) {
    // Returns an empty string when the element is missing or lacks the attribute, so these JSON
    // fields never hold null.
    return elem != null ? elem.get(attribute, "") : "";
  }

  /**
   * Method to get parents and child of selected node
   * @param nodeHandle handle of the selected node
   * @return the node handle followed by its parent and child node handles
   */
  private List<String> getParentAndChildNodes(String nodeHandle){
    // The list order is the node, then its ancestors nearest first, then its descendants depth
    // first. PX pages and the view service contribute only themselves. Errors while walking are
    // logged and the partial list is returned.
    List<String> nodeList = new ArrayList<>();
    // Return empty list if nodeHandle is null or empty.
    if (nodeHandle == null || nodeHandle.length() == 0) {
      return nodeList;
    }
    try {
      // 1. Find all the parent nodes for node handle recursively.
      if (!(PointListUtil.isPxPage(nodeHandle) || isServiceInstance(nodeHandle))) {
        nodeList.add(nodeHandle);
        getParentNodes(nodeHandle, nodeList);
        getChildNodes(nodeHandle, nodeList);
      }else {
        nodeList.add(nodeHandle);
      }
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.SEVERE, ERROR_LOADING_PARENTS, e);
    }
    return nodeList;
  }

  /**
   * Method to get all child nodes
   *
   * @param nodeHandle
   * @param nodeList
   */
  private void getChildNodes(String nodeHandle, List<String> nodeList) {
    // Recurses through processNode, which catches its own errors, so a failure deep in the tree
    // skips only that branch. An unresolved starting ord is rethrown to the caller.
    try {

      // Fetch the component object
      BComponent component = (BComponent) BOrd.make(nodeHandle).resolve().get();
      List<BINavNode> nodes = findAllValidChildren(component);
      for (BINavNode node : nodes) {
        processNode(node, nodeList);
      }
    } catch (UnresolvedException ue) {
      throw new UnresolvedException("Could not resolve the ord", ue);
    }
  }

  /**
   * Find all the children to be added to list
   * @param input component whose children are searched
   * @return networks, devices, point device extensions and point folders under the component
   */
  private List<BINavNode> findAllValidChildren(BComponent input) {
    // Only networks, devices, point device extensions and point folders are followed, in that
    // order; other children, including plain folders, are not visited.
    List<BINavNode> output = new ArrayList<>();
    //NavChildren for network and device
    loadToList(input.getChildren(BDeviceNetwork.class), output);
    loadToList(input.getChildren(BDevice.class), output);
    loadToList(input.getChildren(BPointDeviceExt.class), output);
    loadToList(input.getChildren(BPointFolder.class), output);
    return output;
  }

  private void loadToList(Object[] children, List<BINavNode> output) {
    // A null or empty array adds nothing; each element is cast to BINavNode.
    if (children != null && children.length > 0) {
      for (Object object : children) {
        output.add((BINavNode) object);
      }
    }
  }

  private void processNode(BINavNode node, List<String> nodeList) {
    try {
      // All four followed child types pass isValidParentInstance, so each visited child is listed
      // before its own children are walked.
      if (isValidParentInstance(node)) {
        nodeList.add(((BComponent) node).getOrdInSession().encodeToString());
      }
      getChildNodes(((BComponent) node).getOrdInSession().encodeToString(), nodeList);
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.SEVERE, ERROR_LOADING_PARENTS, e);
    }
  }

  /**
   * @param nodeList of nodeHandle and its parents
   * @return list of all view names.
   */
  private List<String> findAllViewNamesInSelectedHierarchy(List<String> nodeList) {
    // Returns the upper-cased names of views on any listed node; an absent file or Filters element
    // gives an empty list. Each node whose Views element is found is removed from the list passed
    // in.
    List<String> list = new ArrayList<>();
    try {
      // 1. Obtain the Views.xml file
      BIFile file = (BIFile) BOrd.make("file:^resources/Views/Views.xml").resolve().get();
      if (file == null)
        return list;
      //2. Find Filters element
      XElem filterElement = PointListUtil.findFilterElement(file);
      if(filterElement == null)
        return list;
      // 3. loop for all Views element
      processForViewNames(filterElement, nodeList, list);
    } catch (UnresolvedException ure) {
      PointListUtil.LOG.log(Level.FINER, "Unable to find views.xml file.", ure);
    } catch( ClassCastException cce ) {
      PointListUtil.LOG.log(Level.FINER, "Views.xml of type is not a file", cce);
    }
    return list;
  }

  /**
   * Collects the view names of the Views elements whose node is in the node list.
   *
   * @param filterElement Filters element holding the Views elements
   * @param nodeList node handles to look for; found nodes are removed from it
   * @param list receives the upper case view names
   */
  private void processForViewNames(XElem filterElement, List<String> nodeList, List<String> list) {
    // Stops scanning once every listed node has been matched. Example: with nodes [A, B] and B's
    // Views element first in the file, B's names are added and B removed, then A's; the list is
    // then empty and the loop ends.
    XElem[] viewsArray = filterElement.elems("Views");
    for (XElem viewsElement : viewsArray) {
      String node = viewsElement.get("node");
      if (nodeList.contains(node)) {
        getAllViewNames(viewsElement, list);
        nodeList.remove(node);
      }
      if(nodeList.isEmpty())
        break;
    }
  }

  /**
   * @param viewsElement Views element holding the View elements
   * @param list receives the trimmed upper case view names
   */
  private void getAllViewNames(XElem viewsElement, List<String> list) {
    // Each View is read in its own try, so one without a usable name is logged and skipped while
    // the rest are still collected.
    XElem[] viewArray = viewsElement.elems("View");
    for (XElem viewElement : viewArray) {
      try
      {
        list.add(viewElement.get("name").trim().toUpperCase(Locale.getDefault()));
      }
      catch(Exception e)
      {
        PointListUtil.LOG.log(Level.SEVERE, "Invalid view found in the xml", e);
      }
    }
  }
}
