/*
 * Station service behind the point list view. On service start it subscribes helper subscribers to
 * the fox server connections and the box session, picks a default grouping reference from the
 * license brand, records the last used view id and reads configuration data. Configuration lives
 * in configMap, keyed by network type; readConfiguration returns it as a component tree, and
 * loadConfigurations logs it after post routes that action onto the worker's async queue. A
 * per-user map of live or engineering flags sits beside the service-wide viewMode property used by
 * changeMode and findMode. Changing a theme-valued property fires a theme change event.
 */
package com.honeywell.galileo.point.services;

import com.honeywell.galileo.point.charts.PrepareChart;
import com.honeywell.galileo.point.common.BPointListViewWorker;
import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.config.BPointListViewNotification;
import com.honeywell.galileo.point.config.ConfigData;
import com.honeywell.galileo.point.config.ConfigDataFileManager;
import com.honeywell.galileo.point.enums.BSelectModeEnum;
import com.honeywell.galileo.point.enums.BThemeEnum;
import com.honeywell.galileo.point.event.BPlvEvent;
import com.honeywell.galileo.point.servlets.BPointListServlet;
import com.honeywell.galileo.point.subscribers.BoxServiceSubscriber;
import com.honeywell.galileo.point.subscribers.FoxServiceSubscriber;
import com.honeywell.galileo.point.utils.PlvEventUtil;
import com.honeywell.signals.BSignalService;
import com.tridium.box.BBoxService;
import com.tridium.fox.sys.BFoxService;
import com.tridium.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.BServiceContainer;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * This is the Service that provides point related information along with all other features
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(name = "worker",
                        type = "BPointListViewWorker",
                        defaultValue = "new BPointListViewWorker()",
                        flags = Flags.HIDDEN),
                @NiagaraProperty(name = "loading",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.HIDDEN | Flags.READONLY),
                @NiagaraProperty(name = "pointListServlet",
                        type = "BPointListServlet",
                        defaultValue = "new BPointListServlet()",
                        flags = Flags.HIDDEN),
                @NiagaraProperty(name = "groupingReference",
                        type = "String",
                        defaultValue = "Generic",
                        flags = Flags.HIDDEN),
                @NiagaraProperty(name = "displayDescription",
                        type = "boolean",
                        defaultValue = "false",
                        flags = Flags.HIDDEN),
                @NiagaraProperty(name = "currentViewId",
                        type = "int",
                        defaultValue = "-1",
                        flags = Flags.HIDDEN | Flags.READONLY),
                @NiagaraProperty(name = "pointUpdateWaitTime",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(10)",
                        flags = Flags.HIDDEN,
                        facets = {
                                @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(10)"),
                                @Facet(name = "BFacets.MAX", value = "BRelTime.makeSeconds(600)")}),
                @NiagaraProperty(name = "chartConfig",
                        type = "String",
                        defaultValue = "Generic",
                        flags = Flags.HIDDEN),
                @NiagaraProperty(name = "viewMode",
                        type = "BSelectModeEnum",
                        defaultValue = "BSelectModeEnum.DEFAULT",
                        flags = Flags.HIDDEN),
                @NiagaraProperty(name = "galileoTheme",
                        type = "BThemeEnum",
                        defaultValue = "BThemeEnum.make(0)")
        })
@NiagaraActions(
        {
                @NiagaraAction(name = "prepareChart",
                        flags = Flags.HIDDEN),
                @NiagaraAction(name = "addConfiguration"),
                @NiagaraAction(name = "loadConfigurations",
                        flags = Flags.ASYNC),
                @NiagaraAction(name = "readConfiguration",
                        returnType = "BComponent",
                        flags = 2052),
                @NiagaraAction(name = "changeMode",
                        parameterType = "BSelectModeEnum",
                        defaultValue = "BSelectModeEnum.DEFAULT"),
                @NiagaraAction(name = "findMode",
                        returnType = "status:Boolean",
                        flags = 2052)
        })
@NiagaraTopic(
        name = "plvEvent",
        eventType = "BPlvEvent"
)
public class BPointListViewService extends BComponent implements BIService
{
    public BThemeEnum appTheme;

    /*-
              This section of the source code is Workbench Generated, any modifications performed in this
              section may be overwritten by the code generator.
              ----------------------------------------------------------------------------------------------
     */

///////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////

