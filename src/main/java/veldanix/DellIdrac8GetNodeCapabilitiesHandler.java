/*
 * Works out which monitoring features a node supports and reports them once, as a NodeCapabilities
 * object, on its own thread. The NM version gates every capability. From NM_20 up, each power
 * domain is added only if its statistics period range query succeeds. From NM_30 up, CUPS and
 * airflow are added without a probe. A failed version query reports a
 * PluginOperationFailedException and no capabilities.
 */
package veldanix;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.idraclib.IdracCommandExecutor;
import ni.nmlib.Nm20Commands;
import ni.nmlib.Nm30Commands;

public class DellIdrac8GetNodeCapabilitiesHandler extends Thread
{
    private final NodeCommEventHandler nceh;
    private final Nm30Commands nmCommands;

    public DellIdrac8GetNodeCapabilitiesHandler( VeldaNixImpl plugin, NodeCommEventHandler nceh, IdracCommandExecutor idracCommand,
            Nm30Commands nmCommands, String bmcIp )
    {
        this.nceh = nceh;
        this.nmCommands = nmCommands;
    }

    // A domain is monitored when the BMC answers its NM capabilities.
    private boolean hasDomain( StatisticsDomainId domain )
    {
        try
        {
            nmCommands.getStatisticsPeriodRange( domain.ordinal( ) );
            return true;
        }
        catch( Exception e )
        {
            return false;
        }
    }

    @Override
    public void run( )
    {
        NodeCapabilities capabilities = new NodeCapabilities( );
        try
        {
            int version = nmCommands.getNmVersion( );
            // Example: a version at or above both NM_20 and NM_30, with only PLATFORM answering,
            // yields POWER_MONITORING, CUPS_MONITORING and AIRFLOW_MONITORING.
            if( version >= Nm20Commands.NM_20 && hasDomain( StatisticsDomainId.PLATFORM ) )
            {
                capabilities.addCapability( NodeCapabilityType.POWER_MONITORING );
            }
            if( version >= Nm20Commands.NM_20 && hasDomain( StatisticsDomainId.CPU ) )
            {
                capabilities.addCapability( NodeCapabilityType.CPU_POWER_MONITORING );
            }
            if( version >= Nm20Commands.NM_20 && hasDomain( StatisticsDomainId.MEMORY ) )
            {
                capabilities.addCapability( NodeCapabilityType.MEMORY_POWER_MONITORING );
            }
            if( version >= Nm20Commands.NM_30 )
            {
                capabilities.addCapability( NodeCapabilityType.CUPS_MONITORING );
                capabilities.addCapability( NodeCapabilityType.AIRFLOW_MONITORING );
            }
        }
        catch( Exception e )
        {
            nceh.handleEvent( null, new PluginOperationFailedException( "Dell Idrac8 get capabilities failed: " + e.getMessage( ) ) );
            return;
        }
        // This is reached only when the version query returned; the capability list may be empty.
        nceh.handleEvent( capabilities, null );
    }
}
