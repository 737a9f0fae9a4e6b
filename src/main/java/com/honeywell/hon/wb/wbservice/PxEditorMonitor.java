/*
 * Watches the workbench for an open Px editor and, when the view is saved, points the alarm-view
 * hyperlink of the BACnet control points bound in it at that view. The daemon loop in run calls
 * execute once a second, which attaches a MyPxListener to whichever BPxEditor is the active view
 * and detaches it through tidyUp when the view changes. On load the listener records points with
 * no hyperlink. On save it links them, then offers a checkbox dialog for points already linked
 * elsewhere and relinks the ticked ones. All of this shares editor, activeOrd, the grid panes and
 * the two maps.
 */
package com.honeywell.hon.wb.wbservice;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BHonBacnetPropertyIdentifier;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.BHonBacnetBooleanPoint;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumPoint;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.tridium.fox.sys.BFoxSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.px.editor.BPxEditor;
import javax.baja.px.editor.event.PxEditorEvent;
import javax.baja.px.editor.event.PxEvent;
import javax.baja.px.editor.event.PxListener;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.ui.BBinding;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.px.PxDecoder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

public class PxEditorMonitor extends Thread
{

	public PxEditorMonitor()
	{
		super();
		
		// Daemon so the endless polling loop in run never keeps the JVM from exiting.
		this.setDaemon(true);
		
		myLog.finer("PxEditorMonitor.PxEditorMonitor");
	}

	public void start()
	{
		myLog.finer("PxEditorMonitor.start");

		super.start();
	}

	boolean getEnabled()
	{
		myLog.finer("PxEditorMonitor.getEnabled: enabled = "+enabled);

		return enabled;
	}
	
	/**
	 * Called from another thread; enabled is volatile so run sees the change on its next pass.
	 */
	void setEnabled(boolean enable)
	{
		myLog.finer("PxEditorMonitor.getEnabled: enabled = "+enabled);

		enabled = enable;
	}

	/**
	 * Polls once a second forever; when disabled it only detaches the listener from any editor,
	 * and any Throwable is logged so a failing pass never ends the thread.
	 */
	public void run()
	{
		//
		// Report start
		//

		String msg = "Started PxEditor Monitor";
		BHonWbService.log.finer(msg);
		myLog.finer("PxEditorMonitor.run: "+msg);

		while (true)
		{
			try
			{
				if (getEnabled())
				{
					execute();
				}
				else
				{
					if (this.editor!=null)
					{
						this.editor.removePxListener(this.listener);
						this.editor = null;
						this.listener = null;
					}
				}
				
				// If a pass throws, the catch logs it and the loop starts the next pass at once
				// without this sleep.
				Thread.sleep(1000);
			}
			catch (Throwable e)
			{
				BHonWbService.log.warning(e.getMessage());
			}
		}
	}
	
	/**
	 * Editor currently listened to; execute compares it by reference against the active view.
	 */
	private BPxEditor editor = null;
	private MyPxListener listener = null;
	/**
	 * Points found by the load scan whose alarm-view hyperlink is the BOrd.NULL instance;
	 * setHyperlinks writes the view's ord to them on save and then empties the list.
	 */
	private List pointsAtLoad = new ArrayList(); 
	/**
	 * True once the load scan has run for the current editor, so later events do not rescan;
	 * tidyUp resets it.
	 */
	private boolean pointsCheckedAtLoad = false;
	
	/**
	 * Runs on the monitor thread each second: a different BPxEditor in the active view releases
	 * the old editor first, so only one listener is attached at a time, and any other kind of view
	 * releases the current editor.
	 */
	private void execute()
	{
		myLog.finer("PxEditorMonitor.execute");

		BWbShell shell = BHonWbService.getShell();
		
		if(shell==null)
			return;
		
		if((shell.getActiveView() != null) && (shell.getActiveView() instanceof BPxEditor))
		{
			BPxEditor activeEditor = (BPxEditor)shell.getActiveView();
			
			if(this.editor != activeEditor)
			{
				if(this.editor != null)
					tidyUp();
				
				editor = activeEditor;
				listener = new MyPxListener();
				editor.addPxListener(listener);
			}
		}
		else 
		{
			if(this.editor != null)
				tidyUp();
		}
	}
	
