// Stand-in for the IPMI library: the plain UDP transport of shared/DESIGN.md instead of RMCP+ sessions.
// A request is netFn, cmd, user and password (each a length byte and its bytes), then the data; an answer is
// a completion code and the response data.
package ni.ipmilib;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class IpmiInstance
{
    private DatagramSocket socket;
    private String user = "", password = "";
    private int timeout = 5;

    public void init( String address, int port ) throws PluginInitializationException
    {
        try
        {
            socket = new DatagramSocket( );
            socket.connect( new InetSocketAddress( address, port ) );
        }
        catch( IOException | IllegalArgumentException e )
        {
            throw new PluginInitializationException( "Cannot reach BMC " + address + ": " + e.getMessage( ) );
        }
    }

    public void setTimeout( int seconds )
    {
        timeout = seconds;
    }

    /**
     * Only user and password are kept, and send writes them into every request; the address and
     * the BMC key play no part, since this transport opens no RMCP+ session for the key to enter.
     */
    public void setAuthenticationParams( String address, String user, String password, String key )
    {
        this.user = user;
        this.password = password;
    }

    // The stand-in transport has no cipher suites.
    public void setAuthenticationParams( String address, String user, String password, String key, int cipherSuite )
    {
        setAuthenticationParams( address, user, password, key );
    }

    public boolean isOpen( )
    {
        return socket != null && !socket.isClosed( );
    }

    public void close( )
    {
        if( socket != null )
        {
            socket.close( );
        }
    }

    // Sends one request and returns the response data after the completion code.
    public synchronized byte[] send( int netFn, int cmd, int... data ) throws PluginCommunicationException, PluginOperationFailedException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream( );
        out.write( netFn );
        out.write( cmd );
        for( String s : new String[] { user, password } )
        {
            byte[] b = s.getBytes( StandardCharsets.UTF_8 );
            out.write( b.length );
            out.writeBytes( b );
        }
        for( int d : data )
        {
            out.write( d );
        }
        byte[] answer = new byte[1024];
        DatagramPacket packet = new DatagramPacket( answer, answer.length );
        try
        {
            socket.setSoTimeout( timeout * 1000 );
            socket.send( new DatagramPacket( out.toByteArray( ), out.size( ) ) );
            socket.receive( packet );
        }
        catch( IOException e )
        {
            throw new PluginCommunicationException( "BMC did not answer: " + e );
        }
        if( answer[0] != 0 )
        {
            throw new PluginOperationFailedException( String.format( "IPMI completion code 0x%02X", answer[0] & 0xFF ) );
        }
        return Arrays.copyOfRange( answer, 1, packet.getLength( ) );
    }

    // Walks the SDR repository (Get SDR) and reads each full sensor record's sensor (Get Sensor Reading).
    public void getSDRData( NodeCommEventHandler nceh )
    {
        new Thread( ( ) ->
        {
            ArrayList< HashMap< String, String > > sensors = new ArrayList<>( );
            try
            {
                for( int id = 0; id != 0xFFFF; )
                {
                    byte[] r = send( 0x0A, 0x23, 0, 0, id & 0xFF, id >> 8, 0, 0xFF );
                    id = ( r[0] & 0xFF ) | ( r[1] & 0xFF ) << 8;
                    if( r[2 + 3] == 0x01 )
                    {
                        sensors.add( readSensor( Arrays.copyOfRange( r, 2, r.length ) ) );
                    }
                }
                nceh.handleEvent( sensors, null );
            }
            catch( Exception e )
            {
                nceh.handleEvent( null, e );
            }
        } ).start( );
    }

    // Reading y = ( M * x + B * 10^Bexp ) * 10^Rexp, with M and B 10-bit and the exponents 4-bit, all signed.
    private HashMap< String, String > readSensor( byte[] r ) throws PluginCommunicationException, PluginOperationFailedException
    {
        HashMap< String, String > sensor = new HashMap<>( );
        sensor.put( "name", new String( r, 48, r[47] & 0x1F, StandardCharsets.UTF_8 ) );
        byte[] reading = send( 0x04, 0x2D, r[7] & 0xFF );
        int m = ( ( r[24] & 0xFF ) | ( r[25] & 0xC0 ) << 2 ) << 22 >> 22;
        int b = ( ( r[26] & 0xFF ) | ( r[27] & 0xC0 ) << 2 ) << 22 >> 22;
        // Unlike the IPMI conversion, the analog data format bits of units 1 and the linearization
        // byte are not read here, so the raw reading is always taken as unsigned and the result as
        // linear.
        BigDecimal value = BigDecimal.valueOf( (long) m * ( reading[0] & 0xFF ) ).add( BigDecimal.valueOf( b ).scaleByPowerOfTen( r[29] << 28 >> 28 ) );
        sensor.put( "value", ( reading[1] & 0x20 ) != 0 ? "" : value.scaleByPowerOfTen( r[29] >> 4 ).stripTrailingZeros( ).toPlainString( ) );
        // Only five IPMI base unit codes get a name here; any other code comes out as "unit" and
        // its number.
        sensor.put( "unit", switch( r[21] ) { case 1 -> "degrees C"; case 4 -> "Volts"; case 5 -> "Amps"; case 6 -> "Watts"; case 18 -> "RPM"; default -> "unit " + r[21]; } );
        return sensor;
    }
}
