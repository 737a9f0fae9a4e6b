/*
 * Mouse-driven binding that, when its widget is clicked, rewrites a px file and then opens it in a
 * workbench dialog. started links the widget's mouseEvent topic to the mouseEvent action, and
 * doMouseEvent dispatches enter, exit and release by event id, tracking hover in isOver. On a
 * release over the widget, popup finds the nearest enclosing px include with a popupOrd slot,
 * copies that include's variables facets into the include inside the popup file, saves the file,
 * then opens popupOrd plus popupView in a dialog. A non-empty popupView switches the dialog to
 * screen-filling geometry.
 */
package com.honeywell.easytemplating.bindings;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;
import com.tridium.kitpx.BPopupProfile;
import com.tridium.ui.UiEnv;
import com.tridium.workbench.shell.BNiagaraWbDialog;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.baja.file.types.text.BPxFile;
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
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * Utilizes the default Shell Dialog window to display a popup
 */

@NiagaraType(
		agent = @AgentOn(
				types = { "bajaui:Widget" },
				defaultAgent = AgentOn.Preference.PREFERRED,
				requiredPermissions = "r"
		)
)
@NiagaraProperties({
		@NiagaraProperty(
				name = "title",
				type = "baja:String",
				defaultValue = "Pop up"
		),
		@NiagaraProperty(
				name = "position",
				type = "baja:Point",
				defaultValue = "BPoint.make(100.0D, 100.0D)"
		),
		@NiagaraProperty(
				name = "size",
				type = "baja:Size",
				defaultValue = "BSize.make(800.0D, 600.0D)"
		),
		@NiagaraProperty(
				name = "modal",
				type = "baja:Boolean",
				defaultValue = "BBoolean.TRUE"
		),
		@NiagaraProperty(
				name = "popupView",
				type = "baja:String",
				defaultValue = ""
		)
		})
@NiagaraAction(
		name = "mouseEvent",
		parameterType = "BMouseEvent",
		defaultValue = "new BMouseEvent()"
		)
