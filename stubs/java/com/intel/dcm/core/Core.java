// Stand-in for the host's core: hands out its configuration reader.
package com.intel.dcm.core;

import com.intel.dcm.configuration.ConfigurationReader;

public class Core
{
    private static final Core instance = new Core( );
    private final ConfigurationReader configurationReader = new ConfigurationReader( );

    public static Core getInstance( )
    {
        return instance;
    }

    public ConfigurationReader getConfigurationReader( )
    {
        return configurationReader;
    }
}