	/**
	 * Clears the load state together with the listener so the next editor starts with a fresh load
	 * scan instead of inheriting points from the old view.
	 */
	private void tidyUp()
	{
		pointsCheckedAtLoad = false;
		pointsAtLoad.clear();
		this.editor.removePxListener(this.listener);
		this.editor = null;
		this.listener = null;
	}
	
	/**
	 * Called by the editor for each Px event; every call starts a fresh one-column gridPane for
	 * the dialog and nulls the panes and activeOrd at the end, so nothing carries over between
	 * events.
	 */
	class MyPxListener implements PxListener
	{
		public void pxEvent(PxEvent event) 
		{
			myLog.finer("PxEditorMonitor.MyPxListener.pxEvent: event = "+event);
			
			gridPane = new BGridPane(1);

			if (event.getEventType()==0 && event instanceof PxEditorEvent)
			{
				if(((PxEditorEvent)event).getEventId() == 0) // loaded
				{
					if(!pointsCheckedAtLoad)
					{
						pointsAtLoad.clear();
						checkForIOpoints(true);
						pointsCheckedAtLoad = true;
					}
				}
				else if (((PxEditorEvent)event).getEventId() == 1) // saved
				{
					// Save sequence: the first scan lists points with no hyperlink, setHyperlinks
					// links them to this view, and the second scan finds points still linked to
					// another view and builds one dialog row each. setHyperlinks only acts on what
					// the scan just before it put into the freshly cleared pointsAtLoad.
					pointsAtLoad.clear();
					
					checkForIOpoints(true);
					setHyperlinks();
					checkForIOpoints(false);
					
					// The dialog opens only when the second scan queued at least one row; gridPane
					// then holds a header and one checkbox and label per point, and the question
					// ends with the view's ord in quotes.
					if((checkBoxByOrd.isEmpty()==false) && (BDialog.open(editor, lex.get("PxEditorMonitor.DoYouWantToSetHyperlinkOrdToThisView", "Do you want to set a HyperlinkOrd to this new view?")+"  '"+activeOrd+"'", gridPane, BDialog.YES|BDialog.NO, BDialog.QUESTION_ICON) == BDialog.YES)
						&& (checkBoxByOrd!=null)
						&& (pointByOrd != null))
					{
						// Keys are each point's handle ord, with checkBoxByOrd mapping it to the row's
						// checkbox and pointByOrd to the point.
						Object[] handleOrds = checkBoxByOrd.keySet().toArray();
						
						for(int l=0;l<handleOrds.length;l++)
						{
							if(checkBoxByOrd.get(handleOrds[l]) instanceof BCheckBox)
							{
								BCheckBox checkBox = (BCheckBox)checkBoxByOrd.get(handleOrds[l]);
								
								if(checkBox.getSelected())
								{
									if(pointByOrd.get(handleOrds[l]) instanceof BControlPoint)
									{
										BControlPoint cp = null;
										BOrd oldOrd = null;
										
										try
										{
											oldOrd = (BOrd)handleOrds[l];
											cp = (BControlPoint) pointByOrd.get(handleOrds[l]);

											myLog.info("PxEditorMonitor.MyPxListener.pxEvent: change hyperLink for:" + cp.getDisplayName(null)+ " from:"+oldOrd.toString()+" to:"+activeOrd.toString());
											changeHyperlink(cp);
										}
										catch(Exception e)
										{
											myLog.warning("PxEditorMonitor.MyPxListener.pxEvent: Exception change hyperLink from:"+oldOrd.toString()+" to:"+activeOrd.toString()+" E:"+e);
										}
									}
								}
							}
						}
					}
					
					// Marks the load scan as done so a later non-editor event does not rescan and
					// refill pointsAtLoad for this editor.
					pointsCheckedAtLoad = true;
				}
			}
			else
			{
				// Any other event runs the load scan once if no load event has done so, so a
				// listener attached after loading still records the unlinked points on the first
				// event it sees.
				if(!pointsCheckedAtLoad)
				{
					pointsAtLoad.clear();			
					checkForIOpoints(true);
					pointsCheckedAtLoad = true;
				}

			}
			
			internGridPane = null;
			gridPane = null;
			
			activeOrd = null;
		}
	}
	
