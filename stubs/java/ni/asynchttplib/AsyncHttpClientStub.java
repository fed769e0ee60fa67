// Stand-in for the asynchronous HTTP library's client: blocking GETs of Redfish JSON over HTTP(S) with basic auth.
package ni.asynchttplib;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class AsyncHttpClientStub
{
    private final String base;
    private String authorization;
    private boolean verifyCert = true;
    private int soTimeout = 15, connTimeout = 15, retryCnt;

    public AsyncHttpClientStub( String host, int port, boolean https )
    {
        base = ( https ? "https://" : "http://" ) + host + ":" + port;
    }

    public void setCredential( String user, String password )
    {
        authorization = "Basic " + Base64.getEncoder( ).encodeToString( ( user + ":" + password ).getBytes( StandardCharsets.UTF_8 ) );
    }

    public void setVerifyCert( boolean verifyCert )
    {
        this.verifyCert = verifyCert;
    }

    public void setSoTimeout( int seconds )
    {
        soTimeout = seconds;
    }

    public void setConnTimeout( int seconds )
    {
        connTimeout = seconds;
    }

    public void setRetryCnt( int retryCnt )
    {
        this.retryCnt = retryCnt;
    }

    // GETs a path and parses its JSON body; an I/O failure is tried again up to the retry count.
    public JsonObject get( String path ) throws Exception
    {
        for( int attempt = 0;; attempt++ )
        {
            try
            {
                return fetch( path );
            }
            catch( IOException e )
            {
                if( attempt >= retryCnt )
                {
                    throw new PluginCommunicationException( "GET " + path + ": " + e.getMessage( ) );
                }
            }
        }
    }

    private JsonObject fetch( String path ) throws Exception
    {
        HttpURLConnection c = ( HttpURLConnection ) new URL( base + path ).openConnection( );
        if( c instanceof HttpsURLConnection )
        {
            // Checked against the trust store javax.net.ssl.trustStore names now; unchecked: any certificate and host name.
            SSLContext ssl = SSLContext.getInstance( "TLS" );
            ssl.init( null, verifyCert ? null : new TrustManager[] { new X509TrustManager( )
            {
                public void checkClientTrusted( X509Certificate[] chain, String type ) { }

                public void checkServerTrusted( X509Certificate[] chain, String type ) { }

                public X509Certificate[] getAcceptedIssuers( ) { return new X509Certificate[0]; }
            } }, null );
            ( ( HttpsURLConnection ) c ).setSSLSocketFactory( ssl.getSocketFactory( ) );
            if( !verifyCert )
            {
                ( ( HttpsURLConnection ) c ).setHostnameVerifier( ( host, session ) -> true );
            }
        }
        c.setConnectTimeout( connTimeout * 1000 );
        c.setReadTimeout( soTimeout * 1000 );
        if( authorization != null )
        {
            c.setRequestProperty( "Authorization", authorization );
        }
        if( c.getResponseCode( ) != 200 )
        {
            throw new PluginCommunicationException( "GET " + path + ": HTTP " + c.getResponseCode( ) );
        }
        try( InputStreamReader in = new InputStreamReader( c.getInputStream( ), StandardCharsets.UTF_8 ) )
        {
            return JsonParser.parseReader( in ).getAsJsonObject( );
        }
    }
}
