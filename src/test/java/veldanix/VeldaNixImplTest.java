/*
 * Integration tests that drive VeldaNixImpl through its public calls against a NodeStandIn node
 * loaded from node.json. The event helper turns each asynchronous event into a return value or a
 * thrown exception. Other helpers build a plug-in from node.properties with overrides, connect it,
 * and reach into the node's Redfish tree so a test can alter and restore resources. Tests that
 * depend on timers first wait clear of a poll boundary, then stop the timer and drive polls by
 * hand.
 */
package veldanix;

import static com.intel.dcm.intf.plugin.helpers.StatisticsDomainId.CPU;
import static com.intel.dcm.intf.plugin.helpers.StatisticsDomainId.DYNAMIC_CUPS_DATA;
import static com.intel.dcm.intf.plugin.helpers.StatisticsDomainId.MEMORY;
import static com.intel.dcm.intf.plugin.helpers.StatisticsDomainId.PLATFORM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intel.dcm.intf.plugin.helpers.DynamicCUPSData;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryData;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.io.FileReader;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import node.NodeStandIn;
import org.junit.BeforeClass;
import org.junit.Test;

// Drives the plug-in as the host does, against the node stand-in on 127.0.0.2 (root: ports 443 and 623).
public class VeldaNixImplTest
{
    /**
     * One node is shared by all tests and started once, so a test that edits its state must
     * restore it, as missingFieldsAndFailedControllerShow does in its finally block.
     */
    static NodeStandIn node;

    @BeforeClass
    public static void startNode( ) throws Exception
    {
        node = new NodeStandIn( "127.0.0.2", "stubs/node.json" );
        // Points TLS at the trust store that holds the node's certificate;
        // capabilitiesWithAndWithoutRedfish clears these properties and later sets them again.
        System.setProperty( "javax.net.ssl.trustStorePassword", "veldanix" );
        System.setProperty( "javax.net.ssl.trustStore", "stubs/node.p12" );
    }

    /**
     * A plug-in call that takes an event handler, which lets event accept method references such
     * as plugin::connect.
     */
    interface Job
    {
        void run( NodeCommEventHandler nceh ) throws Exception;
    }

    // Runs a job and waits for its event: the result, or the event's error thrown.
    static Object event( Job job ) throws Throwable
    {
        CompletableFuture< Object > event = new CompletableFuture<>( );
        // The handler completes the future with the result or with the error. The outer ternary
        // only gives the lambda an int: 1 if this call completed the future, 0 if it was already
        // done.
        job.run( ( result, error ) -> ( error == null ? event.complete( result ) : event.completeExceptionally( error ) ) ? 1 : 0 );
        try
        {
            // A job that never sends an event fails the test with a TimeoutException after 20
            // seconds instead of hanging.
            return event.get( 20, TimeUnit.SECONDS );
        }
        catch( ExecutionException e )
        {
            // Unwrapping lets assertThrows see the plug-in's own exception type, such as
            // PluginCommunicationException.
            throw e.getCause( );
        }
    }

    static String json( Job job ) throws Throwable
    {
        // Serialising with Gson lets a test compare a whole result, field order included, as one
        // string.
        return new Gson( ).toJson( event( job ) );
    }

    /**
     * properties holds key and value pairs in turn, so an odd count throws
     * ArrayIndexOutOfBoundsException. The Redfish switch goes in as a system property before the
     * plug-in is built.
     */
    static VeldaNixImpl plugin( boolean redfish, String... properties ) throws Exception
    {
        System.setProperty( "ENABLE_INVENTORY_REDFISH_MONITORING", "" + redfish );
        VeldaNixImpl plugin = new VeldaNixImpl( );
        Properties p = new Properties( );
        p.load( new FileReader( "stubs/node.properties" ) );
        for( int i = 0; i < properties.length; i += 2 )
        {
            p.setProperty( properties[i], properties[i + 1] );
        }
        plugin.setNodeProperties( p );
        return plugin;
    }

    static VeldaNixImpl connected( boolean redfish ) throws Throwable
    {
        VeldaNixImpl plugin = plugin( redfish );
        assertEquals( true, event( plugin::connect ) );
        if( redfish )
        {
            // With Redfish on, the capabilities query is also made and its result discarded;
            // capabilitiesWithAndWithoutRedfish finds the Redfish connection reported after this
            // same call.
            event( plugin::getNodeCapabilities );
        }
        return plugin;
    }

