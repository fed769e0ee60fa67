// Stand-in for the host API's plug-in exceptions: unchecked.
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginUnsupportedOperationException extends RuntimeException
{
    public PluginUnsupportedOperationException( String message )
    {
        super( message );
    }
}
