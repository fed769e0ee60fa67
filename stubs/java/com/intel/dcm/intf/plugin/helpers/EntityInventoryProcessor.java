// Stand-in for the host API: the processors of the inventory.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryProcessor
{
    public final EntityInventoryItemStatus status;
    public final EntityInventoryProcessorCore[] cores;
    public final int count;

    public EntityInventoryProcessor( EntityInventoryItemStatus status, EntityInventoryProcessorCore[] cores, int count )
    {
        this.status = status;
        this.cores = cores;
        this.count = count;
    }
}
