// Stand-in for the host API's plug-in exceptions.
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginIllegalArgumentException extends Exception
{
    public PluginIllegalArgumentException( )
    {
    }

    public PluginIllegalArgumentException( String message )
    {
        super( message );
    }
}
