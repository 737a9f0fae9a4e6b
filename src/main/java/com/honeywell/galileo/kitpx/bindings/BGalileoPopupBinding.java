/*
 * Rebuilds popup-binding behavior by hand so the launcher can be switched off by PIN access
 * levels. On start the widget's mouse events are linked to this binding's mouseEvent action.
 * doMouseEvent then tracks hover, shows the target ord in the status bar and, on a release over
 * the widget, opens the ord in a BNiagaraWbDialog placed by the title, position, size and modal
 * properties. validateActionPin runs on start and on every target change and disables the widget
 * when no user is found; doMouseEvent ignores every event while the widget is disabled. isOver and
 * restoreCursor carry hover state from entered to exited and released.
 */
package com.honeywell.galileo.kitpx.bindings;

import com.honeywell.galileo.kitpx.util.GalileoBindingUtil;
import com.tridium.kitpx.BPopupProfile;
import com.tridium.ui.UiEnv;
import com.tridium.workbench.shell.BNiagaraWbDialog;

import java.util.logging.Level;

import javax.baja.gx.BPoint;
import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BServiceContainer;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * Opens another page quick launcher. Set the target property to the Ord
 * of page to open.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"bajaui:Widget"}))
@NiagaraProperties
( {
  // The dialog reads title, position, size and modal each time it opens, so changes apply to the
  // next popup; the two pins default to -1 and are read only in validateActionPin.
  @NiagaraProperty(name="title", type="String", defaultValue="Pop up"),
  @NiagaraProperty(name="position", type="BPoint", defaultValue="BPoint.make(100,100)"),
  @NiagaraProperty(name="size", type="BSize", defaultValue="BSize.make(800,600)"),
  @NiagaraProperty(name="modal", type="boolean", defaultValue="false"),
  @NiagaraProperty(name="visibilityPin", type="int", defaultValue="-1"),
  @NiagaraProperty(name="actionPin", type="int", defaultValue="-1")
} )
@NiagaraAction(name = "mouseEvent", parameterType = "BMouseEvent", defaultValue = "new BMouseEvent()")
public class BGalileoPopupBinding 
  extends BBinding
{

  /*
  This class replicates the popup behaviour of a popup binding and
  permits to disable the binding according to the Pin value
  provided in the property.
  */
  // //////////////////////////////////////////////////////////////////////////
  // Properties
  // //////////////////////////////////////////////////////////////////////////

  /**
   * Graphical title for the dialog
   *
   */
  public String getTitle() { return getString(title); }

  /**
   * Property setter method. 
   */
  public void setTitle(String v) { setString(title, v, null); }

  /**
   * Property slot for getTitle.
   * @see #getTitle
   * @see #setTitle
   */
  public static final Property title = newProperty(0, "Pop up", null);
  
  /**
   * Position for the popup dialog within the native desktop.
   *
   */
  public BPoint getPosition() { return (BPoint)get(position); }
  
  /**
   *Property setter method.
   */
  public void setPosition(BPoint v) { set(position, v, null); }
  
  /**
   * Property slot for getPosition.
   * @see #getPosition
   * @see #setPosition
   */
  public static final Property position = newProperty(0, BPoint.make(100,100), null);

  /**
   * Size for the popup dialog.
   *
   */
  public BSize getSize() { return (BSize)get(size); }

  /**
   *Property setter method.
   */
  public void setSize(BSize v) { set(size, v, null); }
  
  /**
   * Property slot for getSize.
   * @see #getSize
   * @see #setSize
   */
  public static final Property size = newProperty(0, BSize.make(800,600), null);

  /**
   * If true then the popup dialog is modal meaning the
   * user cannot interact with the main desktop while the
   * dialog is open.
   *
   */
  public boolean getModal() { return getBoolean(modal); }
  
  /**
   * Property setter method.
   */
  public void setModal(boolean v) { setBoolean(modal, v, null); }
  
  /**
   * Property slot for getModal.
   * @see #getModal
   * @see #setModal
   */
  public static final Property modal = newProperty(0, false, null);
  
  /**
   *Pin value to enable/disable visibility of widget to a specific user.
   *Defaults to -1.
   *
   */
  public  int getVisibilityPin() { return getInt(visibilityPin); }

  /**
   * Property setter method.
   */
  public  void setVisibilityPin(int v) { setInt(visibilityPin, v, null); }

  /**
   * Property slot for getVisibilityPin.
   * @see #getVisibilityPin
   * @see #setVisibilityPin
   */
  public static final Property visibilityPin = newProperty(0, -1, null);
  
  /**
   *Pin value to enable/disable action of widget to a specific user.
   *Defaults to -1.
   *
   */
  public int getActionPin() { return getInt(actionPin); }

  /**
   *Property setter method.
   */
  public void setActionPin(int v) { setInt(actionPin, v, null); }

  /**
   *Property slot for getActionPin.
   * @see #getActionPin
   * @see #setActionPin
   */
  public static final Property actionPin = newProperty(0, -1,null);

  
  /**
   * Slot for the <code>mouseEvent</code> action.
   */
  public void mouseEvent(BMouseEvent parameter) { invoke(mouseEvent, parameter, null); }
 
  
  /**
   *Slot invoked on mouse event.
   */
  public static final Action mouseEvent = newAction(0, new BMouseEvent(), null);
   

  // //////////////////////////////////////////////////////////////////////////
  // Type
  // //////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGalileoPopupBinding.class);

  // //////////////////////////////////////////////////////////////////////////
  // Binding
  // //////////////////////////////////////////////////////////////////////////

  /**
   * Started.
   */
  @Override
  public void started()
  { 
    super.started(); 
    
    if (getWidget() != null)
    {
      // Linking the widget's mouseEvent topic to the mouseEvent action routes every mouse event on
      // the widget into doMouseEvent; without a widget nothing is linked, and popup, which only
      // released calls, is never reached.
      linkTo(getWidget(), BWidget.mouseEvent, mouseEvent);
    }
    validateActionPin();
  }
  
  /**
   *Overrides the targetChanged method
   *Enables/disables the widget according to actionPin property.
   */
  @Override
  public void targetChanged()
  {
    super.targetChanged();
    GalileoBindingUtil.getLogger().info( () -> "target changes! -> validateActionPin");
    // Re-checks on every target change because the fallback user lookup in
    // getUserOfPxEditorSession reads the component the binding is bound to.
    validateActionPin();
  }
  
  /*
  Intercepts the mouse event
  */
  public void doMouseEvent(BMouseEvent event)
  {
    // A widget disabled by the PIN check ignores every mouse event, so that user gets no hover
    // status, no cursor change and no popup.
    if (!getWidget().isEnabled())
    {
      return;
    }
    
    // Only the three ids below are handled; every other event falls through to the empty default.
    switch (event.getId())
    {
      case BMouseEvent.MOUSE_ENTERED : // mouse entered
        entered();
        break;
      case 505 : // mouse exited
        exited();
        break;
      case BMouseEvent.MOUSE_RELEASED : // mouse released
        released(event);
        break;
      default:
    }
  }

  private void entered()
  {
    final BWidgetShell shell = getShell();
    // Set before the shell check so released still sees the hover when no shell is available.
    isOver = true;

    if (null != shell)
    {
      shell.showStatus(toShowStatus());
      
      // The hand cursor appears only when there is an ord to open and the environment has a mouse;
      // the replaced cursor is kept so exited can put it back, and null means there is nothing to
      // restore.
      if (!getOrd().isNull() && UiEnv.get().hasMouse())
      {
        restoreCursor = getWidget().setMouseCursor(MouseCursor.hand);
      }
      
      else
      {
        restoreCursor = null;
      }
    }
  }
  
  private void exited()
  {
    final BWidgetShell shell = getShell();
    isOver = false;

    if (null != shell)
    {
      // Clears the status text that entered set.
      shell.showStatus("");
    }
    
    // Restores only when entered actually replaced the cursor.
    if (null != restoreCursor)
    {
      getWidget().setMouseCursor(restoreCursor);
    }
  }
  
  private void released(BMouseEvent event)
  {
    // Opens only when the pointer entered and has not exited since, an ord is set, and button 1 is
    // reported down on the release event.
    if (isOver && !getOrd().isNull() && event.isButton1Down())
    {
      popup();
    }
  }
  
  String toShowStatus()
  {
    final BOrd ord = getOrd();
    
    if (ord.isNull())
    {
      return "";
    }
    
    // Joins the lexicon's popupBinding.summary text, a space and the ord; for the ord
    // station:|slot:/Pages/A the status reads that text followed by " station:|slot:/Pages/A".
    return lex.getText("popupBinding.summary") + " " + ord;
  }

  private void popup()
  {
    try
    { 
      BWbShell shell = BWbShell.getWbShell(getWidget());
      // The binding's ord is resolved against the shell's active ord and normalized, so a relative
      // target opens relative to the page currently shown.
      BOrd o = BOrd.make(shell.getActiveOrd(), getOrd()).normalize();
      // Opens the resolved ord under the popup profile with the configured title, position, size
      // and modal flag.
      BNiagaraWbDialog dlg =
        new BNiagaraWbDialog(BPopupProfile.TYPE, shell, o,  getTitle(), getPosition(), getSize(), getModal());
      dlg.open();
    }
    catch(Exception ex)
    {
      // Any exception from resolving the ord or opening the dialog is swallowed and logged only at
      // FINER, so a failed popup leaves no trace at default log levels.
      if (GalileoBindingUtil.getLogger().isLoggable(Level.FINER))
      {
        GalileoBindingUtil.getLogger().log(Level.FINER, "Could not resolve pop up binding ORD...", ex);
      }
    }
  }
  
  /**
   * Verifica si el usuario tiene permiso.
   */   
  public void validateActionPin()
  {
    // The user comes from the Workbench page session first and from the bound component second; if
    // neither yields a user, the widget is disabled.
    BUser user = getUserOfSession();
    GalileoBindingUtil.getLogger().info( () -> String.format("User to check: %s",user != null?user.getName():"undefined"));
    if (null == user)
    {
      // User does not exist -> disabled
      getWidget().setEnabled(false);
    }
    else
    {
      // Lease the user
      user.lease();
        
      // Check if pin is valid
      GalileoBindingUtil.enableWidgetBasedOnUserPin(user, getActionPin(), getVisibilityPin(), getWidget());
    }
  }
  
  /**
   * Obtiene el usuario que ha hecho login en la sesión activa de la página.
   * En los PX éste usuario se obtendrá como una propiedad de los facets de la sesión
   * accediendo a través de un OrdTarget. En el caso de que no se pueda obtener el usuario
   * se devolverá null.
   * @return el usuario de la sesión o null
   */
  private BUser getUserOfSession()
  {
    // The view lookup returns null when there is no Workbench shell or no active component, and
    // only then is the bound component's session tried.
    BUser user = getUserOfPxViewSession();
    if (null == user)
      user = getUserOfPxEditorSession();
    return user;
  }
  
  
    /**
     * Returns user object based on the Ord target -> target in PX view contains session User data.
     * @return BUser user
     */
  private BUser getUserOfPxViewSession()
  {  
    // Load the slots of the widget bound to the target
    BWidget widget = getWidget();
    widget.loadSlots();
    
    // Obtain actual instance of WbShell.
    BWbShell shell = BWbShell.getWbShell(getWidget());
    if (null == shell)
      return null;
    
    //Obtain the OrdTarget context. this will return a pair component - base. 
    OrdTarget activeOrdTarget = shell.getActiveOrdTarget();
    if (null == activeOrdTarget || !(activeOrdTarget.get() instanceof BComponent))
      return null;
    
    //Recupera el componente del OrdTarget que representa realmente la página en uso.
    //Este será el componente a partir del cual obtendremos el usuario activo.
    BComponent comp = (BComponent)activeOrdTarget.get();
    
    // Null here means the active ord target resolved to nothing, so there is no session to read.
    if (null == comp)
      return null;
    
    //Recupera el componenet space del componente en uso
    BComponentSpace compSpace = comp.getComponentSpace();
    
    //Recupera el contexto del user que ha establecido sesión en el componente actual
    Context context = comp.getSession().getSessionContext();
    
    //Obtenemos el componente raiz de la instalación
    BComponent root = compSpace.getRootComponent();
    
    //Obtenemos las ServiceContainer disponibles
    BServiceContainer[] services = root.getChildren(BServiceContainer.class);
    
    // Takes the first BUserService in the first BServiceContainer under the root and loads its
    // slots before the lookup; if either array is empty the index throws
    // ArrayIndexOutOfBoundsException, which nothing here catches.
    BUserService userservice = services[0].getChildren(BUserService.class)[0];
    userservice.loadSlots();
    
    // The cast requires the session context to be a BFacets that carries the login name under the
    // username key.
    BFacets facets = (BFacets)context;
    
    // A context without a username key gives null as the name passed to getUser.
    String username = facets.gets("username", null);
    
    return userservice.getUser(username);
  }
  
  /**
   * Returns user object based on the session of the bound component -> used in the PX editor.
   * @return BUser user
   */
  private BUser getUserOfPxEditorSession()
  {  
    // Only a bound binding provides the component to read the session from
    if (isBound())
    {
      // Only a bound binding whose target resolves to a BComponent can supply a session; any other
      // value falls through to the null return.
      BObject obj = get();
      if (obj instanceof BComponent)
      {
        BComponent comp = (BComponent)obj;

        //Recupera el componenet space del componente en uso
        BComponentSpace compSpace = comp.getComponentSpace();

    
        //Recupera el contexto del user que ha establecido sesión en el componente actual
        Context context = comp.getSession().getSessionContext();
        // A missing session context is checked here and returns null, before the facets cast.
        if (null == context)
          return null;

        //Obtenemos el componente raiz de la instalación
        BComponent root = compSpace.getRootComponent();
      
        //Obtenemos las ServiceContainer disponibles
        BServiceContainer[] services = root.getChildren(BServiceContainer.class);

        BUserService userservice = services[0].getChildren(BUserService.class)[0];
        userservice.loadSlots();
    
        BFacets facets = (BFacets)context;
    
        String username = facets.gets("username", null);
    
        return userservice.getUser(username);
      }
    }
    else
    {
      GalileoBindingUtil.getLogger().info( () -> "Target isn't bounded");
    }
    return null;
  }
  
  
  // restoreCursor holds the cursor replaced in entered, and isOver records whether the pointer is
  // over the widget; both persist between mouse events on the same binding instance.
  private MouseCursor restoreCursor;
  private boolean isOver = false;
  // Lexicon of this class's module, read only for the status summary text.
  private static final Lexicon lex = Lexicon.make(BGalileoPopupBinding.class);
}
