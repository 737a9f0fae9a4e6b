/*
 * Builds a single-selection tree widget that lists the control points and virtual points found
 * under a configuration path, showing each one beneath its chain of parent components. The
 * constructor resolves the path to a component and collects two lists into `components`. The first
 * is every control point found by a BQL query under that path. The second is the virtual
 * components that a virtual service lists for the device that owns the path, reached through a
 * healthy virtual gateway. `refreshTree` filters that list using the show flags and the filter
 * string, then hands the survivors to `DefaultTreeModel.refreshData`. That method rebuilds a fresh
 * `DefaultTreeNode` hierarchy by splitting each point's nav ord on "/". The setters only store
 * options, so callers must call `refreshTree` afterwards for them to take effect.
 */
package com.honeywell.easytemplating.widgets;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.services.BEasyTemplatingVirtualService;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;
import com.tridium.data.BDataRow;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.driver.BDevice;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualGateway;

/**
 * BEtPointChooserTree class extends from default BTree widget.
 */
@NiagaraType
public class BEtPointChooserTree extends BTree
{
        /**
         * Types of secured control points.
         */
        private static final String TYPE_SECURED_BOOLEAN_POINT = "electronicSignature:SecuredBooleanPoint";
        /**
         * These constants are compared with `Type.toString()` of a point, which yields the
         * "module:TypeName" form. A point whose type matches one of them is governed only by the
         * secured show flags, never by the plain ones.
         */
        private static final String TYPE_SECURED_BOOLEAN_WRITABLE = "electronicSignature:SecuredBooleanWritable";
        private static final String TYPE_SECURED_NUMERIC_POINT = "electronicSignature:SecuredNumericPoint";
        private static final String TYPE_SECURED_NUMERIC_WRITABLE = "electronicSignature:SecuredNumericWritable";
        private static final String TYPE_SECURED_ENUM_POINT = "electronicSignature:SecuredEnumPoint";
        private static final String TYPE_SECURED_ENUM_WRITABLE = "electronicSignature:SecuredEnumWritable";
        private static final String TYPE_SECURED_STRING_POINT = "electronicSignature:SecuredStringPoint";
        private static final String TYPE_SECURED_STRING_WRITABLE = "electronicSignature:SecuredStringWritable";

        /**
         * Current component.
         */
        private BComponent selectedComponent = null;

        /**
         * The component to refresh the tree.
         */
        private List<BComponent> components = new ArrayList<>();

        /**
         * Param of the default tree model
         */
        private DefaultTreeModel treeModel;

        /**
         * Build the BEtPointChooserTree widget.
         *
         * @param currPathOrd The Ord of the current config path.
         */
        public BEtPointChooserTree(String currPathOrd)
        {
                // The raw ord is kept so that `getAllVirtualPoints` can derive the device ord from
                // it, and so that `refreshData` can fall back to showing this path when no point
                // passes the filters.
                selectedPathOrd = currPathOrd;
                setMultipleSelection(false);

                // A null result, from an unresolvable ord or a non-component target, leaves the
                // widget without a model. `components` is then set to null, which makes every
                // later `refreshTree` call return without doing anything.
                currPathComponent = getComponent(currPathOrd);
                if (currPathComponent != null)
                {
                        treeModel = new DefaultTreeModel(currPathComponent);
                        setModel(treeModel);

                        // Control points are added before virtual points, and `refreshData` binds
                        // them in this list order. An exception thrown by the BQL query in
                        // `getAllControlPoints` is not caught there, so it propagates out of this
                        // constructor.
                        components.addAll(getAllControlPoints(currPathComponent));
                        components.addAll(getAllVirtualPoints(selectedPathOrd));
                        // The first refresh runs with all show flags true and an empty filter
                        // string, so every collected control point appears at first.
                        refreshTree();
                }
                else
                {
                        treeModel = null;
                        components = null;
                }
        }