public class BEasyPopupBinding
		extends BBinding {

	private static final Lexicon lex = Lexicon.make( BEasyPopupBinding.class );

	// Event ids compared with BMouseEvent.getId; every other id is ignored.
	private static final int RELEASED = 502;
	private static final int ENTERED = 504;
	private static final int EXITED = 505;

	// Previous cursor saved on enter when a mouse is present, restored on exit.
	private MouseCursor restoreCursor;
	// Set on enter and cleared on exit; a release opens the popup only while it is set.
	private boolean isOver = false;

	//region Properties

	public String getTitle() {
		return getString( title );
	}

	public void setTitle( String v ) {
		setString( title, v, null );
	}
	/**
	 * Slot for the <code>title</code> property.
	 * 
	 */
	public static final Property title = newProperty(
			0,
			"Pop up",
			null
			);

	public BPoint getPosition() {
		return ( BPoint )get( position );
	}

	public void setPosition( BPoint v ) {
		set( position, v, null );
	}
	/**
	 * Slot for the <code>position</code> property.
	 * 
	 */
	public static final Property position = newProperty(
			0,
			BPoint.make(100.0, 100.0),
			null
			);

	public BSize getSize() {
		return (BSize )get( size );
	}

	public void setSize( BSize v ) {
		set( size, v, null );
	}
	/**
	 * Slot for the <code>size</code> property.
	 * 
	 */
	public static final Property size = newProperty(
			0,
			BSize.make(800.0, 600.0),
			null
			);

	public boolean getModal() {
		return getBoolean( modal );
	}

	public void setModal( boolean v ) {
		setBoolean( modal, v, null );
	}
	/**
	 * Slot for the <code>modal</code> property.
	 * 
	 */
	public static final Property modal = newProperty(
			0,
			BBoolean.TRUE.getBoolean(),
			null
			);

	public String getPopupView() {
		return getString( popupView );
	}

	public void setPopupView( String v ) {
		setString( popupView, v, null );
	}
	/**
	 * Slot for the <code>popupView</code> property.
	 * 
	 */
	public static final Property popupView = newProperty(
			0,
			"",
			null
			);
	//endregion

	public void mouseEvent( BMouseEvent parameter) {
		invoke( mouseEvent, parameter, null );
	}
	/**
	 * Slot for the <code>mouseEvent</code> action.
	 * 
	 */
	public static final Action mouseEvent = newAction(
			0,
			new BMouseEvent(),
			null
			);

	//region Object get and set

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType( BEasyPopupBinding.class );
	// endregion

	@Override
	public void started() {
		super.started();
		// One flag value goes to the inherited ord and degradeBehavior slots and to title,
		// position, size and modal, while popupView keeps its default flags. Linking needs an
		// attached widget, so without one no events arrive.
		int f = 4;
		setFlags( ord, f );
		setFlags( degradeBehavior, f );
		setFlags( title, f );
		setFlags( position, f );
		setFlags( size, f );
		setFlags( modal, f );
		if( getWidget() != null )
			linkTo( getWidget(), BWidget.mouseEvent, mouseEvent );
	}

	public void doMouseEvent( BMouseEvent event ) {
		// While the widget is disabled every event is ignored, so hover state is not updated.
		if( getWidget().isEnabled() ) {
			switch( event.getId() ) {
			case RELEASED:
				released( event );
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
		if( shell != null ) {
			shell.showStatus( toShowStatus() );
			if( UiEnv.get().hasMouse() ) {
				restoreCursor = getWidget().setMouseCursor(MouseCursor.hand);
			} else {
				restoreCursor = null;
			}
		}
	}

	private void exited() {
		BWidgetShell shell = getShell();
		isOver = false;
		if( shell != null )
			shell.showStatus("");
		if( restoreCursor != null )
			getWidget().setMouseCursor(restoreCursor);
	}

	private void released(BMouseEvent event) {
		// Button 1 must be down and the pointer still over the widget.
		if( isOver && event.isButton1Down() ) {
            popup();
        }
	}

	String toShowStatus() {
		BOrd ord = getOrd();
		// Empty text when the ord is null; otherwise the lexicon summary text, a space and the
		// ord.
		return (ord.isNull() ? "" : lex.getText( "BEasyPopupBinding.summary" ) + " " + ord);
	}

	private BPxInclude findParentInclude(BWidget widget) {
		// Walks up from the binding's own widget to the first widget whose type is exactly
		// BPxInclude and that has a popupOrd slot.
		if ( widget.getType().equals( BPxInclude.TYPE ) && widget.get( "popupOrd" ) != null )
			return (BPxInclude)widget;
		else
			return findParentInclude(widget.getParentWidget());
	}

	private void popup() {
		try {
			BWidget parentWidget = findParentInclude( getWidget() );
			BWbShell shell = BWbShell.getWbShell( parentWidget );
			BOrd popupOrd = (BOrd)parentWidget.get("popupOrd");
			BFacets variableFacets = (BFacets)parentWidget.get("variables");

			// Resolves popupOrd to a px file and gets a writable version of it before decoding; if
			// the ord is not a px file the cast throws and the catch below logs it.
			BPxFile wPopupFile = EasyTemplatingUtils.getWritableBPxFile((BPxFile)popupOrd.resolve().get());

			PxDecoder decodedPx = new PxDecoder( wPopupFile );
			try {
				BWidget rootWidget = decodedPx.decodeDocument();
				// Expects the popup document's first child's first child to be a BPxInclude, which
				// receives the enclosing include's variables so values set on the page carry into the
				// popup. Any other layout throws, is logged below, and no dialog opens.
				BPxInclude popupIncludeWidget = (BPxInclude)rootWidget.getChildWidgets()[0].getChildWidgets()[0];
				popupIncludeWidget.setVariables(variableFacets);

				// The changed tree is written back through the file's output stream, and the encoder
				// is closed to finish the write. The file is then marked read-only, and a failure
				// there is only logged.
				PxEncoder encoder = new PxEncoder( wPopupFile.getOutputStream() );
				try {
					encoder.encodeDocument(rootWidget);
				} finally {
					encoder.close();
				}
			} finally {
				decodedPx.close();
			}
			if( !EasyTemplatingUtils.getFile(wPopupFile).setReadOnly() ){
				EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(wPopupFile).getPath());
			}

			String popupViewString = getPopupViewString();

			// A specific popup view opens full screen; otherwise the configured position and size apply
			BPoint popupPosition;
			BSize popupSize;
			// A null popupView from a failed read also falls back to the configured geometry.
			if( popupViewString != null && !popupViewString.isEmpty() ) {
				popupPosition = getPositionForPLVPopup();
				popupSize = getSizeForPLVPopup();
			} else {
				popupPosition = getPosition();
				popupSize = getSize();
			}


			// The popup ord text joined with popupView is resolved against the shell's active ord
			// and normalized.
			BOrd o = BOrd.make(shell.getActiveOrd(), popupOrd + popupViewString).normalize();
			BNiagaraWbDialog dlg = new BNiagaraWbDialog(BPopupProfile.TYPE, shell, o, createPopupTitle(popupOrd.toString(),getTitle()), popupPosition, popupSize, getModal());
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
		} catch( Exception e ) {
			EasyTemplatingLogger.error("Could not execute getPopupViewString", e);
		}
		return popupViewString;
	}

	private String createPopupTitle(String popupOrd, String oldTitle) {

		String[] strList = popupOrd.split("/");
		if (strList.length < 2)
			return oldTitle;

		String newTitle = strList[strList.length - 2];

		// The second-to-last path segment becomes the title, e.g. AHU1 for .../Drivers/AHU1/popup,
		// but only when the configured title is null, empty or the default "Pop up"; fewer than
		// two segments keep the configured title.
		if( oldTitle == null || "".equals(oldTitle) || "Pop up".equals(oldTitle))
			return newTitle;

		return oldTitle;

	}
	
	
	/***
	 * This method will return position for PLV pop ups.
	 */
	public BPoint getPositionForPLVPopup() {
		// Always the top-left corner of the screen.
		return BPoint.make(0, 0);
		
	}
	
	/***
	 * This method will return size for PLV pop ups.
	 */
	public BSize getSizeForPLVPopup() {
		BSize size = null;
		// Full screen width and the screen height less 50, e.g. a 1920x1080 screen gives
		// 1920x1030.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		size = BSize.make(dim.getWidth(), dim.getHeight()-50);
		return size;
		
	}
}