    /*-
              This section of the source code is Workbench Generated, any modifications performed in this
              section may be overwritten by the code generator.
              ----------------------------------------------------------------------------------------------
     */

    /**
     * Slot for the {@code worker} property.
     * @see #getWorker
     * @see #setWorker
     */
    public static final Property worker = newProperty(Flags.HIDDEN, new BPointListViewWorker(), null);

    /**
     * {@code worker} property GET Method
     * @return returns property worker value as BPointListViewWorker.
     */
    public BPointListViewWorker getWorker()
    {
        return (BPointListViewWorker) get(worker);
    }

    /**
     * {@code worker} property SET method
     * @param v Property to be set as BPointListViewWorker
     */
    public void setWorker(BPointListViewWorker v)
    {
        set(worker, v, null);
    }

    /**
     * Slot for the {@code loading} property.
     * @see #getLoading
     * @see #setLoading
     */
    public static final Property loading = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

    /**
     * {@code loading} property GET Method
     * @return returns property loading value as boolean.
     */
    public boolean getLoading()
    {
        return getBoolean(loading);
    }

    /**
     * {@code loading} property SET method
     * @param v Property to be set as boolean
     */
    public void setLoading(boolean v)
    {
        // Loading is read-only to users but written by code; serviceStarted and
        // doLoadConfigurations both clear it.
        setBoolean(loading, v, null);
    }

    /**
     * Slot for the {@code pointListServlet} property.
     * @see #getPointListServlet
     * @see #setPointListServlet
     */
    public static final Property pointListServlet = newProperty(Flags.HIDDEN, new BPointListServlet(), null);

    /**
     * {@code pointListServlet} property GET Method
     * @return returns property pointListServlet value as BPointListServlet.
     */
    public BPointListServlet getPointListServlet()
    {
        return (BPointListServlet) get(pointListServlet);
    }

    /**
     * {@code pointListServlet} property SET method
     * @param v Property to be set as BPointListServlet
     */
    public void setPointListServlet(BPointListServlet v)
    {
        set(pointListServlet, v, null);
    }

    /**
     * Slot for the {@code groupingReference} property.
     * @see #getGroupingReference
     * @see #setGroupingReference
     */
    public static final Property groupingReference = newProperty(Flags.HIDDEN, "Generic", null);

    /**
     * {@code groupingReference} property GET Method
     * @return returns property groupingReference value as String.
     */
    public String getGroupingReference()
    {
        return getString(groupingReference);
    }

    /**
     * {@code groupingReference} property SET method
     * @param v Property to be set as String
     */
    public void setGroupingReference(String v)
    {
        setString(groupingReference, v, null);
    }

    /**
     * Slot for the {@code displayDescription} property.
     * @see #getDisplayDescription
     * @see #setDisplayDescription
     */
    public static final Property displayDescription = newProperty(Flags.HIDDEN, false, null);

    /**
     * {@code displayDescription} property GET Method
     * @return returns property displayDescription value as boolean.
     */
    public boolean getDisplayDescription()
    {
        return getBoolean(displayDescription);
    }

    /**
     * {@code displayDescription} property SET method
     * @param v Property to be set as boolean
     */
    public void setDisplayDescription(boolean v)
    {
        setBoolean(displayDescription, v, null);
    }

    /**
     * Slot for the {@code currentViewId} property.
     * @see #getCurrentViewId
     * @see #setCurrentViewId
     */
    public static final Property currentViewId = newProperty(Flags.HIDDEN | Flags.READONLY, -1, null);

    /**
     * {@code currentViewId} property GET Method
     * @return returns property currentViewId value as int.
     */
    public int getCurrentViewId()
    {
        return getInt(currentViewId);
    }

    /**
     * {@code currentViewId} property SET method
     * @param v Property to be set as int
     */
    public void setCurrentViewId(int v)
    {
        setInt(currentViewId, v, null);
    }

    /**
     * Slot for the {@code pointUpdateWaitTime} property.
     * @see #getPointUpdateWaitTime
     * @see #setPointUpdateWaitTime
     */
    public static final Property pointUpdateWaitTime =
            newProperty(Flags.HIDDEN,
                    BRelTime.makeSeconds(10),
                    BFacets.make(BFacets.make(BFacets.MIN, BRelTime.makeSeconds(10)),
                            BFacets.make(BFacets.MAX, BRelTime.makeSeconds(600))));