        /**
         * Get all Virtual Points.
         * @param compOrd The current component's Ord.
         * @return List<BComponent> Components.
         */
        private List<BComponent> getAllVirtualPoints(String compOrd)
        {
                List<BComponent> virtualPoints = new ArrayList<>();

                try
                {
                        // The device ord is the part of the config path before its virtual
                        // segment. The matching gateway is looked up from the component at that
                        // ord.
                        String deviceCompOrd = getDeviceOrd(compOrd);
                        BComponent component = getComponent(deviceCompOrd);
                        BVirtualGateway gateway = getConnectedVirtualGateway(component);
                        if (gateway != null)
                        {
                                // Virtual points are gathered only when a gateway was found. If
                                // any step throws, the error is logged and an empty list is
                                // returned, so control points still appear in the tree.
                                virtualPoints = getVirtualOrds(deviceCompOrd, gateway);

                        }
                }
                catch (Exception e)
                {
                        EasyTemplatingLogger.error("Error while getting virtual points.", e);
                }

                return virtualPoints;
        }

        /**
         * Get the component ord of the Device
         * @param compOrd The current component's Ord.
         * @return String Device Ord
         */
        private String getDeviceOrd(String compOrd)
        {
                // Splits the path on "/" and copies segments up to, but not including, the first
                // segment that is exactly "virtual|virtual:". The trailing slash is then removed.
                // For example, "station:|slot:/Drivers/Net/Dev/virtual|virtual:/P1" yields
                // "station:|slot:/Drivers/Net/Dev".
                String[] names = compOrd.split("/");
                StringBuilder deviceOrd = new StringBuilder();

                try
                {
                        for (int i = 0; i < names.length; i++)
                        {
                                // If no segment matches, the whole path is returned with a "/"
                                // appended after its last segment. If the very first segment
                                // matches, `deleteCharAt(-1)` throws, the catch logs the error,
                                // and an empty string is returned.
                                if ("virtual|virtual:".equals(names[i]))
                                {
                                        deviceOrd = deviceOrd.deleteCharAt(deviceOrd.length() - 1);
                                        break;
                                }
                                deviceOrd.append(names[i]).append("/");
                        }
                }
                catch (Exception e) {
                        EasyTemplatingLogger.error("Error while getting virtual points.", e);
                }
                return deviceOrd.toString();
        }

        /**
         * Get all Virtual Points from one gateway.
         * @param deviceOrd The device's Ord.
         * @param gateway The Virtual Component that connects to the device.
         * @return List<BComponent> Components.
         */
        private List<BComponent> getVirtualOrds(String deviceOrd, BVirtualGateway gateway) {
                List<BComponent> virtualPoints = new ArrayList<>();

                try {
                        // Ords from the service are resolved against the gateway's virtual space
                        // root rather than the station. This resolution only applies when the
                        // service is found.
                        BVirtualComponent virtualRoot = (BVirtualComponent) gateway.getVirtualSpace().getRootComponent();
                        // The service is located at a fixed slot path in the local station. A
                        // missing service or a failed cast throws, and that exception lands in the
                        // catch below.
                        BEasyTemplatingVirtualService service = (BEasyTemplatingVirtualService) BOrd.make("local:|foxs:|station:|slot:/Services/EasyTemplatingVirtualService").resolve(Sys.getStation()).get();
                        if (service != null) {
                                // The service supplies its known virtual component ords as one
                                // newline-separated string. An ord is kept only if it starts with
                                // the device ord, passes `EasyTemplatingUtils.isVirtual`, and does
                                // not contain "/Services".
                                String[] ords = service.getVirtualComponentOrds().split("\n");
                                for (String ord : ords) {
                                        if (ord.startsWith(deviceOrd)
                                                && EasyTemplatingUtils.isVirtual(ord)
                                                && !ord.contains("/Services")) {
                                                BComponent comp = (BComponent) BOrd.make(ord).resolve(virtualRoot).get();
                                                // Only resolved objects that are actually virtual
                                                // components are returned. Any other kind of object
                                                // is dropped without being logged.
                                                if (comp instanceof BVirtualComponent) {
                                                        virtualPoints.add(comp);
                                                }
                                        }
                                }
                        }
                }
                catch (Exception e) {
                        EasyTemplatingLogger.error("Error while getting virtual ords from BEasyTemplatingVirtualService.", e);
                }
                return virtualPoints;
        }

