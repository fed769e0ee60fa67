/*
 * Runs on its own thread. If the node rejects the CUPS setting, a PluginOperationFailedException
 * goes to the handler; otherwise Boolean.TRUE goes to the handler once the plug-in has scheduled
 * polling with the given sampling period.
 */
package veldanix;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.nmlib.Nm30Commands;

public class DellIdrac8SetCUPSConfigurationHandler extends Thread
{
    private final NodeCommEventHandler nceh;
    private final Nm30Commands nmCommands;
    private final VeldaNixImpl plugin;
    private final int samplingPeriod;

    public DellIdrac8SetCUPSConfigurationHandler( NodeCommEventHandler nceh, Nm30Commands nmCommands, VeldaNixImpl plugin, int samplingPeriod )
    {
        this.nceh = nceh;
        this.nmCommands = nmCommands;
        this.plugin = plugin;
        this.samplingPeriod = samplingPeriod;
    }

    // Enables CUPS on the BMC, then starts polling it with a window of the sampling period.
    @Override
    public void run( )
    {
        try
        {
            nmCommands.setCupsConfiguration( true );
        }
        catch( Exception e )
        {
            nceh.handleEvent( null, new PluginOperationFailedException( "NM 3.0 set cups configuration failed: " + e.getMessage( ) ) );
            // Returning here leaves no polling scheduled when the node refuses the configuration.
            return;
        }
        plugin.scheduleCUPSTask( samplingPeriod );
        // Success is reported only after scheduleCUPSTask returns, so a caller that sees TRUE
        // finds the task already scheduled.
        nceh.handleEvent( Boolean.TRUE, null );
    }
}