    /**
     * {@code pointUpdateWaitTime} property GET Method
     * @return returns property pointUpdateWaitTime value as BRelTime.
     */
    public BRelTime getPointUpdateWaitTime()
    {
        // The slot facets give this wait a range of 10 to 600 seconds, with 10 seconds as the
        // default.
        return (BRelTime) get(pointUpdateWaitTime);
    }

    /**
     * {@code pointUpdateWaitTime} property SET method
     * @param v Property to be set as BRelTime
     */
    public void setPointUpdateWaitTime(BRelTime v)
    {
        set(pointUpdateWaitTime, v, null);
    }

    /**
     * Slot for the {@code chartConfig} property.
     * @see #getChartConfig
     * @see #setChartConfig
     */
    public static final Property chartConfig = newProperty(Flags.HIDDEN, "Generic", null);

    /**
     * {@code chartConfig} property GET Method
     * @return returns property chartConfig value as String.
     */
    public String getChartConfig()
    {
        return getString(chartConfig);
    }

    /**
     * {@code chartConfig} property SET method
     * @param v Property to be set as String
     */
    public void setChartConfig(String v)
    {
        setString(chartConfig, v, null);
    }

    /**
     * Slot for the {@code viewMode} property.
     * @see #getViewMode
     * @see #setViewMode
     */
    public static final Property viewMode = newProperty(Flags.HIDDEN, BSelectModeEnum.DEFAULT, null);

    /**
     * {@code viewMode} property GET Method
     * @return returns property viewMode value as BSelectModeEnum.
     */
    public BSelectModeEnum getViewMode()
    {
        return (BSelectModeEnum) get(viewMode);
    }

    /**
     * {@code viewMode} property SET method
     * @param v Property to be set as BSelectModeEnum
     */
    public void setViewMode(BSelectModeEnum v)
    {
        set(viewMode, v, null);
    }

    /**
     * Slot for the {@code galileoTheme} property.
     * @see #getGalileoTheme
     * @see #setGalileoTheme
     */
    public static final Property galileoTheme = newProperty(0, BThemeEnum.make(0), null);

    /**
     * {@code galileoTheme} property GET Method
     * @return returns property galileoTheme value as BThemeEnum.
     */
    public BThemeEnum getGalileoTheme()
    {
        return (BThemeEnum) get(galileoTheme);
    }

    /**
     * {@code galileoTheme} property SET method
     * @param v Property to be set as BThemeEnum
     */
    public void setGalileoTheme(BThemeEnum v)
    {
        set(galileoTheme, v, null);
    }

    /*-
              This section of the source code is Workbench Generated, any modifications performed in this
              section may be overwritten by the code generator.
              ----------------------------------------------------------------------------------------------
     */

///////////////////////////////////////////////////////////////
// Actions
///////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code prepareChart} action.
     * @see #prepareChart()
     */
    public static final Action prepareChart = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code prepareChart} action.
     * @see #prepareChart
     */
    public void prepareChart()
    {
        // Going through invoke routes the call through the framework's action dispatch, which ends
        // in doPrepareChart.
        invoke(prepareChart, null, null);
    }

    /**
     * Slot for the {@code addConfiguration} action.
     * @see #addConfiguration()
     */
    public static final Action addConfiguration = newAction(0, null);

    /**
     * Invoke the {@code addConfiguration} action.
     * @see #addConfiguration
     */
    public void addConfiguration()
    {
        invoke(addConfiguration, null, null);
    }

    /**
     * Slot for the {@code loadConfigurations} action.
     * @see #loadConfigurations()
     */
    public static final Action loadConfigurations = newAction(Flags.ASYNC, null);

    /**
     * Invoke the {@code loadConfigurations} action.
     * @see #loadConfigurations
     */
    public void loadConfigurations()
    {
        invoke(loadConfigurations, null, null);
    }

    /**
     * Slot for the {@code readConfiguration} action.
     * @see #readConfiguration()
     */
    public static final Action readConfiguration = newAction(2052, null);

    /**
     * Invoke the {@code readConfiguration} action.
     * @see #readConfiguration
     */
    public BComponent readConfiguration()
    {
        // The returned component is the tree that doReadConfiguration builds from configMap.
        return (BComponent) invoke(readConfiguration, null, null);
    }

    /**
     * Slot for the {@code changeMode} action.
     * @see #changeMode(BSelectModeEnum parameter)
     */
    public static final Action changeMode = newAction(0, BSelectModeEnum.DEFAULT, null);

    /**
     * Invoke the {@code changeMode} action.
     * @see #changeMode
     */
    public void changeMode(BSelectModeEnum parameter)
    {
        // The parameter's ordinal decides the mode in doChangeMode: 0 means live, anything else
        // engineering.
        invoke(changeMode, parameter, null);
    }

    /**
     * Slot for the {@code findMode} action.
     * @see #findMode()
     */
    public static final Action findMode = newAction(2052, null);

    /**
     * Invoke the {@code findMode} action.
     * @see #findMode
     */
    public BBoolean findMode()
    {
        // The result comes from doFindMode and reflects the service-wide viewMode whenever it is
        // set.
        return (BBoolean) invoke(findMode, null, null);
    }

    /*-
              This section of the source code is Workbench Generated, any modifications performed in this
              section may be overwritten by the code generator.
              ----------------------------------------------------------------------------------------------
     */

