/*
 * Reads airflow through the NM 3.0 commands on its own thread and reports the value to the event
 * handler, or a PluginOperationFailedException with the cause's message if the read throws.
 */
package veldanix;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.nmlib.Nm30Commands;

public class DellIdrac8GetAirflowMeasurementHandler extends Thread
{
    private final NodeCommEventHandler nceh;
    private final Nm30Commands nmCommands;

    public DellIdrac8GetAirflowMeasurementHandler( NodeCommEventHandler nceh, Nm30Commands nmCommands )
    {
        this.nceh = nceh;
        this.nmCommands = nmCommands;
    }

    @Override
    public void run( )
    {
        try
        {
            // The reading is passed on unchanged as the event's result.
            nceh.handleEvent( nmCommands.getAirflow( ), null );
        }
        catch( Exception e )
        {
            nceh.handleEvent( null, new PluginOperationFailedException( "NM 3.0 get airflow failed: " + e.getMessage( ) ) );
        }
    }
}
