// Stand-in for the host API's plug-in exceptions.
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginCommunicationException extends Exception
{
    public PluginCommunicationException( String message )
    {
        super( message );
    }
}
