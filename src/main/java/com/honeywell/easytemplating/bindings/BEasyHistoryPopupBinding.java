/*
 * Mouse-driven binding that, when its widget is clicked, opens a workbench dialog on the ord
 * stored in the nearest enclosing px include's HistoryPopupOrd slot. started links the widget's
 * mouseEvent topic to this binding's mouseEvent action, so widget mouse events reach doMouseEvent,
 * which dispatches by event id. Enter and exit update the shell status line, the hand cursor and
 * isOver, and a release opens the popup only while isOver is set. Title, position, size, modal
 * flag and popupView come from this binding's own properties.
 */
package com.honeywell.easytemplating.bindings;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.tridium.kitpx.BPopupProfile;
import com.tridium.ui.UiEnv;
import com.tridium.workbench.shell.BNiagaraWbDialog;

import javax.baja.gx.BPoint;
import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.px.BPxInclude;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * Utilizes the default Shell Dialog window to display a popup
 */

@NiagaraType(agent = @AgentOn(types = { "bajaui:Widget" }, defaultAgent = AgentOn.Preference.PREFERRED, requiredPermissions = "r"))
@NiagaraProperties({
		@NiagaraProperty(name = "title", type = "baja:String", defaultValue = "History Pop up"),
		@NiagaraProperty(name = "position", type = "baja:Point", defaultValue = "BPoint.make(100.0D, 100.0D)"),
		@NiagaraProperty(name = "size", type = "baja:Size", defaultValue = "BSize.make(800.0D, 600.0D)"),
		@NiagaraProperty(name = "modal", type = "baja:Boolean", defaultValue = "BBoolean.TRUE"),
		@NiagaraProperty(name = "popupView", type = "baja:String", defaultValue = ""),
		@NiagaraProperty(name = "pointOrd", type = "baja:Ord", defaultValue = "BOrd.DEFAULT") })
@NiagaraAction(name = "mouseEvent", parameterType = "BMouseEvent", defaultValue = "new BMouseEvent()")
public class BEasyHistoryPopupBinding extends BBinding {

	private static final Lexicon lex = Lexicon.make(BEasyHistoryPopupBinding.class);

	// Event ids compared with BMouseEvent.getId in doMouseEvent; every other id is ignored.
	private static final int RELEASED = 502;
	private static final int ENTERED = 504;
	private static final int EXITED = 505;

	// Cursor handed back when the hand cursor is set on enter, restored on exit; stays null when
	// no mouse is present.
	private MouseCursor restoreCursor;
	// Set on enter and cleared on exit, so a release opens the popup only when it happens over the
	// widget.
	private boolean isOver;

	// region Properties
	public String getTitle() {
		return getString(title);
	}

	public void setTitle(String v) {
		setString(title, v, null);
	}
	/**
	 * Slot for the <code>title</code> property.
	 * 
	 */
	public static final Property title = newProperty(0, "History Pop up", null);

	public BPoint getPosition() {
		return (BPoint) get(position);
	}

	public void setPosition(BPoint v) {
		set(position, v, null);
	}
	/**
	 * Slot for the <code>position</code> property.
	 * 
	 */
	public static final Property position = newProperty(0, BPoint.make(100.0, 100.0), null);

	public BSize getSize() {
		return (BSize) get(size);
	}

	public void setSize(BSize v) {
		set(size, v, null);
	}
	/**
	 * Slot for the <code>size</code> property.
	 * 
	 */
	public static final Property size = newProperty(0, BSize.make(800.0, 600.0), null);

	public boolean getModal() {
		return getBoolean(modal);
	}

	public void setModal(boolean v) {
		setBoolean(modal, v, null);
	}
	/**
	 * Slot for the <code>modal</code> property.
	 * 
	 */
	public static final Property modal = newProperty(0, BBoolean.TRUE.getBoolean(), null);

	public String getPopupView() {
		return getString(popupView);
	}

	public void setPopupView(String v) {
		setString(popupView, v, null);
	}
	/**
	 * Slot for the <code>popupView</code> property.
	 * 
	 */
	public static final Property popupView = newProperty(0, "", null);
	// endregion

	public BOrd getPointOrd() {
		return (BOrd) get(pointOrd);
	}

	public void setPointOrd(BOrd v) {
		set(pointOrd, v, null);
	}

	/**
	 * Slot for the <code>pointOrd</code> property.
	 */
	public static final Property pointOrd = newProperty(0, BOrd.DEFAULT, null);

	public void mouseEvent(BMouseEvent parameter) {
		invoke(mouseEvent, parameter, null);
	}

	/**
	 * Slot for the <code>mouseEvent</code> action.
	 * 
	 */
	public static final Action mouseEvent = newAction(0, new BMouseEvent(), null);

