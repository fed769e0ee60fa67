// Stand-in for the utility library: merges the health entries of several sources into one event.
package ni.util;

import com.intel.dcm.intf.plugin.helpers.EntityHealthData;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.util.ArrayList;
import java.util.Arrays;

public class MergeHealthDataHandler extends MergeCapabilityEventHandler
{
    private final ArrayList< EntityHealthData > entries = new ArrayList<>( );

    public MergeHealthDataHandler( NodeCommEventHandler parent, int count )
    {
        super( parent, count );
    }

    @Override
    protected void merge( Object result )
    {
        if( result instanceof EntityHealthData[] )
        {
            entries.addAll( Arrays.asList( ( EntityHealthData[] ) result ) );
        }
    }

    @Override
    protected Object merged( )
    {
        return entries.toArray( new EntityHealthData[0] );
    }
}
