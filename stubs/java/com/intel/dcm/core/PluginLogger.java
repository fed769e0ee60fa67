// Stand-in for the host's plug-in log: writes to standard error.
package com.intel.dcm.core;

public class PluginLogger
{
    public static void info( String message ) { System.err.println( "INFO " + message ); }

    public static void warn( String message ) { System.err.println( "WARN " + message ); }

    public static void error( String message ) { System.err.println( "ERROR " + message ); }
}