	// region Object get and set
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BEasyHistoryPopupBinding.class);
	// endregion

	@Override
	public void started() {
		// One flag value goes to the inherited ord and degradeBehavior slots and to title,
		// position, size and modal, while popupView and pointOrd keep their default flags. The
		// link is made only when a widget is attached, so otherwise no events arrive.
		super.started();
		int f = 4;
		setFlags(ord, f);
		setFlags(degradeBehavior, f);
		setFlags(title, f);
		setFlags(position, f);
		setFlags(size, f);
		setFlags(modal, f);
		if (getWidget() != null)
			linkTo(getWidget(), BWidget.mouseEvent, mouseEvent);
	}

	public void doMouseEvent(BMouseEvent event) {
		// While the widget is disabled every event is dropped, including enter and exit, so hover
		// state is not updated.
		if (getWidget().isEnabled()) {
			switch (event.getId()) {
			case RELEASED:
				released(event);
				break;
			case ENTERED:
				entered();
				break;
			case EXITED:
				exited();
				break;
			}
		}
	}

	private void entered() {
		BWidgetShell shell = getShell();
		isOver = true;
		if (shell != null) {
			shell.showStatus(toShowStatus());
			if (UiEnv.get().hasMouse()) {
				// The cursor returned here is kept so exited can put it back.
				restoreCursor = getWidget().setMouseCursor(MouseCursor.hand);
			} else {
				restoreCursor = null;
			}
		}
	}

	private void exited() {
		BWidgetShell shell = getShell();
		isOver = false;
		if (shell != null)
			shell.showStatus("");
		if (restoreCursor != null)
			getWidget().setMouseCursor(restoreCursor);
	}

	private void released(BMouseEvent event) {
		// Button 1 must be down and the pointer still over the widget, so dragging off before
		// releasing opens nothing.
		if (isOver && event.isButton1Down()) {
			popup();
		}
	}

	String toShowStatus() {
		BOrd ord = getOrd();
		// Empty text when the ord is null; otherwise the lexicon summary text, a space and the
		// ord.
		return (ord.isNull() ? "" : lex.getText("BEasyPopupBinding.summary") + " " + ord);
	}

	private BPxInclude findParentInclude(BWidget widget) {
		// Walks up from the binding's own widget to the first widget whose type is exactly
		// BPxInclude and that has a HistoryPopupOrd slot; there is no other stop condition.
		if (widget.getType().equals(BPxInclude.TYPE) && widget.get("HistoryPopupOrd") != null)
			return (BPxInclude) widget;
		else
			return findParentInclude(widget.getParentWidget());
	}

	private void popup() {
		// Any failure from the include search through opening the dialog is caught and logged, so
		// a click can end with no dialog.
		try {
			BWidget parentWidget = findParentInclude(getWidget());
			BWbShell shell = BWbShell.getWbShell(parentWidget);
			BOrd popupOrd = (BOrd) parentWidget.get("HistoryPopupOrd");
			String popupViewString = getPopupViewString();

			BPoint popupPosition = getPosition();
			BSize popupSize = getSize();

			// The popup ord text joined with the popupView string is resolved against the shell's
			// active ord and normalized; with the default empty popupView the include's ord is
			// used as is.
			BOrd o = BOrd.make(shell.getActiveOrd(), popupOrd + popupViewString).normalize();

			BNiagaraWbDialog dlg = new BNiagaraWbDialog(BPopupProfile.TYPE, shell, o,
					createPopupTitle(popupOrd.toString(), getTitle()), popupPosition, popupSize, getModal());
			dlg.open();
		} catch (Exception ex) {
			EasyTemplatingLogger.error("Could not find PopupOrd Property", ex);
		}
	}

	public String getPopupViewString() {
		// Returns null only if reading the property throws, after logging the error.
		String popupViewString = null;
		try {
			popupViewString = getPopupView();
		} catch (Exception ex) {
			EasyTemplatingLogger.error("Could not execute getPopupViewString", ex);
		}
		return popupViewString;
	}

	private String createPopupTitle(String popupOrd, String oldTitle) {

		// The second-to-last path segment becomes the title, e.g. AHU1 for .../Drivers/AHU1/popup,
		// but only when the configured title is null, empty or exactly "Pop up"; this class's
		// default "History Pop up" is therefore kept, as is any title when there are fewer than
		// two segments.
		String[] strList = popupOrd.split("/");
		if (strList.length < 2)
			return oldTitle;

		String newTitle = strList[strList.length - 2];

		if (oldTitle == null || "".equals(oldTitle) || "Pop up".equals(oldTitle))
			return newTitle;

		return oldTitle;

	}

}
