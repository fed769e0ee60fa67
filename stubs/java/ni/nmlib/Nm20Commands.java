// Stand-in for the Intel Node Manager 2.0 command library, over the stand-in IPMI transport.
package ni.nmlib;

import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.Arrays;

import ni.ipmilib.IpmiInstance;

public class Nm20Commands
{
    // NM version numbers that Get Node Manager Version answers
    public static final int NM_20 = 0x03, NM_30 = 0x05;

    protected final IpmiInstance ipmi = new IpmiInstance( );

    public int[] powerPolicyIds = new int[2];
    public int powerStatisticsPolicyId;
    public byte thermalPolicyId;
    public int cpuPowerStatisticsPolicyId;
    public int memoryPowerStatisticsPolicyId;

    public IpmiInstance getIpmiInstance( )
    {
        return ipmi;
    }

    public boolean getConnectionState( )
    {
        return ipmi.isOpen( );
    }

    // Sends an NM command (netFn 2Eh) with the Intel IANA number before the data, and returns the answer after it.
    protected byte[] nm( int cmd, int... data ) throws PluginCommunicationException, PluginOperationFailedException
    {
        int[] request = new int[data.length + 3];
        request[0] = 0x57;
        request[1] = 0x01;
        System.arraycopy( data, 0, request, 3, data.length );
        byte[] answer = ipmi.send( 0x2E, cmd, request );
        return Arrays.copyOfRange( answer, 3, answer.length );
    }

    protected static int u16( byte[] b, int at )
    {
        return ( b[at] & 0xFF ) | ( b[at + 1] & 0xFF ) << 8;
    }

    // Get Node Manager Version
    public int getNmVersion( ) throws PluginCommunicationException, PluginOperationFailedException
    {
        return nm( 0xCA )[0] & 0xFF;
    }

    // Get Node Manager Capabilities of a domain: { minimum, maximum } statistics reporting period in seconds
    public int[] getStatisticsPeriodRange( int domain ) throws PluginCommunicationException, PluginOperationFailedException
    {
        byte[] caps = nm( 0xC9, domain, 0, 0x10 );
        return new int[] { u16( caps, 13 ), u16( caps, 15 ) };
    }

    // Get Node Manager Statistics of a statistics mode, domain and policy: the current reading
    public int getStatistics( int mode, int domain, int policy ) throws PluginCommunicationException, PluginOperationFailedException
    {
        return u16( nm( 0xC8, mode, domain, policy ), 0 );
    }

    // Per-policy power statistics (mode 11h) of a domain, in watts
    public int getPowerStatistics( int domain, int policy ) throws PluginCommunicationException, PluginOperationFailedException
    {
        return getStatistics( 0x11, domain, policy );
    }

    // Set Node Manager Policy, the statistics reporting period of a domain's policy
    public void setStatisticsPeriod( int domain, int policy, int seconds ) throws PluginCommunicationException, PluginOperationFailedException
    {
        nm( 0xC1, domain, policy, seconds & 0xFF, seconds >> 8 );
    }
}
