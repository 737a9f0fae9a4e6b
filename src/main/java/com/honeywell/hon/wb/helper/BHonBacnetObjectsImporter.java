/*
 * Reads an EDE export (CSV) plus a state-texts CSV and creates matching BACnet objects under one
 * BACnet device in a Niagara station. The constructor resolves the device by slot path and fills
 * the static type lookup tables. checkEdeFile finds the header row, picks the column delimiter and
 * matches the file's device instance against the device. importBacnetObjects then loads state
 * texts, reads an optional alias file and sends each data row to point, notification-class or
 * schedule creation. Instance state carries across these calls, so callers check first, then
 * import, then call finishImportProcess and read the counters and lastError.
 */
package com.honeywell.hon.wb.helper;

import com.honeywell.hon.rt.alarm.BHonBacnetAlarmDeviceExt;
import com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass;
import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.schedule.BHonCalendarSchedule;
import com.honeywell.hon.rt.schedule.BHonEnumDataTypeRange;
import com.honeywell.hon.rt.util.BDisplayNameUtil;
import com.honeywell.hon.wb.ui.BHonBacnetObjectsImporterWizard;
import com.tridium.bacnet.schedule.BBacnetScheduleExport;
import com.tridium.bacnet.ui.schedule.BBacnetScheduleExportManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.datatypes.BBacnetDestination;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetRecipient;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetBinaryPv;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.point.BBacnetPointFolder;
import javax.baja.bacnet.point.BBacnetStringProxyExt;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.data.BIDataValue;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

/**
 * Imports the bacnet objects described in EDE and state text csv files
 * into the bacnet device.
 */
@NiagaraType
public class BHonBacnetObjectsImporter extends BObject {

    private BCheckBox countImportedTrendLog;

    ////////////////////////////////////////////////////////////////
    // type
    ////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    /**
     * Type handle registered with the Niagara type system through Sys.loadType; getType returns it
     * so the framework can identify instances of this class.
     */
    public static final Type TYPE = Sys.loadType(BHonBacnetObjectsImporter.class);

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    public static final Logger _myLog = Logger.getLogger("honBACnetUtilities.helper");

    /**
     * Lexicon of the schedule export manager module, used only by addSchedule to look up the data
     * type labels "asn.real", "asn.boolean", "asn.unsigned" and "asn.enumerated" that are written
     * into each new schedule export.
     */
    private final static Lexicon lexicon = Lexicon.make(BBacnetScheduleExportManager.class);


    // the BacnetDevice for which the bacnet points shall be created
    private BBacnetDevice bacnetDevice;

    /**
     * Error text handed to the UI. checkEdeFile and getBacnetDevice overwrite it,
     * importBacnetObjects resets it to empty and then appends to it. Each appended message ends
     * with a newline plus indentation so that several messages line up when displayed together.
     */
    private String lastError;

    // counter of the points created during import operation
    private int importedPoints = 0;

    // counter of the points that can't be created during import operation
    private int notImportedPoints = 0;

    // counter of the NotificationClasses created during import operation
    private int importedNotifClasses = 0;

    // counter of the NotificationClasses that can't be created during import operation
    private int notImportedNotifClasses = 0;

    // counter of the Schedules created during import operation
    private int importedSchedules = 0;

    // counter of the Schedule that can't be created during import operation
    private int notImportedSchedules = 0;

    // counter of the Calendars created during import operation
    private int importedCalendars = 0;

    // counter of the Calendars that can't be created during import operation
    private int notImportedCalendars = 0;


    // list of points names that can not be created during import operation
    private HashMap notImportedPointsStrings = new HashMap();

    // list of notification class names that can not be created during import operation
    private HashMap notImportedNotifClassesStrings = new HashMap();

    // list of schedule names that can not be created during import operation
    private HashMap notImportedSchedulesStrings = new HashMap();

    // list of calendar names that can not be created during import operation
    private HashMap notImportedCalendarsStrings = new HashMap();


    private static final String[] NiagaraTypes = {
        "Boolean",
        "BooleanWritable",
        "Numeric",
        "NumericWritable",
        "Enum",
        "EnumWritable",
        "String",
        "StringWritable"
    };

    // These are the keys used to obtain the value from the keyname
    private static final String[] BacnetObjectsIdentifiers = {
        "#keyname",
        "device-object-instance",
        "object-name",
        "object-type",
        "object-instance",
        "description",
        "present-value-default",
        "min-present-value",
        "max-present-value",
        "commandable",
        "supports-COV",
        "hi-limit",
        "low-limit",
        "state-text-reference",
        "unit-code",
        "vendor-specific-address",
        "program-object-instance",
        "schedule-type"
    };

    /**
     * Alternate header spellings. Index EKeyName (0) holds "# keyname" with a space; finding it in
     * the EDE header sets isSbcEdeFile, which switches the schedule column indices and the folder
     * layout used for points.
     */
    private static final String[] BacnetObjectsIdentifiersSAIA = {
        "# keyname",
        "settable",
        "supports COV"
    };

    /**
     * Static lookup from the decimal object-type column text to a readable type name, for example
     * "13" to "Multistate Input". Because it is static, every constructor call refills it and all
     * importer instances share it.
     */
    private static HashMap BacnetObjectTypes = new HashMap();
    /**
     * Second static lookup, from the readable type name to the kind of Niagara point to build.
     * addBacnetPoint chains the two maps, so "5" gives "Binary Value", which gives
     * "BooleanWritable", which isPointAdded dispatches on.
     */
    private static HashMap BacnetNiagaraTypes = new HashMap();
    /**
     * Maps the schedule-type column value to a schedule kind name that addSchedule compares
     * against; any value not listed in initializeBacnetNiagaraScheduleTypes looks up to null.
     */
    private static HashMap BacnetNiagaraScheduleTypes = new HashMap();

    /**
     * Column positions in a split EDE data row for the standard header layout. For example,
     * columnsContents[EObjectType] is the BACnet object type number and
     * columnsContents[EObjectInstance] is its instance number.
     */
    private static final int EKeyName = 0;
    private static final int EDeviceObjectInstance = 1;
    private static final int EObjectName = 2;
    private static final int EObjectType = 3;
    private static final int EObjectInstance = 4;
    private static final int EDescription = 5;
    private static final int EPresentValueDefault = 6;
    private static final int EMinPresentValue = 7;
    private static final int EMaxPresentValue = 8;
    private static final int ECommandable = 9;
    private static final int ESupportsCOV = 10;
    private static final int EHiLimit = 11;
    private static final int ELowLimit = 12;
    private static final int EStateTextReference = 13;
    private static final int EUnitCode = 14;
    private static final int EVendorSpecificAddress = 15;
    private static final int EProgramObjectInstance = 16;
    private static final int EScheduleType = 17;
    /**
     * Positions 18 to 21 hold the notification class, the technical address and the schedule
     * state-text and unit columns of the standard layout; the '# keyname' layout uses the ESbc
     * constants instead.
     */
    private static final int ENotification_class_instance = 18;
    private static final int ETechnical_address = 19;
    private static final int ESchedule_state_text_reference = 20;
    private static final int ESchedule_unit_code = 21;
    private static final int EMaxBacnetObjectsIdentifiers = 22;


    /**
     * BACnet object type numbers as they appear in the object-type column. addBacnetObject
     * switches on these to decide whether a row becomes a point, a folder, a notification class, a
     * schedule or a calendar.
     */
    private static final int EAnalogInput = 0;
    private static final int EAnalogOutput = 1;
    private static final int EAnalogValue = 2;
    private static final int EBinaryInput = 3;
    private static final int EBinaryOutput = 4;
    private static final int EBinaryValue = 5;
    private static final int ECalendar = 6;
    private static final int ECommand = 7;
    private static final int EDevice = 8;
    private static final int EEventEnrollment = 9;
    private static final int EFile = 10;
    private static final int EGroup = 11;
    private static final int ELoop = 12;
    private static final int EMultistateInput = 13;
    private static final int EMultistateOutput = 14;
    private static final int ENotificationClass = 15;
    private static final int EProgram = 16;
    private static final int ESchedule = 17;
    private static final int EAveraging = 18;
    private static final int EMultistateValue = 19;
    private static final int ETrendLog = 20;
    private static final int ELifeSafetyPoint = 21;
    private static final int ELifeSafetyZone = 22;
    private static final int EAccumulator = 23;
    private static final int EPulseConverter = 24;
    
    /**
     * Name of the folder created for the most recent Program row (type 16) of this import. For the
     * standard layout, createClPointSubFolder looks this folder up so that following point rows are
     * placed beneath it.
     */
    private String lastFolderFound = "";
    
    // Hashmap with the reference-number of the state texts as Key
    private HashMap stateTextsMap = new HashMap();
    /**
     * Alias lookup filled by readAliasFileAndCreateAliasMap. The key is an object name as given in
     * the EDE file and the value is a dotted folder path ending in the point's slot name, for
     * example "AHU_Temp" to "Floor1.AHU.Temp".
     */
    private HashMap<String, String> aliasMap = new HashMap();
    /**
     * Dotted paths from alias-file lines that carry no alias name;
     * importPointsWhichDoesntHaveDisplayName turns them into folder chains after all EDE rows have
     * been processed.
     */
    private List<String> pointsWithoutDisplayNames = new ArrayList<>();
    /**
     * Column delimiter shared by both files. It starts as ";" and checkEdeFile replaces it after
     * probing the header, so checkEdeFile must run before importBacnetObjects for files that use
     * ',' or '.'.
     */
    private String _delimiter = ";";
    /**
     * Becomes true when the EDE header key is "# keyname"; the shown code only ever sets it to
     * true. It selects the alternate schedule columns and routes points through
     * createSbcPointFolderAndAddPoints.
     */
    private Boolean isSbcEdeFile = false;
    /**
     * Escaped folder names from the current row's alias path, outermost first, produced by
     * parseSbcPointFolder and consumed by addSbcPointFolder.
     */
    private String[] sbcSubFolders = null;
    /**
     * Folder that points are placed into or below. addSbcPointFolder sets it to the deepest folder
     * of an alias path, and createClPointSubFolder sets it to the folder named by lastFolderFound.
     */
    private BBacnetPointFolder lastPointsFolder = null;
    /**
     * Path text computed for the current row by findPathBasedOnName, with alias dots already
     * replaced by the selected delimiter; createSbcPointFolderAndAddPoints checks that it contains
     * that delimiter.
     */
    private String sbcObjectName = "";
    /**
     * Public switch for the '# keyname' layout. When the wizard's delimiter is not "Default" and
     * this is false, createSbcPointFolderAndAddPoints creates nothing and changes no counter.
     */
    public Boolean checkDelimiter = true;
    /**
     * Column positions in the '# keyname' layout. The schedule-type column stays at 17, while the
     * state-text reference and unit columns sit at 18 and 19 instead of the standard 20 and 21.
     */
    private static final int Esettable = 9;
    private static final int ESbcSupportsCOV = 10;
    private static final int ESbcScheduleType = 17;
    private static final int ESbcSchedule_state_text_reference = 18;
    private static final int ESbcSchedule_unit_code = 19;
    /**
     * Records which header key spelling was found ("#keyname" or "# keyname") so that the wizard
     * UI can adapt to the variant.
     */
    public String edeDiffForImporterUI = "";
    /**
     * Set per row by findPathBasedOnName. When true, addBacnetPoint skips the per-type subfolder
     * and puts the point straight into lastPointsFolder, the folder built from the alias path.
     */
    private boolean isAliasPath = false;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for BHonBacnetObjectsImporter.
     *
     * @param slotPathOrd slot path of the bacnet device
     * @param hostId host used when the device can't be resolved locally
     */
    public BHonBacnetObjectsImporter(String slotPathOrd, String hostId) {
        // If the device cannot be resolved, the lookup tables are not filled and bacnetDevice
        // stays null; every later call then goes through getBacnetDevice, which records a fatal
        // lastError.
        _myLog.finer("BHonBacnetObjectsImporter: bacnetDeviceOrd = " + slotPathOrd);
        if (resolveBacnetDeviceOrd(slotPathOrd, hostId)) {
            initializeBacnetObjectTypes();
            initializeBacnetNiagaraTypes();
            initializeBacnetNiagaraScheduleTypes();

            // The lease and sync bring the device's component tree into this client space, so that
            // later get and add calls work against current slots; a sync failure is logged only.
            getBacnetDevice().lease(2);
            try {
                getBacnetDevice().getComponentSpace().sync();
            } catch (Exception e) {
                if (_myLog.isLoggable(Level.WARNING)) {
                    _myLog.log(Level.WARNING, "Unable to resolveBacnetDeviceOrd" + e);
                }
            }
        }
    }

