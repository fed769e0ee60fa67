// Stand-in for the host API: one network port of the inventory.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryNetworkNIC
{
    public String macAddress;
    public EntityInventoryItemStatus status = EntityInventoryItemStatus.INVALID;

    public void setMacAddress( String value ) { macAddress = value; }

    public void setNetworkNICInformationStatus( EntityInventoryItemStatus value ) { status = value; }
}
