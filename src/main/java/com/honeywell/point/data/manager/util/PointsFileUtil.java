/*
 * Records a set of station components in an edm.xml file, and later deletes the ones marked for
 * deletion in that file. writeToFile groups the components by their enclosing device network and
 * writes one Item per point, history import or schedule, each with delete set to 0.
 * deleteSelectedUnusedPoints reads the file back and handles every item whose delete value is 1
 * that is neither secure nor already removed: it deletes linked histories, removes the component
 * from its parent, records a status on the item and writes the file back.
 * deleteSelectedSecurePoint handles one point given as an ord and deletes only its linked
 * histories. deletedPoints collects log lines across these calls, and the deletion paths need the
 * parameterized constructor because it supplies service and deletedPoints.
 */
package com.honeywell.point.data.manager.util;

import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BControlSchedule;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * This class is used to store/read data into the file.
 */
public class PointsFileUtil
{
   /**
    * Uses the same logger name as PrivilegesUtil, and every failure in this class is logged here
    * at FINER or FINEST instead of being thrown to the caller.
    */
   private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

   // File constants
   private static final String FILE_ROOT = "file:^";
   /**
    * Names used in edm.xml: an Items root holds Network elements and each Network holds Item
    * elements. The reader only looks at this two-level nesting.
    */
   private static final String ITEMS_ELEMENT = "Items";
   private static final String NETWORK_ELEMENT = "Network";
   private static final String NETWORK_NAME = "name";
   private static final String NETWORK_TYPE = "type";
   private static final String ITEM_ELEMENT = "Item";
   private static final String ITEM_NAME = "name";
   private static final String ITEM_PATH = "path";
   private static final String ITEM_HANDLE = "handle";
   private static final String ITEM_TYPE = "type";
   /**
    * Written as "0" on every item and read back as an integer; only the value 1 selects an item
    * for deletion.
    */
   private static final String IS_DELETE = "delete";
   /**
    * Set only while deleting: "1" once the component was removed, "0" when it could not be found
    * or removed.
    */
   private static final String STATUS_ATTR = "status";
   private static final String IS_SECURE = "secure";
   private static final String POINT_TYPE = "pointtype";
   // Service object
   private BEasyDatabaseManagerService service;

   // Variables used to maintain log
   private ArrayList<String> deletedPoints;
   /**
    * When true, the deletion paths write ItemsSelected.txt and ItemsDeleted.txt under the edm
    * directory.
    */
   private boolean isMaintainLog;

   // Secure point variables
   private boolean isSecurePointAuthenticated;
   /**
    * Ord string of the single secure point handled by deleteSelectedSecurePoint; it is resolved
    * against the station.
    */
   private String pointTobeDeleted;

   /**
    * Default constructor for this class.
    */
   public PointsFileUtil()
   {
   }

   /**
    * Parameterized constructor for this class.
    */
   public PointsFileUtil(final BEasyDatabaseManagerService service,
         final boolean isMaintainLog,
         final boolean isSecurePointAuthenticated, final String pointTobeDeleted)
   {
      this();
      this.service = service;
      // The default constructor leaves service and deletedPoints null, so the deletion methods
      // rely on this constructor.
      this.deletedPoints = new ArrayList<>();
      this.isMaintainLog = isMaintainLog;
      this.isSecurePointAuthenticated = isSecurePointAuthenticated;
      this.pointTobeDeleted = pointTobeDeleted;
   }