    /**
     * Verifies the EDE input file and checks it against the device object of the bacnet device.
     *
     * @param inputFileName the EDE file
     * @return true if the file is valid and matches the device
     */
    public boolean checkEdeFile(String inputFileName) {

        _myLog.finer("BHonBacnetObjectsImporter: checkEdeFile: " + inputFileName);

        boolean ok = true;
        boolean startLineFound = false;
        int minCountTokens = 22;
        // The header row must split into at least 15 tokens under one of the candidate delimiters,
        // otherwise the file is rejected.
        int oldFashionMinCountTokens = 15;

        // The extension test lower-cases the name first, so "data.CSV" is accepted as well.
        if (inputFileName.toLowerCase().endsWith(".csv")) {

            try (
                FileReader fileReader = new FileReader(inputFileName);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
            ) {
                String[] columnsContents = null;

                // read next row
                String currentLine = null;
                // Lines before the header are skipped; only the header row and the first data row
                // after it are examined.
                while ((currentLine = bufferedReader.readLine()) != null) {

                    _myLog.finer("BHonBacnetObjectsImporter: checkEdeFile: " + currentLine);

                    // find the first line after which data points starts

                    if (currentLine.startsWith("#keyname")
                        || currentLine.startsWith("# keyname")) {
                        setEDEDiffForImporterUI(currentLine);
                        ok = true;
                        startLineFound = true;
                        // delimiter = ';'
                        _delimiter = ";";

                        // The delimiters are tried in the order ';', ',' and '.'. A header
                        // separated only by commas yields a single token with ';', so the check
                        // falls through to ',' and keeps that delimiter in _delimiter for the rest
                        // of the import.
                        StringTokenizer st = new StringTokenizer(currentLine, _delimiter);

                        if (st.countTokens() < oldFashionMinCountTokens) {

                            // try delimiter = ','
                            _delimiter = ",";
                            st = new StringTokenizer(currentLine, _delimiter);

                            if (st.countTokens() < oldFashionMinCountTokens) {
                                _delimiter = ".";
                                st = new StringTokenizer(currentLine, _delimiter);
                                if (st.countTokens() < oldFashionMinCountTokens) {
                                    lastError = "The input file " + inputFileName + " has an invalid delimiter. accepted are '.', ',' and ';' seperated files only";
                                    ok = false;
                                }
                            }
                        }

                        // The first data row after the header is tokenized so that its
                        // device-object-instance column can be compared. StringTokenizer skips
                        // empty fields, so the instance must be the first non-empty value after
                        // the key.
                        if (ok) {
                            // move to next line
                            currentLine = bufferedReader.readLine();
                            st = new StringTokenizer(currentLine, _delimiter);

                            columnsContents = new String[st.countTokens()];
                            int i = 0;
                            while(st.hasMoreTokens()) {
                                columnsContents[i] = st.nextToken();
                                i++;
                            }
                        }
                        // Stops after the header is handled, whether or not a delimiter was
                        // accepted.
                        break;
                    }
                }

                // compare the device object instance of the first data line with the device object of the bacnet device
                if (ok && startLineFound) {
                    // The device object is uploaded from the live device first, so that its object
                    // id reflects the real device rather than a stale configuration; an upload
                    // failure is only logged.
                    BBacnetConfigDeviceExt configDeviceExt = getBacnetDevice().getConfig();
                    BBacnetDeviceObject deviceObject = configDeviceExt.getDeviceObject();

                    try {
                        deviceObject.doUpload(new BUploadParameters(true), null);
                    } catch (Exception ex) {
                        _myLog.log(Level.SEVERE, "Unable to upload parameters \n" + ex);
                    }

                    BBacnetObjectIdentifier deviceObjectId = deviceObject.getObjectId();
                    int objectType = deviceObject.getObjectId().getObjectType();
                    // Instance number from the first data row's device-object-instance column,
                    // combined with the device object's own type to build a comparable identifier.
                    int instanceNumber = Integer.parseInt(columnsContents[EKeyName+1]);
                    BBacnetObjectIdentifier edeFileObjectId = BBacnetObjectIdentifier.make(objectType, instanceNumber);

                    // A device without a valid object id yet adopts the file's instance: the id is
                    // written into a copy of the device object and onto the device itself, and the
                    // check passes. A valid but different id fails the check with a mismatch
                    // message.
                    if (!deviceObjectId.isValid()) {
                        deviceObjectId = BBacnetObjectIdentifier.make(objectType, instanceNumber);

                        deviceObject.setObjectId(deviceObjectId);

                        configDeviceExt.setDeviceObject((BBacnetDeviceObject) deviceObject.newCopy());
                        getBacnetDevice().setObjectId(deviceObjectId, null);
                        _myLog.finer("BHonBacnetObjectsImporter: checkEdeFile: setting device objectId = " + deviceObjectId);

                    } else if (!deviceObjectId.equals(edeFileObjectId)) {
                        lastError = "The input file " + inputFileName + " does not match the bacnet device: " +
                            "deviceObjectId = " + deviceObjectId + "; edeFileObjectId = " + edeFileObjectId;
                        _myLog.info("BHonBacnetObjectsImporter: checkEdeFile: " + lastError);
                        ok = false;

                    } else if (!startLineFound) {
                        lastError = "The input file " + inputFileName + " is invalid!";
                        ok = false;
                    }
                }

            } catch(IOException iOex) {
                lastError = iOex.getMessage() + "\n            ";
                _myLog.warning("BHonBacnetObjectsImporter: checkEdeFile: " + lastError);
                ok = false;
            } catch (Exception ex) {
                lastError = ex.getMessage() + "\n            ";
                _myLog.warning("BHonBacnetObjectsImporter: checkEdeFile: " + lastError);
                ok = false;
            }

        } else {
            lastError = "The input file " + inputFileName + " has an invalid file name format. accepted are .csv files only";
            ok = false;
        }

        // Both conditions must hold, so a file with no "#keyname" or "# keyname" header returns
        // false even when no error text was set.
        return ok && startLineFound;
    }

    /**
     * Copies the exact header key spelling into edeDiffForImporterUI; any other line leaves the
     * field unchanged.
     */
    private void setEDEDiffForImporterUI(String currentLine) {
        if (currentLine.startsWith("#keyname")){
            edeDiffForImporterUI = "#keyname";
        } else if (currentLine.startsWith("# keyname")){
            edeDiffForImporterUI = "# keyname";
        }
    }