///////////////////////////////////////////////////////////////
// Topics
///////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code plvEvent} topic.
     * @see #firePlvEvent(BPlvEvent event)
     */
    public static final Topic plvEvent = newTopic(0, null);

    /**
     * Fire an event for the {@code plvEvent} topic.
     * @see #plvEvent
     * @param event of type BPlvEvent
     */
    public void firePlvEvent(BPlvEvent event)
    {
        // Delivers the event to whatever is linked to the plvEvent topic on this component.
        fire(plvEvent, event, null);
    }

    /*-
              This section of the source code is Workbench Generated, any modifications performed in this
              section may be overwritten by the code generator.
              ----------------------------------------------------------------------------------------------
     */

///////////////////////////////////////////////////////////////
// BComponent Overrides
///////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    // TYPE must be loaded before serviceTypes below, which copies it into its array during static
    // initialisation.
    public static final Type TYPE = Sys.loadType(BPointListViewService.class);

/**
 * Service types provided by this service.
 */
    private static Type[] serviceTypes = {TYPE};

    @Override
    public Type[] getServiceTypes()
    {
        // Returns a clone so callers cannot alter the shared static array.
        return serviceTypes.clone();
    }

/**
 * When service is started will be invoked.
 */
    @Override
    public void serviceStarted() throws Exception
    {
        // The subscribers must exist before subscribeServices, which calls subscribe on both of
        // them.
        foxServiceSubscriber = new FoxServiceSubscriber(this);
        boxServiceSubscriber = new BoxServiceSubscriber(this);
        // subscribeServices also creates sessionMap, so doChangeMode and doFindMode only work
        // after this step.
        subscribeServices();
        setDefaultGroupingReference();
        PointListUtil.updateLastUsedViewId(this);
        setLoading(false);
        // Configuration is read last, after the grouping reference and view id are in place.
        readData();
    }

/*
Called when this component has started
 */
    @Override
    public void started() throws Exception
    {
        // The base start-up runs before the signal service check.
        super.started();
        addSignalServiceIfAbsent();
    }

/*
Adds the SignalService to the station when it is not installed.
 */
    private void addSignalServiceIfAbsent()
    {
        try
        {
            // The lookup only tests for presence; a missing service raises
            // ServiceNotFoundException and leads to the add below.
            BSignalService signalService = (BSignalService)Sys.getService(BSignalService.TYPE);
        }
        catch (ServiceNotFoundException snfe)
        {
            PointListUtil.LOG.info("\"SignalService\" not found, adding it...");
            BServiceContainer serviceContainer = Sys.getStation().getServices();
            BSignalService signalService = new BSignalService();
            // The new service joins the station's service container under the fixed name
            // "SignalService".
            serviceContainer.add("SignalService", signalService);
        }
        catch (Exception ex)
        {
            // Any other failure is logged as a warning, and start-up continues without the signal
            // service.
            PointListUtil.LOG.log(Level.WARNING, "Could not add SignalService\n" , ex);
        }
    }

/**
 * subscribe to fox and box service after component started
 */
    private void subscribeServices()
    {
        // Sys.getService throws ServiceNotFoundException when the service is absent, which aborts
        // serviceStarted before the box subscription and sessionMap creation.
        BFoxService foxService = (BFoxService) Sys.getService(BFoxService.TYPE);
        foxServiceSubscriber.subscribe(foxService.getServerConnections());
        BBoxService boxService = (BBoxService) Sys.getService(BBoxService.TYPE);
        boxServiceSubscriber.subscribe(boxService.getSsession());
        // Each service start replaces the map with an empty one, so per-user modes saved earlier
        // are discarded.
        sessionMap = new ConcurrentHashMap<>();
    }

    @Override
    public void serviceStopped() throws Exception
    {
        if (foxServiceSubscriber != null)
        {
            foxServiceSubscriber.unsubscribeAll();
        }
        if (boxServiceSubscriber != null)
        {
            boxServiceSubscriber.unsubscribeAll();
        }
    }

