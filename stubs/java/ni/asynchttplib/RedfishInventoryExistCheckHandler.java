// Stand-in for the asynchronous HTTP library: checks on its own thread that the Redfish service answers.
package ni.asynchttplib;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

public class RedfishInventoryExistCheckHandler extends Thread
{
    private final AsyncHttpClientStub client;
    private final NodeCommEventHandler nceh;
    private final RedfishInventoryBasicImpl impl;

    public RedfishInventoryExistCheckHandler( AsyncHttpClientStub client, NodeCommEventHandler nceh, RedfishInventoryBasicImpl impl )
    {
        this.client = client;
        this.nceh = nceh;
        this.impl = impl;
    }

    @Override
    public void run( )
    {
        try
        {
            client.get( "/redfish/v1" );
            impl.isConnected.set( true );
            nceh.handleEvent( Boolean.TRUE, null );
        }
        catch( Exception e )
        {
            nceh.handleEvent( Boolean.FALSE, e );
        }
    }
}