        /**
         * Get the Virtual Gateway that connects to the device
         * @param comp Component
         * @return BVirtualGateway
         */
        private BVirtualGateway getConnectedVirtualGateway(BComponent comp) {
                BVirtualGateway result = null;
                try {
                        // Queries every `baja:VirtualGateway` in the station relative to `comp`
                        // and reads the first column of each row as an ord string. Each ord is
                        // resolved with `getComponent`.
                        BITable table = (BITable) BOrd.make("local:|foxs:|station:|slot:/|bql:select * from baja:VirtualGateway").get(comp);
                        Column ordColumn = table.getColumns().get(0);
                        TableCursor cursor = table.cursor();
                        try {
                        while (cursor.next()) {
                                BDataRow row = (BDataRow) cursor.get();
                                String ord = row.cell(ordColumn).toString();
                                BComponent component = getComponent(ord);

                                if (component instanceof BVirtualGateway) {
                                        BVirtualGateway gateway = (BVirtualGateway) component;
                                        BComplex parent = gateway.getParent();

                                        // A gateway is accepted only if its parent is the given
                                        // device and that device is not disabled, not down, not in
                                        // fault and not in fatal fault. Null is returned when none
                                        // qualifies or the query fails.
                                        if (parent instanceof BDevice && parent == comp) {
                                                BDevice device = (BDevice) parent;
                                                if (!device.isDisabled() && !device.isDown()
                                                                && !device.isFatalFault()
                                                                && !device.isFault()) {
                                                        result = gateway;
                                                        break;
                                                }
                                        }
                                }
                        }
                        } finally {
                                cursor.close();
                        }
                }
                catch (Exception ex)
                {
                        EasyTemplatingLogger.error("Error while getting virtual gateway.", ex);
                }
                return result;
        }

        /**
         * Getting all control points of the current device
         *
         * @param base The component to get all control points of
         * @return List<BComponent> Components.
         */
        private List<BComponent> getAllControlPoints(BComponent base)
        {
                List<BComponent> points = new ArrayList<>();
                // The BQL is resolved relative to `base`, so the query covers control points at or
                // below the config path. Only the slot path ord column is selected.
                String bql = "bql:select slotPathOrd from control:ControlPoint";

                BITable result = (BITable) BOrd.make(bql).get(base);
                Column ordColumn = result.getColumns().get(0);
                TableCursor cursor = result.cursor();
                try
                {
                while (cursor.next())
                {
                        BDataRow row = (BDataRow) cursor.get();
                        String ord = row.cell(ordColumn).toString();
                        BComponent component = getComponent(ord);
                        // Each row is resolved back to a live component. Rows that do not resolve
                        // to a `BControlPoint` are skipped without any message.
                        if (component instanceof BControlPoint)
                        {
                                points.add(component);
                        }
                }
                }
                finally
                {
                        cursor.close();
                }
                return points;
        }

        /**
         * Refresh the tree data by specifying filter options.
         */
        public void refreshTree()
        {
                // Null only when the constructor could not resolve the config path. In that case
                // `treeModel` is also null, and returning here avoids calling through it.
                if (components == null)
                {
                        return;
                }

                List<BComponent> resultPoints = new ArrayList<>();
                for (BComponent comp : components)
                {
                        if (comp instanceof BControlPoint)
                        {
                                BControlPoint point = (BControlPoint) comp;
                                // A control point is kept only if it passes the text filter and at
                                // least one of the four type checks. Each type check honours its
                                // own plain and secured show flags.
                                if (checkFilterString(point)
                                        && (checkBooleanPoint(point) || checkNumericPoint(point) || checkEnumPoint(point) || checkStringPoint(point)))
                                {
                                        resultPoints.add(point);
                                }
                        }
                        else if (comp instanceof BVirtualComponent)
                        {
                                // Virtual components bypass both the filter string and the show
                                // flags, so they always appear once collected.
                                resultPoints.add(comp);
                        }
                }

                // Rebuilds the whole tree from scratch, even when the filtered list is unchanged.
                treeModel.refreshData(resultPoints);
        }

