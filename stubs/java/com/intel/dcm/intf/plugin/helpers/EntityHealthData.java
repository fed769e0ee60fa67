// Stand-in for the host API: one health entry.
package com.intel.dcm.intf.plugin.helpers;

public class EntityHealthData
{
    public final String component, status, description;

    public EntityHealthData( String component, String status, String description )
    {
        this.component = component;
        this.status = status;
        this.description = description;
    }
}
