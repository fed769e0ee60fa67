// Stand-in for the host API: the measurement domains; the first three are in NM domain number order.
package com.intel.dcm.intf.plugin.helpers;

public enum StatisticsDomainId
{
    PLATFORM, CPU, MEMORY, DYNAMIC_CUPS_DATA
}