        /**
         * Check the filterString
         *
         * @param point
         * @return boolean
         */
        private boolean checkFilterString(BControlPoint point)
        {
                // A null or empty filter passes every point. Otherwise the test is a
                // case-insensitive substring match on the point's slot path ord, so the filter
                // "ahu" matches "slot:/Drivers/AHU1/Temp".
                if (filterString == null || filterString.isEmpty())
                {
                        return true;
                }
                String ord = point.getSlotPathOrd().encodeToString();
                return ord.toLowerCase().contains(filterString.toLowerCase());
        }

        /**
         * Check the boolean points
         *
         * @param point
         * @return boolean
         */
        private boolean checkBooleanPoint(BControlPoint point)
        {
                // A secured point is accepted here only through `showSecuredBooleanPoint`. Its
                // type is never tested against `BBooleanPoint` in this branch. A non-secured point
                // needs to be a `BBooleanPoint` and have `showBooleanPoint` set. A secured point
                // with its flag off falls to the else branch and is always rejected there.
                if (isSecuredBooleanPoint(point) && showSecuredBooleanPoint)
                {
                        return true;
                }
                else
                {
                        return !isSecuredBooleanPoint(point) && point instanceof BBooleanPoint && showBooleanPoint;
                }
        }

        /**
         * Check the numeric points
         *
         * @param point
         * @return boolean
         */
        private boolean checkNumericPoint(BControlPoint point)
        {
                // Same two-way rule as for booleans. A point typed
                // `electronicSignature:SecuredNumericWritable` is shown only when
                // `showSecuredNumericPoint` is true, whatever `showNumericPoint` is.
                if (isSecuredNumericPoint(point) && showSecuredNumericPoint)
                {
                        return true;
                }
                else
                {
                        return !isSecuredNumericPoint(point) && point instanceof BNumericPoint && showNumericPoint;
                }
        }

        /**
         * Check the enum points
         *
         * @param point
         * @return boolean
         */
        private boolean checkEnumPoint(BControlPoint point)
        {
                // Same two-way rule as for booleans, applied to enum points and the two secured
                // enum type names.
                if (isSecuredEnumPoint(point) && showSecuredEnumPoint)
                {
                        return true;
                }
                else
                {
                        return !isSecuredEnumPoint(point) && point instanceof BEnumPoint && showEnumPoint;
                }
        }

        /**
         * Check the string points
         *
         * @param point
         * @return boolean
         */
        private boolean checkStringPoint(BControlPoint point)
        {
                // Same two-way rule as for booleans, applied to string points and the two secured
                // string type names.
                if (isSecuredStringPoint(point) && showSecuredStringPoint)
                {
                        return true;
                }
                else
                {
                        return !isSecuredStringPoint(point) && point instanceof BStringPoint && showStringPoint;
                }
        }

        /**
         * Check the secured boolean points
         *
         * @param point
         * @return boolean
         */
        private boolean isSecuredBooleanPoint(BControlPoint point)
        {
                // Matches by exact type spec string, so subclasses of these secured types do not
                // count as secured here.
                String type = point.getType().toString();
                return type.equals(TYPE_SECURED_BOOLEAN_POINT) || type.equals(TYPE_SECURED_BOOLEAN_WRITABLE);
        }

        /**
         * Check the secured numeric points
         *
         * @param point
         * @return boolean
         */
        private boolean isSecuredNumericPoint(BControlPoint point)
        {
                String type = point.getType().toString();
                return type.equals(TYPE_SECURED_NUMERIC_POINT) || type.equals(TYPE_SECURED_NUMERIC_WRITABLE);
        }

        /**
         * Check the secured enum points
         *
         * @param point
         * @return boolean
         */
        private boolean isSecuredEnumPoint(BControlPoint point)
        {
                String type = point.getType().toString();
                return type.equals(TYPE_SECURED_ENUM_POINT) || type.equals(TYPE_SECURED_ENUM_WRITABLE);
        }

