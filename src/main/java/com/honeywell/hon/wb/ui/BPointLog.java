/*
 * Workbench view for the listed point types. Once a point is loaded, it replaces the view's
 * content with a scrollable canvas holding a web chart widget bound to the ord stored in the
 * point's linkedLogLocation slot. Values that are not control points get only the inherited
 * loading.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.workbench.web.browser.BWebWidget;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.view.BWbComponentView;
import javax.baja.workbench.view.BWbViewBinding;

/**
 * View displaying the chart of a point's linked log
 */
@NiagaraType(
        agent = @AgentOn(
                types = {
                        "honBACnetUtilities:HonBacnetNumericPoint",
                        "honBACnetUtilities:HonBacnetNumericWritable",
                        "honBACnetUtilities:HonBacnetBooleanPoint",
                        "honBACnetUtilities:HonBacnetBooleanWritable",
                        "honBACnetUtilities:HonBacnetEnumPoint",
                        "honBACnetUtilities:HonBacnetEnumWritable"
                },
                requiredPermissions = "r"
        )
)

public class BPointLog extends BWbComponentView {

/*============================================================*/
// Type
//-----------------------------------------------------------------------
//region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPointLog.class);

//endregion Type

/*============================================================*/

    @Override
    protected void doLoadValue(BObject value, Context cx) throws Exception {
        // The inherited load always runs first, even when no chart is built.
        super.doLoadValue(value, cx);

        if (!(value instanceof BControlPoint))
            return;

        BControlPoint point = (BControlPoint) value;

        try {
            // A slot value that is not a BOrd throws ClassCastException here, which the catch
            // below absorbs.
            BOrd ord = (BOrd) point.get("linkedLogLocation");

            // Create the CanvasPane
            BCanvasPane canvasPane = new BCanvasPane();
            canvasPane.setViewSize(BSize.make(1000.0, 800.0));
            // fitRatio scales the 1000 by 800 canvas to the view while keeping its aspect ratio,
            // limited to between half and full size.
            canvasPane.setScale(BScaleMode.fitRatio);
            canvasPane.setMinScaleFactor(0.5); // Adjust as needed
            canvasPane.setMaxScaleFactor(1.0); // Adjust as needed

            // Create the Web Widget
            BWebWidget webWidget = new BWebWidget();
            webWidget.setJs(BOrd.make("view:webChart:ChartWidget"));
            // Places the chart at 30,30 with a size of 940 by 740, leaving a 30 unit margin on
            // every side of the 1000 by 800 canvas.
            webWidget.setLayout(BLayout.make(30.0, 0, 30.0, 0, 940.0, 0, 740.0, 0));

            // Bind the Widget
            BWbViewBinding wbViewBinding = new BWbViewBinding();
            wbViewBinding.setOrd(ord);
            // The view binding carries the log ord, so the widget shows the linked log rather than
            // the point.
            webWidget.add(null, wbViewBinding);

            // Add Widget to CanvasPane
            webWidget.getEnabled();
            canvasPane.add(null, webWidget);

            // Create BScrollPane and add CanvasPane to it
            BScrollPane scrollPane = new BScrollPane(canvasPane);

            // Set the ScrollPane as the content of the view
            setContent(scrollPane);

        } catch (Exception e) {
            // Failures are logged as warnings with the exception, and the view then keeps
            // whatever content it had before this method.
            _myLog.log(Level.WARNING, "Error while creating the Linked Log View of the point", e);
        }
    }

    private static Logger _myLog = Logger.getLogger("honBACnetUtilities.ui");

}
