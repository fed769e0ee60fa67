// Stand-in for the host API: CUPS load factors (-1: no valid data).
package com.intel.dcm.intf.plugin.helpers;

public class DynamicCUPSData
{
    public int CPUUsed, MemoryUsed, DiskUsed;
}
