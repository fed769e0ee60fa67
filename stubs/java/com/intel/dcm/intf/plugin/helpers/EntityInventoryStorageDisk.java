// Stand-in for the host API: one drive of the inventory.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryStorageDisk
{
    public double capacityGB;
    public String interfaceType, mediaType, location, model, deviceName, serialNumber;
    public EntityInventoryItemStatus status = EntityInventoryItemStatus.INVALID;

    public void setCapacityGB( double value ) { capacityGB = value; }

    public void setInterfaceType( String value ) { interfaceType = value; }

    public void setMediaType( String value ) { mediaType = value; }

    public void setLocation( String value ) { location = value; }

    public void setModel( String value ) { model = value; }

    public void setDeviceName( String value ) { deviceName = value; }

    public void setSerialNumber( String value ) { serialNumber = value; }

    public void setDiskInformationStatus( EntityInventoryItemStatus value ) { status = value; }
}
