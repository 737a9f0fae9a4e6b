/*
 * Runs as a station job that rebuilds the list of virtual component ORDs kept by the virtual
 * service. It first empties the service property, then queries the station for virtual gateways
 * whose parent device is healthy. It walks each gateway's virtual tree breadth-first, loading
 * virtual slots on every node. Finally it writes the collected ORDs, one per line, back to the
 * property. The fields progressPercent, toIncrement and progressUpdateCount are shared by the walk and the
 * progress updater, so one job instance holds the progress state for a single run.
 */
package com.honeywell.easytemplating.job;

import com.honeywell.easytemplating.services.BEasyTemplatingVirtualService;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.EasyTemplatingVirtualUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDevice;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualGateway;

@NiagaraType
public class BLoadVirtualSlotsJob
        extends BSimpleJob
{
    /*-
       class definition
    +==============================================================================+
     */
    
    private static final int TWO = 2;
    private static final int FOUR = 4;
    private static final int FIFTEEN = 15;
    private static final int NINETY = 90;
    private static final int NINETYFIVE = 95;
    private static final int HUNDRED = 100;
    private static final int TWO_HUNDRED = 200;
    
    /**
     * An internal progress target rather than the shown bar value; it starts at 15 and each
     * gateway raises it by its share of 90.
     */
    private int progressPercent = FIFTEEN;
    /**
     * The last step size worked out from the target and the queue length; half of it is added on
     * each bar move.
     */
    private int toIncrement = 0;
    /**
     * Counts progress-update calls, so the bar moves only once every 201 visited components and is
     * not refreshed for every node.
     */
    private int progressUpdateCount = 0;
    
    private static final Lexicon lex = Lexicon.make( BLoadVirtualSlotsJob.class );
    
    /*-
       method definition
    +==============================================================================+
     */
    
    public Type getType () { return TYPE; }
    public static final Type TYPE = Sys.loadType( BLoadVirtualSlotsJob.class );
    
    @Override
    public void run ( Context context )
            throws Exception
    {
        // initial
        log().start( lex.getText( "EasyTemplate.Job.Log.VirtualSlots.Initiate" ) );
        setProgress( 1 );
    
        // initial service
        log().message( lex.getText( "EasyTemplate.Job.Log.VirtualSlots.Service" ) );
        BEasyTemplatingVirtualService service = (BEasyTemplatingVirtualService) Sys.getService(
                BEasyTemplatingVirtualService.TYPE );
        // The property is emptied before the walk, so it reads as empty while the job is running.
        service.setVirtualComponentOrds( "" );
        setProgress( FOUR );
        
        // get all visited virtual component
        List<String> ords = getAllVirtualComponents();
        
        // store the data
        String value = String.join( "\n",
                                    ords );
        // The bar jumps to 95 once the walk ends, whatever value the throttled updates had
        // reached.
        setProgress( NINETYFIVE );
        service.setVirtualComponentOrds( value );
        
        // clean up
        log().message( lex.getText( "EasyTemplate.Job.Log.VirtualSlots.Done" ) );
        setProgress( HUNDRED );
        success();
        log().endSuccess();
    }
    
    private List<String> getAllVirtualComponents ()
    {
        List<String> result = new LinkedList<>();
        
        // get all available virtual gateway
        log().message( lex.getText( "EasyTemplate.Job.Log.VirtualSlots.Load.Virtual.Gateways" ) );
        List<BVirtualGateway> gateways = getAllConnectedVirtualGateway();
        log().message( lex.getText( "EasyTemplate.Job.Log.VirtualSlots.Total.Gateways",
                                    new Object[]{ gateways.size() }
        ) );
    
        // proceed to get all available virtual component
        log().message( lex.getText( "EasyTemplate.Job.Log.VirtualSlots.Load.Virtual.Components" ) );
        log().message( lex.getText( "EasyTemplate.Job.Log.VirtualSlots.Generic.Message1" ) );
        // The 90 points are split evenly across gateways with integer division; with 4 gateways
        // each one adds 22, taking the target from 15 to 37, then 59, and so on. With no gateways
        // the loop does not run.
        int incrementProgressPercent = NINETY;
        if ( gateways.isEmpty() == false )
        {
            incrementProgressPercent /= gateways.size();
        }
        for ( BVirtualGateway gateway : gateways )
        {
            // The target is raised before the gateway is walked, so the updates made during that
            // walk aim toward the new value.
            progressPercent = progressPercent + incrementProgressPercent;
            result.addAll( getAllVirtualComponents( gateway ) );
        }
        
        return result;
    }
    
    private List<BVirtualGateway> getAllConnectedVirtualGateway ()
    {
        List<BVirtualGateway> result = new LinkedList<>();
        
        String bql = "bql:select * from baja:VirtualGateway";
        // Runs a BQL query against the station and reads the result as a table cursor, one virtual
        // gateway per row.
        TableCursor cursor = ( (BITable) BOrd.make( bql ).get( Sys.getStation() ) ).cursor();
        try
        {
            while ( cursor.next() )
            {
                BVirtualGateway gateway = (BVirtualGateway) cursor.get();
                BComplex parent = gateway.getParent();
                // Gateways whose parent is not a device are skipped entirely.
                if ( parent instanceof BDevice )
                {
                    BDevice device = (BDevice) parent;
                    // Only gateways under a device that is enabled, not down, and in neither fault nor
                    // fatal fault are kept.
                    if ( device.isDisabled() == false &&
                         device.isDown() == false &&
                         device.isFatalFault() == false &&
                         device.isFault() == false )
                    {
                        result.add( gateway );
                    }
                }
            }
        }
        finally
        {
            cursor.close();
        }
        
        return result;
    }
    
    private List<String> getAllVirtualComponents ( BVirtualGateway gateway )
    {
        List<String> result = new LinkedList<>();
        
        // get the first node
        BVirtualComponent root = (BVirtualComponent) gateway.getVirtualSpace().getRootComponent();
        // The root's nav ORD is turned into station form by getStationOrd; every later node is
        // resolved against the station from strings of this form.
        String rootOrd = EasyTemplatingVirtualUtils.getStationOrd( root.getNavOrd().toString() );
        
        // initialize the queue
        Queue<String> queue = new LinkedList<>();
        queue.offer( rootOrd );
        
        // run until all queue is empty
        log().message( lex.getText( "EasyTemplate.Job.Log.VirtualSlots.Generic.Message2" ) );
        // Breadth-first walk. Each ORD is added to the result before it is resolved, so one that
        // then fails still appears in the stored list.
        while ( queue.isEmpty() == false )
        {
            // store current queue at result
            String compOrd = queue.poll();
            result.add( compOrd );
            try
            {
                // get current virtual component
                BVirtualComponent comp = (BVirtualComponent) BOrd.make( compOrd )
                                                                 .get( Sys.getStation() );
                
                // load all slots on current component
                gateway.loadVirtualSlots( comp );
                
                // put all child into the queue
                BVirtualComponent[] childs = comp.getChildren( BVirtualComponent.class );
                log().message( lex.getText( "EasyTemplate.Job.Log.VirtualSlots.Load.Virtual.Slots",
                                            new Object[]{ comp.getName() }
                ) );
                for ( BVirtualComponent child : childs )
                {
                    queue.offer( EasyTemplatingVirtualUtils.getStationOrd( child.getNavOrd()
                                                                                .toString() ) );
                }
                
                // increase progress bar
                updateProgressBar( queue );
            }
            catch ( Exception ex )
            {
                // A failing node is logged and skipped, and its children are never queued, but the
                // walk goes on with the rest of the queue.
                EasyTemplatingLogger.infoWithException( "Failed to get virtual component", ex );
            }
        }
        
        return result;
    }
    
    private void updateProgressBar ( Queue<String> queue )
    {
        // A new step is worked out only while the queue is shorter than the target; for example, a
        // target of 45 with 10 queued gives a step of 4.
        if ( queue.isEmpty() == false && progressPercent > queue.size() )
        {
            toIncrement = progressPercent / queue.size();
        }
        
        if ( progressPercent < NINETY && progressUpdateCount == TWO_HUNDRED )
        {
            progressUpdateCount = 0;
            // With target 45 and step 4 the bar moves to 47. The move is applied only if it stays
            // at or below 90, which leaves the range above 90 for the final steps in run.
            final int barPercentToMove = progressPercent + ( toIncrement / 2 );
            if ( barPercentToMove <= NINETY )
            {
                setProgress( barPercentToMove );
                progressPercent = barPercentToMove;
            }
        }
        else
        {
            progressUpdateCount++;
        }
    }
}