	/**
	 * Decodes the editor's Px file into a widget tree and walks it from the root, after resetting
	 * the row counter and emptying the checkBoxByOrd and pointByOrd maps (or creating them on first
	 * use). activeOrd is set here to the session-relative ord of the active view;
	 * processPointOfView later recomputes it with the editor suffix removed. Any failure is logged
	 * and ends the scan.
	 */
	void checkForIOpoints(boolean loadedEvent)
	{
		myLog.finer("PxEditorMonitor.checkForIOpoints: loadedEvent = "+loadedEvent);

		try
		{
			activeOrd = editor.getWbShell().getActiveOrd().getOrd().relativizeToSession();
			
			myLog.finer("PxEditorMonitor.checkForIOpoints: ActiveOrd: "+activeOrd+" loadedEvent = "+loadedEvent);
			
			// Bindings come from the decoded file content, a new widget tree separate from the one
			// shown in the editor.
			PxDecoder decoder = new PxDecoder(this.editor.getPxFile());
			BWidget root = decoder.decodeDocument();
			rowIndex = 0;
			
			if((checkBoxByOrd!=null) && (pointByOrd!=null) )		
			{
				checkBoxByOrd.clear();
				pointByOrd.clear();
			}
			else
			{
				checkBoxByOrd = new HashMap();
				pointByOrd = new HashMap();		
			}
			checkForIoPoints(root, loadedEvent);
		}
		catch (Exception e)
		{
			BHonWbService.log.warning(e.getMessage());
		}
	}
	
	/**
	 * Depth-first, children before the node itself. For each widget, every non-null binding ord is
	 * resolved against the editor's current value space, and any BControlPoint found goes to
	 * processPointOfView; then, once the first row exists, a border pane wrapping internGridPane is
	 * appended to gridPane.
	 */
	void checkForIoPoints(BComponent component, boolean loadedEvent)
	{
		myLog.finer("PxEditorMonitor.checkForIOpoints: component = "+component+"; loadedEvent = "+loadedEvent);

		BComponent[] children = component.getChildComponents();

		for (int i=0; i<children.length; i++)
		{
			checkForIoPoints(children[i], loadedEvent);
		}

		try
		{
			if (component instanceof BWidget)
			{
				BWidget widget = (BWidget)component;
				
				BBinding[] bindings = widget.getBindings();
				for (int b=0; b<bindings.length; b++)
				{
					BBinding binding = bindings[b];
					
					BOrd pointOrd = binding.getOrd();
					if (pointOrd == null || pointOrd.isNull())
						continue;
						
					BObject objPoint = null;
					
					try
					{
						objPoint = pointOrd.resolve(editor.getCurrentValueSpace()).get();
					}
					catch (Exception e)
					{
						// If the ord does not resolve and the current value is not a component,
						// the rest of this widget's bindings and its border pane are skipped.
						if (!editor.getCurrentValue().isComponent())
						{
							BHonWbService.log.warning(e.getMessage());
							return;
						}
						
						// Try constructing a full slot path by merging the current value's slot path with the pointOrd
						SlotPath slotPathCurValue = ((BComponent)editor.getCurrentValue()).getSlotPath();
						// Worked example: the binding 'slot:Temp/' becomes 'Temp' and is merged
						// onto the current value's slot path, while 'slot:../' keeps its trailing
						// slash and becomes '../'.
						String sPointOrd = pointOrd.toString();
						if(sPointOrd.endsWith("/") && !sPointOrd.endsWith("../"))
							sPointOrd = sPointOrd.substring(0, sPointOrd.length()-1);
						if(sPointOrd.startsWith("slot:"))
							sPointOrd = sPointOrd.substring(5);
						SlotPath slotPathPoint = slotPathCurValue.merge(new SlotPath(sPointOrd));
						pointOrd = BOrd.make(slotPathPoint);
						
						// A second failure goes to the outer catch, which logs it and skips this
						// widget's remaining bindings.
						objPoint = pointOrd.resolve(editor.getCurrentValueSpace()).get();
					}
					
					if (objPoint instanceof BControlPoint)
						processPointOfView((BControlPoint)objPoint, loadedEvent);
				}
				
				// Wraps internGridPane only once, after processPointOfView has built the first
				// row; it stays null until then.
				if (this.internGridPane != null && this.internGridPane.getParent() == null)
				{
					BBorderPane borderPane = new BBorderPane(this.internGridPane);

					borderPane.setBorder(BBorder.none);
					borderPane.setMargin(BInsets.make(1.0, 1.0, 1.0, 1.0));
					this.gridPane.add(null, borderPane);
				}
			}
		}
		catch (Exception e)
		{
			BHonWbService.log.warning(e.getMessage());
		}
	}

