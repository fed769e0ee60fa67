/*
 * Checks on its own thread that a node answers both a raw IPMI request and a Node Manager version
 * query. It reports once to the event handler: Boolean.TRUE, or a PluginCommunicationException
 * carrying the cause's message if either call throws.
 */
package veldanix;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;

import ni.idraclib.IdracCommandExecutor;
import ni.nmlib.Nm20Commands;

public class DellIdrac8ConnectHandler extends Thread
{
    private final NodeCommEventHandler nceh;
    private final IdracCommandExecutor idracCommand;
    private final Nm20Commands nmCommands;

    public DellIdrac8ConnectHandler( NodeCommEventHandler nceh, IdracCommandExecutor idracCommand, Nm20Commands nmCommands )
    {
        this.nceh = nceh;
        this.idracCommand = idracCommand;
        this.nmCommands = nmCommands;
    }

    @Override
    public void run( )
    {
        try
        {
            // Get Device ID, then the NM version: the BMC and its Node Manager both answer.
            idracCommand.ipmi.send( 0x06, 0x01 );
            nmCommands.getNmVersion( );
            // This is reached only when both calls return, and the version number read is
            // discarded.
            nceh.handleEvent( Boolean.TRUE, null );
        }
        catch( Exception e )
        {
            nceh.handleEvent( null, new PluginCommunicationException( "Dell Idrac8 connect failed: " + e.getMessage( ) ) );
        }
    }
}
