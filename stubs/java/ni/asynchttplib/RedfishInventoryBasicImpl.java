// Stand-in for the asynchronous HTTP library: the state a Redfish inventory plug-in inherits.
package ni.asynchttplib;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class RedfishInventoryBasicImpl
{
    protected String address = "", user = "", password = "", port = "443";
    public final AtomicBoolean isConnected = new AtomicBoolean( false );
    // member URIs of the collections and links already followed, by "resource URI|link"
    protected final Map< String, List< String > > resourceURIMap = new ConcurrentHashMap<>( );

    public String getNodeAddress( )
    {
        return address + " ";
    }
}