    static JsonObject resource( String uri )
    {
        // Gson returns the object held inside the node's state, so edits through it change the
        // node until they are undone.
        return node.state.getAsJsonObject( "redfish" ).getAsJsonObject( "tree" ).getAsJsonObject( "/redfish/v1/Systems/System.Embedded.1" + uri );
    }

    // A poll scheduled within 2 s of a 30 s boundary runs at once; tests that schedule one stay clear of that.
    static void awayFromPollBoundary( ) throws InterruptedException
    {
        // The value is the second within a 30 s period, and the loop waits while it is 27, 28 or
        // 29; for example, at 58 s past the minute, 58 % 30 = 28, so it sleeps until the next
        // minute begins.
        while( System.currentTimeMillis( ) / 1000 % 30 >= 27 )
        {
            Thread.sleep( 200 );
        }
    }

    @Test
    public void connectChecksCipherSuiteAndPassword( ) throws Throwable
    {
        // Cipher suite 17 connects. Suite 5 is rejected by connect itself before any event, so a
        // do-nothing handler is enough. A wrong password fails through the event.
        assertEquals( true, event( plugin( false, "IPMI_CIPHER_SUITE", "17" )::connect ) );
        assertThrows( PluginIllegalArgumentException.class, ( ) -> plugin( false, "IPMI_CIPHER_SUITE", "5" ).connect( ( r, e ) -> 0 ) );
        Throwable e = assertThrows( PluginCommunicationException.class, ( ) -> event( plugin( false, "BMC_PASSWORD", "wrong" )::connect ) );
        // The message must contain 0xD4, and it is shown as the failure text if not.
        assertTrue( e.getMessage( ), e.getMessage( ).contains( "0xD4" ) );
    }

    @Test
    public void disconnectClosesTheBmcSession( ) throws Throwable
    {
        VeldaNixImpl plugin = connected( false );
        assertEquals( true, event( plugin::disconnect ) );
        // After disconnect, a power reading must fail rather than go through.
        assertThrows( PluginOperationFailedException.class, ( ) -> event( plugin::getNodePowerMeasurement ) );
    }

    @Test
    public void sysInfoAndLocation( ) throws Throwable
    {
        VeldaNixImpl plugin = connected( false );
        LocationInfo info = new LocationInfo( );
        info.dataCenterName = "DC1";
        info.rackName = "R7";
        info.rackSlot = 12;
        // Aisle and chassis stay null and so are not written; the map read back shows the node's
        // empty values for them.
        assertEquals( true, event( nceh -> plugin.setNodeLocationInfo( nceh, info ) ) );
        // A TreeMap sorts the keys, so the string comparison does not depend on HashMap order.
        assertEquals( "{aisle=, chassis=, dataCenter=DC1, firmwareVersion=2.70.70.70, model=PowerEdge R730, rack=R7, rackSlot=12, serviceTag=7XK2Q52}",
                new TreeMap<>( ( Map< ?, ? > ) event( plugin::getNodeSysInfo ) ).toString( ) );
        info.aisleName = "a".repeat( 129 );
        // A 129-character aisle name is rejected by the call itself, so a do-nothing handler is
        // enough.
        assertThrows( PluginIllegalArgumentException.class, ( ) -> plugin.setNodeLocationInfo( ( r, e ) -> 0, info ) );
        info.aisleName = null;
        // aisleName is cleared first so that only the negative slot can cause this rejection.
        info.rackSlot = -1;
        assertThrows( PluginIllegalArgumentException.class, ( ) -> plugin.setNodeLocationInfo( ( r, e ) -> 0, info ) );
    }