        /**
         * Check the secured string points
         *
         * @param point
         * @return boolean
         */
        private boolean isSecuredStringPoint(BControlPoint point)
        {
                String type = point.getType().toString();
                return type.equals(TYPE_SECURED_STRING_POINT) || type.equals(TYPE_SECURED_STRING_WRITABLE);
        }

        /**
         * Display or hide the boolean point
         *
         * @param showBooleanPoint
         */
        public void setShowBooleanPoint(boolean showBooleanPoint)
        {
                // Only stores the flag. The tree changes only on the next `refreshTree` call.
                this.showBooleanPoint = showBooleanPoint;
        }

        /**
         * Display or hide the numeric point
         *
         * @param showNumericPoint
         */
        public void setShowNumericPoint(boolean showNumericPoint)
        {
                // Only stores the flag. A `refreshTree` call is needed to apply it.
                this.showNumericPoint = showNumericPoint;
        }

        /**
         * Display or hide the enum point
         *
         * @param showEnumPoint
         */
        public void setShowEnumPoint(boolean showEnumPoint)
        {
                // Only stores the flag. A `refreshTree` call is needed to apply it.
                this.showEnumPoint = showEnumPoint;
        }

        /**
         * Display or hide the string point
         *
         * @param showStringPoint
         */
        public void setShowStringPoint(boolean showStringPoint)
        {
                // Only stores the flag. A `refreshTree` call is needed to apply it.
                this.showStringPoint = showStringPoint;
        }

        /**
         * Display or hide the secured boolean point
         *
         * @param showSecuredBooleanPoint
         */
        public void setShowSecuredBooleanPoint(boolean showSecuredBooleanPoint)
        {
                // Only stores the flag. Secured boolean points are governed by this flag alone,
                // not by `showBooleanPoint`.
                this.showSecuredBooleanPoint = showSecuredBooleanPoint;
        }

        /**
         * Display or hide the secured numeric point
         *
         * @param showSecuredNumericPoint
         */
        public void setShowSecuredNumericPoint(boolean showSecuredNumericPoint)
        {
                // Only stores the flag. Secured numeric points are governed by this flag alone.
                this.showSecuredNumericPoint = showSecuredNumericPoint;
        }

        /**
         * Display or hide the secured enum point
         *
         * @param showSecuredEnumPoint
         */
        public void setShowSecuredEnumPoint(boolean showSecuredEnumPoint)
        {
                // Only stores the flag. Secured enum points are governed by this flag alone.
                this.showSecuredEnumPoint = showSecuredEnumPoint;
        }

        /**
         * Display or hide the secured string point
         *
         * @param showSecuredStringPoint
         */
        public void setShowSecuredStringPoint(boolean showSecuredStringPoint)
        {
                // Only stores the flag. Secured string points are governed by this flag alone.
                this.showSecuredStringPoint = showSecuredStringPoint;
        }

        /**
         * Set filterString
         * @param filterString The filter string to use in the tree.
         */
        public void setFilterString(String filterString)
        {
                // Null is accepted and treated the same as an empty filter. The filter is applied
                // on the next `refreshTree` call.
                this.filterString = filterString;
        }

        /**
         * Get user-selected component.
         *
         * @return Return the user-selected component.
         */
        public BComponent getSelectedComponent()
        {
                // Within this class the value is written only by `setSelectedComponent`, and it is
                // cleared to null on every `refreshData`. After a refresh it stays null until it
                // is set again.
                return selectedComponent;
        }

        /**
         * Set user-selected component
         */
        public void setSelectedComponent(BComponent selectedComponent)
        {
                this.selectedComponent = selectedComponent;
        }

        /**
         * Type of the point chooser tree
         */
        @Override
        public Type getType() { return TYPE; }

        /**
         * Registers this class with the type system. `getType` returns this instance.
         */
        public static final Type TYPE = Sys.loadType(BEtPointChooserTree.class);