	/**
	 * Acts only on the six point classes that carry an alarm-view hyperlink and ignores other
	 * control points. In load mode it records points whose hyperlink is BOrd.NULL. In save mode it
	 * drops the point from pointsAtLoad and, if the point links to a view other than the active
	 * one, adds a checkbox row to the dialog grid.
	 */
	void processPointOfView(BControlPoint point, boolean loadedEvent)
	{
		myLog.finer("PxEditorMonitor.processPointOfView");

		// Loads and leases the point so its slots and proxy extension can be read from the
		// station.
		point.loadSlots();
		point.lease();
		
		if((point instanceof BHonBacnetBooleanWritable) || (point instanceof BHonBacnetBooleanPoint) ||
		   (point instanceof BHonBacnetEnumWritable) || (point instanceof BHonBacnetEnumPoint) ||
		   (point instanceof BHonBacnetNumericWritable) || (point instanceof BHonBacnetNumericPoint))
		{
			boolean suppressAlarm = false;
	
			// The service is looked up through the point's own fox session; without it the point
			// is skipped entirely.
			BHonBacnetService bacnetService = (BHonBacnetService)BOrd.make("service:"+ BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)point.getSession());
	
			if (bacnetService == null)
			{
				myLog.finer("PxEditorMonitor.processPointOfView: bacnetService = null, returning!");
				return;
			}
	
			BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt)point.getProxyExt();
			bacnetProxyExt.lease();

			BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(point);
			BBacnetAddress deviceAddress = bacnetDevice.getAddress();
	
			// Read property 113 of the point's object
			BHonBacnetPropertyIdentifier propIdentifier = new BHonBacnetPropertyIdentifier(deviceAddress, bacnetProxyExt.getObjectId(), 113, -1);
	
			BValue value = null;
			
			// A down device or a read error leaves value null, so suppressAlarm stays false.
			if (!bacnetDevice.isDown())
			{
				BPropertyValue propertyValue = bacnetService.readPointProperty(propIdentifier);
	
				if (!propertyValue.getErrorOccured())
				{
					value = propertyValue.getValue();
				}
			}
		
			if (value != null)
			{
				long allowedFunctions = ((BBacnetUnsigned)value).getUnsigned();
				if (allowedFunctions >= 100000)
				{
					suppressAlarm = true;
				}
			}
			
			if (suppressAlarm)
			{
				myLog.finer("PxEditorMonitor.processPointOfView: suppressAlarm = true, returning!");
				return;
			}
			
	
			BOrd hyperlinkOrd = null;
			
			if(point instanceof BHonBacnetBooleanWritable)
				hyperlinkOrd = ((BHonBacnetBooleanWritable) point).getAlarmViewHyperlink();
			else if (point instanceof BHonBacnetBooleanPoint)
				hyperlinkOrd = ((BHonBacnetBooleanPoint) point).getAlarmViewHyperlink();
			else if(point instanceof BHonBacnetEnumWritable)
				hyperlinkOrd = ((BHonBacnetEnumWritable) point).getAlarmViewHyperlink();
			else if (point instanceof BHonBacnetEnumPoint)
				hyperlinkOrd = ((BHonBacnetEnumPoint) point).getAlarmViewHyperlink();
			else if (point instanceof BHonBacnetNumericWritable)
				hyperlinkOrd = ((BHonBacnetNumericWritable) point).getAlarmViewHyperlink();
			else if (point instanceof BHonBacnetNumericPoint)
				hyperlinkOrd = ((BHonBacnetNumericPoint) point).getAlarmViewHyperlink();
			
