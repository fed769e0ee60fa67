// Stand-in for the host API: a range of sampling periods in seconds.
package com.intel.dcm.intf.plugin.helpers;

public class SamplingPeriod
{
    public int minVal, maxVal;
}