    @Test
    public void capabilitiesWithAndWithoutRedfish( ) throws Throwable
    {
        // The five capabilities expected without Redfish; plain lacks only its opening quote,
        // which each expected string supplies.
        String plain = "POWER_MONITORING\",\"CPU_POWER_MONITORING\",\"MEMORY_POWER_MONITORING\",\"CUPS_MONITORING\",\"AIRFLOW_MONITORING\"";
        assertEquals( "{\"capabilities\":[\"" + plain + "]}", json( connected( false )::getNodeCapabilities ) );
        VeldaNixImpl plugin = plugin( true );
        event( plugin::connect );
        // With Redfish enabled, one more capability follows the five.
        assertEquals( "{\"capabilities\":[\"" + plain + ",\"MONITORING_IVENTORY_REDFISH_CAPABILITY\"]}", json( plugin::getNodeCapabilities ) );
        assertTrue( plugin.redfishInventoryConnected( ) );
        System.clearProperty( "javax.net.ssl.trustStore" ); // the JVM's own trust store: the node's certificate is not in it
        System.clearProperty( "javax.net.ssl.trustStorePassword" );
        // Without the node's certificate, only the five plain capabilities are expected.
        VeldaNixImpl untrusted = plugin( true );
        event( untrusted::connect );
        String capabilities = json( untrusted::getNodeCapabilities );
        // The properties are set again before the assertion, so a failing assertion cannot leave
        // later tests without the trust store.
        System.setProperty( "javax.net.ssl.trustStorePassword", "veldanix" );
        System.setProperty( "javax.net.ssl.trustStore", "stubs/node.p12" );
        assertEquals( "{\"capabilities\":[\"" + plain + "]}", capabilities );
    }

    @Test
    public void power( ) throws Throwable
    {
        VeldaNixImpl plugin = connected( false );
        // Platform power is read with getNodePowerMeasurement, and CPU and memory with the Ex
        // variant; the numbers are node.json's.
        assertEquals( 312, event( plugin::getNodePowerMeasurement ) );
        assertEquals( 118, event( nceh -> plugin.getNodePowerMeasurementEx( nceh, CPU ) ) );
        assertEquals( 36, event( nceh -> plugin.getNodePowerMeasurementEx( nceh, MEMORY ) ) );
        // The Ex call refuses the platform domain and reports it as an operation failure.
        assertThrows( PluginOperationFailedException.class, ( ) -> event( nceh -> plugin.getNodePowerMeasurementEx( nceh, PLATFORM ) ) );
    }

    @Test
    public void airflow( ) throws Throwable
    {
        assertEquals( 58, event( connected( false )::getNodeAirflowMeasurement ) );
    }

    @Test
    public void sensors( ) throws Throwable
    {
        // The comparison goes through toString, so both the order of the sensors and the format of
        // each entry count.
        assertEquals( "[{unit=degrees C, name=Inlet Temp, value=23}, {unit=RPM, name=Fan1 RPM, value=5400}, {unit=Watts, name=Pwr Consumption, "
                + "value=308}, {unit=Amps, name=PS1 Current, value=1.4}]", event( connected( false )::getAllSensorData ).toString( ) );
    }

    @Test
    public void samplingPeriods( ) throws Throwable
    {
        VeldaNixImpl plugin = connected( false );
        // A CUPS period may be 0 while the CPU domain starts at 1; both go up to 3600.
        assertEquals( "[{\"minVal\":0,\"maxVal\":3600}]", json( nceh -> plugin.getAvailablePowerSamplingPeriodsEx( nceh, DYNAMIC_CUPS_DATA ) ) );
        assertEquals( "[{\"minVal\":1,\"maxVal\":3600}]", json( nceh -> plugin.getAvailablePowerSamplingPeriodsEx( nceh, CPU ) ) );
    }

    // node.json hands out two readings in turn, so any two polls in a row average to the same values.
    @Test
    public void cupsAveragesThePolls( ) throws Throwable
    {
        VeldaNixImpl plugin = connected( false );
        awayFromPollBoundary( );
        // Waiting clear of the boundary keeps scheduling from polling at once, and closeTimerTask
        // follows, so the readings counted below come from the two PtasTask runs.
        assertEquals( true, event( nceh -> plugin.setPowerSamplingPeriodEx( nceh, 60, DYNAMIC_CUPS_DATA ) ) );
        plugin.closeTimerTask( );
        plugin.new PtasTask( plugin ).run( );
        plugin.new PtasTask( plugin ).run( );
        // The readings reach cupsDataQueue asynchronously, so the queue size is checked every 20
        // ms.
        while( plugin.cupsDataQueue.size( ) < 2 )
        {
            Thread.sleep( 20 );
        }
        // Since node.json alternates two readings, any two polls average to 50, 20 and 20.
        assertEquals( "{\"CPUUsed\":50,\"MemoryUsed\":20,\"DiskUsed\":20}", json( nceh -> plugin.getNodePowerMeasurementEx( nceh, DYNAMIC_CUPS_DATA ) ) );
    }

