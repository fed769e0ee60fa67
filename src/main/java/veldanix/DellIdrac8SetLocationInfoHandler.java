/*
 * Writes the location fields of a LocationInfo to the iDRAC on the caller's thread, one
 * setSystemInfo call per field. It then reports Boolean.TRUE, or the first failure as a
 * PluginOperationFailedException.
 */
package veldanix;

import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.idraclib.IdracCommandExecutor;

public class DellIdrac8SetLocationInfoHandler
{
    private final LocationInfo info;
    private final NodeCommEventHandler nceh;
    private final IdracCommandExecutor idracCommand;

    public DellIdrac8SetLocationInfoHandler( LocationInfo info, NodeCommEventHandler nceh, IdracCommandExecutor idracCommand, VeldaNixImpl plugin )
    {
        this.info = info;
        this.nceh = nceh;
        this.idracCommand = idracCommand;
    }

    // A null name leaves the iDRAC's value as it is.
    public void issueCommand( )
    {
        // The rack slot becomes text by string concatenation, so it is never null and is always
        // written; for example, 12 becomes "12". names and selectors are parallel arrays.
        String[] names = { info.dataCenterName, info.aisleName, info.rackName, info.chassisName, "" + info.rackSlot };
        int[] selectors = { IdracCommandExecutor.DATA_CENTER, IdracCommandExecutor.AISLE, IdracCommandExecutor.RACK, IdracCommandExecutor.CHASSIS,
                IdracCommandExecutor.RACK_SLOT };
        try
        {
            for( int i = 0; i < names.length; i++ )
            {
                if( names[i] != null )
                {
                    idracCommand.setSystemInfo( selectors[i], names[i] );
                }
            }
        }
        catch( Exception e )
        {
            // Fields written before the failure stay written, because nothing is undone.
            nceh.handleEvent( null, new PluginOperationFailedException( "Dell Idrac8 set location failed: " + e.getMessage( ) ) );
            return;
        }
        nceh.handleEvent( Boolean.TRUE, null );
    }
}