   /**
    * This method is used to write all unused points to the edm.xml file of the station.
    */
   public void writeToFile(final Set<BComponent> points)
   {
      // Callers get no result or exception; any failure is only logged.
      try
      {
         // createFile deletes any existing edm.xml and makes a new one, so each call replaces the
         // previous list, including any delete flags already set in it.
         BIFile file = createFile();

         storePointsToFile(file, points);
      }
      catch (final Exception exp)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER, "Unexpected error while creating/storing points to file.", exp);
         }
      }
   }

   /**
    * This method is used to parse and add the points while writing the point information into
    * the file.
    */
   private void storePointsToFile(final BIFile file, final Set<BComponent> objects)
   {
      // Null when the edm folder or the file could not be created.
      if (file == null)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER, "Unable to write the data to file as file object is null.");
         }

         return;
      }

      XParser parser = null;

      try (InputStream inputStream = file.getInputStream();
           OutputStream outputStream = file.getOutputStream())
      {
         parser = XParser.make(inputStream);

         final XElem itemsElem = new XElem(ITEMS_ELEMENT);

         // The key is the display name of the enclosing device network, or "Others" when the
         // component has no such ancestor.
         final Map<String, Set<BComponent>> groupedObjects = groupByNetwork(objects);

         for (final Map.Entry<String, Set<BComponent>> entry : groupedObjects.entrySet())
         {
            // Taken from whichever component the set's iterator yields first. A group under a
            // network gets that network's type spec, and the "Others" group gets "Others".
            final String networkTypeSpec = getNetworkTypeSpec(entry.getValue());

            final Set<BComponent> values = entry.getValue();

            final XElem networkElem = new XElem(NETWORK_ELEMENT);

            for (final BComponent value : values)
            {
               writePointByPoint(networkElem, value, networkTypeSpec);
            }

            // The network attributes are added after the Items are built. The spec passed to each
            // Item decides whether it gets a Trend or Niagara pointtype.
            networkElem.addAttr(NETWORK_NAME, entry.getKey());
            networkElem.addAttr(NETWORK_TYPE, networkTypeSpec);
            itemsElem.addContent(networkElem);
         }

         // The document is written only after every network has been built, so an exception before
         // this point leaves nothing written.
         final XWriter xWriter = new XWriter(outputStream);
         itemsElem.write(xWriter);
         xWriter.flush();
      }
      catch (final Exception exp)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER, "Unable to write unused points the file.", exp);
         }
      }
      finally
      {
         if (parser != null)
         {
            parser.close();
         }
      }
   }

   /**
    * This method gets the network type.
    */
   private String getNetworkTypeSpec(final Set<BComponent> value)
   {
      // Stays "Others" for an empty set or when the first component has no device network
      // ancestor.
      String nwTypeSpec = "Others";

      if (!value.isEmpty())
      {
         final BComplex network = getNetwork(value.iterator().next());

         if (network instanceof BDeviceNetwork)
         {
            nwTypeSpec = network.getType().toString();
         }
      }

      return nwTypeSpec;
   }

   /**
    * This method groups objects by network.
    */
   private Map<String, Set<BComponent>> groupByNetwork(final Set<BComponent> components)
   {
      // HashMap and HashSet give no defined order of networks or items in the file, and a
      // component that appears twice is kept once.
      final Map<String, Set<BComponent>> map = new HashMap<>();

      for (final BComponent component : components)
      {
         final String network = getComponentNetwork(component);

         if (map.containsKey(network))
         {
            final Set<BComponent> list = map.get(network);
            list.add(component);
         }
         else
         {
            final Set<BComponent> list = new HashSet<>();
            list.add(component);
            map.put(network, list);
         }
      }

      return map;
   }

   /**
    * This method gets network of type name.
    */
   private String getComponentNetwork(final BComponent component)
   {
      final BComplex network = getNetwork(component);

      if (network instanceof BDeviceNetwork)
      {
         return network.getDisplayName(null);
      }

      return "Others";
   }

   /**
    * This method recursively gets the network of a Niagara object.
    */
   private BComplex getNetwork(final BComplex obj)
   {
      // Walks up the parent chain until it reaches a device network, or null past the root. For a
      // point under a device under a network, it recurses twice and returns the network.
      if ((obj == null) || (obj instanceof BDeviceNetwork))
      {
         return obj;
      }

      return getNetwork(obj.getParent());
   }

   /**
    * This method writes every point by point to the XElem.
    */
   private void writePointByPoint(final XElem networkElement, final BComponent point,
         final String networkType)
   {
      try
      {
         // Each Item records the display name, slot path and handle ord. Deletion later resolves
         // the handle, and the name and path are only used in the logs.
         final XElem child = new XElem(ITEM_ELEMENT);
         child.addAttr(ITEM_NAME, point.getDisplayName(null));
         child.addAttr(ITEM_PATH, point.getSlotPath().toString());
         child.addAttr(ITEM_HANDLE, point.getHandleOrd().toString());

         // Only control points get the secure flag and the pointtype attribute; histories and
         // schedules get neither.
         if (point instanceof BControlPoint)
         {
            child.addAttr(ITEM_TYPE, "Points");
            if (PointsUtil.isSecureControlPoint(point))
            {
               child.addAttr(IS_SECURE, "1");
            }
            else
            {
               child.addAttr(IS_SECURE, "0");
            }

            addPointTypeAttributeForTrendNetwork((BControlPoint) point, networkType, child);
         }
         else if (point instanceof BHistoryImport)
         {
            child.addAttr(ITEM_TYPE, "Histories");
         }
         else if ((point instanceof BControlSchedule) || (point instanceof BScheduleExport))
         {
            child.addAttr(ITEM_TYPE, "Schedules");
         }
         else
         {
            // No Item is added for any other type, so it can never be selected for deletion.
            if (LOGGER.isLoggable(Level.FINER))
            {
               LOGGER.log(Level.FINER, "Unsupported point type: " + point.getType().toString());
            }

            return;
         }

         // Every Item starts unselected. Deletion acts only on items whose delete value parses to
         // 1.
         child.addAttr(IS_DELETE, "0");
         networkElement.addContent(child);
      }
      catch (final Exception exp)
      {
         // A failure here drops only this one point; the caller's loop carries on with the rest.
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER,
                  String.format("Unable to write point %s to file.", point.getSlotPath().toString()),
                  exp);
         }
      }
   }

   /**
    * This method adds point type while storing trend point.
    */
   private void addPointTypeAttributeForTrendNetwork(final BControlPoint point,
         final String networkType, final XElem child)
   {
      // Only on networks with this type spec does pointtype say Trend or Niagara, depending on the
      // proxy extension type; on all other networks it is an empty string.
      if (networkType.equals("TrendN4:TrendNetwork"))
      {
         final BAbstractProxyExt proxyExt = point.getProxyExt();

         if (isTrendProxyExtension(proxyExt))
         {
            child.addAttr(POINT_TYPE, "Trend");
         }
         else
         {
            child.addAttr(POINT_TYPE, "Niagara");
         }
      }
      else
      {
         child.addAttr(POINT_TYPE, "");
      }
   }

   /**
    * This method creates file edm.xml which stores unused items.
    */
   private BIFile createFile()
   {
      BIFile file = null;

      try
      {
         // A null folder makes this method return null, and storePointsToFile then logs and
         // returns without writing.
         final BDirectory folder = createUnusedPointsFolder();

         if (folder == null)
         {
            return file;
         }

         file = findFile(folder);

         if (file != null)
         {
            // Any old edm.xml is deleted before a new file is made at the same path.
            file.delete();
         }

         file = folder.getFileSpace().makeFile(folder.getFilePath().merge("edm.xml"));
      }
      catch (final Exception ex)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER, "Unable to create file for storing unused points.", ex);
         }
      }

      return file;
   }

   /**
    * This method finds edm.xml file in station.
    */
   private BIFile findFile(final BDirectory folder)
   {
      BIFile file = null;

      try
      {
         if (folder != null)
         {
            // Null when the folder has no child with that name; callers treat null as "not found".
            file = (BIFile) folder.getNavChild("edm.xml");
         }
      }
      catch (final Exception ex)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER, "Unable to create file for storing unused points.", ex);
         }
      }

      return file;
   }

   /**
    * This method is used to find or create the edm folder.
    */
   private BDirectory createUnusedPointsFolder()
   {
      // Resolved outside the try, so a failure to resolve FILE_ROOT goes to the caller's handler.
      // Both callers wrap this call in their own try.
      final BDirectory baseDir = (BDirectory) BOrd.make(FILE_ROOT).resolve().get();

      try
      {
         // An existing edm folder is reused; otherwise one is made under the base directory.
         BDirectory resourceDir = (BDirectory) baseDir.getNavChild("edm");

         if (resourceDir == null)
         {
            final BFileSpace fileSpace = baseDir.getFileSpace();
            resourceDir = fileSpace.makeDir(baseDir.getFilePath().merge("edm"));
         }

         return resourceDir;
      }
      catch (final Exception ioe)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER, "Unable to create unused folder.", ioe);
         }
      }

      return null;
   }

   /**
    * This method deletes the linked histories of selected secure point.
    */
   public void deleteSelectedSecurePoint()
   {
      // Does nothing unless authentication was passed in as true and an ord was given. This path
      // deletes only the point's linked histories and does not remove the point itself.
      if (this.isSecurePointAuthenticated && (this.pointTobeDeleted != null))
      {
         try
         {
            // Both flags are read once here and passed down, and deleteAllLinkedHistoriesOfPoint
            // needs both of them to be true.
            final boolean isTrendBrand = LicenseUtil.isTrendLicense();
            final boolean isLinkedHistoriesNeedsToDelete =
                  this.service.getUnwantedPointsConfig().getDeleteLinkedHistories();

            deleteLinkedHistoryOfSelectedSecurePoint(isTrendBrand, isLinkedHistoriesNeedsToDelete);
         }
         catch (final Exception exp)
         {
            if (LOGGER.isLoggable(Level.FINER))
            {
               LOGGER.log(Level.FINER, "Unable to parse unused points file.", exp);
            }
         }
      }
   }

   /**
    * This method is used to delete the histories linked to secure point.
    */
   private void deleteLinkedHistoryOfSelectedSecurePoint(final boolean isTrendBrand,
         final boolean isLinkedHistoriesNeedsToDelete)
   {
      final BOrd base = BOrd.make(this.pointTobeDeleted);

      // Skips the default and null ords, which have no point to resolve.
      if (!base.equals(BOrd.DEFAULT) && !base.equals(BOrd.NULL))
      {
         // Resolved relative to the running station.
         final BComponent point = (BComponent) base.get(Sys.getStation());

         deleteAllLinkedHistoriesOfPoint(point, isTrendBrand, isLinkedHistoriesNeedsToDelete);

         if (this.isMaintainLog)
         {
            final List<String> selectedPoints = new ArrayList<>();
            // Log entries use the form "displayName - slotPath". The selected log holds just this
            // point, and the deleted log holds the histories removed by the call above.
            selectedPoints.add(point.getDisplayName(null) + " - " + point.getSlotPath().toString());
            writeLogs(selectedPoints, "^edm/ItemsSelected.txt");
            writeLogs(this.deletedPoints, "^edm/ItemsDeleted.txt");
         }
      }
   }

   /**
    * This method parses the stored edm.xml file for deletion.
    */
   public void deleteSelectedUnusedPoints()
   {
      try
      {
         // Creates the edm folder if it is missing, even though this path only reads the file.
         final BDirectory folder = createUnusedPointsFolder();
         final BIFile file = findFile(folder);

         if (file != null)
         {
            findAndProcessAllSelectedPoints(file);
         }
         else
         {
            if (LOGGER.isLoggable(Level.FINEST))
            {
               LOGGER.log(Level.FINEST, "Not able to find the unused points file.");
            }
         }
      }
      catch (final Exception exp)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER, "Unexpected error while deleting selected items.", exp);
         }
      }
   }

   /**
    * This method parses the edm.xml file and to find out whether selected points are to be deleted
    * or not. And process each point to delete.
    */
   private void findAndProcessAllSelectedPoints(final BIFile inputFile)
   {
      // Collects "name - path" for every item that was tried, whether or not the removal
      // succeeded.
      final ArrayList<String> pointsTobeDeleted = new ArrayList<>();
      // Reset so that the deleted log covers only this run.
      this.deletedPoints = new ArrayList<>();
      final boolean isTrendBrand = LicenseUtil.isTrendLicense();
      final boolean isLinkedHistoriesNeedsToDelete =
            this.service.getUnwantedPointsConfig().getDeleteLinkedHistories();

      XParser parser = null;

      try (InputStream inputStream = inputFile.getInputStream())
      {
         parser = XParser.make(inputStream);

         // Expects the Items root, then Network elements, then Item children; deeper levels are
         // ignored.
         final XElem rootElement = parser.parse();
         final XElem[] networkElements = rootElement.elems();

         for (final XElem element : networkElements)
         {
            final XElem[] itemElements = element.elems();

            for (final XElem itemElement : itemElements)
            {
               // processItems writes the status attribute into itemElement, so writing rootElement
               // back below keeps each item's outcome.
               processItems(itemElement, pointsTobeDeleted, isTrendBrand,
                     isLinkedHistoriesNeedsToDelete);
            }
         }

         // Rewrites the same file with the statuses. On a later run, items with status 1 are
         // skipped by isItemDeletedAlready.
         final XWriter writer = new XWriter(inputFile.getOutputStream());
         rootElement.write(writer);
         writer.flush();
         writer.close();

         // The logs are written only after the XML has been written back without an exception.
         if (this.isMaintainLog)
         {
            writeLogs(pointsTobeDeleted, "^edm/ItemsSelected.txt");
            writeLogs(this.deletedPoints, "^edm/ItemsDeleted.txt");
         }
      }
      catch (final Exception exp)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER, "Unable to parse unused points file.", exp);
         }
      }
      finally
      {
         if (parser != null)
         {
            parser.close();
         }
      }
   }

   /**
    * This method checks whether the selected points needs to be deleted or not.
    */
   private void processItems(final XElem itemElement, final ArrayList<String> pointsTobeDeleted,
         final boolean isTrendBrand, final boolean isLinkedHistoriesNeedsToDelete)
   {
      // For example, delete="1" with no status and secure="0" is processed, while secure="1" is
      // skipped whatever its delete value. A value that is not a number throws
      // NumberFormatException, and the caller's catch then ends the whole run before the file is
      // rewritten.
      if (ITEM_ELEMENT.equals(itemElement.name()) && isItemsSelected(itemElement)
            && !isItemDeletedAlready(itemElement) && !isSecureItem(itemElement))
      {
         processEachElement(itemElement, isTrendBrand, isLinkedHistoriesNeedsToDelete);

         if (this.isMaintainLog)
         {
            // Read right after processEachElement has set the status: "1" means the component was
            // removed, "0" means it was not.
            final String statusValue =
                  itemElement.attrValue(itemElement.attrIndex(STATUS_ATTR));
            final String content = itemElement.attrValue(itemElement.attrIndex(ITEM_NAME)) + " - "
                  + itemElement.attrValue(itemElement.attrIndex(ITEM_PATH));
            pointsTobeDeleted.add(content);

            // Only removed items go to the deleted log; histories removed for the item were
            // already added there by deleteHistory.
            if ("1".equals(statusValue))
            {
               this.deletedPoints.add(content);
            }
         }
      }
   }

   /**
    * This method writes the contents in log files.
    */
   private void writeLogs(final List<String> contents, final String fileName)
   {
      final BFileSystem fileSystem = BFileSystem.INSTANCE;
      final FilePath dirPath = new FilePath("^edm");

      try
      {
         // Makes the edm directory before the log file is created in it.
         fileSystem.makeDir(dirPath);

         final BIFile file = BFileSystem.INSTANCE.makeFile(new FilePath(fileName));
         final OutputStream outputStream = file.getOutputStream();

         try (XWriter writer = new XWriter(outputStream))
         {
            // One entry per line, using the platform line separator; an empty list gives an empty
            // file.
            contents.stream().forEach(
                  content -> writer.write(content + System.lineSeparator()));

            writer.flush();
         }
      }
      catch (final IOException e)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER, "Unable to write logs in " + fileName, e);
         }
      }
   }

   /**
    * This method process each element in edm.xml file for deletion.
    */
   private void processEachElement(final XElem element, final boolean isTrendBrand,
         final boolean isLinkedHistoriesNeedsToDelete)
   {
      // A handle that cannot be resolved gives null, which is recorded as status 0 without trying
      // any removal.
      final BComponent point = findItemFromHandle(element);

      if (point == null)
      {
         element.addAttr(STATUS_ATTR, "0");
         return;
      }

      try
      {
         final String handleOrd = point.getHandleOrd().toString();

         if (LOGGER.isLoggable(Level.FINEST))
         {
            LOGGER.log(Level.FINEST, String.format("Started deleting point:\t%s", handleOrd));
         }

         // The parent is taken before removal because the point is detached afterwards. Linked
         // histories are deleted first, then the point is removed by its property in the parent.
         final BComponent parentComponent = (BComponent) point.getParent();
         deleteAllLinkedHistoriesOfPoint(point, isTrendBrand, isLinkedHistoriesNeedsToDelete);
         parentComponent.remove(point.getPropertyInParent());

         // Set to "1" only after the removal returned without an exception.
         element.addAttr(STATUS_ATTR, "1");

         if (LOGGER.isLoggable(Level.FINEST))
         {
            LOGGER.log(Level.FINEST, String.format("Completed deleting point:\t%s", handleOrd));
         }
      }
      catch (final Exception exp)
      {
         element.addAttr(STATUS_ATTR, "0");

         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER,
                  String.format("Unable to delete the point: %s", point.getSlotPath().toString()),
                  exp);
         }
      }
   }

   /**
    * This method finds point using handle stored in the file.
    */
   private BComponent findItemFromHandle(final XElem element)
   {
      // A missing handle attribute falls back to "0".
      final String handle = element.get(ITEM_HANDLE, "0");
      BComponent point = null;

      try
      {
         // The stored handle is prefixed with "station:|" and the ord is resolved relative to the
         // service component.
         point = (BComponent) BOrd.make("station:|".concat(handle)).resolve(this.service).get();
      }
      catch (final Exception exp)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER, String.format("Unable to find point with handle: %s", handle),
                  exp);
         }
      }

      return point;
   }

   /**
    * This method returns true if item is selected for deletion.
    */
   private boolean isItemsSelected(final XElem element)
   {
      // An absent attribute counts as 0; a value that is not a number throws NumberFormatException
      // to the caller.
      final int isSelected = Integer.parseInt(element.get(IS_DELETE, "0"));

      return isSelected == 1;
   }

   /**
    * This method returns true if item is marked secure in edm.xml, false otherwise.
    */
   private boolean isSecureItem(final XElem element)
   {
      // Items with secure="1" are never deleted by the batch path; deleteSelectedSecurePoint
      // handles them one at a time.
      final int secure = Integer.parseInt(element.get(IS_SECURE, "0"));

      return secure == 1;
   }

   /**
    * This method returns true if point is already deleted, false otherwise.
    */
   private boolean isItemDeletedAlready(final XElem element)
   {
      // Status 1 means the item was removed on an earlier run.
      final int status = Integer.parseInt(element.get(STATUS_ATTR, "0"));

      return status == 1;
   }

   /**
    * This method deletes all the linked histories of a point.
    */
   private void deleteAllLinkedHistoriesOfPoint(final BComponent point, final boolean isTrendBrand,
         final boolean isLinkedHistoriesNeedsToDelete)
   {
      // Three gates must all pass: the config flag, the license check, and the point being one of
      // the four control point kinds PointsUtil accepts.
      if (!isLinkedHistoriesNeedsToDelete || !isTrendBrand
            || !PointsUtil.isNeededControlPoint(point))
      {
         return;
      }

      final BControlPoint ctrlPoint = (BControlPoint) point;
      final BAbstractProxyExt proxyExt = ctrlPoint.getProxyExt();

      // A null proxy extension, or one of any type other than the trend proxy extension, has no
      // linked histories to remove.
      if ((proxyExt instanceof BNullProxyExt) || !isTrendProxyExtension(proxyExt))
      {
         return;
      }

      deleteLinkedHistories(proxyExt);
   }

   /**
    * This method deletes the linked histories of selected point.
    */
   private void deleteLinkedHistories(final BAbstractProxyExt proxyExt)
   {
      // Reads two slots by name from the proxy extension. Histories are searched only when both
      // strings are non-blank.
      final String trendItemReference = proxyExt.get("trendItemReference").toString();
      final String linkedTrendPlot = proxyExt.get("linkedTrendPlots").toString();

      if (Objects.nonNull(trendItemReference) && (trendItemReference.trim().length() > 0)
            && Objects.nonNull(linkedTrendPlot) && (linkedTrendPlot.trim().length() > 0))
      {
         findAndDeleteHistories(proxyExt, trendItemReference);
      }
   }

   /**
    * This method searches the linked histories using plotSource.
    */
   private void findAndDeleteHistories(final BAbstractProxyExt proxyExt,
         final String trendItemReference)
   {
      try
      {
         final BDevice device = ((BProxyExt) proxyExt).getDevice();
         // Selects history imports whose plotSource equals the reference. The query is resolved
         // against the device that owns the proxy extension.
         final String query =
               "bql:select * from TrendN4:TrendHistoryImport where plotSource='" + trendItemReference + "'";
         final BITable<BComponent> histories =
               (BITable<BComponent>) BOrd.make(query).resolve(device).get();
         final TableCursor cursor = histories.cursor();
         // All matches are collected before any is removed, so no removal happens while the cursor
         // is still being read.
         final List<BComponent> historyList = new ArrayList<>();

         while (cursor.next())
         {
            historyList.add((BComponent) cursor.get());
         }

         for (final BComponent historyExt : historyList)
         {
            // deleteHistory catches its own errors, so one failed removal does not stop the rest.
            deleteHistory(historyExt);
         }
      }
      catch (final Exception exp)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER,
                  String.format("Unexpected error while finding all the linked histories of %s",
                        trendItemReference), exp);
         }
      }
   }

   /**
    * This method delete the history slot from the component.
    */
   private void deleteHistory(final BComponent historyExt)
   {
      try
      {
         // The log entry is added before the removal, so a history whose removal fails still
         // appears in the deleted log.
         final BComponent parent = (BComponent) historyExt.getParent();

         if (this.isMaintainLog)
         {
            final String assiciatedItems = historyExt.getDisplayName(null) + " - "
                  + historyExt.getSlotPath().toString();
            this.deletedPoints.add(assiciatedItems);
         }

         parent.remove(historyExt);
      }
      catch (final Exception exp)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.log(Level.FINER,
                  String.format("Unable to delete history: %s", historyExt.getSlotPath().toString()),
                  exp);
         }
      }
   }

   /**
    * This method checks whether or not proxy extension is TrendProxyExt.
    */
   private boolean isTrendProxyExtension(final BAbstractProxyExt proxyExt)
   {
      // Compares the type spec without regard to case.
      return "TrendN4:TrendProxyExt".equalsIgnoreCase(proxyExt.getType().toString());
   }
}