/**
 * To set the deafult grouping reference from the license details
 */
    private void setDefaultGroupingReference()
    {
        // A null brand means no brand could be taken from the license, and only the fallback
        // reference is used.
        String brandName = PointListUtil.getBrandFromLicenseFile();
        if (brandName != null)
        {
            setGroupingReference(getReference(brandName));
            // The description flag is only ever switched on here; the null-brand path leaves its
            // earlier value.
            setDisplayDescription(true);
        }
        else
        {
            setGroupingReference("BasicNiagaraType");
        }
    }

/**
 * To set the grouping reference based on the brand name
 * @param brandName brand name of the license
 * @return returns slot name based on the brand
 */
    private String getReference(String brandName)
    {
        String reference;
        // Worked cases: "SBC" gives "mediaType", "Trend" gives "trendItemReference", and any other
        // brand gives "BasicNiagaraType", the same as having no brand.
        switch (brandName)
        {
        case "SBC" :
            reference = "mediaType";
            break;
        case "Trend" :
            reference = "trendItemReference";
            break;
        default :
            reference = "BasicNiagaraType";
            break;
        }
        return reference;
    }

/**
 * Prepares a chart from the handles listed in the chartConfig property.
 */
    public void doPrepareChart()
    {
        String input = getChartConfig();
        // Splitting on semicolons turns "a;b" into two handles; an empty config yields one empty
        // handle, and trailing empty pieces such as in "a;b;" are dropped.
        String[] handles = input.split(";");
        JSONArray array = new JSONArray();
        for (String handle : handles)
        {
            array.put(handle);
        }
        PrepareChart objChart = new PrepareChart();
        // The chart is always prepared for the literal user "admin," regardless of who invoked the
        // action.
        objChart.prepareChart(array, "admin");
    }

/**
 *To change the mode of the view
 * @param selectMode selection mode
 * @param cx Context
 */
    public void doChangeMode(BSelectModeEnum selectMode, Context cx)
    {
        // The user's name is the key into sessionMap; without a context no per-user flag is kept.
        String currentUserId = (cx != null) ? cx.getUser().getName() : null;
        boolean liveMode = (selectMode.getOrdinal() == BSelectModeEnum.LIVE_MODE);
        // The per-user flag is recorded, but the viewMode property set below is shared by every
        // user of the service.
        if (currentUserId != null)
        {
            setSessionMap(currentUserId, liveMode);
        }
        if(liveMode) //Live
        {
            set(viewMode, BSelectModeEnum.LiveMode);
        }
        else //Engineering
        {
            set(viewMode, BSelectModeEnum.EngineeringMode);
        }
    }

/**
 * to get the mode of the selected viewe
 * @param cx Context
 * @return returns mode as BBoolean value
 */
    public BBoolean doFindMode(Context cx)
    {
        String currentUserId = (cx != null) ? cx.getUser().getName() : null;
        // A user seen for the first time is registered as live.
        if(currentUserId != null && getSessionMap(currentUserId) == null)
        {
            setSessionMap(currentUserId, true);
        }
        // When viewMode is set, its value decides the answer for every user: a user stored as
        // engineering still gets true while viewMode is LiveMode.
        if(this.get(viewMode) != null)
        {
            return BBoolean.make(this.get(viewMode) == BSelectModeEnum.LiveMode);
        }
        // The per-user entry decides only when viewMode is null.
        return BBoolean.make(currentUserId == null || getSessionMap(currentUserId));
    }

/**
 * Reads the configuration data and logs the configuration details.
 */
    public void doLoadConfigurations()
    {
        try
        {
            readData();
            printConfigurations();
        }
        finally
        {
            // The finally block clears loading even when reading or printing throws.
            setLoading(false);
        }
    }

/**
 * To read data from the file manager
 */
    private void readData()
    {
        // A new file manager is built on each call and given this service.
        ConfigDataFileManager fileManager = new ConfigDataFileManager(this);
        fileManager.readConfigurationData();
    }

