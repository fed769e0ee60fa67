// Stand-in for the host API: the components a health entry is about.
package com.intel.dcm.intf.plugin.helpers;

public enum Component
{
    SYSTEM, RAID
}
