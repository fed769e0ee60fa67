/*
 * Takes one CUPS reading on its own thread and reports to the plug-in instead of to an event
 * handler.
 */
package veldanix;

import com.intel.dcm.intf.plugin.helpers.DynamicCUPSData;

import ni.nmlib.Nm30Commands;

public class DellIdrac8GetDynamicCupsMeasurememtHandler extends Thread
{
    private final VeldaNixImpl plugin;
    private final Nm30Commands nmCommands;

    public DellIdrac8GetDynamicCupsMeasurememtHandler( VeldaNixImpl plugin, Nm30Commands nmCommands )
    {
        this.plugin = plugin;
        this.nmCommands = nmCommands;
    }

    // One CUPS poll: the reading goes into the plug-in's window; a failure is kept for the next reader.
    @Override
    public void run( )
    {
        DynamicCUPSData data = new DynamicCUPSData( );
        try
        {
            // Indexes 0, 1 and 2 become CPU, memory and disk; an array shorter than three throws
            // here and is stored like a failed read.
            int[] load = nmCommands.getCupsData( );
            data.CPUUsed = load[0];
            data.MemoryUsed = load[1];
            data.DiskUsed = load[2];
        }
        catch( Exception e )
        {
            plugin.cupsExcp = e;
            return;
        }
        plugin.updateCUPsData( data );
        // Clearing after the update means a successful poll drops any failure left by an earlier
        // one.
        plugin.cupsExcp = null;
    }
}
