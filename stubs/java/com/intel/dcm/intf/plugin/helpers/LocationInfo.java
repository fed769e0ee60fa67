// Stand-in for the host API: a node's rack location.
package com.intel.dcm.intf.plugin.helpers;

public class LocationInfo
{
    public String dataCenterName, aisleName, rackName, chassisName;
    public int rackSlot;
}
