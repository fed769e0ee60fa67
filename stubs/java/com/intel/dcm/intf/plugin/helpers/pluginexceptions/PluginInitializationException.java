// Stand-in for the host API's plug-in exceptions.
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginInitializationException extends Exception
{
    public PluginInitializationException( String message )
    {
        super( message );
    }
}
