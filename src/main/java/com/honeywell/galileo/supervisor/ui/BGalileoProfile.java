/*
 * Acts as the workbench profile that brands the shell from the licensed brand id and reshapes the
 * list of views offered for each object. The constructor reads the brand from the license and
 * fills the app name, title, icon and home ord through setBrandDetails, optionally reading a title
 * from a properties file; the getters then serve these fields. makeToolBar and makeMenuBar swap in
 * the inner command classes, which hyperlink the shell to pages or station services. getAgents
 * starts from the target's default agent list and runs a fixed series of removals and top or
 * bottom moves, where later moves override earlier ones.
 */
package com.honeywell.galileo.supervisor.ui;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import com.honeywell.galileo.supervisor.utils.GalileoSupervisorUtils;
import com.tridium.alarm.BConsoleRecipient;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.platform.daemon.BDaemonSession;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.file.BIFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.gx.BImage;
import javax.baja.license.Feature;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.security.BPermissions;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuBar;
import javax.baja.ui.toolbar.BIToolBar;
import javax.baja.util.BFolder;
import javax.baja.util.BServiceContainer;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbService;
import javax.baja.workbench.view.BWbView;

/**
 * <h1>Description</h1>
 * <h2>BGalileoProfile</h2>
 * <P>
 * This class allows flexibility for different brands.These properties will be set in this class.
 * </P>
 */
@NiagaraType
public class BGalileoProfile extends BWbProfile {

    @Override
    public Type getType() {
        return TYPE;
    }

    /* Add Default constructor */
    public BGalileoProfile() {
    }

    /**
     * Type registered for this class with the framework's type system; getType returns it.
     */
    public static final Type TYPE = Sys.loadType(BGalileoProfile.class);

    /**
     * Lexicon of this module, used for every app name, title, button label and dialog text;
     * instance field initializers run before the constructor body, so setBrandDetails can already
     * use it.
     */
    private Lexicon lex = getLexicon();

    /**
     * Order matters here: the brand must be set before setBrandDetails and the station template
     * copy, since both read getBrand. The brand id is the "brandId" attribute of the license's
     * brand feature.
     */
    public BGalileoProfile(BWbShell shell) {
        super(shell);
        wbShell = shell;
        LicenseManager lm = Sys.getLicenseManager();
        Feature brandFeature = lm.getFeature("Tridium", "brand");

        setBrand(brandFeature.get("brandId"));
        setBrandDetails();
        GalileoSupervisorUtils.copyStationTemplateforBrand(getBrand());

        // Only for this brand are the two workbench service types marked for autostart. typeInfo
        // returns null when a type can't be looked up, and the null checks then skip that service
        // instead of failing.
        if (getBrand().equalsIgnoreCase("CentraLine")) {
            // autostart the hon workbench service
            TypeInfo honWbService = typeInfo("honBACnetUtilities:HonWbService");

            if (honWbService != null) {
                BWbService.getManager().setAutoStart(honWbService, true);
            }

            // autostart the cl workbench service
            TypeInfo clWbService = typeInfo("clCBus:ClWbService");

            if (clWbService != null) {
                BWbService.getManager().setAutoStart(clWbService, true);
            }

        }
    }

    /**
     * The start ord is always the profile module's about page whatever the brand, while getHomeOrd
     * returns the brand's own home page.
     */
    public BOrd getStartOrd() {
        return BOrd.make("profile:/profile/about.html");
    }

    /**
     * Fills appName, frameTitle, frameIcon and home by an exact, case-sensitive match on the brand
     * id, unlike the equalsIgnoreCase checks used elsewhere. An id that matches no case leaves all
     * four fields null, so the getters and getHomeOrd then return null. Three ids share one set of
     * values.
     */
    private void setBrandDetails() {

        switch (getBrand()) {

            case "Trend":
                appName = lex.get("trend.app.name");
                // The lexicon title is stored first as a fallback; readBrandProperties replaces it
                // only when the file holds a usable title line, and frameTitle is copied after the
                // read so it receives the final value.
                brandFromPropertiesFile = lex.get("trend.frame.title");
                readBrandProperties();
                frameTitle = brandFromPropertiesFile;
                frameIcon = BImage.make("module://galileoSupervisor/res/iq.png");
                home = BOrd.make("module://galileoSupervisor/res/trendHome.html");
                break;
            case "Webs":
            case "CentraLine":
            case "HoneywellBMS":
                appName = lex.get("centraline.app.name");
                frameTitle = lex.get("centraline.frame.title");
                frameIcon = BImage.make("module://galileoSupervisor/res/centraline.png");
                home = BOrd.make("module://galileoSupervisor/res/centralineHome.html");
                break;
            case "SBC":
                appName = lex.get("sbc.app.name");
                // For this brand the title comes from a constant, not from the lexicon.
                frameTitle = SBC_APP_TITLE;
                frameIcon = BImage.make("module://galileoSupervisor/res/sbc.png");
                home = BOrd.make("module://galileoSupervisor/res/SBChome.html");
                break;
            case "Alerton-":
                appName = lex.get("alerton.app.name");
                frameTitle = lex.get("alerton.frame.title");
                frameIcon = BImage.make("module://galileoSupervisor/res/Alki_N4.png");
                home = BOrd.make("module://galileoSupervisor/res/alertonHome.html");
                break;
            case "ComfortAndEnergy":
                appName = lex.get("comfortAndEnergy.app.name");
                frameTitle = lex.get("comfortAndEnergy.frame.title");
                frameIcon = BImage.make("module://galileoSupervisor/res/COMFORTANDENERGY/COMFORTANDENERGY.png");
                home = BOrd.make("module://galileoSupervisor/res/COMFORTANDENERGY/ComfortAndEnergyHome.html");
                break;
            case "UnifiedSupervisor":
                appName = lex.get("unifiedSupervisor.app.name");
                frameTitle = lex.get("unifiedSupervisor.frame.title");
                frameIcon = BImage.make("module://galileoSupervisor/res/UNIFIEDSUPERVISOR/UNIFIEDSUPERVISOR.png");
                home = BOrd.make("module://galileoSupervisor/res/UNIFIEDSUPERVISOR/UnifiedSupervisorHome.html");
                break;
            default:
                break;
        }
    }

