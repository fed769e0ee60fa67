// Stand-in for the host API: health states.
package com.intel.dcm.intf.plugin.helpers;

public class ComponentFaultHelper
{
    public enum HEALTHSTATUS
    {
        NORMAL, ERROR
    }
}
