// Stand-in for the utility library: merges the capabilities of several sources into one event.
package ni.util;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

public class MergeCapabilityEventHandler implements NodeCommEventHandler
{
    private final NodeCommEventHandler parent;
    private int count;
    private Throwable error;
    private final NodeCapabilities capabilities = new NodeCapabilities( );

    // A count above 0 waits for that many events and then hands the parent the merge, the first error winning;
    // 0 or -1 passes each event straight on.
    public MergeCapabilityEventHandler( NodeCommEventHandler parent, int count )
    {
        this.parent = parent;
        this.count = count;
    }

    @Override
    public synchronized int handleEvent( Object result, Throwable e )
    {
        if( count <= 0 )
        {
            return parent.handleEvent( result, e );
        }
        if( error == null && e != null )
        {
            error = e;
        }
        else if( error == null )
        {
            merge( result );
        }
        return --count == 0 ? parent.handleEvent( error == null ? merged( ) : null, error ) : 0;
    }

    protected void merge( Object result )
    {
        if( result instanceof NodeCapabilities )
        {
            capabilities.capabilities.addAll( ( ( NodeCapabilities ) result ).capabilities );
        }
    }

    protected Object merged( )
    {
        return capabilities;
    }
}
