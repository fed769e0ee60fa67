// Stand-in for the host API: whether an inventory item was read.
package com.intel.dcm.intf.plugin.helpers;

public enum EntityInventoryItemStatus
{
    VALID, INVALID
}
