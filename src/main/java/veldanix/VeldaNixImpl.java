/*
 * Plugin for a Dell iDRAC host that builds an NM 3.0 IPMI command set and an iDRAC executor
 * sharing one IPMI instance, then answers each request by building a handler object and starting
 * it or by delegating to the superclass. When the configuration flag is set, results from a
 * Redfish inventory component are merged with the IPMI results through merge handlers. Dynamic
 * CUPS data is sampled every 30 seconds by PtasTask on one static scheduler, and each sample goes
 * into updateCUPsData, which keeps a sliding-window average that getNodePowerMeasurementEx
 * returns. scheduleCUPSTask must run before updateCUPsData, since it creates the queue and the sum
 * and count objects.
 */
package veldanix;

import com.intel.dcm.configuration.ConfigurationReader;
import com.intel.dcm.configuration.InternalProperty;
import com.intel.dcm.core.Core;
import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.DynamicCUPSData;
import com.intel.dcm.intf.plugin.helpers.InbandOSType;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import dell12gmonolithicplugin.Dell12GMonolithicPluginImpl;

import java.util.LinkedList;
import java.util.Properties;
import java.util.Queue;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ni.idraclib.IdracCommandExecutor;
import ni.idraclib.IdracSystemType;
import ni.inband.InbandCommandInstance;
import ni.nmlib.Nm30Commands;
import ni.util.MergeCapabilityEventHandler;
import ni.util.MergeHealthDataHandler;

public class VeldaNixImpl extends Dell12GMonolithicPluginImpl
{

    /**
     * One scheduler thread shared by every plugin instance because the field is static, so CUPS
     * sampling for all nodes runs on it one task at a time.
     */
    private static ScheduledThreadPoolExecutor cupsService = new ScheduledThreadPoolExecutor(1);

    static
    {
        // Cancelled tasks leave the executor queue at once, so repeated calls to scheduleCUPSTask
        // do not leave old cancelled entries behind.
        VeldaNixImpl.cupsService.setRemoveOnCancelPolicy(true);
    }


    /**
     * When non-null, a DYNAMIC_CUPS_DATA request is answered with a failure carrying this message
     * instead of the averages.
     */
    public Throwable cupsExcp = null;
    /**
     * Sliding window of recent samples, oldest first; capacity is its maximum length and is reset
     * to samplingPeriod / 30 by scheduleCUPSTask.
     */
    Queue< DynamicCUPSData > cupsDataQueue = null;
    int capacity = 6;

    /**
     * Per-field running sum and count of the samples in the window whose value is not -1; -1 marks
     * a missing reading.
     */
    DynamicCUPSData sumOfValidCUPS;
    DynamicCUPSData numberOfValidCUPS;

    /**
     * Latest averages, -1 for a field with no valid sample in the window; the object is also the
     * lock shared by updateCUPsData and getNodePowerMeasurementEx.
     */
    DynamicCUPSData CUPSData;
    int CUPS_MONITORING_FRQUENCY = 30; // 30 s

    TimerTask cupsTask = null;
    private ScheduledFuture futureTask = null;

    public AtomicBoolean monitoringPtas = new AtomicBoolean( false );


    private redfishInventoryImpl inventoryImpl = null;
    /**
     * Read once in the constructor; every Redfish call in this class is gated on it, except
     * getInventoryInformationMeasurement and getHealthData.
     */
    private boolean enableInventoryRedfishMonitoring;

