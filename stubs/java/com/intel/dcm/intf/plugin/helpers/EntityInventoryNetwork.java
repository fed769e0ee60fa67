// Stand-in for the host API: the network ports of the inventory.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryNetwork
{
    public final EntityInventoryItemStatus status;
    public final int nicCount;
    public final EntityInventoryNetworkNIC[] ports;

    public EntityInventoryNetwork( EntityInventoryItemStatus status, int nicCount, EntityInventoryNetworkNIC[] ports )
    {
        this.status = status;
        this.nicCount = nicCount;
        this.ports = ports;
    }
}
