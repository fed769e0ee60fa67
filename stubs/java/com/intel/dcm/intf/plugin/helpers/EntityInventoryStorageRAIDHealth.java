// Stand-in for the host API: the health of one RAID controller.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryStorageRAIDHealth
{
    public String health, state;
    public EntityInventoryItemStatus status = EntityInventoryItemStatus.INVALID;

    public void setRAIDHealth( String value ) { health = value; }

    public void setRAIDState( String value ) { state = value; }

    public void setRAIDInformationStatus( EntityInventoryItemStatus value ) { status = value; }
}