        /**
         * Internal used for the ORD of the current config path
         */
        private String selectedPathOrd = "";

        /**
         * Internal used for current component.
         */
        private BComponent currPathComponent;

        /**
         * The filter string of the point key to display in the tree
         */
        private String filterString = "";

        /**
         * Options to display or hide the boolean point
         */
        private boolean showBooleanPoint = true;

        /**
         * Options to display or hide the numeric point
         */
        private boolean showNumericPoint = true;

        /**
         * Options to display or hide the enum point
         */
        private boolean showEnumPoint = true;

        /**
         * Options to display or hide the string point
         */
        private boolean showStringPoint = true;

        /**
         * Options to display or hide the secured boolean point
         */
        private boolean showSecuredBooleanPoint = true;

        /**
         * Options to display or hide the secured numeric point
         */
        private boolean showSecuredNumericPoint = true;

        /**
         * Options to display or hide the secured enum point
         */
        private boolean showSecuredEnumPoint = true;

        /**
         * Options to display or hide the secured string point
         */
        private boolean showSecuredStringPoint = true;

        /**
         * Get the component for the specified ord.
         *
         * @param ord Scheme-less base ord
         * @return Returns the component.
         */
        private BComponent getComponent(String ord)
        {
                try
                {
                        String targetOrd = ord;
                        // Expands scheme-less ords into full local station ords. For example,
                        // "slot:/Drivers/Dev" becomes "local:|foxs:|station:|slot:/Drivers/Dev"
                        // and "station:|slot:/X" becomes "local:|foxs:|station:|slot:/X". Any
                        // other ord is used unchanged.
                        if (ord.startsWith("slot:"))
                        {
                                targetOrd = "local:|foxs:|station:|" + ord;
                        }
                        else if (ord.startsWith("station:|slot:"))
                        {
                                targetOrd = "local:|foxs:|" + ord;
                        }

                        BObject obj = BOrd.make(targetOrd).get();
                        // Objects that resolve to something other than a component, such as a
                        // value or a table, give null, just as a failed resolution does.
                        return (obj instanceof BComponent) ? (BComponent) obj : null;
                }
                catch (Exception ex)
                {
                        // Failures are logged only at INFO level and reduced to null. Callers
                        // therefore treat a null result as "skip this one" rather than as an
                        // error.
                        if (EasyTemplatingLogger.getLogger().isLoggable(Level.INFO))
                        {
                                EasyTemplatingLogger.getLogger().log(Level.INFO, "Error while resolving the ord", ex);
                        }
                }

                return null;
        }

        /**
         * Point Chooser TreeModel
         */
        private class DefaultTreeModel extends TreeModel
        {
                /**
                 * Root node of the tree
                 */
                private DefaultTreeNode rootNode = null;

                /**
                 * The component to refresh the tree
                 */
                private BComponent currPathComponent;

                /**
                 * Constructor
                 *
                 * @param currPathComponent The current path component for node find.
                 */
                public DefaultTreeModel(BComponent currPathComponent)
                {
                        // This component is used only to decide which newly created nodes start
                        // expanded. It is the same component the outer constructor resolved.
                        this.currPathComponent = currPathComponent;
                }

                /**
                 * Get the count of the root
                 * @return int Root Count
                 */
                @Override
                public int getRootCount()
                {
                        // The model exposes at most one root, which is created lazily by the first
                        // `bindTreeData` call.
                        return rootNode == null ? 0 : 1;
                }

                /**
                 * Get the root node
                 *
                 * @return TreeNode The only root node.
                 */
                @Override
                public TreeNode getRoot(int i)
                {
                        // The index is ignored because there is never more than one root.
                        return rootNode;
                }

