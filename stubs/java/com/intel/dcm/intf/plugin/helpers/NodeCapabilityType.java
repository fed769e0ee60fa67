// Stand-in for the host API: the capabilities a plug-in can report.
package com.intel.dcm.intf.plugin.helpers;

public enum NodeCapabilityType
{
    POWER_MONITORING, CPU_POWER_MONITORING, MEMORY_POWER_MONITORING, CUPS_MONITORING, AIRFLOW_MONITORING,
    MONITORING_IVENTORY_REDFISH_CAPABILITY
}
