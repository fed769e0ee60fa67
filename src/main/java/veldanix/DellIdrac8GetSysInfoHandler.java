/*
 * Collects eight iDRAC system-info fields on the caller's thread and reports them as one map keyed
 * by name. NAMES and SELECTORS are parallel arrays: entry i of one names the value read with entry
 * i of the other. Both must therefore keep the same length and order.
 */
package veldanix;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.HashMap;

import ni.idraclib.IdracCommandExecutor;

public class DellIdrac8GetSysInfoHandler
{
    static final String[] NAMES = { "model", "serviceTag", "firmwareVersion", "dataCenter", "aisle", "rack", "chassis", "rackSlot" };
    static final int[] SELECTORS = { IdracCommandExecutor.MODEL, IdracCommandExecutor.SERVICE_TAG, IdracCommandExecutor.FIRMWARE_VERSION,
            IdracCommandExecutor.DATA_CENTER, IdracCommandExecutor.AISLE, IdracCommandExecutor.RACK, IdracCommandExecutor.CHASSIS,
            IdracCommandExecutor.RACK_SLOT };

    private final NodeCommEventHandler nceh;
    private final IdracCommandExecutor idracCommand;

    public DellIdrac8GetSysInfoHandler( NodeCommEventHandler nceh, IdracCommandExecutor idracCommand, VeldaNixImpl plugin )
    {
        this.nceh = nceh;
        this.idracCommand = idracCommand;
    }

    public void issueCommand( )
    {
        HashMap< String, String > info = new HashMap<>( );
        try
        {
            // The first failing read ends the loop and the partial map is dropped, so the handler
            // gets either every key or an error.
            for( int i = 0; i < NAMES.length; i++ )
            {
                info.put( NAMES[i], idracCommand.getSystemInfo( SELECTORS[i] ) );
            }
        }
        catch( Exception e )
        {
            nceh.handleEvent( null, new PluginOperationFailedException( "Dell Idrac8 get system info failed: " + e.getMessage( ) ) );
            return;
        }
        nceh.handleEvent( info, null );
    }
}
