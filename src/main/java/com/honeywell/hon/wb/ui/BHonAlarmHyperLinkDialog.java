/*
 * Builds a question dialog that lists the points whose alarm view hyperlink is already set, each
 * with its own checkbox. A select-all checkbox sets every row at once. alarmDialog builds the rows
 * and opens the dialog. getSelectedPoints then returns the points whose boxes were ticked. It
 * reads lists that alarmDialog creates, so it must be called after the dialog has been built.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.point.BHonBacnetBooleanPoint;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumPoint;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.wb.utils.AlarmViewHyperLinkItem;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

@NiagaraType
public class BHonAlarmHyperLinkDialog
        extends BDialog {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHonAlarmHyperLinkDialog.class);

    private static final Logger LOG = Logger.getLogger("honBacnetUtilities.BHonAlarmHyperLinkDialog");
    private final Lexicon LEX = Lexicon.make(BHonAlarmHyperLinkDialog.class);
    /**
     * listCbx and listCP are parallel lists that always grow together, so the checkbox at index i
     * belongs to the point at index i.
     */
    private List<BCheckBox> listCbx;
    private List<BControlPoint> listCP;
    /**
     * May be null; the pane then shows a "No Points" label instead of point rows.
     */
    private List<AlarmViewHyperLinkItem> pointsToChange = null;
    private BWidget parent;

    public BHonAlarmHyperLinkDialog(BWidget parent, List<AlarmViewHyperLinkItem> pointsToChange) {
        this.parent = parent;
        this.pointsToChange = pointsToChange;
    }


    /**
     * Each call rebuilds both lists, so the selection always reflects the latest dialog. The
     * message is passed to open along with the content pane, and open's int result is returned
     * unchanged.
     */
    public int alarmDialog(String message) {

        listCbx = new ArrayList<>();
        listCP = new ArrayList<>();
        LOG.fine("generate alarm Dialog");
        BGridPane content = new BGridPane(1);
        BBorderPane borderPane = new BBorderPane(makeCheckBoxPane());
        borderPane.setBorder(BBorder.none);
        borderPane.setMargin(BInsets.make(1.0, 1.0, 1.0, 1.0));
        content.add("contentPane", borderPane);
        return open(this.parent, message, content, BDialog.YES_NO, BDialog.QUESTION_ICON);
    }


    private BGridPane makeCheckBoxPane() {
        LOG.fine("create Checkbox Pane");
        // With two columns, widgets fill cells left to right in pairs. The rows are select-all box
        // and "All", then the two headers, then one checkbox and label per listed point.
        BGridPane gpCheckBox = new BGridPane(2);
        gpCheckBox.setHalign(BHalign.left);
        gpCheckBox.setValign(BValign.center);
        gpCheckBox.setColumnGap(20);
        gpCheckBox.setRowGap(10);

        final BCheckBox cbxSelectAll = new BCheckBox();
        // Copies the select-all state to every point checkbox when it is toggled. Point boxes
        // changed by hand do not update the select-all box.
        new WidgetSubscriber() {
            @Override
            public void actionPerformed(BWidgetEvent event) {
                boolean isSelected = cbxSelectAll.isSelected();
                LOG.fine("select All the Checkboxes");
                for (BCheckBox cbx : listCbx) {
                    cbx.setSelected(isSelected);
                }
            }
        }.subscribe(cbxSelectAll);

        gpCheckBox.add("SelectAll", cbxSelectAll);
        gpCheckBox.add("AllLabel", new BLabel(LEX.get("PxEditorMonitor.SelectAll", "All")));
        gpCheckBox.add("Head1", new BLabel(LEX.get("PxEditorMonitor.Head1", "Select")));
        gpCheckBox.add("Head2", new BLabel(LEX.get("PxEditorMonitor.HyperlinkOrdOfPointAlreadySetToOtherView", "HyperlinkOrd of point already set to other view")));
        // An empty list is not null, so it yields only the header rows without the "No Points"
        // label.
        if (null != pointsToChange) {
            LOG.fine("we got points to change!");
            for (int i = 0; i < pointsToChange.size(); i++) {
                AlarmViewHyperLinkItem item = pointsToChange.get(i);
                BControlPoint point = item.getPoint();
                BCheckBox cbx = null;
                BLabel lblCbx = null;
                if (null != point) {
                    LOG.fine("point is not null");
                    BOrd alarmViewHyperLink = getAlarmViewHyperlinkFromPoint(point);
                    // Points with a null point or no hyperlink get no row. The rows and both lists
                    // can therefore be shorter than pointsToChange.
                    if (null != alarmViewHyperLink) {
                        LOG.fine("point has alarmViewHyperlink");
                        // Point checkboxes start unselected, so nothing is returned unless the
                        // user ticks something.
                        cbx = new BCheckBox("", false);
                        lblCbx = new BLabel(LEX.get("PxEditorMonitor.Point", "Point") + ": " + point.getDisplayName(null) + "  " + LEX.get("PxEditorMonitor.HyperlinkOrd", "HyperlinkOrd") + ": " + alarmViewHyperLink.toString());
                        LOG.fine(point.getDisplayName(null) + " add Checkbox and Label to pane");
                        // The suffix is the index in pointsToChange, not the row count. After
                        // skipped items, for example, names can jump from cbxChange_0 to
                        // cbxChange_2, yet they stay unique.
                        gpCheckBox.add("cbxChange_" + i, cbx);
                        listCbx.add(cbx);
                        gpCheckBox.add("lblChange_" + i, lblCbx);
                        listCP.add(point);
                    }
                }
            }
        } else {
            gpCheckBox.add("noPoints", new BLabel("No Points"));
        }
        return gpCheckBox;
    }

    /**
     * Checks the six BACnet point classes in turn and returns the hyperlink from the first one the
     * point matches.
     */
    private BOrd getAlarmViewHyperlinkFromPoint(BControlPoint point) {
        if (point instanceof BHonBacnetBooleanWritable) {
            return ((BHonBacnetBooleanWritable) point).getAlarmViewHyperlink();
        } else if (point instanceof BHonBacnetBooleanPoint) {
            return ((BHonBacnetBooleanPoint) point).getAlarmViewHyperlink();
        } else if (point instanceof BHonBacnetEnumWritable) {
            return ((BHonBacnetEnumWritable) point).getAlarmViewHyperlink();
        } else if (point instanceof BHonBacnetEnumPoint) {
            return ((BHonBacnetEnumPoint) point).getAlarmViewHyperlink();
        } else if (point instanceof BHonBacnetNumericWritable) {
            return ((BHonBacnetNumericWritable) point).getAlarmViewHyperlink();
        } else if (point instanceof BHonBacnetNumericPoint) {
            return ((BHonBacnetNumericPoint) point).getAlarmViewHyperlink();
        }
        // Any other control point type returns null, so makeCheckBoxPane never lists it.
        return null;
    }

    public List<BControlPoint> getSelectedPoints() {
        List<BControlPoint> result = new ArrayList<>();
        // Walks the checkboxes by index and uses the same index into listCP, relying on the
        // parallel lists. For example, ticked boxes 0 and 2 return points 0 and 2 in that order.
        for (int i = 0; i < listCbx.size(); i++) {
            BCheckBox cbx = listCbx.get(i);
            if (cbx.isSelected()) {
                result.add(listCP.get(i));
            }
        }
        return result;
    }

}