                /**
                 * Refresh the tree data.
                 *
                 * @param points The filtered points
                 */
                public void refreshData(List<BComponent> points)
                {
                        //Clear select node & get focus
                        getSelection().deselectAll();
                        // Selection and focus are cleared before the old nodes are dropped, so the
                        // widget does not keep pointing at discarded nodes.
                        getController().setFocus(null);
                        //Refresh rootNode to null
                        if (rootNode != null)
                        {
                                rootNode.removeAllChilds();
                                // Setting the root to null makes the next `bindTreeData` create a
                                // fresh root. Each refresh therefore builds an entirely new node
                                // hierarchy.
                                rootNode = null;
                        }
                        //Reset selected component to null
                        selectedComponent = null;
                        // Sets the outer widget's field, so any earlier user choice is forgotten
                        // on every refresh.
                        if (points.isEmpty())
                        {
                                // With nothing left after filtering, the tree still shows the
                                // chain of nodes leading to the config path.
                                bindTreeData(selectedPathOrd);
                        }
                        else
                        {
                                for (BComponent resultPoint : points)
                                {
                                        String ord = "";
                                        if (resultPoint instanceof BControlPoint)
                                        {
                                                BControlPoint point = (BControlPoint) resultPoint;
                                                // The nav ord gives the full path from the station
                                                // root, which `bindTreeData` splits level by level.
                                                // A component that is neither type leaves the ord
                                                // empty.
                                                ord = point.getNavOrd().encodeToString();
                                        }
                                        else if (resultPoint instanceof BVirtualComponent)
                                        {
                                                BVirtualComponent virtualComponent = (BVirtualComponent) resultPoint;
                                                ord = virtualComponent.getNavOrd().encodeToString();
                                        }
                                        bindTreeData(ord);
                                }
                        }
                        // Called once after all paths are bound, so the widget redraws a single
                        // time per refresh.
                        updateTree();
                }

                /**
                 * Binding tree data by Ord List.
                 *
                 * @param selectedPathOrd The Ord to use in the tree.
                 */
                private void bindTreeData(String selectedPathOrd)
                {
                        // Splitting on "/" gives one entry per level, and the scheme prefix stays
                        // joined to the first segment. For example,
                        // "local:|foxs:|station:|slot:/Drivers/Dev/P1" gives four entries, and the
                        // first is "local:|foxs:|station:|slot:".
                        String[] ordList = selectedPathOrd.split("/");
                        if (rootNode == null)
                        {
                                // The root is built from the first segment alone, only when no
                                // root exists yet. Paths bound later in the same refresh reuse it.
                                rootNode = new DefaultTreeNode(this, null, getComponent(ordList[0]));
                                rootNode.setExpanded(true);
                        }
                        DefaultTreeNode currentNode = rootNode;

                        for (int i = 0; i < ordList.length; i++)
                        {
                                // Level i is resolved from the first i+1 segments joined again.
                                // With the entries above, i=1 gives
                                // "local:|foxs:|station:|slot:/Drivers".
                                String subOrd = subString(ordList, i + 1);

                                BComponent component = getComponent(subOrd);
                                // Prefixes that do not resolve are skipped. The next resolvable
                                // level then attaches to the last node that did resolve.
                                if (component != null)
                                {
                                        // Looks for an existing node for this component, either
                                        // the current node itself or one of its direct children.
                                        // Paths that share a prefix therefore merge into one
                                        // branch instead of repeating it.
                                        DefaultTreeNode targetNode = currentNode.findNode(component);
                                        if (targetNode == null)
                                        {
                                                targetNode = new DefaultTreeNode(this, currentNode, component);

                                                // Leave the current path node expanded
                                                String currPathOrd = currPathComponent.getSlotPathOrd().encodeToString();
                                                String currComponentOrd = component.getSlotPathOrd().encodeToString();
                                                // Uses plain substring containment of slot path
                                                // strings. The root, "slot:/Drivers" and
                                                // "slot:/Drivers/Dev" all open when the config path
                                                // is "slot:/Drivers/Dev/points".
                                                if (currPathOrd.contains(currComponentOrd))
                                                {
                                                        targetNode.setExpanded(true);
                                                }
                                        }
                                        currentNode = targetNode;
                                }
                        }
                }