    /**
     * The iDRAC executor is given the NM 3.0 IPMI instance, so both command sets use the same
     * session; the CUPS fields start at -1, meaning no data yet.
     */
    public VeldaNixImpl()
    {
        inventoryImpl = new redfishInventoryImpl();
        enableInventoryRedfishMonitoring = false;

        nmCommands = new Nm30Commands();
        idracCommand = new IdracCommandExecutor( nmCommands.getIpmiInstance(), IdracSystemType.DELL_13G_MONOLITHIC );

        CUPSData = new DynamicCUPSData();
        CUPSData.CPUUsed = -1;
        CUPSData.MemoryUsed = -1;
        CUPSData.DiskUsed = -1;

        ConfigurationReader api = Core.getInstance().getConfigurationReader();

        String prop = api.getProperty( "", InternalProperty.ENABLE_INVENTORY_REDFISH_MONITORING.toString(), false );
        // Boolean.parseBoolean gives true only for "true" in any case; a null or any other value
        // leaves Redfish monitoring off.
        enableInventoryRedfishMonitoring = Boolean.parseBoolean( prop );

    }

    /**
     * Opens the IPMI transport only when it is not connected yet, then sets authentication: "AUTO"
     * uses the call without a suite, and 0, 1, 2, 3 or 17 are passed as integers. Any other suite
     * throws before policy IDs, inband SSH or the connect handler are touched. A null handler is
     * rejected with PluginUnsupportedOperationException.
     */
    public void connect( NodeCommEventHandler nceh ) throws PluginIllegalArgumentException, PluginInitializationException
    {
        if( nceh == null )
        {
            throw new PluginUnsupportedOperationException( "The NodeCommEventHandler is null" );
        }


        if( nmCommands.getConnectionState() == false )
        {
            try
            {
                nmCommands.getIpmiInstance( ).init( super.bmcIp, RMCP_PORT );
                nmCommands.getIpmiInstance( ).setTimeout( timeout );
            }
            catch( PluginInitializationException e )
            {
                throw e;
            }
        }
        try
        {
            if( ipmiCipherSuite.equalsIgnoreCase( "AUTO" ) )
            {
                nmCommands.getIpmiInstance( ).setAuthenticationParams( bmcIp, userName, password, bmcKey );
            }
            else if( ( ipmiCipherSuite.equalsIgnoreCase( "0" )) || ( ipmiCipherSuite.equalsIgnoreCase( "1" )) 
                || (ipmiCipherSuite.equalsIgnoreCase( "2" )) ||( ipmiCipherSuite.equalsIgnoreCase( "3" )) 
                || (ipmiCipherSuite.equalsIgnoreCase( "17" )))
            {
                nmCommands.getIpmiInstance( ).setAuthenticationParams( bmcIp, userName, password, bmcKey, Integer.parseInt(ipmiCipherSuite) );
            }
            else
            {
                throw new PluginIllegalArgumentException( "Invalid ipmi sipher suite :" + ipmiCipherSuite );
            }
        }
        catch( PluginIllegalArgumentException e )
        {
            throw e;
        }

        // Fixed policy IDs are written into the command set before the connect handler receives
        // it; the statistics ID is set on both the base field and the NM 3.0 field.
        nmCommands.powerPolicyIds[0] = 0x01;
        nmCommands.powerPolicyIds[1] = 0x01;
        nmCommands.powerStatisticsPolicyId = 2;
        ( ( Nm30Commands ) nmCommands ).nm30_powerStatisticsPolicyId = 2;
        nmCommands.thermalPolicyId =  (byte)0x81;


        nmCommands.cpuPowerStatisticsPolicyId = 10;
        nmCommands.memoryPowerStatisticsPolicyId = 11;


        // Inband SSH is set up only when address, user, password and OS type are all non-empty; an
        // OS string matching none of the four known values is passed to the factory as UNKNOW.
        if( ( inbandAddress.length() > 0 ) && ( inbandUser.length() > 0 ) && ( inbandPassword.length() > 0 ) && ( inbandOsType.length() > 0 ) )
        {
            InbandOSType osType = InbandOSType.UNKNOW;
            if ( inbandOsType.equalsIgnoreCase( InbandOSType.WINDOWS.value() ))
            {
                osType = InbandOSType.WINDOWS;
            }
            else if( inbandOsType.equalsIgnoreCase( InbandOSType.LINUX.value() ))
            {
                osType = InbandOSType.LINUX;
            }
            else if( inbandOsType.equalsIgnoreCase( InbandOSType.XEN.value() ))
            {
                osType = InbandOSType.XEN;
            }
            else if( inbandOsType.equalsIgnoreCase( InbandOSType.ESX.value() ))
            {
                osType = InbandOSType.ESX;
            }
            inbandCommand = InbandCommandInstance.createInstance( osType,
                    inbandAddress,
                    inbandUser,
                    inbandPassword );
            inbandCommand.setPort( inbandSshPort );
           inbandCommand.connect( nceh, false );
        }

        DellIdrac8ConnectHandler dellIdrac8ConnectHandler = new DellIdrac8ConnectHandler( nceh, idracCommand, nmCommands);
        dellIdrac8ConnectHandler.start();
    }

