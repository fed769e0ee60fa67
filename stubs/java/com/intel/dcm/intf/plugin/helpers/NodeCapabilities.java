// Stand-in for the host API: the capabilities a node reports.
package com.intel.dcm.intf.plugin.helpers;

import java.util.Set;
import java.util.TreeSet;

public class NodeCapabilities
{
    public final Set< NodeCapabilityType > capabilities = new TreeSet<>( );

    public void addCapability( NodeCapabilityType type )
    {
        capabilities.add( type );
    }
}
