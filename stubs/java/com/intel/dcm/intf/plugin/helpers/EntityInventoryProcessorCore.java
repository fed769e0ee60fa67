// Stand-in for the host API: one processor of the inventory.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryProcessorCore
{
    public String maxFreq, name, model, instructionSet, manufacturer, totalCores;
    public EntityInventoryItemStatus status = EntityInventoryItemStatus.INVALID;

    public void setProcessorMaxFreq( String value ) { maxFreq = value; }

    public void setProcessorName( String value ) { name = value; }

    public void setProcessorModel( String value ) { model = value; }

    public void setProcessorInstructionSet( String value ) { instructionSet = value; }

    public void setProcessorManufacturer( String value ) { manufacturer = value; }

    public void setProcessorTotalCores( String value ) { totalCores = value; }

    public void setProcessorCoreInformationStatus( EntityInventoryItemStatus value ) { status = value; }
}
