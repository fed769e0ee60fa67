// Stand-in for the in-band library: an SSH session (JSch) to the node's operating system.
package ni.inband;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.InbandOSType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

public class InbandCommandInstance
{
    private final InbandOSType osType;
    private final String address, user, password;
    private int port = 22;
    private Session session;

    private InbandCommandInstance( InbandOSType osType, String address, String user, String password )
    {
        this.osType = osType;
        this.address = address;
        this.user = user;
        this.password = password;
    }

    public static InbandCommandInstance createInstance( InbandOSType osType, String address, String user, String password )
    {
        return new InbandCommandInstance( osType, address, user, password );
    }

    public void setPort( int port )
    {
        this.port = port;
    }

    // Opens the session on its own thread; the result goes to nceh only when report is true.
    public void connect( NodeCommEventHandler nceh, boolean report )
    {
        new Thread( ( ) ->
        {
            try
            {
                session = new JSch( ).getSession( user, address, port );
                session.setPassword( password );
                session.setConfig( "StrictHostKeyChecking", "no" );
                session.connect( 15000 );
                PluginLogger.info( "In-band SSH session open to " + osType.value( ) + " at " + address + ":" + port );
                if( report )
                {
                    nceh.handleEvent( Boolean.TRUE, null );
                }
            }
            catch( Exception e )
            {
                PluginLogger.warn( "In-band SSH to " + address + ":" + port + " failed: " + e.getMessage( ) );
                if( report )
                {
                    nceh.handleEvent( null, new PluginCommunicationException( e.getMessage( ) ) );
                }
            }
        } ).start( );
    }
}