			// Strips the editor suffix so the ord that is compared and stored names the Px view
			// rather than its editor; for example
			// 'station:|slot:/Views/Floor1|view:pxEditor:PxEditor' becomes
			// 'station:|slot:/Views/Floor1', and an ord ending in '/editor' loses that part.
			activeOrd = editor.getWbShell().getActiveOrd().getOrd().relativizeToSession();

			String activeOrdString = activeOrd.toString();
			
			if (activeOrdString.endsWith("/editor"))
				activeOrdString = activeOrdString.substring(0, activeOrdString.length() - "/editor".length());
			else if (activeOrdString.endsWith("|view:pxEditor:PxEditor"))
				activeOrdString = activeOrdString.substring(0, activeOrdString.length() - "|view:pxEditor:PxEditor".length());
			
			activeOrd = BOrd.make(activeOrdString);
			
			if(loadedEvent)
			{
				myLog.finer("PxEditorMonitor.processPointOfView: loadedEvent ");
				
				// Identity test against the BOrd.NULL constant; a point bound by several widgets
				// is listed only once, and load mode returns here without building dialog rows.
				if((hyperlinkOrd != null) && (hyperlinkOrd == BOrd.NULL))
				{
					if(!pointsAtLoad.contains(point))
					{
						myLog.finer("PxEditorMonitor.processPointOfView: add hyperlinkOrd of point " + hyperlinkOrd.toString());
						
						pointsAtLoad.add(point);		
					}
				}
				return;
			}
			else
			{
				// Save mode: the point is taken off pointsAtLoad, which setHyperlinks has normally
				// emptied already.
				if(pointsAtLoad.contains(point))
				{
					myLog.finer("PxEditorMonitor.processPointOfView: saveEvent remove point hyperlink:"+hyperlinkOrd.toString());
					
					pointsAtLoad.remove(point);		
				}
			}
			