    @Test
    public void cupsWindowLeavesOutInvalidAndOldestReadings( ) throws Throwable
    {
        VeldaNixImpl plugin = plugin( false );
        awayFromPollBoundary( );
        // No connection is made: a 90 s window is set up and the readings are fed straight into
        // updateCUPsData.
        plugin.scheduleCUPSTask( 90 );
        plugin.closeTimerTask( );
        // The expected values fit a window of the three newest readings. CPU: (20+30+60)/3 =
        // 36.67, shown as 36. Memory keeps only 40, because -1 means no data. Disk's only valid
        // value, 5, is in the dropped oldest reading, so disk stays -1.
        for( int[] r : new int[][] { { 10, -1, 5 }, { 20, -1, -1 }, { 30, 40, -1 }, { 60, -1, -1 } } )
        {
            DynamicCUPSData data = new DynamicCUPSData( );
            data.CPUUsed = r[0];
            data.MemoryUsed = r[1];
            data.DiskUsed = r[2];
            plugin.updateCUPsData( data );
        }
        assertEquals( "{\"CPUUsed\":36,\"MemoryUsed\":40,\"DiskUsed\":-1}", new Gson( ).toJson( plugin.CUPSData ) );
    }

    @Test
    public void inventory( ) throws Throwable
    {
        EntityInventoryData data = ( EntityInventoryData ) event( connected( true )::getInventoryInformationMeasurement );
        // Expected counts: 2 processors, 2 DIMMs, 1 RAID controller, 2 disks and 2 ports.
        assertEquals( "2 2 1 2 2", data.processor.cores.length + " " + data.memory.dimms.length + " " + data.storage.raids.length + " "
                + data.storage.disks.length + " " + data.network.ports.length );
        // Splitting on "VALID" with quotes gives n+1 pieces for n occurrences, so 14 means
        // fourteen items marked VALID.
        assertEquals( 14, new Gson( ).toJson( data ).split( "\"VALID\"" ).length - 1 );
        assertEquals( "Slot: 1 EC:F4:BB:C1:20:11", data.storage.disks[1].location + " " + data.network.ports[1].macAddress );
    }

    @Test
    public void health( ) throws Throwable
    {
        // Two SYSTEM entries and one RAID entry are expected, all NORMAL with description OK.
        assertEquals( "[{\"component\":\"SYSTEM\",\"status\":\"NORMAL\",\"description\":\"OK\"},{\"component\":\"SYSTEM\",\"status\":\"NORMAL\","
                + "\"description\":\"OK\"},{\"component\":\"RAID\",\"status\":\"NORMAL\",\"description\":\"OK\"}]", json( connected( true )::getHealthData ) );
    }

    @Test
    public void missingFieldsAndFailedControllerShow( ) throws Throwable
    {
        VeldaNixImpl plugin = connected( true );
        // controller is the node's own Status object, so setting Health on it changes the node
        // directly.
        JsonObject controller = resource( "/Storage/RAID.Integrated.1-1" ).getAsJsonObject( "Status" );
        // remove returns the old SKU, so the finally block can put it back.
        String sku = resource( "" ).remove( "SKU" ).getAsString( );
        resource( "/Memory/DIMM.Socket.B1" ).remove( "CapacityMiB" );
        controller.addProperty( "Health", "Critical" );
        try
        {
            EntityInventoryData data = ( EntityInventoryData ) event( plugin::getInventoryInformationMeasurement );
            // The test expects a missing SKU to mark the whole inventory INVALID, while a missing
            // capacity marks only one DIMM INVALID and the other stays VALID.
            assertEquals( "INVALID VALID INVALID", data.status + " " + data.memory.dimms[0].status + " " + data.memory.dimms[1].status );
            assertTrue( json( plugin::getHealthData ).endsWith( "{\"component\":\"RAID\",\"status\":\"ERROR\",\"description\":\"Not OK\"}]" ) );
        }
        finally
        {
            // Restoring in finally keeps the shared node unchanged for later tests even when an
            // assertion fails; 16384 is put back as the capacity.
            resource( "" ).addProperty( "SKU", sku );
            resource( "/Memory/DIMM.Socket.B1" ).addProperty( "CapacityMiB", 16384 );
            controller.addProperty( "Health", "OK" );
        }
    }
}