    /**
     * Stops CUPS sampling first, then the Redfish connection if it is enabled, then hands over to
     * the superclass.
     */
    @Override
    public void disconnect( NodeCommEventHandler nceh ) throws PluginIllegalArgumentException
    {
        // Close the TimerTask if it was started.
        closeTimerTask();

        if (enableInventoryRedfishMonitoring)
        {
            inventoryImpl.disconnect();
        }

        super.disconnect( nceh );
    }


    /**
     * Wraps the caller's handler so that Redfish connect results come back as NodeCapabilities:
     * Boolean true adds the Redfish inventory capability, and any other value, including null,
     * gives empty capabilities. Exceptions thrown while connecting are only logged, and the
     * warning text is the same whatever the cause.
     */
    public void connectRedfishInventory(NodeCommEventHandler nceh)
    {
        try
        {
            class redfishInventoryHandler implements NodeCommEventHandler
            {

                NodeCommEventHandler callback;

                public redfishInventoryHandler(NodeCommEventHandler callback)
                {
                    this.callback = callback;
                }

                @Override
                public int handleEvent( Object unknown, Throwable e )
                {
                    NodeCapabilities  nodeCaps = new NodeCapabilities();

                    try
                    {
                        if (unknown != null && (unknown instanceof Boolean) && (Boolean)unknown )
                        {
                            nodeCaps.addCapability( NodeCapabilityType.MONITORING_IVENTORY_REDFISH_CAPABILITY  );
                        }
                    }
                    catch ( Exception e1 )
                    {
                    }
                    finally
                    {
                        // Called in finally so the caller gets a NodeCapabilities object, possibly
                        // empty, for every event, even when adding the capability throws.
                        callback.handleEvent( nodeCaps, null );
                    }

                    return 0;
                }

            }
            redfishInventoryHandler handler = new redfishInventoryHandler(nceh);

            inventoryImpl.connect( handler );

        }
        catch ( Exception e )
        {
            PluginLogger.warn( "Dell Idrac8 connect redfish nceh is Null!" );
        }

    }

    /**
     * Redfish receives the properties first when enabled; any exception from the superclass is
     * logged and the method returns false.
     */
    @Override
    public boolean setNodeProperties( Properties nodeProperties )
    {
        boolean ret = false;

        if ( enableInventoryRedfishMonitoring )
        {
            inventoryImpl.setNodeProperties(nodeProperties);
        }

        try
        {
            ret = super.setNodeProperties( nodeProperties );
        }
        catch ( Exception e )
        {
            PluginLogger.warn( "Dell Idrac8 set properties failed" );
        }
        return ret;
    }



