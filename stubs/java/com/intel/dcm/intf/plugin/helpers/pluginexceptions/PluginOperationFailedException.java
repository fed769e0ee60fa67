// Stand-in for the host API's plug-in exceptions.
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginOperationFailedException extends Exception
{
    public PluginOperationFailedException( String message )
    {
        super( message );
    }
}