    /*
    Read the workbench title from the brand properties file
     */
    private void readBrandProperties() {

        // Does the read inside a privileged block, so it runs with this code's own permissions.
        // The action returns nothing; its only effect is on the brandFromPropertiesFile field.
        AccessController.doPrivileged(new PrivilegedAction<Void>() {
            @Override
            public Void run() {
                InputStream is = null;
                try {

                    // The brand file is reached through a file ord. If it can't be resolved, the
                    // UnresolvedException is swallowed without a log and the lexicon title stays.
                    BOrd ord = BOrd.make("file:!" + BRAND_FILE);
                    BIFile brandFile = (BIFile) ord.resolve().get();
                    is = brandFile.getInputStream();
                    BufferedReader br;
                    br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

                    String line = br.readLine();
                    while (line != null) {
                        try {
                            // Trimming allows spaces before the key and drops trailing spaces from
                            // the title.
                            line = line.trim();
                            // The key "workbench.title=" has 16 characters, so the length test
                            // needs at least two characters after the equals sign.
                            // "workbench.title=AB" (length 18) yields "AB"; "workbench.title=A"
                            // (length 17) is skipped. indexOf finds the key's own equals sign, so
                            // a title may itself contain '='.
                            if (line.startsWith("workbench.title=") && line.length() > 17) {
                                String title = line.substring(line.indexOf("=") + 1);
                                brandFromPropertiesFile = title;
                                // The first accepted line wins; no later lines are read.
                                break;
                            }
                        } catch (Exception e) {
                            // A failure on one line is logged and the loop goes on with the next
                            // line.
                            LOG.info("Error parsing workbench title branding information:" + line + "\n  " + e);
                        }
                        line = br.readLine();
                    }
                } catch (UnresolvedException e) {
                } catch (Exception e) {
                    LOG.log(Level.SEVERE, "Error reading workbench title branding information:", e);
                } finally {
                    // The stream is closed on every path, including after the break and after
                    // errors; a failure while closing is ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return null;
            }
        });

    }

    /* Get the application name from profile */
    public String getAppName() {
        return appName;
    }

    /* Get the Icon according to the Brand name*/
    public BImage getFrameIcon() {
        return frameIcon;
    }

    /* Get the frame name from profile */
    public String getFrameTitle() {
        return frameTitle;
    }

    /* Get the home screen path*/
    @Override
    public BOrd getHomeOrd() {
        return home;
    }

    /**
     * Title built only by the first brand case: the lexicon value, then any title read from the
     * brand file.
     */
    private String brandFromPropertiesFile = "Honeywell Supervisor";
    /**
     * Shell given to the constructor; GalileoHomeCommand uses this shell's profile as its
     * fallback.
     */
    private BWbShell wbShell;

    /**
     * Adds one brand-specific button to the default toolbar (case-insensitive brand match). It
     * then replaces the command of the existing "home" button, so Home opens the about page rather
     * than the profile's home ord.
     */
    @Override
    public BIToolBar makeToolBar() {
        BIToolBar bar = super.makeToolBar();
        if ("Trend".equalsIgnoreCase(getBrand())) {
            addMigrationTool(bar, getShell());
        } else if ("SBC".equalsIgnoreCase(getBrand())) {
            addOfflineEngineeringWizard(bar, getShell());
        }
        bar.getButton("home").setCommand(new GalileoHomeCommand(getShell(), "Home"), false, true);
        return bar;
    }

    private void addMigrationTool(BIToolBar toolBar, BWbShell shell) {
        // The button name goes through SlotPath.escape because it contains spaces, which a slot
        // name can't hold unescaped.
        toolBar.addButton(SlotPath.escape("Migration Tool"), new MigrationToolCommand(shell, lex.getText("trend.migration.tool")));
    }

    private void addOfflineEngineeringWizard(BIToolBar toolBar, BWbShell shell) {
        toolBar.addButton(SlotPath.escape("Saia PG5 Data Import Wizard"), new OfflineEngineeringCommand(shell, lex.getText("saia.offline.engineering.tool")));
    }

    /**
     * Keeps the default menu bar and only rewires the help menu's "about" item.
     */
    @Override
    public BIMenuBar makeMenuBar() {
        BIMenuBar menuBar = super.makeMenuBar();

        BIMenu helpMenu = menuBar.getMenu("help");
        configureHelpMenu(helpMenu);
        return menuBar;
    }

    /**
     * The about gets launched once command is inkoked.
     *
     */
    public class GalileoAboutCommand extends Command {

        /**
         * Shell kept for hyperlinking. The accelerator argument is stored in the inherited Command
         * field; configureHelpMenu passes BAccelerator.NULL.
         */
        private BWbShell shell;

        public GalileoAboutCommand(BWbShell shell, String label, BAccelerator accelerator) {
            super(shell, label);
            this.shell = shell;
            this.accelerator = accelerator;
        }

        /**
         * Opens the about page inside the shell through an ip ord and returns no artifact.
         */
        @Override
        public CommandArtifact doInvoke() throws Exception {
            // Just hyperlink to the about.html page in the profile:/profile module.
            String s = "ip:|profile:/profile/about.html";
            shell.hyperlink(BOrd.make(s));
            return null;
        }
    }

    /**
     * Shared logger for the profile and its inner commands. Lookup failures are logged at FINER or
     * FINEST, and failed service or action calls at SEVERE.
     */
    private static final Logger LOG = Logger.getLogger("GalileoSupervisor");

    /**
     * Assumes the help menu holds an item named "about" that is a BActionMenuItem; the cast and
     * rewiring run on every menu build.
     */
    private void configureHelpMenu(BIMenu helpMenu) {
        BActionMenuItem about = (BActionMenuItem) helpMenu.getItem("about");
        about.setCommand(new GalileoAboutCommand(getShell(), "About", BAccelerator.NULL));
    }

    /**
     * Toolbar command that opens the migration service of the connected station.
     * OfflineEngineeringCommand below follows the same steps with its own service and texts.
     */
    class MigrationToolCommand extends Command {

        private BWbShell wbShell;

        public MigrationToolCommand(BWbShell wbShell, String label) {
            super(wbShell, label);
            this.wbShell = wbShell;
            // The icon is loaded from the migration module's resources, so the button image
            // depends on that module being installed.
            this.icon = BImage.make("module://trendMigration/ui/images/Migration.png");
        }

        @Override
        public CommandArtifact doInvoke() throws Exception {

            // The checks run in order. With no active view, the connect message is shown. A
            // current value session that is neither a fox session nor a daemon session gets the
            // supervisor-connect message. Otherwise the service is resolved against that session
            // and the shell hyperlinks to it.
            BWbShell shell = (BWbShell) getShell();
            String msg = lex.getText("trend.migration.tool.connect");
            BWbView activeView = shell.getActiveView();
            if (null == activeView) {
                BDialog.open(wbShell, lex.getText("trend.migration.tool"), new BLabel(msg), DLG_BUTTONS_OK);
                return null;
            }
            BISession currentValueSession = activeView.getCurrentValueSession();

            if (currentValueSession instanceof BFoxSession || currentValueSession instanceof BDaemonSession) {
                BComponent migrationService;
                try {
                    // The ord "service:" + module + ":" + type resolves the station service of
                    // that type through the session. Any failure, such as the service not being
                    // present, shows the connect message and logs the error.
                    migrationService = (BComponent) BOrd.make("service:" + TREND_MIGRATION_SERVICE_MODULE + ":" + TREND_MIGRATION_SERVICE_TYPE).
                            resolve((BObject) currentValueSession).get();
                } catch (Exception e) {
                    BDialog.open(wbShell, lex.getText("trend.migration.tool"), msg, DLG_BUTTONS_OK);
                    LOG.log(Level.SEVERE, "Unable to find Trend Migration Service:\t" + e.getMessage(), e);
                    return null;
                }

                // The null check skips the hyperlink, but super.doInvoke still runs.
                if (migrationService != null) {
                    shell.hyperlink(migrationService.getNavOrd());
                }
            } else {
                BDialog.open(wbShell, lex.getText("trend.migration.tool"), lex.getText("trend.migration.tool.supervisor.connect"), DLG_BUTTONS_OK);
                return null;
            }

            // Only a resolved service reaches super.doInvoke; every dialog path returns null
            // directly.
            return super.doInvoke();

        }
    }

    class OfflineEngineeringCommand extends Command {

        private BWbShell wbShell;

        public OfflineEngineeringCommand(BWbShell wbShell, String label) {
            super(wbShell, label);
            this.wbShell = wbShell;
            // Icon from the offline engineering module, used for the data import wizard button.
            this.icon = BImage.make("module://sbcOfflineEngineering/ui/images/offline_engineering.png");
        }

        @Override
        public CommandArtifact doInvoke() throws Exception {

            // Same sequence as MigrationToolCommand: check for an active view, require a fox or
            // daemon session, resolve the offline engineering service, then hyperlink to its nav
            // ord.
            BWbShell shell = (BWbShell) getShell();
            String msg = lex.getText("saia.offline.engineering.tool.connect");
            BWbView activeView = shell.getActiveView();
            if (null == activeView) {
                BDialog.open(wbShell, lex.getText("saia.offline.engineering.tool"), new BLabel(msg), DLG_BUTTONS_OK);
                return null;
            }
            BISession currentValueSession = activeView.getCurrentValueSession();

            if (currentValueSession instanceof BFoxSession || currentValueSession instanceof BDaemonSession) {
                BComponent migrationService;
                try {
                    // The local is named migrationService but holds the offline engineering
                    // service resolved through the current session.
                    migrationService = (BComponent) BOrd.make("service:" + SBC_OFFLINE_ENGINEERING_SERVICE_MODULE + ":" + SBC_OFFLINE_ENGINEERING_SERVICE_TYPE).
                            resolve((BObject) currentValueSession).get();
                } catch (Exception e) {
                    BDialog.open(wbShell, lex.getText("saia.offline.engineering.tool"), msg, DLG_BUTTONS_OK);
                    LOG.log(Level.SEVERE, "Unable to find SBC Offline Engineering Service:\t" + e.getMessage(), e);
                    return null;
                }

                if (migrationService != null) {
                    shell.hyperlink(migrationService.getNavOrd());
                }
            } else {
                BDialog.open(wbShell, lex.getText("saia.offline.engineering.tool"), lex.getText("saia.offline.engineering.tool.supervisor.connect"), DLG_BUTTONS_OK);
                return null;
            }

            return super.doInvoke();

        }
    }

    /**
     * This command opens the about page from the home button; if that fails,
     * it falls back to the profile's home page.
     */
    public class GalileoHomeCommand extends Command {

        /**
         * Shell handed to this command, used for the about page hyperlink.
         */
        private BWbShell cmdShell;

        /**
         * Constructor.
         *
         * @param wbShell
         * @param label
         */
        public GalileoHomeCommand(BWbShell wbShell, String label) {
            super(wbShell, label);
            this.cmdShell = wbShell;
        }

        @Override
        public CommandArtifact doInvoke() throws Exception {

            // If hyperlinking the about page throws, the error is logged and the shell goes to the
            // home ord of the outer wbShell's profile. For the matched brands, that ord is the
            // brand's home page set in setBrandDetails.
            try {
                BOrd ord = BOrd.make("ip:|profile:/profile/about.html");
                cmdShell.hyperlink(ord);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Unable to open about page:\t" + e.getMessage(), e);
                cmdShell.hyperlink(wbShell.getProfile().getHomeOrd());
            }
            return null;
        }

    }

    /**
     * Builds the view list for the target from its default agents. Steps run in a fixed order and
     * later toTop or toBottom calls override earlier ones. Example: the four top moves put the
     * device manager, then OWS, then AWS, then the point manager at the top, so the point manager
     * ends first. The repeated block after the point viewer moves lifts those managers above the
     * point viewer widget again.
     */
    public AgentList getAgents(BObject target) {

        final AgentList agentList = target.getAgents();

        // Remove easy database manager agent if service not found in station Services slot. 
        BComponent edmService = getEasyDatabaseManagerService(target);
        if (null == edmService) {
            removeAgent(target.getAgents(), agentList, EASY_DATABASE_MANAGER_WIDGET);
        }
        // Remove point view agent if service not found in station Services slot. 
        BComponent plvService = getPointListViewService(target);
        if (null == plvService) {
            removeAgent(target.getAgents(), agentList, POINT_VIEWER_WIDGET);
        }
        // Remove 'Delete Points' tab
        removeAgent(target.getAgents(), agentList, DELETE_POINTS_VIEW);

        // These network-specific changes and the wire sheet swap apply only to this brand, matched
        // case-insensitively.
        if (getBrand().equalsIgnoreCase("CentraLine")) {
            // On BACnet AWS networks show only the AWS device manager
            adjustBacnetAwsNetwork(target, agentList);

            // On BACnet OWS networks show the OWS device manager instead of the device manager
            adjustBacnetOwsNetwork(target, agentList);

            // On BACnet networks bring the device manager to the top
            adjustBacnetNetwork(target, agentList);
            // Move the EnhancedWiresheet as the default wire sheet by swapping the order
            adjustWiresheet(agentList);
        }

        // Applies the license-dependent adjustments before the generic reordering below.
        adjustViewBasedOnFeatureLicenceForBrands(target, agentList);

        //Adjust the order of viwes based on the brand except webs brand
        if (!getBrand().equals("Webs")) {
            adjustAgents(agentList, HON_BACNET_DEVICE_MANAGER, TRUE);
            adjustAgents(agentList, HON_BACNET_OWS_DEVICE_MANAGER, TRUE);
            adjustAgents(agentList, HON_BACNET_AWS_DEVICE_MANAGER, TRUE);
            adjustAgents(agentList, HON_BACNET_POINT_MANAGER, TRUE);
        }
        // Easy binding and the database manager widget are always pushed to the bottom.
        adjustAgents(agentList, EASY_BINDING, FALSE);
        //bring down the database manager
        adjustAgents(agentList, EASY_DATABASE_MANAGER_WIDGET, FALSE);

        // getPLVMode returns FALSE when the service is missing, the find mode action is absent,
        // the user lacks admin invoke, or the invoke fails. In all those cases the point viewer
        // widget goes to the bottom.
        BBoolean currentMode = getPLVMode(plvService);
        // When find mode is on, bring the point view widget to the top unless the target is a folder;
        // otherwise move it to the bottom.
        if (currentMode == BBoolean.TRUE) {

            // With find mode on, folders are excluded, so a folder keeps the widget where the
            // default list placed it.
            if (!(target instanceof BFolder)) {
                adjustAgents(agentList, POINT_VIEWER_WIDGET, TRUE);
            }
        }
        else {
            adjustAgents(agentList, POINT_VIEWER_WIDGET, FALSE);
        }
        // Bring the point viewer widget to top if the target is the point list view service.
        if (target.getType().getTypeInfo().equals(typeInfo(POINT_LIST_VIEW_SERVICE))) {

            adjustAgents(agentList, POINT_VIEWER_WIDGET, TRUE);

        } // for px files move the point viewer widget to the bottom.
        else if (target instanceof BPxFile) {

            adjustAgents(agentList, POINT_VIEWER_WIDGET, FALSE);
        }
        //Adjust the order of viwes based on the brand except webs brand
        if (!getBrand().equals("Webs")) {
            adjustAgents(agentList, HON_BACNET_DEVICE_MANAGER, TRUE);
            adjustAgents(agentList, HON_BACNET_OWS_DEVICE_MANAGER, TRUE);
            adjustAgents(agentList, HON_BACNET_AWS_DEVICE_MANAGER, TRUE);
            adjustAgents(agentList, HON_BACNET_POINT_MANAGER, TRUE);
        }

        //Adjust trend network's agents as per the trend needs.
        if (getBrand().equals("Trend")) {
            // This brand lifts its own managers and wizards on its network and system components.
            adjustTrendNetwork(target, agentList);
        }

        // These last two steps can only remove agents, so they may drop alarm console views after
        // all the reordering.
        adjustViewEdgeController(target, agentList);
        
        removeAlarmViewsForProtectedAlarmConsole(target, agentList);
        
        // The same list instance from target.getAgents() is returned after being changed in place.
        return agentList;
    }

    /**
     * Adjust the views based on feature licence
     */
    private void adjustViewBasedOnFeatureLicenceForBrands(BObject target, AgentList agentList) {

        // GalileoSupervisorUtils decides whether this brand holds the feature license.
        String brandName = getBrand();

        boolean isFeatureLicenced = GalileoSupervisorUtils.checkFeatureLicenceForBrands(brandName);
        if (isFeatureLicenced) {
            // With the license, brand-specific placement applies; without it, both manager views
            // are removed outright, whatever the brand.
            adjustViewByBrand(target, agentList, brandName);
        } else {
            // without the feature licence the honeywell BACnet device and point managers are removed
            removeAgent(target.getAgents(), agentList, HON_BACNET_DEVICE_MANAGER);
            removeAgent(target.getAgents(), agentList, HON_BACNET_POINT_MANAGER);

        }
    }

    private void adjustViewByBrand(BObject target, AgentList agentList, String brandName) {
        // For the brand handled first, a found spyder config service means its utility removes the
        // BACnet views from the default view; otherwise they are moved up. Brands matching neither
        // branch are left unchanged here.
        if (brandName.equals("Webs")) {
            // When spyder service exists, hide the honeywell BACnet menus
            BComponent spyderService = GalileoSupervisorUtils.getSpyderConfigService(target);
            if (null == spyderService) {
                adjustHonBacnetView(target, agentList);
            } else {
                GalileoSupervisorUtils.removeHonBacnetFromDefaultView(agentList);
            }

        } else if (brandName.equals("SBC") || brandName.equals("CentraLine")) {
            // Adjust the honBACnet view for the network.
            adjustHonBacnetView(target, agentList);
        }
    }

    /**
     * The device manager moves up only on the BACnet network type itself, while the point manager
     * moves up for any target that has it.
     */
    private void adjustHonBacnetView(BObject target, AgentList agentList) {
        // Bring the device manager to the top only for bacnet network
        if (target.getType().getTypeInfo().equals(typeInfo(BACNET_NETWORK))) {
            adjustAgents(agentList, HON_BACNET_DEVICE_MANAGER, TRUE);
        }
        // Bring the point manager to top of the list
        adjustAgents(agentList, HON_BACNET_POINT_MANAGER, TRUE);
    }

    private void adjustTrendNetwork(BObject target, AgentList agentList) {
        // Matches on Type.toString(), which gives the "module:Name" form used by these constants,
        // rather than on TypeInfo as elsewhere. On a system component the module discovery wizard
        // is moved last and so ends on top.
        if (target.getType().toString().equals(TrendNetwork)) {
            adjustAgents(agentList, TrendSystemManager, TRUE);
        } else if (target.getType().toString().equals(TrendSystems)) {
            adjustAgents(agentList, TrendDiscoveryWizard, TRUE);
            adjustAgents(agentList, TrendLanManager, TRUE);
            adjustAgents(agentList, TrendModuleDiscoveryWizard, TRUE);
        }
    }

    /**
     * For a console recipient whose host text is not exactly "localhost", the alarm console view
     * is dropped. Any exception while checking is logged only at FINEST and leaves the list as it
     * stood.
     */
    private void adjustViewEdgeController(BObject target, AgentList agentList) {
        try {
            if (target instanceof BConsoleRecipient) {
                if (!((BConsoleRecipient) target).getHost().toString().equals(Locahost)) {
                    agentList.remove("honAlarmConsole:HonAlarmConsole");
                }
            }
        } catch (Exception e) {
            if (LOG.isLoggable(Level.FINEST)) {
                LOG.log(Level.FINEST, "unable to identify the device type");
            }
        }
    }

    /**
     * Loads the service's slots before looking up the action, so the lookup sees its full set of
     * slots. The mode comes from invoking the "findMode" action without an argument, and it is
     * only tried when the action exists and the permissions for a null context allow admin invoke.
     */
    private BBoolean getPLVMode(BComponent plvService) {
        if (null == plvService) {
            return BBoolean.FALSE;
        }
        BBoolean currentMode = BBoolean.FALSE;
        plvService.loadSlots();
        BPermissions user = plvService.getPermissions(null);
        Action findModeAction = findAction(plvService);
        if (Objects.nonNull(findModeAction) && user.hasAdminInvoke()) {
            try {
                currentMode = (BBoolean) plvService.invoke(findModeAction, null, null);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Target Station and local station mis-match!!");
            }
        }

        return currentMode;
    }

    /**
     * This method is used for find action slot from station.
     */
    private Action findAction(BComponent inputService) {
        Action action = null;
        try {
            action = inputService.getAction("findMode");
        } catch (Exception exp) {
            // no action found, return null
            if (LOG.isLoggable(Level.FINER)) {
                LOG.log(Level.FINER, "Unexpected error while finding findMode action.", exp);
            }
        }
        return action;
    }

    /**
     * On an AWS network, both the plain and the OWS device managers are removed and the AWS device
     * manager is moved to the top.
     */
    private void adjustBacnetAwsNetwork(BObject target, AgentList agentList) {
        if (target.getType().getTypeInfo().equals(typeInfo(BACNET_AWS_NETWORK))) {
            AgentList agents = target.getAgents();
            removeAgent(agents, agentList, HON_BACNET_DEVICE_MANAGER, HON_BACNET_OWS_DEVICE_MANAGER);
            adjustAgents(agentList, HON_BACNET_AWS_DEVICE_MANAGER, TRUE);
        }
    }

    /**
     * A protected console recipient loses both alarm console views; other targets are untouched.
     */
    private void removeAlarmViewsForProtectedAlarmConsole(BObject target, AgentList agentList) {

        if (target.getType().getTypeInfo().equals(typeInfo(PROTECTED_ALARM_RECEIPIENT))) {
            AgentList agents = target.getAgents();
            removeAgent(agents, agentList, HON_ALARM_CONSOLE, SBC_ALARM_CONSOLE);
        }
    }

    /**
     * On an OWS network, only the plain device manager is removed before the OWS one is moved up.
     */
    private void adjustBacnetOwsNetwork(BObject target, AgentList agentList) {
        if (target.getType().getTypeInfo().equals(typeInfo(BACNET_OWS_NETWORK))) {
            AgentList agents = target.getAgents();
            removeAgent(agents, agentList, HON_BACNET_DEVICE_MANAGER);
            adjustAgents(agentList, HON_BACNET_OWS_DEVICE_MANAGER, TRUE);
        }
    }

    private void adjustBacnetNetwork(BObject target, AgentList agentList) {
        if (target.getType().getTypeInfo().equals(typeInfo(BACNET_NETWORK))) {
            adjustAgents(agentList, HON_BACNET_DEVICE_MANAGER, TRUE);
        }
    }

    /**
     * Puts the enhanced wire sheet directly in front of the plain wire sheet. Example: [A,
     * WireSheet, B, Enhanced] becomes [A, WireSheet, B] after the remove, then inserting at index
     * 1 gives [A, Enhanced, WireSheet, B].
     */
    private void adjustWiresheet(AgentList agentList) {
        AgentInfo agentInfoWireSheet = null;
        AgentInfo agentInfoEnhWireSheet = null;
        // we are looking for "WireSheet" and "EnhancedWireSheet" in the agentList as these shall be swapped
        for (int i = 0; i < agentList.size() && (agentInfoWireSheet == null || agentInfoEnhWireSheet == null); i++) {
            AgentInfo agentInfo = agentList.get(i);
            if (agentInfo.getAgentType().equals(typeInfo(WIRESHEET))) {
                agentInfoWireSheet = agentInfo;
            } else if (agentInfo.getAgentType().equals(typeInfo(ENHANCED_WIRESHEET))) {
                agentInfoEnhWireSheet = agentInfo;
            }
        }
        // if "WireSheet" and "EnhancedWireSheet" are foung in agentList swap them
        if (agentInfoWireSheet != null && agentInfoEnhWireSheet != null) {
            // Removing first matters: indexOf is then taken on the shortened list, so the insert
            // index is correct even when the enhanced entry came before the wire sheet.
            agentList.remove(agentInfoEnhWireSheet);
            agentList.add(agentList.indexOf(agentInfoWireSheet), agentInfoEnhWireSheet);
        }
    }

    /**
     * Scans the agents list and removes matches from agentList, so removals never shift the index
     * of the list being walked. If typeInfo returns null, equals never matches and nothing is
     * removed.
     */
    private void removeAgent(AgentList agents, AgentList agentList, String agentType) {
        for (int i = 0; i < agents.size(); i++) {
            AgentInfo agentInfo = agents.get(i);
            if (agentInfo.getAgentType().equals(typeInfo(agentType))) {
                agentList.remove(agentInfo);
            }
        }
    }

    /**
     * Two-type form of removeAgent: an agent matching either type is removed.
     */
    private void removeAgent(AgentList agents, AgentList agentList, String agentType1, String AgentType2) {
        for (int i = 0; i < agents.size(); i++) {
            AgentInfo agentInfo = agents.get(i);
            if (agentInfo.getAgentType().equals(typeInfo(agentType1)) || agentInfo.getAgentType().equals(typeInfo(AgentType2))) {
                agentList.remove(agentInfo);
            }
        }
    }

    /**
     * Moves every agent of the given type to the top or the bottom. With several calls, the last
     * toTop call ends first and the last toBottom call ends last.
     */
    private void adjustAgents(AgentList agentList, String agentName, Boolean isTop) {

        for (AgentInfo info : agentList) {
            if (info.getAgentType().equals(typeInfo(agentName))) {
                if (isTop) {
                    agentList.toTop(info);
                } else {
                    agentList.toBottom(info);
                }
            }
        }
    }

    /**
     * Resolves the station's Services container relative to the target and returns the first child
     * whose type string equals the constant. A target outside a station, a missing container, or
     * any other error gives null, which getAgents treats as the service being absent.
     */
    private BComponent getPointListViewService(BObject target) {
        try {
            BServiceContainer container = (BServiceContainer) BOrd.make("station:|slot:/Services").resolve(target).get();
            BComponent[] services = container.getChildComponents();
            for (BComponent component : services) {
                if (POINT_LIST_VIEW_SERVICE.equals(component.getType().toString())) {
                    return component;
                }
            }
            return null;
        } catch (ServiceNotFoundException snfe) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.log(Level.FINER, "Unable to find Point List View Service under Services.", snfe);
            }
            return null;
        } catch (Exception ex) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.log(Level.FINER, "Unexpected error occurred while finding Point List Service:", ex);
            }
            return null;
        }
    }

    /**
     * Same lookup as getPointListViewService, done for the database manager service. Each call
     * resolves the Services container again.
     */
    private BComponent getEasyDatabaseManagerService(BObject target) {
        try {
            BServiceContainer container = (BServiceContainer) BOrd.make("station:|slot:/Services").resolve(target).get();
            BComponent[] services = container.getChildComponents();
            for (BComponent component : services) {
                if (EASY_DATABASE_MANAGER_SERVICE.equals(component.getType().toString())) {
                    return component;
                }
            }
            return null;
        } catch (ServiceNotFoundException snfe) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.log(Level.FINER, "Unable to find Easy Database Manager Service under Services.", snfe);
            }
            return null;
        } catch (Exception ex) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.log(Level.FINER, "Unexpected error occurred while finding Easy Database Manager Service:", ex);
            }
            return null;
        }
    }

    /**
     * Looks a "module:Name" spec up in the registry and turns any runtime failure into null. The
     * callers compare with equals or check for null, so a type from a module that isn't installed
     * simply never matches.
     */
    private final TypeInfo typeInfo(String type) {

        try {
            return Sys.getRegistry().getType(type);
        } catch (java.lang.RuntimeException e) {
            LOG.log(Level.FINER, "Profile Error while retriving type from registery Sys.getRegistry().getType(type) :\t" + e.getMessage(), e);
            return null;
        }

    }
    /**
     * Type specs in "module:Name" form, passed to typeInfo or compared with Type.toString().
     */
    private static final String POINT_LIST_VIEW_SERVICE = "galileoPointViewer:PointListViewService";
    private static final String POINT_VIEWER_WIDGET = "galileoPointViewer:PointViewWidget";
    private static final String EASY_BINDING = "easyBinding:EasyBinding";
    private static final String DELETE_POINTS_VIEW = "galileoPointsUtility:DeletePointsView";
    private static final String EASY_DATABASE_MANAGER_WIDGET = "easyDatabaseManager:EasyDatabaseManagerWidget";
    private static final String EASY_DATABASE_MANAGER_SERVICE = "easyDatabaseManager:EasyDatabaseManagerService";
    private static final String BACNET_NETWORK = "bacnet:BacnetNetwork";
    private static final String BACNET_AWS_NETWORK = "bacnetAws:BacnetAwsNetwork";
    private static final String BACNET_OWS_NETWORK = "bacnetOws:BacnetOwsNetwork";
    /**
     * The only public type constant, so code outside this class can refer to the point manager
     * type.
     */
    public static final String HON_BACNET_POINT_MANAGER = "honBACnetUtilities:HonBacnetPointManager";
    private static final String HON_BACNET_DEVICE_MANAGER = "honBACnetUtilities:HonBacnetDeviceManager";
    private static final String HON_BACNET_AWS_DEVICE_MANAGER = "honBACnetUtilities:HonBacnetAwsDeviceManager";
    private static final String HON_BACNET_OWS_DEVICE_MANAGER = "honBACnetUtilities:HonBacnetOwsDeviceManager";
    private static final String TREND_MIGRATION_SERVICE_MODULE = "trendMigration";
    private static final String TREND_MIGRATION_SERVICE_TYPE = "TrendMigrationService";
    private static final String SBC_OFFLINE_ENGINEERING_SERVICE_MODULE = "sbcOfflineEngineering";
    private static final String SBC_OFFLINE_ENGINEERING_SERVICE_TYPE = "SbcOfflineEngineeringService";
    /**
     * Brand id from the license; it drives setBrandDetails and every brand check in this class.
     */
    private String brand;

    private static final String WIRESHEET = "wiresheet:WireSheet";
    private static final String ENHANCED_WIRESHEET = "clIOcreation:EnhancedWireSheet";
    private static final String TrendNetwork = "TrendN4:TrendNetwork";
    private static final String TrendSystems = "TrendN4:TrendSystem";
    private static final String TrendLanManager = "TrendN4:TrendLanManager";
    private static final String TrendModuleDiscoveryWizard = "TrendN4:TrendModuleDiscoveryWizard";
    private static final String TrendDiscoveryWizard = "TrendN4:TrendDiscoveryWizard";
    private static final String TrendSystemManager = "TrendN4:TrendSystemManager";
    private static final String HonAlarmConsoleView = "honAlarmConsole:HonAlarmConsole";
    
    /**
     * Host text that counts as local in adjustViewEdgeController.
     */
    private static final String Locahost = "localhost";

    private static final String HON_ALARM_CONSOLE = "honAlarmConsole:HonAlarmConsole";
    
    private static final String SBC_ALARM_CONSOLE = "sbc:SbcAlarmConsole";
    
    private static final String PROTECTED_ALARM_RECEIPIENT = "electronicSignature:ProtectedConsoleRecipient";

    /**
     * Returns the id as set, null until setBrand runs; the brand checks call methods on it.
     */
    public String getBrand() {
        return brand;
    }

    /**
     * Only stores the id; setBrandDetails is not run again, so the app name, title, icon and home
     * keep their earlier values.
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * App name, title, icon and home ord filled once by setBrandDetails, and left null for an
     * unmatched brand.
     */
    private String appName;

    private BImage frameIcon;

    private String frameTitle;

    private BOrd home;

    /**
     * Read by readBrandProperties through a "file:!" ord; only its workbench.title line is used.
     */
    private static final String BRAND_FILE = "etc/brand.properties";
    private static final String SBC_APP_TITLE = "Saia PCD\u00ae Supervisor";
    // button flags passed to BDialog.open
    private static final int DLG_BUTTONS_OK = 1;
}
