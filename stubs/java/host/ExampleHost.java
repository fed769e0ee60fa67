// Stand-in for the management server (the host) that loads the plug-in: hands VeldaNixImpl the node properties,
// runs the jobs named on the command line in order and prints one line per event (or the error's message).
package host;

import com.google.gson.Gson;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;

import java.io.FileReader;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import veldanix.VeldaNixImpl;

public class ExampleHost
{
    public static void main( String[] args ) throws Exception
    {
        // The host trusts the node's certificate.
        System.getProperties( ).putIfAbsent( "javax.net.ssl.trustStore", "stubs/node.p12" );
        System.getProperties( ).putIfAbsent( "javax.net.ssl.trustStorePassword", "veldanix" );
        Properties properties = new Properties( );
        try( FileReader in = new FileReader( System.getProperty( "node.properties", "stubs/node.properties" ) ) )
        {
            properties.load( in );
        }
        VeldaNixImpl plugin = new VeldaNixImpl( );
        plugin.setNodeProperties( properties );
        Gson gson = new Gson( );
        for( String job : args )
        {
            String[] a = job.split( ":" );
            LinkedBlockingQueue< String > events = new LinkedBlockingQueue<>( );
            NodeCommEventHandler nceh = ( result, error ) ->
            {
                events.add( error != null ? "error: " + error.getMessage( ) : gson.toJson( result ) );
                return 0;
            };
            try
            {
                switch( a[0] )
                {
                case "connect" -> plugin.connect( nceh );
                case "disconnect" -> plugin.disconnect( nceh );
                case "sysinfo" -> plugin.getNodeSysInfo( nceh );
                case "capabilities" -> plugin.getNodeCapabilities( nceh );
                case "power" -> plugin.getNodePowerMeasurement( nceh );
                case "power-ex" -> plugin.getNodePowerMeasurementEx( nceh, StatisticsDomainId.valueOf( a[1] ) );
                case "periods" -> plugin.getAvailablePowerSamplingPeriodsEx( nceh, StatisticsDomainId.valueOf( a[1] ) );
                case "period" -> plugin.setPowerSamplingPeriodEx( nceh, Integer.parseInt( a[2] ), StatisticsDomainId.valueOf( a[1] ) );
                case "airflow" -> plugin.getNodeAirflowMeasurement( nceh );
                case "sensors" -> plugin.getAllSensorData( nceh );
                case "inventory" -> plugin.getInventoryInformationMeasurement( nceh );
                case "health" -> plugin.getHealthData( nceh );
                case "redfish-connected" -> events.add( "" + plugin.redfishInventoryConnected( ) );
                case "wait" ->
                {
                    Thread.sleep( Integer.parseInt( a[1] ) * 1000L );
                    events.add( "waited" );
                }
                case "location" ->
                {
                    String[] v = a[1].split( ",", -1 );
                    LocationInfo info = new LocationInfo( );
                    info.dataCenterName = v[0];
                    info.aisleName = v[1];
                    info.rackName = v[2];
                    info.chassisName = v[3];
                    info.rackSlot = Integer.parseInt( v[4] );
                    plugin.setNodeLocationInfo( nceh, info );
                }
                default -> events.add( "error: unknown job" );
                }
            }
            catch( Exception e )
            {
                events.add( "error: " + e.getMessage( ) );
            }
            String event = events.poll( 60, TimeUnit.SECONDS );
            System.out.println( job + " " + ( event == null ? "error: no event within 60 s" : event ) );
        }
        VeldaNixImpl.closeExecutor( );
        System.exit( 0 );
    }
}