    /**
     * True only when Redfish monitoring is enabled and the inventory component reports a live
     * connection.
     */
    public boolean redfishInventoryConnected()
    {
        if ( enableInventoryRedfishMonitoring )
        {
            if ( inventoryImpl.isConnected.get() )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Rejects a null handler, then leaves the system-info query to a handler given the iDRAC
     * executor and this plugin.
     */
    public void getNodeSysInfo( NodeCommEventHandler nceh ) throws PluginIllegalArgumentException
    {
        if( nceh == null )
        {
            throw new PluginIllegalArgumentException( "event handler is null" );
        }

        new DellIdrac8GetSysInfoHandler( nceh, idracCommand, this ).issueCommand();
    }


    /**
     * Builds a merge tree: the iDRAC/NM capability handler reports into the major handler, the
     * Redfish branch into the minor one, and both feed the summary handler that wraps the caller's
     * nceh. The summary handler gets 2 when the Redfish branch is built and 1 otherwise, matching
     * the number of child handlers created below.
     */
    public void getNodeCapabilities( NodeCommEventHandler nceh ) throws PluginIllegalArgumentException
    {
        if( nceh == null )
        {
            throw new PluginIllegalArgumentException( "event handler is null" );
        }

        MergeCapabilityEventHandler summaryCapabilityEventHandler = null;
        MergeCapabilityEventHandler minorCapabilityEventHandler = null;
        MergeCapabilityEventHandler majorCapabilityEventHandler = null;

        if ( enableInventoryRedfishMonitoring )
        {
            summaryCapabilityEventHandler = new MergeCapabilityEventHandler( nceh,  2 );
        }
        else
        {
            summaryCapabilityEventHandler = new MergeCapabilityEventHandler( nceh,  1 );
        }

        if ( enableInventoryRedfishMonitoring )
        {
            minorCapabilityEventHandler = new MergeCapabilityEventHandler( summaryCapabilityEventHandler,  -1 );

            // The Redfish connect runs before the iDRAC capability handler is started.
            connectRedfishInventory( minorCapabilityEventHandler );
        }

        majorCapabilityEventHandler = new MergeCapabilityEventHandler( summaryCapabilityEventHandler,  0 );

        DellIdrac8GetNodeCapabilitiesHandler dell13GGetNodeCapabilitiesHandler
                = new DellIdrac8GetNodeCapabilitiesHandler( this, majorCapabilityEventHandler, idracCommand, (Nm30Commands)nmCommands, bmcIp );

        dell13GGetNodeCapabilitiesHandler.start();
    }

    /**
     * The measurement handler receives the system type set in the constructor,
     * DELL_13G_MONOLITHIC.
     */
    public void getNodePowerMeasurement( NodeCommEventHandler nceh ) throws PluginIllegalArgumentException
    {
        if( nceh == null )
        {
            throw new PluginUnsupportedOperationException( "event handler is null" );
        }

        DellIdrac8GetPowerMeasurementHandler dell13GGetPowerMeasurementHandler
                = new DellIdrac8GetPowerMeasurementHandler( nceh, nmCommands, idracCommand.getSystemType() );
        dell13GGetPowerMeasurementHandler.start();
    }


    /**
     * Validates before sending: each name may be null or at most 128 characters, so 128 passes and
     * 129 fails; rackSlot must not be negative, so 0 is accepted.
     */
    public void setNodeLocationInfo( NodeCommEventHandler nceh, LocationInfo info )
            throws PluginIllegalArgumentException
    {
        if( nceh == null )
        {
            throw new PluginIllegalArgumentException( "event handler is null" );
        }
        // invalid location info
        if( info == null )
        {
            throw new PluginIllegalArgumentException( "Location info is null" );
        }
        if( ( ( info.dataCenterName != null ) && ( info.dataCenterName.length( ) > 128 ) )
                || ( ( info.aisleName != null ) && ( info.aisleName.length( ) > 128 ) )
                || ( ( info.rackName != null ) && ( info.rackName.length( ) > 128 ) )
                || ( ( info.chassisName != null ) && ( info.chassisName.length( ) > 128 ) ) )
        {
            throw new PluginIllegalArgumentException( "The Location name string exceeds 128 characters!" );
        }
        if( info.rackSlot < 0 )
        {
            throw new PluginIllegalArgumentException( "Rack Slot number should not be negative!" );
        }
        new DellIdrac8SetLocationInfoHandler( info, nceh, idracCommand, this ).issueCommand( );
    }


    /**
     * SDR reading goes straight to the IPMI layer of the iDRAC executor, without a handler object.
     */
    public void getAllSensorData( NodeCommEventHandler nceh ) throws PluginIllegalArgumentException
    {
        if( nceh == null )
        {
            throw new PluginIllegalArgumentException( "event handler is null" );
        }

        idracCommand.ipmi.getSDRData( nceh );
    }


    /**
     * Seconds taken off the first delay so each sample starts slightly before the 30 s boundary.
     */
    static int ESTIMATE_NETWORK_DELAY = 2;

    /**
     * Resets the window and sums, discarding earlier samples, and cancels any running schedule
     * before starting a new one. capacity uses integer division: 300 gives 10 and 45 gives 1,
     * while anything below 30 gives 0, so each sample is evicted right after it is added and the
     * averages stay -1.
     */
    public void scheduleCUPSTask( int samplingPeriod )
    {
        capacity = samplingPeriod / CUPS_MONITORING_FRQUENCY;
        cupsDataQueue = new LinkedList< DynamicCUPSData >();
        sumOfValidCUPS = new DynamicCUPSData();
        numberOfValidCUPS = new DynamicCUPSData();

        closeTimerTask( );

        cupsTask = new PtasTask( this );
        long delay;

        long currentTime = System.currentTimeMillis( );
        // Truncates to whole seconds so the modulo below works on a second count.
        currentTime -= currentTime % 1000;

        // Align the first run to the next monitoring-frequency boundary
        delay = CUPS_MONITORING_FRQUENCY - ( ( currentTime / 1000 ) % CUPS_MONITORING_FRQUENCY );

        if( delay > 0 )
        {
            delay -= ESTIMATE_NETWORK_DELAY;
        }
        else
        {
            delay = CUPS_MONITORING_FRQUENCY - ESTIMATE_NETWORK_DELAY;
        }

        // getExecutorServiceInstance returns null after closeExecutor, so a call made after that
        // throws NullPointerException here.
        futureTask = getExecutorServiceInstance(  ).scheduleAtFixedRate( cupsTask, delay, CUPS_MONITORING_FRQUENCY,
                TimeUnit.SECONDS );
    }


    /**
     * Runs on the executor as a plain Runnable; each run builds a new CUPS measurement handler for
     * the plugin and starts it, so stopping it depends on cancelling futureTask.
     */
    public class PtasTask extends TimerTask
    {
        private VeldaNixImpl pluginImpl;

        public PtasTask( VeldaNixImpl pluginImpl )
        {
            this.pluginImpl = pluginImpl;
        }

        @Override
        public void run( )
        {
            DellIdrac8GetDynamicCupsMeasurememtHandler nmCupsMeasurementHandler
            = new DellIdrac8GetDynamicCupsMeasurememtHandler( pluginImpl, (Nm30Commands) nmCommands );

            nmCupsMeasurementHandler.start( );
        }
    }


    /**
     * CUPS data is copied under the CUPSData lock, so the caller gets a consistent snapshot and
     * never the live object; -1 in a field means no valid sample in the window. CPU and MEMORY go
     * to the superclass and other domains report failure. A null domainId throws
     * NullPointerException at the switch.
     */
    public void getNodePowerMeasurementEx( NodeCommEventHandler nceh, StatisticsDomainId domainId ) throws PluginIllegalArgumentException
    {
        if( nceh == null )
        {
            throw new PluginUnsupportedOperationException( "The NodeCommEventHandler is null" );
        }

        switch( domainId )
        {
        case DYNAMIC_CUPS_DATA:
            if( cupsExcp != null )
            {
                nceh.handleEvent( null, new PluginOperationFailedException(
                        "NM 3.0 get cups data error. " + cupsExcp.getMessage( ) ) );
                return;
            }
            else
            {
                DynamicCUPSData result = new DynamicCUPSData( );
                synchronized( CUPSData )
                {
                    result.CPUUsed = CUPSData.CPUUsed;
                    result.MemoryUsed = CUPSData.MemoryUsed;
                    result.DiskUsed = CUPSData.DiskUsed;
                }
                nceh.handleEvent( result, null );
            }
            break;
        case CPU:
            super.getNodeCPUPowerMeasurement( nceh );
            break;
        case MEMORY:
            super.getNodeMemoryPowerMeasurement( nceh );
            break;
        default:
            nceh.handleEvent( null, new PluginOperationFailedException( "Only CUPS monitoring is supported! " ) );
            break;
        }
    }


    /**
     * Only DYNAMIC_CUPS_DATA goes to the CUPS configuration handler, which receives this plugin
     * and the period unchecked; other domains go to the superclass.
     */
    @Override
    public void setPowerSamplingPeriodEx( NodeCommEventHandler nceh, int samplingPeriod, StatisticsDomainId domainId ) throws PluginIllegalArgumentException
    {
        if( nceh == null )
        {
            throw new PluginUnsupportedOperationException( "The NodeCommEventHandler is null" );
        }

        if( StatisticsDomainId.DYNAMIC_CUPS_DATA == domainId )
        {
            DellIdrac8SetCUPSConfigurationHandler nm30SetCUPSConfigurationHandler = new DellIdrac8SetCUPSConfigurationHandler( nceh,
                    ( Nm30Commands ) nmCommands, this, samplingPeriod );
            nm30SetCUPSConfigurationHandler.start( );
        }
        else
        {
            super.setPowerSamplingPeriodEx( nceh, samplingPeriod, domainId );
        }
    }


    @Override
    public void getAvailablePowerSamplingPeriodsEx( NodeCommEventHandler nceh, StatisticsDomainId domainId ) throws PluginIllegalArgumentException
    {
        if( nceh == null )
        {
            throw new PluginUnsupportedOperationException( "The NodeCommEventHandler is null" );
        }

        switch( domainId )
        {
        case DYNAMIC_CUPS_DATA:
            // CUPS advertises one range, 0 to 3600 seconds.
            SamplingPeriod[] samplingPeriods = new SamplingPeriod[1];
            samplingPeriods[0] = new SamplingPeriod( );
            samplingPeriods[0].minVal = 0;
            samplingPeriods[0].maxVal = 3600;
            nceh.handleEvent( samplingPeriods, null );
            break;
        default:
            super.getAvailablePowerSamplingPeriodsEx( nceh, domainId );
            break;
        }
    }


    /**
     * Rejects a null handler, then starts an airflow handler on the NM 3.0 command set.
     */
    public void getNodeAirflowMeasurement( NodeCommEventHandler nceh ) throws PluginIllegalArgumentException
    {
        if( nceh == null )
        {
            throw new PluginUnsupportedOperationException( "The NodeCommEventHandler is null" );
        }

        DellIdrac8GetAirflowMeasurementHandler nm30GetAirflowMeasurementHandler = new DellIdrac8GetAirflowMeasurementHandler( nceh,
                ( Nm30Commands ) nmCommands );
        nm30GetAirflowMeasurementHandler.start( );
    }


    /**
     * Adds the new sample, then removes at most one oldest sample when the window exceeds
     * capacity. Example with capacity 2 and CPU samples 40, -1, 60: the sum reaches 100 over 2, 40
     * is evicted leaving 60 over 1, so the average is 60. Throws NullPointerException if
     * scheduleCUPSTask has not created the queue yet.
     */
    public void updateCUPsData( DynamicCUPSData cupsData )
    {
        synchronized( cupsDataQueue )
        {
            cupsDataQueue.offer( cupsData );
            updateData( cupsData, true );
            if( cupsDataQueue.size() > capacity )
            {
                updateData( cupsDataQueue.poll(), false );
            }
        }

        // An average falls back to -1 when no valid sample is left for that field.
        synchronized( CUPSData )
        {
            CUPSData.CPUUsed = ( numberOfValidCUPS.CPUUsed == 0 ) ? -1 : sumOfValidCUPS.CPUUsed
                    / numberOfValidCUPS.CPUUsed;

            CUPSData.MemoryUsed = ( numberOfValidCUPS.MemoryUsed == 0 ) ? -1 : sumOfValidCUPS.MemoryUsed
                    / numberOfValidCUPS.MemoryUsed;

            CUPSData.DiskUsed = ( numberOfValidCUPS.DiskUsed == 0 ) ? -1 : sumOfValidCUPS.DiskUsed
                    / numberOfValidCUPS.DiskUsed;
        }
    }

    /**
     * Adds or subtracts one sample from the sums and counts. Fields equal to -1 are skipped in
     * both directions, so adding and later removing the same sample cancel out and missing
     * readings are never counted.
     */
    private void updateData( DynamicCUPSData cupsData, boolean toAdd )
    {
        int parameter = toAdd ? 1 : -1;
        if( cupsData.CPUUsed != -1 )
        {
            sumOfValidCUPS.CPUUsed += parameter * cupsData.CPUUsed;
            numberOfValidCUPS.CPUUsed += parameter;
        }

        if( cupsData.MemoryUsed != -1 )
        {
            sumOfValidCUPS.MemoryUsed += parameter * cupsData.MemoryUsed;
            numberOfValidCUPS.MemoryUsed += parameter;
        }

        if( cupsData.DiskUsed != -1 )
        {
            sumOfValidCUPS.DiskUsed += parameter * cupsData.DiskUsed;
            numberOfValidCUPS.DiskUsed += parameter;
        }
    }

    public static synchronized ScheduledThreadPoolExecutor getExecutorServiceInstance( )
    {
        return cupsService;
    }

    /**
     * Stops running tasks and clears the static field; no code here recreates the executor
     * afterwards.
     */
    public static void closeExecutor( )
    {

        if ( VeldaNixImpl.cupsService != null )
        {
            VeldaNixImpl.cupsService.shutdownNow();

            VeldaNixImpl.cupsService = null;
        }
    }


    /**
     * cancel(true) interrupts a sample that is running, and the remove-on-cancel policy drops it
     * from the queue. Both fields are nulled, so calling this again does nothing.
     */
    public void closeTimerTask( )
    {
        if ( futureTask != null )
        {
            futureTask.cancel( true );
            futureTask = null;
        }

        if ( cupsTask != null )
        {
            cupsTask.cancel( );
            cupsTask = null;
        }

    }

    /**
     * Delegates without a null check or a check of the Redfish flag.
     */
    public void getInventoryInformationMeasurement( NodeCommEventHandler nceh )
            throws PluginIllegalArgumentException
    {
        inventoryImpl.getInventoryInformationMeasurement( nceh );
    }

    /**
     * The merge handler gets 2 when Redfish is connected and 1 otherwise, matching whether
     * getHealthMeasurement is also called below; the superclass health data is requested first.
     */
    @Override
    public void getHealthData( NodeCommEventHandler nceh )
            throws PluginIllegalArgumentException
    {
        if( nceh == null )
        {
            throw new PluginIllegalArgumentException( "event handler is null" );
        }

        MergeHealthDataHandler handler = new MergeHealthDataHandler( nceh,  (inventoryImpl != null) && inventoryImpl.isConnected.get() ? 2 : 1);

        super.getHealthData( handler );

        if ( (inventoryImpl != null) && inventoryImpl.isConnected.get() )
        {
            inventoryImpl.getHealthMeasurement( handler );
        }
    }





}
