// Stand-in for the host API: the node property keys the host hands a plug-in.
package com.intel.dcm.intf.plugin.helpers;

public enum EntityProperty
{
    BMC_ADDRESS, BMC_USER, BMC_PASSWORD, BMC_KEY, IPMI_CIPHER_SUITE,
    INBAND_ADDRESS, INBAND_USER, INBAND_PASSWORD, INBAND_OS_TYPE, INBAND_SSH_PORT
}