                /**
                 * Generate string by String List and Length.
                 *
                 * @return String
                 */
                private String subString(String[] strList, int length)
                {
                        // Copies the first `length` entries and joins them with "/". For example,
                        // ["a","b","c"] with length 2 gives "a/b". The `length` must not exceed
                        // the array size, and `bindTreeData` guarantees this by passing at most
                        // ordList.length.
                        String[] resultList = new String[length];
                        for (int i = 0; i < length; i++)
                        {
                                resultList[i] = strList[i];
                        }
                        return String.join("/", resultList);
                }
        }

        /**
         * Point Chooser TreeNode
         */
        public class DefaultTreeNode extends TreeNode
        {
                /**
                 * Internal used for current component.
                 */
                private BComponent currComponent;

                /**
                 * Used to hold the childNodes
                 */
                private List<DefaultTreeNode> childNodes;

                /**
                 * Construct the childNodes in the tree.
                 *
                 * @param model Model of the tree.
                 * @param parent Parent node.
                 * @param component current component
                 */
                public DefaultTreeNode(TreeModel model, DefaultTreeNode parent, BComponent component)
                {
                        // When a parent is given, the node adds itself to that parent's child
                        // list. Only the root is created with a null parent.
                        super(model, parent);
                        this.currComponent = component;
                        this.childNodes = new ArrayList<>();
                        if (parent != null)
                        {
                                parent.appendChild(this);
                        }
                }

                /**
                 * Get current component of the tree
                 * @return BComponent current component
                 */
                public BComponent getCurrentComponent()
                {
                        return currComponent;
                }

                //Override methods for text and icon and the child.

                /**
                 * Get the display name of the current component
                 * @return the display name of the current component
                 */
                @Override
                public String getText()
                {
                        // The station's root component is labelled "Config" instead of its nav
                        // display name.
                        if (currComponent.getNavOrd().encodeToString().endsWith("station:|slot:/"))
                        {
                                return "Config";
                        }
                        return currComponent.getNavDisplayName(null);
                }

                /**
                 * Get the icon of the current component
                 * @return the icon of the current component
                 */
                @Override
                public BImage getIcon()
                {
                        // Wraps the component's nav icon descriptor into an image for the tree
                        // renderer.
                        return BImage.make(currComponent.getNavIcon());
                }

                /**
                 * Get the child count of the node
                 * @return the child count of the node
                 */
                @Override
                public int getChildCount()
                {
                        return childNodes.size();
                }

                /**
                 * Get the child under the current index{i}
                 * @return the child under the current index{i}
                 */
                @Override
                public TreeNode getChild(int i)
                {
                        // Children are kept in insertion order, which follows the order in which
                        // points were bound.
                        return childNodes.get(i);
                }

                /**
                 * Append a child node to this node.
                 * @param node The node to append
                 */
                public void appendChild(DefaultTreeNode node)
                {
                        this.childNodes.add(node);
                }

                /**
                 * Remove all children of the node.
                 */
                public void removeAllChilds()
                {
                        // Only clears this node's own list. Deeper nodes are not touched, but they
                        // become unreachable once the root is replaced.
                        this.childNodes.clear();
                }

                /**
                 * Find the node by matching the component.
                 *
                 * @param component The component to match the node
                 * @return the tree node found
                 */
                public DefaultTreeNode findNode(BComponent component)
                {
                        String targetComponentOrd = component.getNavOrd().encodeToString();
                        String currentComponentOrd = this.currComponent.getNavOrd().encodeToString();
                        // A node matches itself by suffix, so a nav ord ending with the target ord
                        // counts as a match. This is how level 0 in `bindTreeData` finds the
                        // existing root.
                        if (currentComponentOrd.endsWith(targetComponentOrd))
                        {
                                return this;
                        }
                        // Only direct children are searched, and they must match by exact nav ord
                        // equality. Deeper levels are reached because `bindTreeData` moves down
                        // one node per level.
                        for (DefaultTreeNode child : this.childNodes)
                        {
                                String childComponentOrd = child.getCurrentComponent().getNavOrd().encodeToString();
                                if (childComponentOrd.equals(targetComponentOrd))
                                {
                                        return child;
                                }
                        }
                        return null;
                }
        }
}
