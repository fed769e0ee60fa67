// Stand-in for the host's configuration reader: answers with the JVM's system property of the key.
package com.intel.dcm.configuration;

public class ConfigurationReader
{
    public String getProperty( String section, String key, boolean encrypted )
    {
        return System.getProperty( key );
    }
}
