// Stand-in for the watched Dell iDRAC8 server, a device that can't be had here: its BMC (IPMI over the plain UDP
// transport of shared/DESIGN.md on port 623: IPMI, NM and iDRAC OEM commands), its Redfish service (HTTPS on 443) and
// its operating system (SSH), all answering from the state in node.json; writes change that state while it runs.
package node;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public class NodeStandIn
{
    // iDRAC OEM System Info parameter selectors and the sysinfo names they stand for
    static final int[] INFO_SELECTORS = { 0xC1, 0xC2, 0xC3, 0xD0, 0xD1, 0xD2, 0xD3, 0xD4 };
    static final String[] INFO_NAMES = { "model", "serviceTag", "firmwareVersion", "dataCenter", "aisle", "rack", "chassis", "rackSlot" };
    static final char[] KEYSTORE_PASSWORD = "veldanix".toCharArray( );

    public final JsonObject state;
    private int cupsTurn;

    public static void main( String[] args ) throws Exception
    {
        new NodeStandIn( args[0], args[1] );
        Thread.currentThread( ).join( );
    }

    public NodeStandIn( String address, String file ) throws Exception
    {
        try( FileReader in = new FileReader( file ) )
        {
            state = JsonParser.parseReader( in ).getAsJsonObject( );
        }
        DatagramSocket udp = new DatagramSocket( new InetSocketAddress( address, 623 ) );
        Thread ipmi = new Thread( ( ) -> serveIpmi( udp ) );
        ipmi.setDaemon( true );
        ipmi.start( );

        KeyStore keys = KeyStore.getInstance( "PKCS12" );
        try( FileInputStream in = new FileInputStream( new File( new File( file ).getAbsoluteFile( ).getParentFile( ), "node.p12" ) ) )
        {
            keys.load( in, KEYSTORE_PASSWORD );
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm( ) );
        keyManagers.init( keys, KEYSTORE_PASSWORD );
        SSLContext ssl = SSLContext.getInstance( "TLS" );
        ssl.init( keyManagers.getKeyManagers( ), null, null );
        HttpsServer https = HttpsServer.create( new InetSocketAddress( address, 443 ), 0 );
        https.setHttpsConfigurator( new HttpsConfigurator( ssl ) );
        https.createContext( "/", this::serveRedfish );
        https.start( );

        JsonObject os = state.getAsJsonObject( "os" );
        SshServer ssh = SshServer.setUpDefaultServer( );
        ssh.setHost( address );
        ssh.setPort( os.get( "sshPort" ).getAsInt( ) );
        ssh.setKeyPairProvider( new SimpleGeneratorHostKeyProvider( ) );
        ssh.setPasswordAuthenticator( ( user, password, session ) ->
        {
            boolean ok = user.equals( os.get( "user" ).getAsString( ) ) && password.equals( os.get( "password" ).getAsString( ) );
            System.out.println( "SSH login of " + user + ( ok ? " accepted" : " refused" ) );
            return ok;
        } );
        ssh.start( );
    }

    // One JSON body per URI of the tree, behind basic auth.
    private void serveRedfish( HttpExchange exchange ) throws IOException
    {
        JsonObject redfish = state.getAsJsonObject( "redfish" );
        String credentials = redfish.get( "user" ).getAsString( ) + ":" + redfish.get( "password" ).getAsString( );
        JsonElement body = redfish.getAsJsonObject( "tree" ).get( exchange.getRequestURI( ).getPath( ).replaceAll( "/$", "" ) );
        // Every path, the service root included, needs basic auth here, and the request method is
        // never checked; a Redfish service serves /redfish/v1/ without authentication and also
        // offers session login.
        int status = !( "Basic " + Base64.getEncoder( ).encodeToString( credentials.getBytes( StandardCharsets.UTF_8 ) ) )
                .equals( exchange.getRequestHeaders( ).getFirst( "Authorization" ) ) ? 401 : body == null ? 404 : 200;
        byte[] bytes = ( status == 200 ? body.toString( ) : "{\"error\":" + status + "}" ).getBytes( StandardCharsets.UTF_8 );
        exchange.getResponseHeaders( ).set( "Content-Type", "application/json" );
        exchange.sendResponseHeaders( status, bytes.length );
        try( OutputStream out = exchange.getResponseBody( ) )
        {
            out.write( bytes );
        }
    }

    private void serveIpmi( DatagramSocket udp )
    {
        byte[] buffer = new byte[1024];
        while( true )
        {
            DatagramPacket packet = new DatagramPacket( buffer, buffer.length );
            try
            {
                udp.receive( packet );
            }
            catch( IOException e )
            {
                return;
            }
            ByteBuffer in = ByteBuffer.wrap( buffer, 0, packet.getLength( ) ).order( ByteOrder.LITTLE_ENDIAN );
            ByteArrayOutputStream out = new ByteArrayOutputStream( );
            out.write( 0 );
            int cc;
            try
            {
                int command = ( in.get( ) & 0xFF ) << 8 | in.get( ) & 0xFF;
                JsonObject bmc = state.getAsJsonObject( "bmc" );
                // Name and password travel in the clear with every request; IPMI over LAN instead
                // authenticates an RMCP+ session once.
                boolean known = text( in ).equals( bmc.get( "user" ).getAsString( ) ) && text( in ).equals( bmc.get( "password" ).getAsString( ) );
                cc = known ? answer( command, in, out ) : 0xD4;
            }
            catch( BufferUnderflowException e )
            {
                cc = 0xC7;
            }
            byte[] reply = cc == 0 ? out.toByteArray( ) : new byte[] { ( byte ) cc };
            try
            {
                udp.send( new DatagramPacket( reply, reply.length, packet.getSocketAddress( ) ) );
            }
            catch( IOException e )
            {
                return;
            }
        }
    }

    private static String text( ByteBuffer in )
    {
        byte[] bytes = new byte[in.get( )];
        in.get( bytes );
        return new String( bytes, StandardCharsets.UTF_8 );
    }

    private static void u16( ByteArrayOutputStream out, int value )
    {
        out.write( value );
        out.write( value >> 8 );
    }

    private static int num( JsonObject o, String name )
    {
        return o.has( name ) ? o.get( name ).getAsInt( ) : 0;
    }

    // Answers one request into out and returns the completion code.
    private int answer( int command, ByteBuffer in, ByteArrayOutputStream out )
    {
        JsonObject sysinfo = state.getAsJsonObject( "sysinfo" ), periods = state.getAsJsonObject( "statisticsPeriods" );
        JsonArray sensors = state.getAsJsonArray( "sensors" ), power = state.getAsJsonArray( "power" );
        if( command >> 8 == 0x2E )
        {
            in.position( in.position( ) + 3 );
            out.writeBytes( new byte[] { 0x57, 0x01, 0x00 } );
        }
        switch( command )
        {
        case 0x0601: // Get Device ID
        case 0x0001: // Get Chassis Status: current power state, last power event, misc chassis state
            state.getAsJsonArray( command == 0x0601 ? "deviceId" : "chassisStatus" ).forEach( b -> out.write( b.getAsInt( ) ) );
            return 0;
        case 0x0659: // Get System Info Parameters: revision, then the value
        {
            // This skips the byte whose top bit asks IPMI for the parameter revision alone, so the
            // value always follows; set and block selectors are not read.
            in.get( );
            String name = infoName( in.get( ) );
            if( name == null )
            {
                return 0x80;
            }
            out.write( 0x11 );
            out.writeBytes( sysinfo.get( name ).getAsString( ).getBytes( StandardCharsets.UTF_8 ) );
            return 0;
        }
        case 0x0658: // Set System Info Parameters
        {
            String name = infoName( in.get( ) );
            if( name == null )
            {
                return 0x80;
            }
            sysinfo.addProperty( name, new String( in.array( ), in.position( ), in.remaining( ), StandardCharsets.UTF_8 ) );
            return 0;
        }
        case 0x0A23: // Get SDR: the next record ID, then the full sensor record (record ID = sensor number = index)
        {
            // The reservation ID goes unchecked, and the offset and byte count after the record ID
            // are ignored, so the whole record always comes back, unlike IPMI Get SDR.
            in.getShort( );
            int id = in.getShort( ) & 0xFFFF;
            if( id >= sensors.size( ) )
            {
                return 0xCB;
            }
            u16( out, id + 1 < sensors.size( ) ? id + 1 : 0xFFFF );
            out.writeBytes( sdr( id, sensors.get( id ).getAsJsonObject( ) ) );
            return 0;
        }
        case 0x042D: // Get Sensor Reading: the raw reading, scanning enabled
        {
            int n = in.get( ) & 0xFF;
            if( n >= sensors.size( ) )
            {
                return 0xCB;
            }
            out.write( num( sensors.get( n ).getAsJsonObject( ), "raw" ) );
            out.write( 0x40 );
            return 0;
        }
        case 0x2ECA: // Get Node Manager Version
            out.write( state.get( "nmVersion" ).getAsInt( ) );
            return 0;
        case 0x2EC9: // Get Node Manager Capabilities: limits not modelled, then the statistics reporting period range
            if( in.get( ) >= power.size( ) )
            {
                return 0xCC;
            }
            out.writeBytes( new byte[13] );
            u16( out, periods.get( "min" ).getAsInt( ) );
            u16( out, periods.get( "max" ).getAsInt( ) );
            out.write( 0 );
            return 0;
        case 0x2EC8: // Get Node Manager Statistics: current, minimum, maximum, average, timestamp, period, flags
        {
            int mode = in.get( ), domain = in.get( ), value;
            if( mode == 0x04 )
            {
                value = state.get( "airflow" ).getAsInt( ) * 10;
            }
            else if( ( mode == 0x01 || mode == 0x11 ) && domain < power.size( ) )
            {
                value = power.get( domain ).getAsInt( );
            }
            else
            {
                return 0xCC;
            }
            // Minimum, maximum and average all repeat the current value and the timestamp stays
            // zero.
            for( int i = 0; i < 4; i++ )
            {
                u16( out, value );
            }
            out.writeBytes( new byte[4] );
            u16( out, domain < power.size( ) ? periods.getAsJsonArray( "set" ).get( domain ).getAsInt( ) : 0 );
            u16( out, 0 );
            out.write( 0x50 );
            return 0;
        }
        case 0x2EC1: // Set Node Manager Policy: the statistics reporting period of a domain
        {
            // The period is read right after the domain and policy ID, where the NM request places
            // trigger, limit and correction-time fields first; the policy-enable bit of the domain
            // byte is not masked.
            int domain = in.get( );
            in.get( ); // the policy ID: policies are not modelled
            int seconds = in.getShort( ) & 0xFFFF;
            if( domain >= power.size( ) || seconds < periods.get( "min" ).getAsInt( ) || seconds > periods.get( "max" ).getAsInt( ) )
            {
                return 0xC9;
            }
            periods.getAsJsonArray( "set" ).set( domain, new JsonPrimitive( seconds ) );
            return 0;
        }
        case 0x2E66: // Set CUPS Configuration
            state.addProperty( "cupsEnabled", ( in.get( ) & 1 ) != 0 );
            return 0;
        case 0x2E65: // Get CUPS Data, dynamic load factors: CPU, memory and I/O of the next reading, FFFFh for -1
        {
            if( in.get( ) != 0x02 || !state.get( "cupsEnabled" ).getAsBoolean( ) )
            {
                return 0xD5;
            }
            JsonArray readings = state.getAsJsonArray( "cups" );
            readings.get( cupsTurn++ % readings.size( ) ).getAsJsonArray( ).forEach( v -> u16( out, v.getAsInt( ) & 0xFFFF ) );
            return 0;
        }
        default:
            return 0xC1;
        }
    }

    private static String infoName( int selector )
    {
        for( int i = 0; i < INFO_SELECTORS.length; i++ )
        {
            if( INFO_SELECTORS[i] == ( selector & 0xFF ) )
            {
                return INFO_NAMES[i];
            }
        }
        return null;
    }

    // A full sensor record (type 01h) with the sensor's unit, M, B and exponents at their IPMI offsets.
    private static byte[] sdr( int id, JsonObject sensor )
    {
        byte[] name = sensor.get( "name" ).getAsString( ).getBytes( StandardCharsets.UTF_8 );
        // Owner, entity, threshold and hysteresis fields stay zero.
        byte[] r = new byte[48 + name.length];
        int m = num( sensor, "m" ), b = num( sensor, "b" );
        r[0] = ( byte ) id;
        r[2] = 0x51;
        r[3] = 0x01;
        r[4] = ( byte ) ( r.length - 5 );
        r[7] = ( byte ) id;
        r[21] = ( byte ) num( sensor, "unit" );
        r[24] = ( byte ) m;
        r[25] = ( byte ) ( m >> 2 & 0xC0 );
        r[26] = ( byte ) b;
        r[27] = ( byte ) ( b >> 2 & 0xC0 );
        r[29] = ( byte ) ( num( sensor, "rexp" ) << 4 | num( sensor, "bexp" ) & 0x0F );
        r[47] = ( byte ) ( 0xC0 | name.length );
        System.arraycopy( name, 0, r, 48, name.length );
        return r;
    }
}