			// Points already linked to this view get no row; the others are numbered by
			// rowIndex from 1, so the second such point adds CB_ChangeLink_2 and
			// LB_ChangeLink_2.
			if((hyperlinkOrd != null) && (hyperlinkOrd != BOrd.NULL))
			{
				if(hyperlinkOrd.equals(activeOrd))
					return;
				
				if(pointByOrd.containsKey(point.getHandleOrd()))
					return;
				
				if(gridPane != null)
				{
					// The first row of a scan creates the two-column grid with its header labels,
					// since checkForIOpoints resets rowIndex to 0 before each scan.
					if(rowIndex<=0)
					{
						internGridPane = new BGridPane(2);
						internGridPane.setHalign(BHalign.left);
						internGridPane.setValign(BValign.center);
						
						internGridPane.setColumnGap(20.0);
						internGridPane.setRowGap(10.0);
	
						internGridPane.add("Head1", new BLabel(lex.get("PxEditorMonitor.Head1", "Select")));
						internGridPane.add("Head2", new BLabel(lex.get("PxEditorMonitor.HyperlinkOrdOfPointAlreadySetToOtherView", "HyperlinkOrd of point already set to other view")));
					}
					
					rowIndex++;
					
					internGridPane.setRowGap(2.0);
					internGridPane.setColumnGap(10.0);
					
					BCheckBox changeHLink = new BCheckBox("", false);
					
					pointByOrd.put(point.getHandleOrd(),point);		
					checkBoxByOrd.put(point.getHandleOrd(),changeHLink);
					
					internGridPane.add("CB_ChangeLink_" + rowIndex, changeHLink);
					internGridPane.add("LB_ChangeLink_" + rowIndex, new BLabel(lex.get("PxEditorMonitor.Point", "Point")+": "+point.getDisplayName(null) + "  " + lex.get("PxEditorMonitor.HyperlinkOrd", "HyperlinkOrd") + ": "+hyperlinkOrd.toString()));
				}		
			}
		}
	}
	
	/**
	 * Writes the current activeOrd to every point recorded at load, dispatching on the concrete
	 * point class, then empties the list so the following save-mode scan has nothing left to
	 * remove.
	 */
	void setHyperlinks()
	{
		myLog.finer("PxEditorMonitor.setHyperlinks");

		for(int i=0;i<pointsAtLoad.size();i++)
		{
			BControlPoint point = (BControlPoint)pointsAtLoad.get(i);
			
			if (point instanceof BHonBacnetBooleanWritable)
				((BHonBacnetBooleanWritable) point).setAlarmViewHyperlink(activeOrd);
			else if (point instanceof BHonBacnetBooleanPoint)
				((BHonBacnetBooleanPoint) point).setAlarmViewHyperlink(activeOrd);
			else if (point instanceof BHonBacnetEnumWritable)
				((BHonBacnetEnumWritable) point).setAlarmViewHyperlink(activeOrd);
			else if (point instanceof BHonBacnetEnumPoint)
				((BHonBacnetEnumPoint) point). setAlarmViewHyperlink(activeOrd);
			else if (point instanceof BHonBacnetNumericWritable)
				((BHonBacnetNumericWritable) point).setAlarmViewHyperlink(activeOrd);
			else if (point instanceof BHonBacnetNumericPoint)
				((BHonBacnetNumericPoint) point).setAlarmViewHyperlink(activeOrd);
		}
		
		pointsAtLoad.clear();		
	}

	/**
	 * Sets the point's alarm-view hyperlink to activeOrd, which holds the stripped view ord from
	 * the last processPointOfView call; nothing happens when activeOrd is null or the BOrd.NULL
	 * instance.
	 */
	void changeHyperlink(BControlPoint point)
	{
		myLog.finer("PxEditorMonitor.changeHyperlinks");

		if((activeOrd != null) && (activeOrd != BOrd.NULL))
		{			
			BOrd hyperlinkOrd = activeOrd;
			
			myLog.finer("PxEditorMonitor.changeHyperlinks: new hyperlinkOrd = "+hyperlinkOrd.toString());

			if (point instanceof BHonBacnetBooleanWritable)
				((BHonBacnetBooleanWritable) point).setAlarmViewHyperlink(hyperlinkOrd);
			else if (point instanceof BHonBacnetBooleanPoint)
				((BHonBacnetBooleanPoint) point). setAlarmViewHyperlink(hyperlinkOrd);
			else if (point instanceof BHonBacnetEnumWritable)
				((BHonBacnetEnumWritable) point).setAlarmViewHyperlink(hyperlinkOrd);
			else if (point instanceof BHonBacnetEnumPoint)
				((BHonBacnetEnumPoint) point).setAlarmViewHyperlink(hyperlinkOrd);
			else if (point instanceof BHonBacnetNumericWritable)
				((BHonBacnetNumericWritable) point).setAlarmViewHyperlink(hyperlinkOrd);
			else if (point instanceof BHonBacnetNumericPoint)
				((BHonBacnetNumericPoint) point).setAlarmViewHyperlink(hyperlinkOrd);
		}
	}
	
	private static Logger myLog = Logger.getLogger("honBACnetUtilities.wbservice");

	private static final Lexicon lex = Lexicon.make(PxEditorMonitor.class);

	/**
	 * Written by setEnabled from another thread and read on each pass of run, hence volatile.
	 */
	private volatile boolean enabled = false;

	/**
	 * Dialog body built during one pxEvent; it is null outside an event, so processPointOfView
	 * builds no rows then.
	 */
	private BGridPane gridPane = null;
	/**
	 * Ord of the active view, shared by the scans, setHyperlinks, changeHyperlink and the dialog
	 * text; reset to null after each event.
	 */
	private BOrd activeOrd = null;
	
	/**
	 * Keyed by a point's handle ord, with checkBoxByOrd holding the row's checkbox and
	 * pointByOrd the point; both are created on the first scan and cleared on each later one.
	 */
	private HashMap checkBoxByOrd = null;
	private HashMap pointByOrd = null;
	/**
	 * Row counter for the current scan; it decides when the grid is created and names the slots of
	 * each row.
	 */
	private int rowIndex = 0;
	
	/**
	 * Two-column table of checkbox rows, created on the first row of a scan.
	 */
	private BGridPane internGridPane = null;
}
