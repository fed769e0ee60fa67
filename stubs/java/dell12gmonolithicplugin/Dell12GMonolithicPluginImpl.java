// Stand-in for the base class VeldaNixImpl extends: the Dell 12G monolithic plug-in of the same family, with the
// members VeldaNixImpl uses, over the stand-in libraries.
package dell12gmonolithicplugin;

import com.intel.dcm.intf.plugin.helpers.Component;
import com.intel.dcm.intf.plugin.helpers.ComponentFaultHelper.HEALTHSTATUS;
import com.intel.dcm.intf.plugin.helpers.EntityHealthData;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.util.Properties;
import java.util.concurrent.Callable;

import ni.idraclib.IdracCommandExecutor;
import ni.inband.InbandCommandInstance;
import ni.nmlib.Nm20Commands;

public class Dell12GMonolithicPluginImpl
{
    protected static final int RMCP_PORT = 623;

    protected Nm20Commands nmCommands;
    protected IdracCommandExecutor idracCommand;
    protected InbandCommandInstance inbandCommand;
    protected int timeout = 5;
    protected String bmcIp = "", userName = "", password = "", bmcKey = "", ipmiCipherSuite = "AUTO";
    protected String inbandAddress = "", inbandUser = "", inbandPassword = "", inbandOsType = "";
    protected int inbandSshPort = 22;
    private Properties nodeProperties = new Properties( );

    private static String get( Properties p, EntityProperty key, String fallback )
    {
        return p.getProperty( key.toString( ), fallback );
    }

    public boolean setNodeProperties( Properties p )
    {
        boolean changed = !p.equals( nodeProperties );
        nodeProperties = ( Properties ) p.clone( );
        bmcIp = get( p, EntityProperty.BMC_ADDRESS, "" );
        userName = get( p, EntityProperty.BMC_USER, "" );
        password = get( p, EntityProperty.BMC_PASSWORD, "" );
        bmcKey = get( p, EntityProperty.BMC_KEY, "" );
        ipmiCipherSuite = get( p, EntityProperty.IPMI_CIPHER_SUITE, "AUTO" );
        inbandAddress = get( p, EntityProperty.INBAND_ADDRESS, "" );
        inbandUser = get( p, EntityProperty.INBAND_USER, "" );
        inbandPassword = get( p, EntityProperty.INBAND_PASSWORD, "" );
        inbandOsType = get( p, EntityProperty.INBAND_OS_TYPE, "" );
        inbandSshPort = Integer.parseInt( get( p, EntityProperty.INBAND_SSH_PORT, "22" ) );
        return changed;
    }

    // Runs a job on its own thread and hands its result, or its error, to nceh.
    private static void run( NodeCommEventHandler nceh, String job, Callable< Object > work )
    {
        new Thread( ( ) ->
        {
            try
            {
                nceh.handleEvent( work.call( ), null );
            }
            catch( Exception e )
            {
                nceh.handleEvent( null, new PluginOperationFailedException( job + " failed: " + e.getMessage( ) ) );
            }
        } ).start( );
    }

    public void disconnect( NodeCommEventHandler nceh ) throws PluginIllegalArgumentException
    {
        nmCommands.getIpmiInstance( ).close( );
        nceh.handleEvent( Boolean.TRUE, null );
    }

    public void getNodeCPUPowerMeasurement( NodeCommEventHandler nceh )
    {
        run( nceh, "CPU power", ( ) -> nmCommands.getPowerStatistics( StatisticsDomainId.CPU.ordinal( ), nmCommands.cpuPowerStatisticsPolicyId ) );
    }

    public void getNodeMemoryPowerMeasurement( NodeCommEventHandler nceh )
    {
        run( nceh, "Memory power", ( ) -> nmCommands.getPowerStatistics( StatisticsDomainId.MEMORY.ordinal( ),
                nmCommands.memoryPowerStatisticsPolicyId ) );
    }

    public void setPowerSamplingPeriodEx( NodeCommEventHandler nceh, int samplingPeriod, StatisticsDomainId domainId )
            throws PluginIllegalArgumentException
    {
        int policy = domainId == StatisticsDomainId.CPU ? nmCommands.cpuPowerStatisticsPolicyId
                : domainId == StatisticsDomainId.MEMORY ? nmCommands.memoryPowerStatisticsPolicyId : nmCommands.powerStatisticsPolicyId;
        run( nceh, "Set sampling period", ( ) ->
        {
            nmCommands.setStatisticsPeriod( domainId.ordinal( ), policy, samplingPeriod );
            return Boolean.TRUE;
        } );
    }

    public void getAvailablePowerSamplingPeriodsEx( NodeCommEventHandler nceh, StatisticsDomainId domainId )
            throws PluginIllegalArgumentException
    {
        run( nceh, "Get sampling periods", ( ) ->
        {
            int[] range = nmCommands.getStatisticsPeriodRange( domainId.ordinal( ) );
            SamplingPeriod period = new SamplingPeriod( );
            period.minVal = range[0];
            period.maxVal = range[1];
            return new SamplingPeriod[] { period };
        } );
    }

    // Get Chassis Status: power overload, power fault (current power state), drive fault and cooling fault (misc state).
    public void getHealthData( NodeCommEventHandler nceh ) throws PluginIllegalArgumentException
    {
        run( nceh, "Get health", ( ) ->
        {
            byte[] s = nmCommands.getIpmiInstance( ).send( 0x00, 0x01 );
            String faults = ( ( s[0] & 0x02 ) != 0 ? " power overload" : "" ) + ( ( s[0] & 0x08 ) != 0 ? " power fault" : "" )
                    + ( ( s[2] & 0x04 ) != 0 ? " drive fault" : "" ) + ( ( s[2] & 0x08 ) != 0 ? " cooling fault" : "" );
            return new EntityHealthData[] { new EntityHealthData( Component.SYSTEM.name( ),
                    ( faults.isEmpty( ) ? HEALTHSTATUS.NORMAL : HEALTHSTATUS.ERROR ).name( ), faults.isEmpty( ) ? "OK" : faults.trim( ) ) };
        } );
    }
}