/**
 * return the configuration data based on the config map.
 * @return returns BComponent instance
 */
    public BComponent doReadConfiguration()
    {
        // Builds one child per network type, each holding a networkType string and one child per
        // config entry; an empty configMap yields an empty component.
        BComponent output = new BComponent();

        Set<Map.Entry<String, List<ConfigData>>> entrySet = configMap.entrySet();
        for (Map.Entry<String, List<ConfigData>> entry : entrySet) {

            BComponent networkComp = new BComponent();
            networkComp.add("networkType", BString.make(entry.getKey()));

            List<ConfigData> list = entry.getValue();
            for (ConfigData data : list) {

                BComponent pointComp = new BComponent();
                pointComp.add("propertyLocation", BString.make(data.getPropertyLocation()));
                pointComp.add("propertyName", BString.make(data.getPropertyName()));
                pointComp.add("pointType", BString.make(data.getPointType()));
                pointComp.add("conditionType", BString.make(data.getConditionType()));
                pointComp.add("conditionValue", BString.make(data.getConditionValue()));

                // A null name lets the container generate the child's slot name, so entries with
                // equal fields do not collide.
                networkComp.add(null, pointComp);
            }
            output.add(null, networkComp);
        }
        return output;
    }

/**
 *prints config data details in log file.
 */
    public void printConfigurations()
    {
        // The whole walk is skipped unless FINEST is enabled, so normal runs pay nothing for it.
        if(PointListUtil.LOG.isLoggable(Level.FINEST))
        {
            Set<Map.Entry<String, List<ConfigData>>> entrySet = configMap.entrySet();
            for (Map.Entry<String, List<ConfigData>> entry : entrySet) {
                // The same banner line opens and closes each network type's block in the log.
                PointListUtil.LOG.log(Level.FINEST, "*************" + entry.getKey() + "************************");
                List<ConfigData> list = entry.getValue();
                for (ConfigData data : list) {
                    PointListUtil.LOG.log(Level.FINEST, String.format("Property Location:\t\t%s", data.getPropertyLocation()));
                    PointListUtil.LOG.log(Level.FINEST, String.format("Property Name:\t\t%s", data.getPropertyName()));
                    PointListUtil.LOG.log(Level.FINEST, String.format("Point Type:\t\t%s", data.getPointType()));
                    PointListUtil.LOG.log(Level.FINEST, String.format("Condition Type:\t\t%s", data.getConditionType()));
                    PointListUtil.LOG.log(Level.FINEST, String.format("Value:\t\t%s", data.getConditionValue()));
                }
                PointListUtil.LOG.log(Level.FINEST, "*************" + entry.getKey() + "************************");
            }
        }
    }

/**
 * Sets the configuration map.
 * @param map configuration data keyed by network type
 */
    public void setConfigMap(Map<String, List<ConfigData>> map)
    {
        // Keeps the given map itself, not a copy, so later changes by the caller show through
        // doReadConfiguration and printConfigurations.
        this.configMap = map;
    }

/**
 * Returns the configuration map.
 * @return configuration data keyed by network type
 */
    public Map<String, List<ConfigData>> getConfigMap()
    {
        return configMap;
    }

/**
 * To add the configuration properties and raise the pre-defined configuration.
 */
    public void doAddConfiguration()
    {
        try
        {
            BPointListViewNotification objNotification = new BPointListViewNotification();
            // The notification is raised first; if that throws, the vmUuid flag change below is
            // skipped.
            objNotification.raise(false);
            Property property = getProperty("vmUuid");
            // Hides the vmUuid slot in editors once the configuration has been raised.
            setFlags(property, Flags.HIDDEN);
        }
        catch(Exception exp)
        {
            // Every failure here is swallowed and appears only when FINER logging is on.
            if(PointListUtil.LOG.isLoggable(Level.FINER))
            {
                PointListUtil.LOG.log(Level.FINER, "Unable to raise configuration.", exp);
            }
        }
    }

/**
 * Posts the loadConfigurations action to the worker; other actions are not posted.
 * @param action Action
 * @param argument BValue
 * @param cx Context
 * @return returns IFuture Instance
 */
    @Override
    public IFuture post(Action action, BValue argument, Context cx)
    {
        if(action.equals(loadConfigurations))
        {
            // Wrapping the call in an Invocation queues it on the worker, so doLoadConfigurations
            // runs on the worker's thread rather than the caller's.
            getWorker().postAsync(new Invocation(this, action, argument, cx));
        }
        return null;
    }

