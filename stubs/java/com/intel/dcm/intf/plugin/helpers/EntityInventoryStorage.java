// Stand-in for the host API: the storage of the inventory.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryStorage
{
    public final EntityInventoryStorageDisk[] disks;
    public final int driveCount, raidCount;
    public final EntityInventoryStorageRAIDHealth[] raids;
    public final EntityInventoryItemStatus status;

    public EntityInventoryStorage( EntityInventoryStorageDisk[] disks, int driveCount, EntityInventoryStorageRAIDHealth[] raids,
            int raidCount, EntityInventoryItemStatus status )
    {
        this.disks = disks;
        this.driveCount = driveCount;
        this.raids = raids;
        this.raidCount = raidCount;
        this.status = status;
    }
}
