// Stand-in for the host API: one memory DIMM of the inventory.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryMemoryDimm
{
    public int sizeMB, freqMHz;
    public String type, manufacturer, partNumber, socketLocator;
    public EntityInventoryItemStatus status = EntityInventoryItemStatus.INVALID;

    public void setDimmSizeMB( int value ) { sizeMB = value; }

    public void setFreqMHz( int value ) { freqMHz = value; }

    public void setDimmType( String value ) { type = value; }

    public void setManufacturer( String value ) { manufacturer = value; }

    public void setPartNumber( String value ) { partNumber = value; }

    public void setSocketLocator( String value ) { socketLocator = value; }

    public void setMemoryDimmInformationStatus( EntityInventoryItemStatus value ) { status = value; }
}