/**
 * to set the display name of a component
 * @param component component whose display names are set
 * @param displayPropertyName slot name to set the display name for
 * @param displayNameToBeSet display name to use
 * @param nameSign display name used when displayNameToBeSet is null or blank
 */
    public static void setDisplayName(BComponent component, String displayPropertyName, String displayNameToBeSet, String nameSign)
    {

        // The slot lookup by name decides between updating an existing displayNames property and
        // adding a new one.
        Property displayNameProp = component.getProperty(displayNames);
        BNameMap nameMap;
        if (displayNameProp != null) {
            // Null, empty and all-blank text count as missing: "  " trims to length 0, so nameSign
            // is used instead.
            if (displayNameToBeSet == null || (displayNameToBeSet.trim().length() <= 0) ) {
                // The new map starts from the property's default value, not its current value,
                // with this one entry added.
                nameMap = BNameMap.make((BNameMap) displayNameProp.getDefaultValue(), displayPropertyName, BFormat.make(nameSign));
            } else {
                nameMap = BNameMap.make((BNameMap) displayNameProp.getDefaultValue(), displayPropertyName, BFormat.make(displayNameToBeSet));
            }
        } else {
            // With no displayNames slot yet, the map holds just this single entry.
            HashMap entries = new HashMap();

            if (displayNameToBeSet == null || (displayNameToBeSet.trim().length() <= 0) )
            {
                entries.put(displayPropertyName, BFormat.make(nameSign));
            } else {
                entries.put(displayPropertyName, BFormat.make(displayNameToBeSet));
            }

            nameMap = BNameMap.make(entries);
        }
        if (displayNameProp != null) {
            component.set(displayNames, nameMap);
        } else {
            // A newly created displayNames slot is added hidden, so it does not appear in the
            // property sheet.
            component.add(displayNames, nameMap, Flags.HIDDEN);
        }
    }
    /**
     * To obtain icon from resource
     * @return returns icon instance
     */
    @Override
    public BIcon getIcon()
    {
        // The icon is loaded from the module's resources by ord on each call.
        return BIcon.make(BOrd.make("module://galileoPointViewer/resources/images/PLV.png"));
    }

    // Name of the slot that setDisplayName reads and writes on target components.
    private static String displayNames = "displayNames";
    // A concurrent map allows the worker thread and action callers to read it at once, unless
    // setConfigMap replaces it with another kind of map.
    private Map<String, List<ConfigData>> configMap = new ConcurrentHashMap<String, List<ConfigData>>();
    private FoxServiceSubscriber foxServiceSubscriber = null;
    private BoxServiceSubscriber boxServiceSubscriber = null;
    // Remains null until subscribeServices runs, so the session accessors below fail if called
    // before the service starts.
    private Map<String, Boolean> sessionMap = null;
    public Map<String, Boolean> getSessionMap()
    {
        return sessionMap;
    }

    public Boolean getSessionMap(String sessionId)
    {
        // Returns null for a user with no entry yet, which doFindMode uses to detect first use.
        return sessionMap.get(sessionId);
    }

    public void setSessionMap(String sessionId, Boolean state)
    {
        sessionMap.put(sessionId, state);
    }

    public void removeSessionMap(String sessionId)
    {
        sessionMap.remove(sessionId);
    }

    /**
     * To get the default value for action parameter.
     * @param action Action instant
     * @return BValue instant
     */
    @Override
    public BValue getActionParameterDefault(Action action)
    {
        // Comparing the slot by identity makes the changeMode dialog default to the current
        // viewMode instead of the static default.
        if (action == changeMode)
        {
            return getViewMode();
        }
        return super.getActionParameterDefault(action);
    }

    /**
     * Called when property changes.
     * @param property Property instance
     * @param context Context Instance
     */
    @Override
    public void changed(Property property, Context context)
    {
        // Fire a Theme Change when a theme property has been changed
        if (get(property) instanceof BThemeEnum)
        {
            // Among the shown properties only galileoTheme holds a BThemeEnum, and the event
            // always carries the current theme value.
            PlvEventUtil.fireThemeChangeEvent(getGalileoTheme());
        }
        // The base handling runs after the theme event, for every property change.
        super.changed(property, context);
    }
}