    /**
     * Checks only that the name ends in .csv and that the file can be opened; the content is not
     * parsed until importBacnetObjects runs.
     */
    public boolean checkStateTextsFile(String inputFileName) {

        _myLog.finer("BHonBacnetObjectsImporter: checkStateTextsFile: " + inputFileName);

        boolean ok = true;

        if (inputFileName.toLowerCase().endsWith(".csv")) {

            // Opening and closing the reader is the whole test; any IOException, such as a missing
            // file, is stored in lastError and makes the check fail.
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(inputFileName))) {
                _myLog.finer("BHonBacnetObjectsImporter: checkStateTextsFile is true");

            } catch(IOException iOex) {
                lastError = iOex.getMessage() + "\n            ";
                _myLog.warning("BHonBacnetObjectsImporter: checkStateTextsFile: " + lastError);
                ok = false;
            } catch (Exception ex) {
                lastError = ex.getMessage() + "\n            ";
                _myLog.warning("BHonBacnetObjectsImporter: checkStateTextsFile: " + lastError);
                ok = false;
            }
        } else {
            lastError = "The input file " + inputFileName + " has an invalid file name format. accepted are .csv files only";
            ok = false;
        }

        return ok;
    }


    /**
     * Reads the state texts file (for ordinals 0 and 2) and then creates the objects
     * of the requested kind from the EDE file.
     *
     * @param importObjectType kind of objects to import
     * @param edeFileName the EDE file
     * @param stateTextsFileName the state texts file
     * @return false if the EDE file could not be processed
     * @throws Exception
     */
    public boolean importBacnetObjects(BHonImportElementsEnum importObjectType, String edeFileName, String stateTextsFileName) throws Exception {
        // Column count of the most recent '#' line in the state-texts file. A value of 3 selects
        // the layout "reference; number of states; texts...", and any other value selects the
        // plain "reference; texts..." layout.
        int stateTextIdentity = 0; // number of columns of the header line, 3 == state texts with number of states

        _myLog.finer("BHonBacnetObjectsImporter: importBacnetObjects: edeFileName = " + edeFileName);
        _myLog.finer("BHonBacnetObjectsImporter: importBacnetObjects: stateTextsFileName = " + stateTextsFileName);

        // The alias file must be read before rows are processed, because parseSbcPointFolder and
        // makePointName consult aliasMap for every row.
        initializeAliasTypes(edeFileName);

        boolean res = true;
        lastError = "";

        try {
            // Slots are loaded and synced so that existing folders, points and schedules are
            // visible to the duplicate checks below; a failure is logged and the import goes on.
            getBacnetDevice().loadSlots();

            getBacnetDevice().lease(10);
            getBacnetDevice().getComponentSpace().sync();
        } catch (Exception e) {
            _myLog.log(Level.SEVERE, "Unable to import Bacnet objects \n" + e);
        }

        // Only the point and schedule import kinds use state texts, so notification class
        // and calendar imports skip the state-texts file.
        if (importObjectType.getOrdinal() == BHonImportElementsEnum.IMPORT_DATA_POINTS || importObjectType.getOrdinal() == BHonImportElementsEnum.IMPORT_SCHEDULES) {
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(stateTextsFileName))) {
                // Reads each line from the CSV file
                String currentLine = null;
                // Cleared so that texts from an earlier import on this instance cannot satisfy a
                // reference in the new files.
                stateTextsMap.clear();

                while ((currentLine = bufferedReader.readLine()) != null) {

                    _myLog.finer("BHonBacnetObjectsImporter: ImportDataPoints: " + currentLine);

                    // Any line starting with '#' is a header and resets the layout choice, so one
                    // file can switch layouts between sections.
                    if (currentLine.startsWith("#")) {
                        // identify if array of state texts or just a list of single texts for booleans
                        StringTokenizer st = new StringTokenizer(currentLine, _delimiter);
                        stateTextIdentity = st.countTokens();

                    } else if (stateTextIdentity == 3) {
                        // Delimiters are returned as tokens so that empty columns stay visible. A
                        // line "12;3;Off;;High" becomes [12, ;, 3, ;, Off, ;, ;, High], where
                        // index 0 is the reference, index 2 the number of states and index 4 the
                        // first text.
                        StringTokenizer st = new StringTokenizer(currentLine, _delimiter, true);
                        _myLog.finer("BHonBacnetObjectsImporter: ImportDataPoints: currentLine = " + currentLine);
                        _myLog.finer("BHonBacnetObjectsImporter: ImportDataPoints: st.countTokens() = " + st.countTokens());

                        // The tokens contain the values and the delimiters
                        String[] allTokens = new String[st.countTokens()];
                        int i = 0;
                        while(st.hasMoreTokens()) {
                            allTokens[i] = st.nextToken();
                            i++;
                        }

                        // A line with fewer than three tokens cannot hold both a reference and a
                        // state count and is ignored.
                        if (allTokens.length < 3) {
                            // skip this line
                        } else {
                            // Walks backwards from the end. A delimiter directly after another
                            // delimiter marks an empty text and becomes "(unused)", and a
                            // delimiter at index 4 means the first text is empty. In the example,
                            // index 6 becomes "(unused)", and index 4 ("Off") ends the walk.
                            for (int j = allTokens.length - 1; j >= 4; j--) {
                                if (j != 4) {
                                    // Two consecutive delimiters mark an empty state text, which is replaced by "(unused)".
                                    // "(unused_n)" will be created later
                                    if (allTokens[j].equalsIgnoreCase(_delimiter)) {
                                        if (allTokens[j-1].equalsIgnoreCase(_delimiter)) {
                                            allTokens[j] = "(unused)";
                                        }
                                    }
                                } else {
                                    if (allTokens[j].equalsIgnoreCase(_delimiter)) {
                                        allTokens[j] = "(unused)";
                                    }
                                    break;
                                }
                            }

                            // A non-numeric reference or count throws here. The catch sits outside
                            // the read loop, so reading stops at that line and only the texts
                            // stored before it are kept.
                            int referenceNumber = Integer.parseInt(allTokens[0]);
                            int numberOfStates = Integer.parseInt(allTokens[2]);

                            // The array is pre-filled with numbered placeholders so that trailing
                            // empty columns still have a name. Two-state lists number from 0 and
                            // longer lists from 1, matching the enum keys built later; with 3
                            // states the placeholders are "(unused_1)" to "(unused_3)".
                            String[] stateTexts = new String[numberOfStates];
                            for (int j = 0; j < numberOfStates; j++) {
                                int index = numberOfStates == 2 ? j : j+1;
                                stateTexts[j] = "(unused_" + index + ")";
                            }

                            // k counts real texts. For "12;3;Off;;High" the result is [Off,
                            // (unused_2), High]. More texts than the declared count overrun the
                            // array and end the read through the outer catch.
                            int k = 0;

                            // ATTENTION: the tokens 0 to 3 contain the reference number, the number of states
                            //            and their delimiters, which are not part of the state texts
                            for (int j = 4; j < allTokens.length; j++) {
                                if (allTokens[j].equalsIgnoreCase(_delimiter)) {
                                    // skip this column. Note a column with missing state-text has already been charged with '(unused)'
                                    continue;
                                }
                                String stateText = allTokens[j];
                                if (stateText.equalsIgnoreCase("(unused)")) {
                                    int index = numberOfStates == 2 ? k : k+1;
                                    stateText = "(unused_" + index + ")";
                                }
                                stateTexts[k] = SlotPath.unescape(stateText);

                                _myLog.finer("BHonBacnetObjectsImporter: ImportDataPoints: stateTexts["
                                    + k + "] = " + stateTexts[k]);
                                k++;
                            }

                            _myLog.finer("BHonBacnetObjectsImporter: ImportDataPoints: add stateTexts for referenceNr " +
                                referenceNumber + " to stateTextsMap");

                            // Note: the Bacnet reference-number of the state-text is used as primary key
                            stateTextsMap.put("" + referenceNumber, stateTexts);
                        }
                    } else {
                        // Plain layout: every column after the reference is one state text.
                        // StringTokenizer drops empty columns here, so "3;Off;On" stores [Off, On]
                        // under key "3", and "3;;On" stores only [On].
                        String stateText = "";
                        int nos = 0;    //number of states

                        StringTokenizer st = new StringTokenizer(currentLine, _delimiter);
                        _myLog.finer("BClBacnetObjectsImporter: ImportDataPoints: st.countTokens() = " + st.countTokens());

                        // The number of tokens specifies the number of columns
                        String[] tokens = new String[st.countTokens()];
                        int i = 0;
                        while(st.hasMoreTokens()) {
                            tokens[i] = st.nextToken();
                            i++;
                        }

                        // For Boolean state texts, we should have at least two columns
                        // Otherwise, the state text is absent and we should skip this line
                        if (tokens.length < 2){
                            // state-texts are absent on this line. Just skip this line
                            continue;
                        }

                        // all columns after the reference number are state texts
                        nos = tokens.length - 1;
                        // The key is the decimal text of the reference number, so "007" and "7"
                        // both end up under "7", and a later line with the same reference replaces
                        // the earlier texts.
                        int referenceNumber = Integer.parseInt(tokens[0]);
                        int numberOfStates = nos;

                        String[] stateTexts = new String[numberOfStates];
                        for (int j = 0; j < stateTexts.length; j++) {
                            stateText = tokens[j+1];
                            stateTexts[j] = SlotPath.unescape(stateText);
                        }
                        _myLog.finer("BClBacnetObjectsImporter: ImportDataPoints: add stateTexts for referenceNr " +
                            referenceNumber + " to stateTextsMap");

                        // Note: the Bacnet reference-number of the state-text is used as primary key
                        stateTextsMap.put("" + referenceNumber, stateTexts);
                    }
                }
            } catch(IOException iOex) {
                lastError = lastError + iOex.getMessage() + "\n            ";
                _myLog.warning("BHonBacnetObjectsImporter: ImportDataPoints: " + lastError + "\n" + iOex);
            } catch (Exception ex) {
                lastError = lastError + ex.getMessage() + "\n            ";
                _myLog.warning("BHonBacnetObjectsImporter: ImportDataPoints: " + lastError + "\n" + ex);
            }
        }

        // Second pass over the EDE file, using the delimiter chosen by checkEdeFile.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(edeFileName))) {

            String currentLine;
            String[] columnsContents;
            boolean skipLine = true;

            // search for the header line, which contains the key names
            while (skipLine && (currentLine = bufferedReader.readLine()) != null) {
                // If no token of any line matches either header key, this loop reads to the end of
                // the file and the data loop below processes no rows.
                _myLog.finer("BHonBacnetObjectsImporter: ImportDataPoints: " + currentLine);
                StringTokenizer st = new StringTokenizer(currentLine, _delimiter);
                while (st.hasMoreTokens()) {
                    String textToSkip = st.nextToken();
                    _myLog.finer("BHonBacnetObjectsImporter: ImportDataPoints: st.hasMoreTokens(), textToSkip = " + textToSkip);
                    _myLog.finer("BHonBacnetObjectsImporter: ImportDataPoints: BacnetObjectsIdentifiers[EKeyName] = " + BacnetObjectsIdentifiers[EKeyName]);

                    // The key comparison ignores case; finding the '# keyname' spelling switches
                    // the whole import to the alternate layout.
                    if (textToSkip.equalsIgnoreCase(BacnetObjectsIdentifiers[EKeyName]) ||
                        textToSkip.equalsIgnoreCase(BacnetObjectsIdentifiersSAIA[EKeyName])
                    ) {
                        if (textToSkip.equalsIgnoreCase(BacnetObjectsIdentifiersSAIA[EKeyName])){
                            isSbcEdeFile = true;
                        }
                        skipLine = false;
                        break;
                    }
                }
                if (!skipLine) {
                    break;
                }
            }

            // Every non-blank line after the header is treated as a data row; a row that fails is
            // recorded in lastError and the next row is read.
            while ((currentLine = bufferedReader.readLine()) != null) {
                if (currentLine.trim().isEmpty()) {
                    continue;
                }
                try {

                _myLog.finer("BHonBacnetObjectsImporter: ImportDataPoints: currentLine = " + currentLine);
                // Splits on the first character of _delimiter only, so a multi-character delimiter
                // would never occur here.
                columnsContents = TextUtil.split(currentLine, _delimiter.charAt(0));

                for (int i = 0; i < columnsContents.length; i++) {
                    _myLog.finer("BHonBacnetObjectsImporter: importBacnetObjects: columnsContents[" + i + "] = " + columnsContents[i]);
                }

                // The alias path is computed before escaping, because aliasMap is keyed by the
                // unescaped object name.
                parseSbcPointFolder(columnsContents);
                // The object name is escaped into a valid slot name; CDataPoint and the
                // notification class and schedule code unescape it again for display or for name
                // comparison.
                columnsContents[EObjectName] = SlotPath.escape(columnsContents[EObjectName]);
                // A non-numeric object-type column throws out of addBacnetObject; the row is
                // recorded in lastError and the loop goes on with the next row.
                addBacnetObject(importObjectType, columnsContents);
                } catch (Exception rowEx) {
                    lastError = lastError + "skipped row: " + currentLine + "; " + rowEx.getMessage() + "\n            ";
                    _myLog.warning("BHonBacnetObjectsImporter: ImportDataPoints: skipped row: " + currentLine + "; " + rowEx);
                }
            }
            // Runs once after every row, so folders for alias paths without display names are
            // created even when no point row referred to them.
            importPointsWhichDoesntHaveDisplayName();
        } catch (IOException iOex) {
            lastError = lastError + iOex.getMessage() + "\n            ";
            _myLog.warning("BHonBacnetObjectsImporter: ImportDataPoints: " + lastError);
            res = false;
        } catch (Exception ex) {
            lastError = lastError + ex.getMessage() + "\n            ";
            _myLog.warning("BHonBacnetObjectsImporter: ImportDataPoints: " + lastError);
            res = false;
        }
        return res;
    }

    /**
     * Only the '# keyname' layout uses alias folder paths. The path is tokenized with the wizard's
     * selected delimiter, and StringTokenizer treats each of its characters as a separator. For
     * alias "Floor1.AHU.Temp" and delimiter "/", the path "Floor1/AHU" gives the folders [Floor1,
     * AHU].
     */
    private void parseSbcPointFolder(String[] columnsContents) {
        if (isSbcEdeFile){
            sbcObjectName = findPathBasedOnName(columnsContents[EObjectName]);
            StringTokenizer st = new StringTokenizer(sbcObjectName, BHonBacnetObjectsImporterWizard.selectedDelimiter);
            sbcSubFolders = new String[st.countTokens()];
            int i = 0;
            while(st.hasMoreTokens()) {
                sbcSubFolders[i] = SlotPath.escape(st.nextToken());
                i++;
            }
        }
    }

    /**
     * Ordinal 0 imports points and Program folders, 1 notification classes, 2 schedules and 3
     * calendars. A row whose type does not belong to the requested kind is ignored and counted
     * nowhere.
     */
    private void addBacnetObject(BHonImportElementsEnum importObject, String[] columnsContents) {
        int bacnetObjectType = Integer.parseInt(columnsContents[EObjectType]);
        _myLog.finer("BHonBacnetObjectsImporter: addBacnetObject: (int) bacnetObjectType = " + bacnetObjectType);
        _myLog.finer("BHonBacnetObjectsImporter: addBacnetObject: BacnetObjectType = " + (String) BacnetObjectTypes.get(columnsContents[EObjectType]));

        for (int i = 0; i < columnsContents.length; i++) {
            _myLog.finer("BHonBacnetObjectsImporter: addBacnetObject: columnsContents[" + i + "] = " + columnsContents[i]);
        }

        switch (importObject.getOrdinal()) {
            case BHonImportElementsEnum.IMPORT_DATA_POINTS:
                switch (bacnetObjectType) {
                case EAnalogInput:
                case EAnalogOutput:
                case EAnalogValue:
                case EBinaryInput:
                case EBinaryOutput:
                case EBinaryValue:
                case EMultistateInput:
                case EMultistateOutput:
                case EAccumulator:
                case EPulseConverter:
                case ELoop:
                case EMultistateValue:
                    createAndAddBacnetPoint(bacnetObjectType, columnsContents);
                    break;
                case EProgram:
                    // A Program row records its escaped name and makes sure a top-level folder of
                    // that name exists; standard-layout points that follow are placed under it.
                    lastFolderFound = columnsContents[EObjectName];
                    addBacnetPointFolder(columnsContents[EObjectName]);
                    break;
                default:
                    break;
                }
                break;

            case BHonImportElementsEnum.IMPORT_NOTIFICATION_CLASSES:
                switch (bacnetObjectType) {
                    case ENotificationClass:
                        addNotificationClass(columnsContents);
                        break;
                    default:
                        break;
                }
                break;

            case BHonImportElementsEnum.IMPORT_SCHEDULES:
                switch (bacnetObjectType) {
                    case ESchedule:
                        addSchedule(columnsContents);
                        break;
                    default:
                        break;
                }
                break;

            case BHonImportElementsEnum.IMPORT_CALENDARS:
                switch (bacnetObjectType) {
                    case ECalendar:
                        addSchedule(columnsContents);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * The layout flag set during header detection decides how the destination folder of a point is
     * chosen.
     */
    private void createAndAddBacnetPoint(int bacnetObjectType, String[] columnsContents) {
        if (isSbcEdeFile){
            createSbcPointFolderAndAddPoints(bacnetObjectType, columnsContents);
        } else {
            createClPointFolderAndAddPoints(bacnetObjectType, columnsContents);
        }
    }

    private void createClPointFolderAndAddPoints(int bacnetObjectType, String[] columnsContents) {
        addBacnetPoint(bacnetObjectType, columnsContents);
    }

    /**
     * With the "Default" delimiter, points get the per-type folders. Otherwise the row's path must
     * contain the selected delimiter after its first character; a row without it is counted as not
     * imported, but its name is not added to notImportedPointsStrings.
     */
    private void createSbcPointFolderAndAddPoints(int bacnetObjectType, String[] columnsContents) {
        if ("Default".equals(BHonBacnetObjectsImporterWizard.selectedDelimiter)) {
            addBacnetPoint(bacnetObjectType, columnsContents);
        } else if (checkDelimiter){
            if (sbcObjectName.indexOf(BHonBacnetObjectsImporterWizard.selectedDelimiter) > 0) {
                addSbcPointFolder(sbcSubFolders);
                addBacnetPoint(bacnetObjectType, columnsContents);
            } else {
                lastError = lastError + "The delimiter \t" + BHonBacnetObjectsImporterWizard.selectedDelimiter + "\t you have selected is not valid. The point data is   " + sbcObjectName + "\n";
                notImportedPoints++;
            }
        }
    }

    /**
     * Walks the folder names from the points extension downwards and creates each missing folder.
     * A get that throws or returns null both count as absent. The deepest folder becomes
     * lastPointsFolder; any failure, such as an empty name list, is logged and leaves
     * lastPointsFolder null, so the row's point is not added.
     */
    private void addSbcPointFolder(String[] saiaSubFolders) {
        try {
            BBacnetPointDeviceExt pointDeviceExt = getBacnetDevice().getPoints();
            BBacnetPointFolder[] pointFolderChild = new BBacnetPointFolder[saiaSubFolders.length];

            try {
                pointFolderChild[0] = (BBacnetPointFolder)pointDeviceExt.get(saiaSubFolders[0]);
            } catch (Exception e) {
                pointFolderChild[0] = null;
            }
            // Create the folder if it doesnot exist
            if (pointFolderChild[0] == null) {
                pointDeviceExt.add(saiaSubFolders[0], new BBacnetPointFolder());
                pointFolderChild[0] = (BBacnetPointFolder)pointDeviceExt.get(saiaSubFolders[0]);
            }
            for (int i = 1; i < saiaSubFolders.length; i++) {
                try {
                    pointFolderChild[i] = (BBacnetPointFolder) pointFolderChild[i-1].get(saiaSubFolders[i]);
                } catch (Exception e) {
                    pointFolderChild[i] = null;
                }
                if (pointFolderChild[i] == null) {
                    pointFolderChild[i-1].add(saiaSubFolders[i], new BBacnetPointFolder());
                    pointFolderChild[i] = (BBacnetPointFolder)pointFolderChild[i-1].get(saiaSubFolders[i]);
                }
            }
            lastPointsFolder = pointFolderChild[saiaSubFolders.length-1];
        } catch (Exception e) {
            lastPointsFolder = null;
            if (_myLog.isLoggable(Level.SEVERE)) {
                _myLog.log(Level.SEVERE, "Unable to add sbc point folder ", e);
            }
        }
    }

    /**
     * Makes sure a folder with this name exists directly under the points extension, creating it
     * when the lookup fails or returns null; errors are logged only.
     */
    private void addBacnetPointFolder(String folderName) {
        _myLog.finer("BHonBacnetObjectsImporter: addBacnetPointFolder: folderName = " + folderName);
        try {
            BBacnetPointDeviceExt pointDeviceExt = getBacnetDevice().getPoints();
            BBacnetPointFolder pointFolder = null;

            try {
                pointFolder = (BBacnetPointFolder)pointDeviceExt.get(folderName);
            } catch (Exception e) {
                _myLog.log(Level.SEVERE,"Unable to add Bacnet point folder \n"+e);
                pointFolder = null;
            }
            // Create the point folder if it doesnot exist
            if (pointFolder == null) {
                pointDeviceExt.add(folderName, new BBacnetPointFolder());
                pointFolder = (BBacnetPointFolder)pointDeviceExt.get(folderName);
            }
        } catch (Exception e) {
            _myLog.log(Level.SEVERE,"Unable to add Bacnet point ext \n"+e);
        }
    }

    /**
     * Picks the destination folder, builds the point through isPointAdded and updates the
     * counters. Failures are recorded under keys "0", "1", ... in the order they occur, because
     * the current notImportedPoints count is the key.
     */
    private void addBacnetPoint(int bacnetObjectType, String[] columnsContents) {
        try {
            _myLog.finer("BHonBacnetObjectsImporter: addBacnetPoint: objName: " + columnsContents[EObjectName]);

            BBacnetPointFolder pointsSubFolder = null;
            // Without an alias path, the point goes into a per-type subfolder such as
            // "AnalogInput". With an alias path, it goes straight into the folder chain built by
            // addSbcPointFolder.
            if (!isAliasPath) {
                String subFolder = createPointTypeSubFolder(bacnetObjectType, columnsContents);

                // unsupported point type
                if (subFolder == null) {
                    return;
                }
                pointsSubFolder = createPointSubFolder(subFolder);
            }  else {
                pointsSubFolder = lastPointsFolder;
            } 

            // Two-step lookup: type 13 gives "Multistate Input" and then "Enum", and type 2 gives
            // "Analog Value" and then "NumericWritable".
            String niagaraType = (String) BacnetNiagaraTypes.get((String) BacnetObjectTypes.get("" + bacnetObjectType));
            int instanceNumber = Integer.parseInt(columnsContents[EObjectInstance]);
            BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(bacnetObjectType, instanceNumber);
            
            _myLog.finer("BHonBacnetObjectsImporter: addBacnetPoint: niagaraType = " + niagaraType + " BAC-Id= " + objectId);

            // A false result, such as a binary row whose state texts do not number two, or a
            // rejected slot name, is recorded as not imported.
            if (isPointAdded(niagaraType, pointsSubFolder, objectId, columnsContents)) {
                importedPoints ++;
            } else {
                notImportedPointsStrings.put("" + notImportedPoints, columnsContents[EObjectName]);
                notImportedPoints ++;
            }
        } catch (Exception ex) {
            // Any exception, for example a non-numeric instance column, counts the row as not
            // imported and names it in lastError.
            notImportedPointsStrings.put("" + notImportedPoints, columnsContents[EObjectName]);
            lastError = lastError + "caught an exception while adding point " + columnsContents[EObjectName] + "\n            ";
            notImportedPoints ++;
        }
    }

    /**
     * Dispatches to the builder for the point kind; a kind with no case is logged and returns
     * false.
     */
    private boolean isPointAdded(String niagaraType, BBacnetPointFolder pointsSubFolder, BBacnetObjectIdentifier objectId, String[] columnsContents) {
        boolean result = false;
        switch (niagaraType) {
            case "Boolean":
                result = addBooleanPoint(pointsSubFolder, objectId, columnsContents);
                break;

            case "BooleanWritable":
                result =addBooleanWritablePoint(pointsSubFolder, objectId, columnsContents);
                break;

            case "Numeric":
                result = addNumericPoint(pointsSubFolder, objectId, columnsContents);
                break;

            case "NumericWritable":
                result = addNumericWritablePoint(pointsSubFolder, objectId, columnsContents);
                break;

            case "Enum":
                result = addEnumPoint(pointsSubFolder, objectId, columnsContents);
                break;

            case "EnumWritable":
                result = addEnumWritablePoint(pointsSubFolder, objectId, columnsContents);
                break;

            case "String":
                result = addStringPoint(pointsSubFolder, objectId, columnsContents);
                break;

            case "StringWritable":
                result = addStringWritablePoint(pointsSubFolder, objectId, columnsContents);
                break;

            default:
                _myLog.warning("BHonBacnetObjectsImporter: addBacnetPoint: not supported niagaraType = " + niagaraType);
                break;
        }
        return result;
    }

    /**
     * Maps the object type to the name of its per-type folder, for example 3 to "BinaryInput"; a
     * type without a case records a not-imported point and returns null so that the caller stops.
     */
    private String createPointTypeSubFolder(int bacnetObjectType, String[] columnsContents) {
        String subFolder = null;
        try {
            switch (bacnetObjectType) {
            case EAnalogInput:
                subFolder = "AnalogInput";
                break;
            case EAnalogOutput:
                subFolder = "AnalogOutput";
                break;
            case EAnalogValue:
                subFolder = "AnalogValue";
                break;
            case EBinaryInput:
                subFolder = "BinaryInput";
                break;
            case EBinaryOutput:
                subFolder = "BinaryOutput";
                break;
            case EBinaryValue:
                subFolder = "BinaryValue";
                break;
            case EEventEnrollment:
                subFolder = "EventEnrollment";
                break;
            case EMultistateInput:
                subFolder = "MultistateInput";
                break;
            case EMultistateOutput:
                subFolder = "MultistateOutput";
                break;
            case ELoop:
                subFolder = "Loop";
                break;
            case EMultistateValue:
                subFolder = "MultistateValue";
                break;
            case EAveraging:
                subFolder = "Averaging";
                break;
            case EAccumulator:
                subFolder = "Accumulator";
                break;
            case EPulseConverter:
                subFolder = "PulseConverter";
                break;
            default:
                // add as unsupported to the list of not imported points and abort
                notImportedPointsStrings.put("" + notImportedPoints, columnsContents[EObjectName]);
                lastError = lastError + "unsupported point type: " + bacnetObjectType + "\n            ";
                notImportedPoints ++;
                return null;
            }
            _myLog.finer("BHonBacnetObjectsImporter: addBacnetPoint: subFolder = " + subFolder);
        } catch (Exception ex) {
            _myLog.log(Level.SEVERE,"unsupported point type\n"+ex);
        }
        return subFolder;
    }

    /**
     * The layout flag decides whether the per-type folder hangs below the last Program folder or
     * follows the '# keyname' rules.
     */
    private BBacnetPointFolder createPointSubFolder(String subFolder) {
        BBacnetPointFolder pointsSubFolder = null;
        if (isSbcEdeFile){
            return createSbcPointSubFolder(subFolder);
        }

        return createClPointSubFolder(subFolder);
    }

    /**
     * Looks up the folder named by lastFolderFound under the points extension, stores it in
     * lastPointsFolder, and then finds or creates the per-type folder inside it. When there is no
     * such folder, as in a file without Program rows, the per-type folder sits directly under the
     * points extension.
     */
    private BBacnetPointFolder createClPointSubFolder(String subFolder) {
        BBacnetPointFolder clSubFolder = null;
        BBacnetPointDeviceExt pointDeviceExt = getBacnetDevice().getPoints();
        BComponent parentFolder = pointDeviceExt;

        try {
            lastPointsFolder = (BBacnetPointFolder)pointDeviceExt.get(lastFolderFound);
            if (lastPointsFolder != null) parentFolder = lastPointsFolder;
            clSubFolder = (BBacnetPointFolder) parentFolder.get(subFolder);
        } catch (Exception e) {
            clSubFolder = null;
        }
        if (clSubFolder == null) {
            parentFolder.add(subFolder, new BBacnetPointFolder());
            clSubFolder = (BBacnetPointFolder)parentFolder.get(subFolder);
        }
        return clSubFolder;
    }
    /**
     * With the "Default" delimiter, the per-type folder sits directly under the points extension;
     * otherwise it is created inside lastPointsFolder as left by the last addSbcPointFolder call.
     */
    private BBacnetPointFolder createSbcPointSubFolder(String subFolder) {
        BBacnetPointFolder sbcSubFolder = null;
        if ("Default".equals(BHonBacnetObjectsImporterWizard.selectedDelimiter)) {
            BBacnetPointDeviceExt pointDeviceExt = getBacnetDevice().getPoints();
            //Check if sub folder exists, then do nothing, otherwise
            try {
                sbcSubFolder = (BBacnetPointFolder)pointDeviceExt.get(subFolder);
            } catch (Exception e) {
                sbcSubFolder = null;
            }
            // Create the sub folder if it doesnot exist
            if (sbcSubFolder == null) {
                pointDeviceExt.add(subFolder, new BBacnetPointFolder());
                sbcSubFolder = (BBacnetPointFolder)pointDeviceExt.get(subFolder);
            }
        } else {
            try {
                sbcSubFolder = (BBacnetPointFolder) lastPointsFolder.get(subFolder);
            } catch (Exception e) {
                sbcSubFolder = null;
            }
            if (sbcSubFolder == null) {
                lastPointsFolder.add(subFolder, new BBacnetPointFolder());
                sbcSubFolder = (BBacnetPointFolder)lastPointsFolder.get(subFolder);
            }
        }
        return sbcSubFolder;
    }

    /**
     * Builds a read-only boolean proxy point. Its state texts come from stateTextsMap using the
     * row's state-text reference and must number exactly two; a missing reference throws inside
     * the try, so the point is still created, only without text facets.
     */
    private boolean addBooleanPoint(BBacnetPointFolder pointsSubFolder, BBacnetObjectIdentifier objectId, String[] columnsContents) {
        _myLog.finer("BHonBacnetObjectsImporter: addBooleanPoint: " + columnsContents[EObjectName] + " pointsSubFolder = " + pointsSubFolder + "; objectId = " + objectId);
        String displayName = columnsContents[EObjectName];
        String pointName = makePointName(displayName);

        BBacnetBooleanProxyExt bacnetProxyExt = new BBacnetBooleanProxyExt();
        bacnetProxyExt.setObjectId(objectId);
        bacnetProxyExt.setTuningPolicyName("Hon");
        BBooleanPoint bacnetPoint = new BBooleanPoint();

        try {
            int referenceNr = Integer.parseInt(columnsContents[EStateTextReference]);
            String[]stateTexts = (String[]) stateTextsMap.get("" + referenceNr);
            int   numberOfStates = stateTexts.length;
            // Returning false here counts the row as not imported instead of creating a point with
            // mismatched texts.
            if (numberOfStates != 2) {
                // If this is a binary type, should expect only two states in the array
                _myLog.warning("BHonBacnetObjectsImporter: addBooleanPoint: wrong number of states");
                return false;
            }

            // BFacets.makeBoolean takes the true text first, so the second state text names true
            // and the first names false; [Off, On] gives true = "On" and false = "Off". The BACnet
            // binary enum range is merged in as well.
            BEnumRange range = BEnumRange.make(BBacnetBinaryPv.TYPE);

            // boolean facets with the state texts, plus the binary enum range
            BFacets pointFacets = BFacets.make(bacnetPoint.getFacets(), BFacets.makeBoolean(stateTexts[1], stateTexts[0]));
            pointFacets = BFacets.make(pointFacets, BFacets.makeEnum(range));
            bacnetPoint.setFacets(pointFacets);

            // The same texts and range are placed on the proxy's device facets, so the device side
            // and the point side describe the value the same way.
            BFacets deviceFacets = BFacets.make(bacnetProxyExt.getDeviceFacets(), BFacets.makeBoolean(stateTexts[1], stateTexts[0]));
            deviceFacets = BFacets.make(deviceFacets, BFacets.makeEnum(range));
            bacnetProxyExt.setDeviceFacets(deviceFacets);
            _myLog.finer("BHonBacnetObjectsImporter: addBooleanPoint: Point=<"+ bacnetPoint.toDebugString() + "> devFacets=(" + bacnetPoint.getFacets().toString() +  ")");

        } catch (Exception e2) {
            _myLog.warning("BHonBacnetObjectsImporter: addBooleanPoint: exception: " + e2);
        }

        // The proxy extension is attached before CDataPoint adds the point, so the point is bound
        // to its BACnet object id from the start.
        bacnetPoint.setProxyExt(bacnetProxyExt);
        _myLog.finer("BHonBacnetObjectsImporter: addBooleanPoint: DevExt=<"+ bacnetProxyExt.toString() + "> facets=(" + bacnetProxyExt.getDeviceFacets().toString() +  ")");

        // CDataPoint receives the slot name (possibly shortened through the alias) and the escaped
        // object name, which it unescapes for the display name.
        CDataPoint dataPoint = new CDataPoint(pointName, displayName ,pointsSubFolder);
        return dataPoint.addDataPoint(bacnetPoint,objectId);
    }

    /**
     * Writable boolean variant for Binary Output and Binary Value rows; it follows the same
     * state-text rules as addBooleanPoint.
     */
    private boolean addBooleanWritablePoint(BBacnetPointFolder pointsSubFolder, BBacnetObjectIdentifier objectId, String[] columnsContents) {
        _myLog.finer("BHonBacnetObjectsImporter: addBooleanWritablePoint: " + columnsContents[EObjectName] + " pointsSubFolder = " + pointsSubFolder + "; objectId = " + objectId);
        String displayName = columnsContents[EObjectName];
        String pointName = makePointName(displayName);

        BBacnetBooleanProxyExt bacnetProxyExt = new BBacnetBooleanProxyExt();
        bacnetProxyExt.setObjectId(objectId);
        bacnetProxyExt.setTuningPolicyName("Hon");
        BBooleanWritable bacnetPoint = new BBooleanWritable();

        try {
            int referenceNr = Integer.parseInt(columnsContents[EStateTextReference]);
            String[]stateTexts = (String[]) stateTextsMap.get("" + referenceNr);
            int   numberOfStates = stateTexts.length;
            if (numberOfStates != 2) {
                // If this is a binary type, should expect only two states in the array
                _myLog.warning("BHonBacnetObjectsImporter: addBooleanPoint: wrong number of states");
                return false;
            }

            BEnumRange range = BEnumRange.make(BBacnetBinaryPv.TYPE);

            // boolean facets with the state texts, plus the binary enum range
            BFacets pointFacets = BFacets.make(bacnetPoint.getFacets(), BFacets.makeBoolean(stateTexts[1], stateTexts[0]));
            pointFacets = BFacets.make(pointFacets, BFacets.makeEnum(range));
            bacnetPoint.setFacets(pointFacets);

            BFacets deviceFacets = BFacets.make(bacnetProxyExt.getDeviceFacets(), BFacets.makeBoolean(stateTexts[1], stateTexts[0]));
            deviceFacets = BFacets.make(deviceFacets, BFacets.makeEnum(range));
            bacnetProxyExt.setDeviceFacets(deviceFacets);
            _myLog.finer("BHonBacnetObjectsImporter: addBooleanPoint: Point=<"+ bacnetPoint.toDebugString() + "> devFacets=(" + bacnetPoint.getFacets().toString() +  ")");

        } catch (Exception e2) {
            _myLog.warning("BHonBacnetObjectsImporter: addBooleanWritablePoint: exception: " + e2);
        }

        bacnetPoint.setProxyExt(bacnetProxyExt);
        _myLog.finer("BHonBacnetObjectsImporter: addBooleanWritablePoint: DevExt=<"+ bacnetProxyExt.toString() + "> facets=(" + bacnetProxyExt.getDeviceFacets().toString() +  ")");

        CDataPoint dataPoint = new CDataPoint(pointName, displayName ,pointsSubFolder);
        return dataPoint.addDataPoint(bacnetPoint, objectId);
    }

    /**
     * Builds a read-only numeric point with optional min/max facets and units. Any failure while
     * reading min/max leaves the point without those facets and creation continues.
     */
    private boolean addNumericPoint(BBacnetPointFolder pointsSubFolder, BBacnetObjectIdentifier objectId, String[] columnsContents) {
        _myLog.finer("BHonBacnetObjectsImporter: addNumericPoint:" + columnsContents[EObjectName] + " pointsSubFolder = " + pointsSubFolder + "; objectId = " + objectId + "; unitCode = " + columnsContents[EUnitCode]);
        String displayName = columnsContents[EObjectName];
        String pointName = makePointName(displayName);

        BBacnetNumericProxyExt bacnetProxyExt = new BBacnetNumericProxyExt();
        bacnetProxyExt.setObjectId(objectId);
        bacnetProxyExt.setTuningPolicyName("Hon");

        BNumericPoint bacnetPoint = new BNumericPoint();
   
        try {
            BSimple min, max;
            // Integers are tried first, and if either value fails both are read again as doubles.
            // "0" and "100" give integer facets, while "0" and "12.5" give double facets for both;
            // an empty column makes the double parse throw as well, so no limits are set.
            try {
                min = BInteger.make(Integer.parseInt(columnsContents[EMinPresentValue]));
                max = BInteger.make(Integer.parseInt(columnsContents[EMaxPresentValue]));
            } catch (NumberFormatException nfe) {
                min = BDouble.make(Double.parseDouble(columnsContents[EMinPresentValue]));
                max = BDouble.make(Double.parseDouble(columnsContents[EMaxPresentValue]));
            }

            // The min and max facets are merged into both the point facets and the proxy device
            // facets so that the two sides carry the same range.
            BFacets minFacets = BFacets.make("min", (BIDataValue) min);
            BFacets maxFacets = BFacets.make("max", (BIDataValue) max);

            BFacets pointFacets = BFacets.make(bacnetPoint.getFacets(), minFacets);
            pointFacets = BFacets.make(pointFacets, maxFacets);
            bacnetPoint.setFacets(pointFacets);

            BFacets deviceFacets = BFacets.make(bacnetProxyExt.getDeviceFacets(), minFacets);
            deviceFacets = BFacets.make(deviceFacets, maxFacets);
            bacnetProxyExt.setDeviceFacets(deviceFacets);
        } catch (Exception e1) {
            _myLog.finer("BHonBacnetObjectsImporter: addNumericPoint : min/max values not present for this point" + e1);
        }

        try {
            // The BACnet engineering unit code is converted to a Niagara unit; only the point
            // facets get "units", not the device facets.
            int unitCode = Integer.parseInt(columnsContents[EUnitCode]);
            BUnit unitSymbol = BBacnetEngineeringUnits.make(unitCode).getNiagaraUnits();

            if(unitSymbol != null)
            {
                BFacets facets = BFacets.make(bacnetPoint.getFacets(), BFacets.make("units",unitSymbol));
                bacnetPoint.setFacets(facets);
            }
        } catch (Exception e2) {
            _myLog.log(Level.SEVERE,"unit code is not present\n"+e2);
        }

        bacnetPoint.setProxyExt(bacnetProxyExt);

        CDataPoint dataPoint = new CDataPoint(pointName, displayName ,pointsSubFolder);

        return dataPoint.addDataPoint(bacnetPoint, objectId);
    }

    /**
     * Writable numeric variant for Analog Output, Analog Value and Loop rows; min/max and units
     * are handled as in addNumericPoint.
     */
    private boolean addNumericWritablePoint(BBacnetPointFolder pointsSubFolder, BBacnetObjectIdentifier objectId, String[] columnsContents) {
        _myLog.finer("BHonBacnetObjectsImporter: addNumericWritablePoint: " + columnsContents[EObjectName] + " pointsSubFolder = " + pointsSubFolder + "; objectId = " + objectId);
        String displayName = columnsContents[EObjectName];
        String pointName = makePointName(displayName);

        BBacnetNumericProxyExt bacnetProxyExt = new BBacnetNumericProxyExt();
        bacnetProxyExt.setObjectId(objectId);
        bacnetProxyExt.setTuningPolicyName("Hon");

        BNumericWritable bacnetPoint = new BNumericWritable();

        try {
            BSimple min, max;
            try {
                min = BInteger.make(Integer.parseInt(columnsContents[EMinPresentValue]));
                max = BInteger.make(Integer.parseInt(columnsContents[EMaxPresentValue]));
            } catch (NumberFormatException nfe) {
                min = BDouble.make(Double.parseDouble(columnsContents[EMinPresentValue]));
                max = BDouble.make(Double.parseDouble(columnsContents[EMaxPresentValue]));
            }

            BFacets minFacets = BFacets.make("min", (BIDataValue) min);
            BFacets maxFacets = BFacets.make("max", (BIDataValue) max);

            BFacets pointFacets = BFacets.make(bacnetPoint.getFacets(), minFacets);
            pointFacets = BFacets.make(pointFacets, maxFacets);
            bacnetPoint.setFacets(pointFacets);

            BFacets deviceFacets = BFacets.make(bacnetProxyExt.getDeviceFacets(), minFacets);
            deviceFacets = BFacets.make(deviceFacets, maxFacets);
            bacnetProxyExt.setDeviceFacets(deviceFacets);
        } catch (Exception e1) {
            _myLog.finer("BHonBacnetObjectsImporter: addNumericWritablePoint : min/max values not present for this point" + e1);
        }

        try {
            int unitCode = Integer.parseInt(columnsContents[EUnitCode]);
            BUnit unitSymbol = BBacnetEngineeringUnits.make(unitCode).getNiagaraUnits();

            if(unitSymbol != null) 
            {
                BFacets facets = BFacets.make(bacnetPoint.getFacets(), BFacets.make("units",unitSymbol));
                bacnetPoint.setFacets(facets);
            }
        } catch (Exception e2) {
            _myLog.log(Level.SEVERE,"unit code is not present\n"+e2);
        }

        bacnetPoint.setProxyExt(bacnetProxyExt);

        CDataPoint dataPoint = new CDataPoint(pointName, displayName ,pointsSubFolder);
        return dataPoint.addDataPoint(bacnetPoint, objectId);
    }

    /**
     * Builds a read-only enum point whose range comes from the referenced state texts; without a
     * usable reference it is created with no range.
     */
    private boolean addEnumPoint(BBacnetPointFolder pointsSubFolder, BBacnetObjectIdentifier objectId, String[] columnsContents) {
        _myLog.finer("BHonBacnetObjectsImporter: addEnumPoint: " + columnsContents[EObjectName] + " pointsSubFolder = " + pointsSubFolder + "; objectId = " + objectId);
        String displayName = columnsContents[EObjectName];
        String pointName = makePointName(displayName);

        BBacnetEnumProxyExt bacnetProxyExt = new BBacnetEnumProxyExt();
        bacnetProxyExt.setObjectId(objectId);
        bacnetProxyExt.setTuningPolicyName("Hon");

        BEnumPoint bacnetPoint = new BEnumPoint();

        try {
            int referenceNr = Integer.parseInt(columnsContents[EStateTextReference]);
            String[]stateTexts = (String[]) stateTextsMap.get("" + referenceNr);
            int   numberOfStates = stateTexts.length;

            // Enum ordinals start at 1, so [Low, Mid, High] gives keys 1, 2 and 3.
            int[]keys = new int[numberOfStates];
            for (int i = 0; i < numberOfStates; i++) {
                keys[i] = i+1;
                // Texts that are not valid slot names are escaped in place. The array is the one
                // stored in stateTextsMap, so later points and schedules using the same reference
                // see the already escaped texts.
                if (!SlotPath.isValidName(stateTexts[i])) {
                    stateTexts[i] = SlotPath.escape(stateTexts[i]);
                }
            }

            // The same range is placed on the point and on the proxy device facets.
            BEnumRange range = BEnumRange.make(keys, stateTexts);

            BFacets pointFacets = BFacets.make(bacnetPoint.getFacets(), BFacets.makeEnum(range));
            bacnetPoint.setFacets(pointFacets);

            BFacets deviceFacets = BFacets.make(bacnetProxyExt.getDeviceFacets(), BFacets.makeEnum(range));
            bacnetProxyExt.setDeviceFacets(deviceFacets);

        } catch (Exception ex) {
            _myLog.warning("BHonBacnetObjectsImporter: addEnumPoint: exception: state-text reference is missing!\n" + ex);
        }

        bacnetPoint.setProxyExt(bacnetProxyExt);
        _myLog.finer("BHonBacnetObjectsImporter: addEnumPoint: DeExtv=<"+ bacnetProxyExt.toString() + "> facets=(" + bacnetProxyExt.getDeviceFacets().toString() +  ")");

        CDataPoint dataPoint = new CDataPoint(pointName, displayName ,pointsSubFolder);
        return dataPoint.addDataPoint(bacnetPoint, objectId);
    }

    /**
     * Writable enum variant for Multistate Output and Multistate Value rows, with the same key and
     * escaping rules as addEnumPoint.
     */
    private boolean addEnumWritablePoint(BBacnetPointFolder pointsSubFolder, BBacnetObjectIdentifier objectId, String[] columnsContents) {
        _myLog.finer("BHonBacnetObjectsImporter: addEnumWritablePoint: " + columnsContents[EObjectName] + " pointsSubFolder = " + pointsSubFolder + "; objectId = " + objectId);

        BEnumWritable bacnetPoint = new BEnumWritable();
        String displayName = columnsContents[EObjectName];
        String pointName = makePointName(displayName);

        BBacnetEnumProxyExt bacnetProxyExt = new BBacnetEnumProxyExt();
        bacnetProxyExt.setObjectId(objectId);
        bacnetProxyExt.setTuningPolicyName("Hon");

        try {
            int referenceNr = Integer.parseInt(columnsContents[EStateTextReference]);

            _myLog.finer("BHonBacnetObjectsImporter: addEnumPoint: stateTextRefeence = " + referenceNr);
            String[]stateTexts = (String[])stateTextsMap.get("" + referenceNr);
            int   numberOfStates = stateTexts.length;
            _myLog.finer("BHonBacnetObjectsImporter: addEnumPoint: numberOfStates = " + numberOfStates);

            int[]keys = new int[numberOfStates];
            for (int i = 0; i < numberOfStates; i++) {
                keys[i] = i+1;
                if (!SlotPath.isValidName(stateTexts[i])) {
                    stateTexts[i] = SlotPath.escape(stateTexts[i]);
                }
            }

            BEnumRange range = BEnumRange.make(keys, stateTexts);

            BFacets pointFacets = BFacets.make(bacnetPoint.getFacets(), BFacets.makeEnum(range));
            bacnetPoint.setFacets(pointFacets);

            BFacets deviceFacets = BFacets.make(bacnetProxyExt.getDeviceFacets(), BFacets.makeEnum(range));
            bacnetProxyExt.setDeviceFacets(deviceFacets);

        } catch (Exception ex) {
            _myLog.warning("BHonBacnetObjectsImporter: addEnumPoint: exception: no state-text reference " + ex);
        }

        bacnetPoint.setProxyExt(bacnetProxyExt);
        _myLog.finer("BHonBacnetObjectsImporter: addEnumWritablePoint: DeExtv=<"+ bacnetProxyExt.toString() + "> facets=(" + bacnetProxyExt.getDeviceFacets().toString() +  ")");

        CDataPoint dataPoint = new CDataPoint(pointName, displayName ,pointsSubFolder);
        return dataPoint.addDataPoint(bacnetPoint, objectId);
    }


    /**
     * String points receive no facets; only the proxy extension with the object id is attached.
     */
    private boolean addStringPoint(BBacnetPointFolder pointsSubFolder, BBacnetObjectIdentifier objectId, String[] columnsContents) {
        _myLog.finer("BHonBacnetObjectsImporter: addStringPoint: " + columnsContents[EObjectName] + " pointsSubFolder = " + pointsSubFolder + "; objectId = " + objectId);
        String displayName = columnsContents[EObjectName];
        String pointName = makePointName(displayName);

        BBacnetStringProxyExt bacnetProxyExt = new BBacnetStringProxyExt();
        bacnetProxyExt.setObjectId(objectId);
        bacnetProxyExt.setTuningPolicyName("Hon");
        BStringPoint bacnetPoint = new BStringPoint();

        // The writable variant below is also the fallback kind for every object type mapped to the
        // default entry in initializeBacnetNiagaraTypes.
        bacnetPoint.setProxyExt(bacnetProxyExt);

        CDataPoint dataPoint = new CDataPoint(pointName, displayName ,pointsSubFolder);

        return dataPoint.addDataPoint(bacnetPoint, objectId);
    }
    
    private boolean addStringWritablePoint(BBacnetPointFolder pointsSubFolder, BBacnetObjectIdentifier objectId, String[] columnsContents) {
        _myLog.finer("BHonBacnetObjectsImporter: addStringWritablePoint: " + columnsContents[EObjectName] + " pointsSubFolder = " + pointsSubFolder + "; objectId = " + objectId);
        String displayName = columnsContents[EObjectName];
        String pointName = makePointName(displayName);

        BBacnetStringProxyExt bacnetProxyExt = new BBacnetStringProxyExt();
        bacnetProxyExt.setObjectId(objectId);
        bacnetProxyExt.setTuningPolicyName("Hon");
        BStringWritable bacnetPoint = new BStringWritable();

        bacnetPoint.setProxyExt(bacnetProxyExt);

        CDataPoint dataPoint = new CDataPoint(pointName, displayName , pointsSubFolder);

        return dataPoint.addDataPoint(bacnetPoint, objectId);
    }
    
    /**
     * Matches the row to an existing notification class by name, ignoring case, or else creates a
     * new one. If the device has no alarm extension of the two supported device classes, the null
     * extension throws and the row is counted as not imported.
     */
    private void addNotificationClass(String[] columnsContents) {
        _myLog.finer("BHonBacnetObjectsImporter: addNotificationClass: ");
        // The name is unescaped for comparison with component names; it is escaped again when it
        // is used as a new slot name.
        String notifClassName = SlotPath.unescape(columnsContents[EObjectName]);

        try {
            BHonBacnetAlarmDeviceExt deviceExt = getBacnetAlarmDeviceExt();
            // Only dynamic properties are scanned, so notification classes held in frozen slots
            // are not found by this search.
            Property[] dynProperties = deviceExt.getDynamicPropertiesArray();

            boolean ok = false;
            for (int i = 0; i < dynProperties.length; i++) {
                _myLog.finer("BHonBacnetObjectsImporter: addNotificationClass: dynProperties[" + i + "] = " +
                        ((BComponent) deviceExt.get(dynProperties[i])).getName());
                // find pre-existing notification classes
                if (dynProperties[i].getType().is(BHonBacnetNotificationClass.TYPE)) {
                    BHonBacnetNotificationClass notifClass = (BHonBacnetNotificationClass) deviceExt.get(dynProperties[i]);
                    if (notifClass.getName().equalsIgnoreCase(notifClassName)) {

                        _myLog.finer("BHonBacnetObjectsImporter: addNotificationClass: " + "notification class " + notifClass +
                            " exists already, remove before continuing");

                        // add the local device as destination of the existing notification class
                        try {
                            // An existing class gets the local device as an extra destination,
                            // with process identifier 0 and confirmed notifications; a failure
                            // here is logged and the row still counts as imported.
                            BBacnetDestination destination = new BBacnetDestination();
                            destination.setRecipient(new BBacnetRecipient(getLocalDevice().getObjectId()));
                            destination.setProcessIdentifier(BBacnetUnsigned.make(0L));
                            destination.setIssueConfirmedNotifications(true);

                            notifClass.addDestination(destination);

                        } catch (Exception ex){
                            _myLog.log(Level.SEVERE,"Unable to addNotificationClass\n"+ex);
                        }

                        importedNotifClasses ++;
                        ok = true;
                        break;
                    }
                }
            }

            // ok == false: no notification class with this name exists, configure a new one from the EDE values
            if (!ok) {

                _myLog.finer("BHonBacnetObjectsImporter: addNotificationClass: configure a new instance of noitification class");

                // A new class takes the row's instance number with object type 15.
                BHonBacnetNotificationClass notifClass = new BHonBacnetNotificationClass();
                int instanceNumber = Integer.parseInt(columnsContents[EObjectInstance]);
                BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(ENotificationClass, instanceNumber);
                notifClass.setObjectId(objectId);
                notifClass.setNiagaraAlarmClass(notifClass.getNiagaraAlarmClass());

                // The class is added only if the escaped name is free; if another kind of
                // component already holds that name, nothing is added but the row still counts as
                // imported.
                if (deviceExt.get(SlotPath.escape(notifClassName)) == null) {
                    deviceExt.add(SlotPath.escape(notifClassName), notifClass);
                }
                importedNotifClasses ++;
            }
        } catch (Exception ex) {
            _myLog.warning("BHonBacnetObjectsImporter: addNotificationClass: failed to add notification class " + notifClassName);
            _myLog.finer("BHonBacnetObjectsImporter: addNotificationClass: Exception = " + ex.getMessage());

            notImportedNotifClassesStrings.put("" + notImportedNotifClasses, columnsContents[EObjectName]);
            lastError = lastError + "Caught an exception: " + notifClassName + " ; Exception: " + ex.getMessage() + "\n            ";
            notImportedNotifClasses ++;
        }
    }

    /**
     * Handles both schedule rows (type 17) and calendar rows (type 6). Optional state-text and
     * unit columns are read first, then an existing schedule of the same name is looked for, and a
     * new BACnet schedule export is created only when none exists.
     */
    private void addSchedule(String[] columnsContents) {
        _myLog.finer("BHonBacnetObjectsImporter: addSchedule: ");
        String scheduleName = SlotPath.unescape(columnsContents[EObjectName]);
        int objectType = Integer.parseInt(columnsContents[EObjectType]);

        BFacets unitFacets = null;
        int minCountTokens = 22;
        int oldFashionMinCountTokens = 17;

        // State texts and units are read only when the row has 18 to 22 columns, so a 15-column
        // row skips both and a 20-column row reads them.
        if (columnsContents.length > oldFashionMinCountTokens && columnsContents.length <= minCountTokens) {
            try {
                int referenceNr;
                try {
                    // The reference column depends on the layout (18 or 20); a non-numeric value
                    // falls back to key 0, which must also exist in stateTextsMap or the lookup
                    // throws and no enum facets are set.
                    referenceNr = getAppropriateReferenceNr(columnsContents);
                } catch (NumberFormatException nfe) {
                    // no state text reference given
                    referenceNr = 0;
                }

                String[]stateTexts = (String[]) stateTextsMap.get("" + referenceNr);
                int   numberOfStates = stateTexts.length;

                // Lists of up to two states are keyed from 0 (Off/On gives 0 and 1), and longer
                // lists from 1, matching the placeholder numbering used when the state texts were
                // read. Texts are escaped in place as in addEnumPoint.
                int[]keys = new int[numberOfStates];

                // two-state texts start with key 0, multi-state texts with key 1
                if(numberOfStates <= 2) {
                    for (int i = 0; i < numberOfStates; i++) {
                        keys[i] = i;
                        if (!SlotPath.isValidName(stateTexts[i])) {
                            stateTexts[i] = SlotPath.escape(stateTexts[i]);
                        }
                    }
                } else {
                    for (int i = 0; i < numberOfStates; i++) {
                        keys[i] = i+1;
                        if (!SlotPath.isValidName(stateTexts[i])) {
                            stateTexts[i] = SlotPath.escape(stateTexts[i]);
                        }
                    }
                }

                // The enum range becomes the unitFacets candidate, which is used only when no unit
                // symbol is found.
                BEnumRange range = BEnumRange.make(keys, stateTexts);
                unitFacets = BFacets.makeEnum(range);
            } catch (Exception ex) {
                _myLog.finer("BHonBacnetObjectsImporter: addSchedule: exception: schedule state texts are absent!" + ex.getMessage());
            }
        }

        BUnit unitSymbol = null;

        // The unit column is 19 or 21 depending on the layout; an absent or unknown code leaves
        // unitSymbol null.
        if (columnsContents.length > oldFashionMinCountTokens && columnsContents.length <= minCountTokens) {
            try {
                int unitCode = getAppropriateUnitCode(columnsContents);
                unitSymbol = BBacnetEngineeringUnits.make(unitCode).getNiagaraUnits();

                _myLog.finer("BHonBacnetObjectsImporter: addSchedule: scheduleName = " + scheduleName +
                    "; objectType = " + objectType + " unit[" + (unitSymbol != null ? unitSymbol.encodeToString() : ""));
            } catch (Exception ex) {
                _myLog.finer("BHonBacnetObjectsImporter: addSchedule: exception: unit code is not present" + ex.getMessage());
            }
        }

        try {
            _myLog.finer("BHonBacnetObjectsImporter: addSchedule: objectType = " + objectType);

            BScheduleDeviceExt scheduleDeviceExt = getBacnetDevice().getSchedules();
            Property[] dynProperties = scheduleDeviceExt.getDynamicPropertiesArray();

            boolean ok = false;
            // Existing calendars and weekly schedules are matched by name ignoring case. The
            // counter raised depends on the kind of component found, not on the row's object type.
            for (int i = 0; i < dynProperties.length; i++) {
                // find pre-existing calendar schedules
                if(dynProperties[i].getType().is(BCalendarSchedule.TYPE)) {
                    // Any dynamic calendar schedule is cast to BHonCalendarSchedule, so a calendar
                    // of another class throws here and the row is counted as not imported.
                    BHonCalendarSchedule calendarSchedule = (BHonCalendarSchedule) scheduleDeviceExt.get(dynProperties[i]);

                    if (calendarSchedule.getName().equalsIgnoreCase(scheduleName)) {
                        _myLog.finer("BHonBacnetObjectsImporter: addSchedule: schedule " + scheduleName + " exists already, don't add any new schedule");
                        importedCalendars ++;
                        ok = true;
                        break;
                    }
                } else {
                    BObject object = (BObject) scheduleDeviceExt.get(dynProperties[i]);
                    if (object instanceof BWeeklySchedule) {
                        BWeeklySchedule weeklySchedule = (BWeeklySchedule)object;

                        if (weeklySchedule.getName().equalsIgnoreCase(scheduleName)) {
                            _myLog.finer("BHonBacnetObjectsImporter: addSchedule: schedule " + scheduleName + " exists already, don't add any new schedule");
                            importedSchedules ++;
                            ok = true;
                            break;
                        }
                    }
                }
            }

            // if we at this point with ok == false, it means we have (objectType == ECalendar), or (objectType == ESchedule),
            // and we have to configure a new instance of the schedule
            if (!ok) {
                _myLog.finer("BHonBacnetObjectsImporter: addSchedule: configure a new instance of a schedule");

                // The new export carries the row's own object type and instance, so a calendar row
                // gives an id of type 6 and a schedule row an id of type 17.
                int instanceNumber = Integer.parseInt(columnsContents[EObjectInstance]);
                BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(objectType, instanceNumber);

                BBacnetScheduleExport bacnetScheduleExport = new BBacnetScheduleExport();
                bacnetScheduleExport.setObjectId(objectId);

                // Real is the default data type and stays in place for calendars; only schedule
                // rows choose a type below.
                String dataType = lexicon.getText("asn.real");

                if (objectType == ESchedule) {
                    // The schedule-type column is looked up in BacnetNiagaraScheduleTypes. A value
                    // missing from that map gives null, the comparison below then throws, and the
                    // row is counted as not imported.
                    String scheduleType = getAppropriateScheduleType(columnsContents);

                    _myLog.info("BHonBacnetObjectsImporter: addSchedule: objectType = " + objectType + "; scheduleType = " + scheduleType);
                    // Boolean and enumerated schedules also get a writeEnumAs value built from
                    // BHonEnumDataTypeRange; unsigned and numeric schedules only set the data
                    // type.
                    if(scheduleType.equalsIgnoreCase("EBooleanSchedule")) {
                        dataType = lexicon.getText("asn.boolean");
                        bacnetScheduleExport.setWriteEnumAs(BDynamicEnum.make(1, BHonEnumDataTypeRange.getEnumDataTypeRange()));
                    } else if(scheduleType.equalsIgnoreCase("EUnsignedSchedule")) {
                        dataType = lexicon.getText("asn.unsigned");
                    } else if(scheduleType.equalsIgnoreCase("EEnumSchedule")) {
                        dataType = lexicon.getText("asn.enumerated");
                        bacnetScheduleExport.setWriteEnumAs(BDynamicEnum.make(1, BHonEnumDataTypeRange.getEnumDataTypeRange()));
                    } else {
                        dataType = lexicon.getText("asn.real");
                    }

                    bacnetScheduleExport.setDataType(dataType);
                }

                // NOTE: we set unitFacets only in the case, if no unitCode was specified
                if (unitSymbol != null) {
                    // A unit symbol takes priority over the enum facets, and at most one of the
                    // two is added as a dynamic slot on the export.
                    bacnetScheduleExport.add("unitSymbol", unitSymbol);
                } else if (unitFacets != null) {
                    bacnetScheduleExport.add("unitFacets", unitFacets);
                }

                // The export is added only if the escaped name is still free, yet the row is
                // counted as imported either way.
                if (scheduleDeviceExt.get(SlotPath.escape(scheduleName)) == null) {
                    scheduleDeviceExt.add(SlotPath.escape(scheduleName), bacnetScheduleExport);
                }
                if (objectType == ECalendar) {
                    importedCalendars ++;
                } else {
                    importedSchedules ++;
                }
            }
        } catch (Exception ex) {
            _myLog.warning("BHonBacnetObjectsImporter: addSchedule: failed to add the schedule " + scheduleName);
            _myLog.finer("BHonBacnetObjectsImporter: addSchedule: Exception = " + ex.getMessage());
            // Failures are sorted by the row's object type into the calendar or the schedule
            // failure counters and name maps.
            if (objectType == ECalendar) {
                notImportedCalendarsStrings.put("" + notImportedCalendars, columnsContents[EObjectName]);
                lastError = lastError + "caught an exception when adding the calendar: " + scheduleName + "; Exception = " + ex.getMessage() + "\n            ";
                notImportedCalendars ++;
            } else {
                notImportedSchedulesStrings.put("" + notImportedSchedules, columnsContents[EObjectName]);
                lastError = lastError + "caught an exception when adding the schedule: " + scheduleName + "; Exception = " + ex.getMessage() + "\n            ";
                notImportedSchedules ++;
            }
        }
    }

    private void setScheduleUnitSymbol(String[] columnsContents, BUnit unitSymbol, String scheduleName, int objectType) {
        try {
            int unitCode = getAppropriateUnitCode(columnsContents);
            unitSymbol = BBacnetEngineeringUnits.make(unitCode).getNiagaraUnits();

            _myLog.finer("BHonBacnetObjectsImporter: addSchedule: scheduleName = " + scheduleName +
                "; objectType = " + objectType + " unit[" + (unitSymbol != null ? unitSymbol.encodeToString() : ""));
        } catch (Exception ex) {
            _myLog.finer("BHonBacnetObjectsImporter: addSchedule: exception: unit code is not present" + ex.getMessage());
        }
    }

    private void setScheduleUnitFacet(String[] columnsContents, BFacets unitFacets) {
        try {
            int referenceNr;
            try {
                referenceNr = getAppropriateReferenceNr(columnsContents);
            } catch (NumberFormatException nfe) {
                // no state text reference given
                referenceNr = 0;
            }

            String[]stateTexts = (String[]) stateTextsMap.get("" + referenceNr);
            int   numberOfStates = stateTexts.length;

            int[]keys = new int[numberOfStates];

            // two-state texts start with key 0, multi-state texts with key 1
            if(numberOfStates <= 2) {
                for (int i = 0; i < numberOfStates; i++) {
                    keys[i] = i;
                    if (!SlotPath.isValidName(stateTexts[i])) {
                        stateTexts[i] = SlotPath.escape(stateTexts[i]);
                    }
                }
            } else {
                for (int i = 0; i < numberOfStates; i++) {
                    keys[i] = i+1;
                    if (!SlotPath.isValidName(stateTexts[i])) {
                        stateTexts[i] = SlotPath.escape(stateTexts[i]);
                    }
                }
            }

            BEnumRange range = BEnumRange.make(keys, stateTexts);
            unitFacets = BFacets.makeEnum(range);
        } catch (Exception ex) {
            _myLog.finer("BHonBacnetObjectsImporter: addSchedule: exception: schedule state texts are absent!" + ex.getMessage());
        }
    }

    /**
     * Both layouts read the schedule-type column at position 17; the value is translated through
     * BacnetNiagaraScheduleTypes and is null when unlisted.
     */
    private String getAppropriateScheduleType(String[] columnsContents) {
        return isSbcEdeFile ? (String) BacnetNiagaraScheduleTypes.get(columnsContents[ESbcScheduleType]) :
                (String) BacnetNiagaraScheduleTypes.get(columnsContents[EScheduleType]);
    }

    /**
     * The unit code column is 19 in the '# keyname' layout and 21 otherwise; a non-numeric value
     * throws NumberFormatException to the caller.
     */
    private int getAppropriateUnitCode(String[] columnsContents) {
        return isSbcEdeFile ? Integer.parseInt(columnsContents[ESbcSchedule_unit_code]):
                Integer.parseInt(columnsContents[ESchedule_unit_code]);
    }

    /**
     * The state-text reference column is 18 in the '# keyname' layout and 20 otherwise;
     * addSchedule turns a NumberFormatException into reference 0.
     */
    private int getAppropriateReferenceNr(String[] columnsContents) {
        return isSbcEdeFile ? Integer.parseInt(columnsContents[ESbcSchedule_state_text_reference]):
                Integer.parseInt(columnsContents[ESchedule_state_text_reference]);
    }

    /**
     * Returns the accumulated error text, which may hold several indented messages or be empty
     * after a clean import.
     */
    public String getLastError() {
        return lastError;
    }

    /**
     * The counters below are only increased and never reset in this class, so a second import on
     * the same instance adds to the first run's totals.
     */
    public int getCountImportedPoints() {
        return importedPoints;
    }

    public int getCountNotImportedPoints() {
        return notImportedPoints;
    }

    /**
     * Keys are "0", "1", ... in failure order and values are the escaped object names of the rows
     * that failed.
     */
    public HashMap getNotImportedPointsStrings() {
        return notImportedPointsStrings;
    }

    public int getCountImportedNotifClasses() {
        return importedNotifClasses;
    }

    public int getCountNotImportedNotifClasses() {
        return notImportedNotifClasses;
    }

    public HashMap getNotImportedNotifClassesStrings() {
        return notImportedNotifClassesStrings;
    }

    public int getCountImportedSchedules() {
        return importedSchedules;
    }

    public int getCountNotImportedSchedules() {
        return notImportedSchedules;
    }

    public int getCountImportedCalendars() {
        return importedCalendars;
    }

    public int getCountNotImportedCalendars() {
        return notImportedCalendars;
    }

    public HashMap getNotImportedSchedulesStrings() {
        return notImportedSchedulesStrings;
    }

    /**
     * Keys are the decimal text of each BACnet object type number from 0 to 24; any other number
     * looks up to null.
     */
    private void initializeBacnetObjectTypes() {
        BacnetObjectTypes.put("0", "Analog Input");
        BacnetObjectTypes.put("1", "Analog Output");
        BacnetObjectTypes.put("2", "Analog Value");
        BacnetObjectTypes.put("3", "Binary Input");
        BacnetObjectTypes.put("4", "Binary Output");
        BacnetObjectTypes.put("5", "Binary Value");
        BacnetObjectTypes.put("6", "Calendar");
        BacnetObjectTypes.put("7", "Command");
        BacnetObjectTypes.put("8", "Device");
        BacnetObjectTypes.put("9", "Event-Enrollment");
        BacnetObjectTypes.put("10", "File");
        BacnetObjectTypes.put("11", "Group");
        BacnetObjectTypes.put("12", "Loop");
        BacnetObjectTypes.put("13", "Multistate Input");
        BacnetObjectTypes.put("14", "Multistate Output");
        BacnetObjectTypes.put("15", "Notification Class");
        BacnetObjectTypes.put("16", "Program");
        BacnetObjectTypes.put("17", "Schedule");
        BacnetObjectTypes.put("18", "Averaging");
        BacnetObjectTypes.put("19", "Multistate Value");
        BacnetObjectTypes.put("20", "Trend Log");
        BacnetObjectTypes.put("21", "Life Safety Point");
        BacnetObjectTypes.put("22", "Life Safety Zone");
        BacnetObjectTypes.put("23", "Accumulator");
        BacnetObjectTypes.put("24", "Pulse Converter");
    }

    /**
     * Types without a dedicated point kind map to "StringWritable". Program maps to
     * "BacnetPointFolder", which isPointAdded does not handle; Program rows are turned into
     * folders by addBacnetObject instead.
     */
    private void initializeBacnetNiagaraTypes() {
        String defaultType = "StringWritable";

        BacnetNiagaraTypes.put("Analog Input", "Numeric");
        BacnetNiagaraTypes.put("Analog Output", "NumericWritable");
        BacnetNiagaraTypes.put("Analog Value", "NumericWritable");
        BacnetNiagaraTypes.put("Binary Input", "Boolean");
        BacnetNiagaraTypes.put("Binary Output", "BooleanWritable");
        BacnetNiagaraTypes.put("Binary Value", "BooleanWritable");
        BacnetNiagaraTypes.put("Calendar", defaultType);
        BacnetNiagaraTypes.put("Command", defaultType);
        BacnetNiagaraTypes.put("Device", defaultType);
        BacnetNiagaraTypes.put("Event-Enrollment", defaultType);
        BacnetNiagaraTypes.put("File", defaultType);
        BacnetNiagaraTypes.put("Group", defaultType);
        BacnetNiagaraTypes.put("Loop", "NumericWritable");
        BacnetNiagaraTypes.put("Multistate Input","Enum");
        BacnetNiagaraTypes.put("Multistate Output","EnumWritable");
        BacnetNiagaraTypes.put("Notification Class", defaultType);
        BacnetNiagaraTypes.put("Program", "BacnetPointFolder");
        BacnetNiagaraTypes.put("Schedule", defaultType);
        BacnetNiagaraTypes.put("Averaging", defaultType);
        BacnetNiagaraTypes.put("Multistate Value", "EnumWritable");
        BacnetNiagaraTypes.put("Trend Log", defaultType);
        BacnetNiagaraTypes.put("Life Safety Point", defaultType);
        BacnetNiagaraTypes.put("Life Safety Zone", defaultType);
        BacnetNiagaraTypes.put("Accumulator", "Numeric");
        BacnetNiagaraTypes.put("Pulse Converter", "Numeric");
    }

    /**
     * Keys are schedule-type column values; "1" gives boolean, "2" unsigned, "9" enumerated, and
     * every other listed value gives numeric.
     */
    private void initializeBacnetNiagaraScheduleTypes() {
        String defaultType = "ENumericSchedule";

        BacnetNiagaraScheduleTypes.put("0", defaultType);
        BacnetNiagaraScheduleTypes.put("1", "EBooleanSchedule");
        BacnetNiagaraScheduleTypes.put("2", "EUnsignedSchedule");
        BacnetNiagaraScheduleTypes.put("3", "ENumericSchedule");
        BacnetNiagaraScheduleTypes.put("4", "ENumericSchedule");
        BacnetNiagaraScheduleTypes.put("5", "ENumericSchedule");
        BacnetNiagaraScheduleTypes.put("6", defaultType);
        BacnetNiagaraScheduleTypes.put("7", defaultType);
        BacnetNiagaraScheduleTypes.put("8", defaultType);
        BacnetNiagaraScheduleTypes.put("9", "EEnumSchedule");
        BacnetNiagaraScheduleTypes.put("10", defaultType);
        BacnetNiagaraScheduleTypes.put("11", defaultType);
        BacnetNiagaraScheduleTypes.put("12", defaultType);
    }

    /**
     * For each alias path without a display name, builds the dotted folder chain under the points
     * extension and marks its last folder with displayNameFlag false. A single-segment path such
     * as "abc" only creates the folder "abc" and sets no flag.
     */
    private void importPointsWhichDoesntHaveDisplayName(){
        BBacnetPointDeviceExt pointDeviceExt = bacnetDevice.getPoints();
        for(String path : pointsWithoutDisplayNames) {
            if(!Objects.isNull(path) && path.trim().length() !=0){
                // name = abc => delimiter => ".", String[] = "abc" => [abc]
                // name = abc.xyz.pqr => delimiter => ".", String[] = "abc.xyz.pqr" => [abc,xyz,pqr]
                String[] tokens = path.trim().split("\\.");
                // split always yields at least one element for a non-blank string, so the first
                // segment is always present here.
                if(tokens.length > 0){
                    // An existing top-level folder of that name is reused; a slot of another type
                    // with that name counts as absent.
                    BBacnetPointFolder folder = findFolder(pointDeviceExt,tokens[0]);
                    if(Objects.isNull(folder)){
                        folder = new BBacnetPointFolder();
                        pointDeviceExt.add(SlotPath.escape(tokens[0]), folder);
                    }
                    // processNextItems creates the rest of the chain below the top-level folder.
                    processNextItems(folder,tokens);
                }
            }
        }
    }

    /**
     * Returns the child only if it is a BACnet point folder, otherwise null. The lookup uses the
     * escaped segment, so a name needing escaping is searched by its slot form.
     */
    private BBacnetPointFolder findFolder(BComponent folder, String token){
        BBacnetPointFolder output = null;
        try{
            // A get that throws is treated the same as a missing slot.
            BValue value =  folder.get(SlotPath.escape(token));
            if(Objects.nonNull(value) && value instanceof BBacnetPointFolder) {
                output = (BBacnetPointFolder) value;
            }
        }catch (Exception exp){
            if(_myLog.isLoggable(Level.FINER)){
                _myLog.log(Level.FINER,"folder doesnot exists"+exp);
            }
        }
        return output;
    }

    /**
     * Descends one segment at a time, creating missing folders. For "abc.xyz.pqr" it walks from
     * abc through xyz to pqr and flags only pqr.
     */
    private void processNextItems(BBacnetPointFolder folder, String[] tokens){
        BBacnetPointFolder currentFolder = folder;
        for(int index = 1; index < tokens.length; index++){
            BBacnetPointFolder nextFolder = findFolder(currentFolder,tokens[index]);
            if(Objects.isNull(nextFolder)){
                nextFolder = new BBacnetPointFolder();
                currentFolder.add(SlotPath.escape(tokens[index]), nextFolder);
            }
            currentFolder = nextFolder;
            // Only the innermost folder of the path is flagged; the intermediate folders are left
            // without a flag.
            if(index == tokens.length-1){
                addOrUpdateDisplayNameFlag(currentFolder, false);
            }
        }
    }

    /**
     * Stores the flag in a dynamic boolean slot named displayNameFlag; values that are not
     * components are ignored. Created points get true from CDataPoint and folders from
     * display-name-less paths get false.
     */
    private void addOrUpdateDisplayNameFlag(BValue input, boolean flag){
        if(!(input instanceof BComponent)){
            return;
        }

        BComponent currentNode = (BComponent) input;
        //flag == true  displayNameSet Sucessfully
        if(currentNode.get("displayNameFlag") != null){
            // An existing flag is overwritten, so a folder that is visited again keeps only the
            // latest value.
            currentNode.set("displayNameFlag", BBoolean.make(flag));
        }else{
            currentNode.add("displayNameFlag",BBoolean.make(flag),5);
        }
    }


    /**
     * Looks in the EDE file's directory for a file named BACnet_Aliasing.csv, ignoring case, and
     * reads it when found. When no such file exists, aliasMap keeps whatever an earlier call left
     * in it.
     */
    public void initializeAliasTypes(String inputFileName) {
        if(_myLog.isLoggable(Level.FINEST)){
            _myLog.finest("BHonBacnetObjectsImporter: Bacnet Object Type File Name: "+inputFileName);
        }
        //BACnet_Aliasing.csv - fixed name for aliasFileName
        File file = new File(inputFileName);
        // The alias file is always looked for next to the EDE file, never in any other folder.
        String path = file.getParent();
        String aliasFileName = "BACnet_Aliasing.csv";
        String aliasFilePath = path.concat(File.separator).concat("BACnet_Aliasing.csv");
        if(_myLog.isLoggable(Level.FINEST)){
            _myLog.finest("BHonBacnetObjectsImporter: Bacnet Alias File Name: "+aliasFilePath);
        }

        File directory = new File(path);
        // The name match ignores case, but the read uses the exact name built above, so on a
        // case-sensitive file system a differently cased file is matched here but not opened.
        for (File file2 : directory.listFiles()) {
            //validate .csv file name
            if (file2.getName().equalsIgnoreCase(aliasFileName)) {
                readAliasFileAndCreateAliasMap(aliasFilePath);
            } else {
                if (_myLog.isLoggable(Level.FINER)) {
                    _myLog.log(Level.FINER, "csv file :" + aliasFileName + " not found in the directory ");
                }
            }
        }
    }

    /**
     * Reads ';'-separated alias lines whatever the EDE delimiter is. "Floor1.AHU.Temp;AHU_Temp"
     * maps "AHU_Temp" to "Floor1.AHU.Temp". Lines without ';' are ignored, and read errors are
     * logged, leaving the map filled up to that line.
     */
    public Map<String, String> readAliasFileAndCreateAliasMap(String aliasFilePath) {
        aliasMap.clear();
        try (
            FileInputStream inStream = new FileInputStream(new File(aliasFilePath));
            BufferedReader in = new BufferedReader(new InputStreamReader(inStream))
        ) {
            String line = null;
            while ((line = in.readLine()) != null) {
                // Blank lines and lines without a ';' contribute nothing.
                if (line.trim().length() > 0 && line.contains(";")) {
                    String[] arr = line.split(";");
                    // The second column is the key and the first the value, so several aliases can
                    // point to one path, but a repeated alias keeps only its last path.
                    if (arr.length >= 2) {
                        aliasMap.put(arr[1], arr[0]);
                    } else {
                        // String.split drops trailing empty fields, so "Floor1.AHU;" yields one
                        // element and its path is queued for folder creation without a display
                        // name.
                        pointsWithoutDisplayNames.add(arr[0]);
                    }
                }
            }
            inStream.close();
            in.close();
        } catch (IOException ex){
            if (_myLog.isLoggable(Level.FINER)) {
                _myLog.log(Level.FINER, "Unable to read the csv file " + aliasFilePath, ex);
            }
        }
        return aliasMap;
    }

    /**
     * Carries the slot name, the unescaped display name and the destination folder of one point
     * between the builder methods and the actual add.
     */
    private class CDataPoint {
        private String dpName;
        private String dpDisplayName;
        private BBacnetPointFolder dpFolder;

        /**
         * The display name is stored unescaped, so the device action receives human-readable text
         * while the slot name stays escaped.
         */
        public CDataPoint(String dpName, String dpDisplayName, BBacnetPointFolder dpFolder) {
            this.dpName = dpName;
            this.dpDisplayName = SlotPath.unescape(dpDisplayName);
            this.dpFolder = dpFolder;
        }

        /**
         * Adds a built point to its folder and then asks the device to apply the display name.
         * Returns true when the point was added or already existed for this object id, and false
         * when the add or the display-name update throws.
         */
        protected boolean addDataPoint(BValue dataPoint, BBacnetObjectIdentifier objectId) {
            BControlPoint points [] = dpFolder.findPoints(objectId);

            // A point already proxying this object id leaves the folder unchanged and counts as
            // imported; only a note is appended to lastError.
            if (points.length > 0) {
                lastError = lastError +"point exists already and should not be overwritten: " + dpName + "\n            ";
                return true;
            }
            try {
                // add throws on a duplicate or invalid slot name, which ends in the false result
                // below.
                dpFolder.add(dpName, dataPoint);

                BDisplayNameUtil objDisplayNameUtil = new BDisplayNameUtil();
                objDisplayNameUtil.setPointOrd(dpFolder.getSlotPathOrd());
                objDisplayNameUtil.setPointSlotName(dpName);
                objDisplayNameUtil.setPointDisplayName(dpDisplayName);
                // The flag is set before the display-name action runs, so a point whose action
                // then fails still carries the true flag.
                addOrUpdateDisplayNameFlag(dataPoint,true);
                // The device's updateDisplayName action receives the folder ord, slot name and
                // display name in one BDisplayNameUtil.
                bacnetDevice.invoke(bacnetDevice.getAction("updateDisplayName"), objDisplayNameUtil);
                return true;
            } catch (Exception e) {
                if (_myLog.isLoggable(Level.FINER)) {
                    _myLog.finer("BHonBacnetObjectsImporter: addDataPoint: Not possible; dataPointName " + dpName + " is invalid!" + e.getMessage());
                }
                lastError = lastError +"invalidPointName: " + dpName + "\n            ";
                // A false return makes addBacnetPoint count the row as not imported.
                return false;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Accessors
    ///////////////////////////////////////////////////////////////////////////

    public BBacnetDevice getBacnetDevice() {
        // A null device records a fatal error in lastError but is still returned, so callers that
        // dereference it throw.
        if (bacnetDevice == null) {
            lastError = "Fatal: can not find BacnetDevice";
        }
        return bacnetDevice;
    }

    /**
     * The local device comes from the network that owns the resolved device; addNotificationClass
     * uses its object id as the notification recipient.
     */
    private BLocalBacnetDevice getLocalDevice() {
        return ((BBacnetNetwork) getBacnetDevice().getNetwork()).getLocalDevice();
    }

    /**
     * return the BHonBacnetAlarmDeviceExt for this device
     */
    public BHonBacnetAlarmDeviceExt getBacnetAlarmDeviceExt(){
        // Only the two device classes shown expose an alarm extension; for any other device this
        // returns null.
        BHonBacnetAlarmDeviceExt deviceExt = null;
        if (getBacnetDevice() instanceof BHonBacnetDevice) {
            deviceExt = ((BHonBacnetDevice)bacnetDevice).getAlarmDeviceExt();
        } else if (getBacnetDevice() instanceof BHonBacnetAwsDevice) {
            deviceExt = ((BHonBacnetAwsDevice)bacnetDevice).getAlarmDeviceExt();
        }
        return deviceExt;
    }

    /**
     * Tries four ords in turn and stops at the first that resolves to a BACnet device: the local
     * station over fox, then foxs, then the given host over fox, then foxs. For slot path
     * "slot:/Drivers/Net/Dev1" the first attempt is "local:|fox:|station:|slot:/Drivers/Net/Dev1".
     */
    private boolean resolveBacnetDeviceOrd(String slotPathOrd, String hostId) {
        _myLog.finer("BDataPointsImporterWizard: resolveBacnetDeviceOrd: slotPathOrd = " + slotPathOrd + "; hostId = " + hostId);
        if (bacnetDevice == null) {
            // The local attempts run only when bacnetDevice is still null, which is always the
            // case when called from the constructor.
            String ordString = "local:|fox:|station:|" + slotPathOrd;
            _myLog.finer("BDataPointsImporterWizard: resolveBacnetDeviceOrd: ordString = " + ordString);
            try {
                BOrd ord = BOrd.make(ordString);
                bacnetDevice = (BBacnetDevice) ord.resolve().get();
            } catch (Exception e) {
                _myLog.finer("BDataPointsImporterWizard: could not find bacnetDevice: try SSL connection: " + e.getMessage());
                ordString = "local:|foxs:|station:|" + slotPathOrd;
                _myLog.finer("BDataPointsImporterWizard: resolveBacnetDeviceOrd: ordString = " + ordString);
                try {
                    BOrd ord = BOrd.make(ordString);
                    bacnetDevice = (BBacnetDevice) ord.resolve().get();
                    
                } catch (Exception e2) {
                    _myLog.finer("BDataPointsImporterWizard: could not find bacnetDevice: " + e.getMessage());
                    bacnetDevice = null;
                }
            }
        }
        // The host-based attempts run only after both local attempts have failed; a resolved
        // object that is not a BACnet device fails the cast and counts as a failure.
        if (bacnetDevice == null) {
            String ordString = hostId + "|fox:|station:|" + slotPathOrd;
            _myLog.finer("BDataPointsImporterWizard: resolveBacnetDeviceOrd: ordString = " + ordString);
            try {
                BOrd ord = BOrd.make(ordString);
                bacnetDevice = (BBacnetDevice) ord.resolve().get();
            } catch (Exception e) {
                _myLog.finer("BDataPointsImporterWizard: could not find bacnetDevice: try SSL connection: " + e.getMessage());
                ordString = hostId + "|foxs:|station:|" + slotPathOrd;
                _myLog.finer("BDataPointsImporterWizard: resolveBacnetDeviceOrd: ordString = " + ordString);
                try {
                    BOrd ord = BOrd.make(ordString);
                    bacnetDevice = (BBacnetDevice) ord.resolve().get();

                } catch (Exception e2) {
                    _myLog.finer("BDataPointsImporterWizard: could not find bacnetDevice: " + e.getMessage());
                    bacnetDevice = null;
                }
            }
        }
        // Returns whether any of the four attempts produced a device.
        return bacnetDevice != null;
    }

    /**
     * Enables the device only when it exists and is currently disabled; exceptions are logged.
     */
    public void enableDeviceConnection() {
        try {
            if (getBacnetDevice() != null && !getBacnetDevice().getEnabled()) {
                getBacnetDevice().setEnabled(true);
            }
        } catch (Exception e) {
            _myLog.log(Level.SEVERE,"Unable to enablle device connection \n"+e);
        }
    }

    /**
     * Enables the device before requesting event information. A device that is not a
     * BHonBacnetDevice is cast to BHonBacnetAwsDevice, so any other class throws
     * ClassCastException.
     */
    public void getEventInfo() {
        enableDeviceConnection();

        // Dispatches on the concrete device class; the same two-way split appears in
        // finishImportProcess.
        if (getBacnetDevice() instanceof BHonBacnetDevice) {
            ((BHonBacnetDevice)getBacnetDevice()).getEventInfo();
        } else {
            ((BHonBacnetAwsDevice)getBacnetDevice()).getEventInfo();
        }
    }

    /**
     * Ends an import by enabling the device, letting the device class run its finishImportFromEde
     * step, and then pushing the device's changes through its component space. Every failure is
     * logged and not rethrown.
     */
    public void finishImportProcess() {
        try {
            enableDeviceConnection();
            if (getBacnetDevice() instanceof BHonBacnetDevice) {
                ((BHonBacnetDevice)getBacnetDevice()).finishImportFromEde();
            } else {
                ((BHonBacnetAwsDevice)getBacnetDevice()).finishImportFromEde();
            }

            // When the device has no component space, the update step is skipped.
            BComponentSpace componentSpace = getBacnetDevice().getComponentSpace();
            if (componentSpace != null) {
                componentSpace.update(getBacnetDevice(), 0);
            }
        } catch (Exception e) {
            _myLog.log(Level.SEVERE,"Unable to finish import process \n"+e);
        }
    }

    /**
     * Disables the device when it exists; unlike enableDeviceConnection, exceptions are not caught
     * here.
     */
    public void disableDeviceConnection() {
        if (getBacnetDevice() != null) {
            getBacnetDevice().setEnabled(false);
        }
    }

    /**
     * With the "Default" delimiter the object name is the path. Otherwise a found alias loses its
     * last segment (the point name) and its dots are replaced by the selected delimiter, so
     * "Floor1.AHU.Temp" with "/" gives "Floor1/AHU". The replacement uses String.replaceAll, so
     * '$' and '\' in the delimiter are treated as replacement syntax.
     */
    private String findPathBasedOnName(String inputPointName) {
        if ("Default".equals(BHonBacnetObjectsImporterWizard.selectedDelimiter)) {
            return inputPointName;
        } else {
            String output = aliasMap.get(inputPointName);
            if (Objects.isNull(output)) {
                isAliasPath = false;
                output = inputPointName;
            } else {
                isAliasPath = true;
                // An alias value without any dot makes lastIndexOf return -1, and substring then
                // throws; the exception reaches the import's outer catch and ends the row loop.
                output = output.substring(0, output.lastIndexOf('.'));
                // Dots are replaced so that parseSbcPointFolder can split the path with the same
                // selected delimiter.
                output = output.replaceAll("\\.", BHonBacnetObjectsImporterWizard.selectedDelimiter);
            }
            return output;
        }
    }

    /**
     * The escaped display name is unescaped for the lookup because aliasMap keys are raw names. A
     * found alias yields its last segment, for example "Floor1.AHU.Temp" gives "Temp"; otherwise
     * the escaped name is returned unchanged.
     */
    private String findPointName(String displayName) {
        String output = aliasMap.get(SlotPath.unescape(displayName));
        if (Objects.isNull(output)) {
            output = displayName;
        } else {
            // An alias without a dot makes lastIndexOf return -1, so the whole alias value becomes
            // the point name.
            output = output.substring(output.lastIndexOf(".")+1, output.length());
        }
        return output;
    }

    /**
     * Chooses the slot name for a new point: the alias-derived name when a custom delimiter is
     * selected, and the escaped object name when "Default" is selected.
     */
    private String makePointName(String displayName) {
        String pointName;
        if (!"Default".equals(BHonBacnetObjectsImporterWizard.selectedDelimiter)) {
            pointName = findPointName(displayName);
        } else {
            pointName = displayName;
        }
        return pointName;
    }
}
