/*
 * Reads the platform-domain power statistic on its own thread, using the policy id held by the NM
 * 2.0 command object. It reports the int returned, or a PluginOperationFailedException if the read
 * throws.
 */
package veldanix;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.idraclib.IdracSystemType;
import ni.nmlib.Nm20Commands;

public class DellIdrac8GetPowerMeasurementHandler extends Thread
{
    private final NodeCommEventHandler nceh;
    private final Nm20Commands nmCommands;

    public DellIdrac8GetPowerMeasurementHandler( NodeCommEventHandler nceh, Nm20Commands nmCommands, IdracSystemType systemType )
    {
        this.nceh = nceh;
        this.nmCommands = nmCommands;
    }

    @Override
    public void run( )
    {
        int watts;
        try
        {
            watts = nmCommands.getPowerStatistics( StatisticsDomainId.PLATFORM.ordinal( ), nmCommands.powerStatisticsPolicyId );
        }
        catch( Exception e )
        {
            nceh.handleEvent( null, new PluginOperationFailedException( "Dell Idrac8 get power failed: " + e.getMessage( ) ) );
            return;
        }
        // The event is sent outside the try, so an exception thrown by the handler itself is not
        // turned into a second, failure event.
        nceh.handleEvent( watts, null );
    }
}
