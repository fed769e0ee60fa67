// Stand-in for the Intel Node Manager 3.0 command library: CUPS and airflow.
package ni.nmlib;

import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

public class Nm30Commands extends Nm20Commands
{
    public int nm30_powerStatisticsPolicyId;

    // Set CUPS Configuration
    public void setCupsConfiguration( boolean enable ) throws PluginCommunicationException, PluginOperationFailedException
    {
        nm( 0x66, enable ? 1 : 0 );
    }

    // Get CUPS Data, dynamic load factors: { CPU, memory, I/O } in percent, -1 where the BMC has none (FFFFh)
    public int[] getCupsData( ) throws PluginCommunicationException, PluginOperationFailedException
    {
        byte[] data = nm( 0x65, 0x02 );
        int[] load = new int[3];
        for( int i = 0; i < 3; i++ )
        {
            load[i] = u16( data, 2 * i ) == 0xFFFF ? -1 : u16( data, 2 * i );
        }
        return load;
    }

    // Global volumetric airflow statistics (mode 04h), answered in 1/10 CFM, in CFM
    public int getAirflow( ) throws PluginCommunicationException, PluginOperationFailedException
    {
        return getStatistics( 0x04, 0, 0 ) / 10;
    }
}
