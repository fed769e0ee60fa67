// Stand-in for the host's internal property names.
package com.intel.dcm.configuration;

public enum InternalProperty
{
    ENABLE_INVENTORY_REDFISH_MONITORING
}
