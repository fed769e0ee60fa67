// Stand-in for the host API: the memory of the inventory.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryMemory
{
    public final double totalGiB;
    public final EntityInventoryItemStatus status;
    public final EntityInventoryMemoryDimm[] dimms;

    public EntityInventoryMemory( double totalGiB, EntityInventoryItemStatus status, EntityInventoryMemoryDimm[] dimms )
    {
        this.totalGiB = totalGiB;
        this.status = status;
        this.dimms = dimms;
    }
}
