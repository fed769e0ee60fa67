// Stand-in for the asynchronous HTTP library: reads the values a config entry names from the Redfish tree.
// An item names its resource by uri="...", or by from="N": the members of item N's resources (or the links
// that link="a|b" names in them). keys="k1,k2" are read from each resource: "|" steps into a nested object (into
// the first element of an array), and an array value is kept as its JSON text.
package ni.asynchttplib;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class AsyncRedfishCommands
{
    // Hands the handler one list per config item, in config order, with one map of key values per resource.
    public static void GeValueSetByConfigEntry( NodeCommEventHandler handler, AsyncHttpClientStub client, RedfishConfigEntry entry,
            Map< String, List< String > > resourceURIMap )
    {
        new Thread( ( ) ->
        {
            ArrayList< ArrayList< HashMap< String, String > > > values = new ArrayList<>( );
            try
            {
                ArrayList< List< String > > uris = new ArrayList<>( );
                HashMap< String, JsonObject > fetched = new HashMap<>( );
                for( Element item : entry.configItems )
                {
                    List< String > itemUris = new ArrayList<>( );
                    if( item.hasAttribute( "uri" ) )
                    {
                        itemUris.add( item.getAttribute( "uri" ) );
                    }
                    else
                    {
                        String link = item.hasAttribute( "link" ) ? item.getAttribute( "link" ) : "Members";
                        for( String parent : uris.get( Integer.parseInt( item.getAttribute( "from" ) ) ) )
                        {
                            List< String > members = resourceURIMap.get( parent + "|" + link );
                            if( members == null )
                            {
                                members = new ArrayList<>( );
                                JsonElement links = at( get( client, fetched, parent ), link );
                                for( JsonElement member : links == null ? List.< JsonElement >of( ) : links.getAsJsonArray( ) )
                                {
                                    members.add( member.getAsJsonObject( ).get( "@odata.id" ).getAsString( ) );
                                }
                                resourceURIMap.put( parent + "|" + link, members );
                            }
                            itemUris.addAll( members );
                        }
                    }
                    uris.add( itemUris );
                    ArrayList< HashMap< String, String > > list = new ArrayList<>( );
                    for( String uri : itemUris )
                    {
                        HashMap< String, String > map = new HashMap<>( );
                        for( String key : item.getAttribute( "keys" ).split( ",", -1 ) )
                        {
                            JsonElement value = key.isEmpty( ) ? null : at( get( client, fetched, uri ), key );
                            if( value != null && !value.isJsonNull( ) )
                            {
                                map.put( key, value.isJsonPrimitive( ) ? value.getAsString( ) : value.toString( ) );
                            }
                        }
                        list.add( map );
                    }
                    values.add( list );
                }
            }
            catch( Exception e )
            {
                handler.handleEvent( null, e );
                return;
            }
            handler.handleEvent( values, null );
        } ).start( );
    }

    // GETs each resource once per call.
    private static JsonObject get( AsyncHttpClientStub client, Map< String, JsonObject > fetched, String uri ) throws Exception
    {
        if( !fetched.containsKey( uri ) )
        {
            fetched.put( uri, client.get( uri ) );
        }
        return fetched.get( uri );
    }

    private static JsonElement at( JsonElement e, String path )
    {
        for( String step : path.split( "\\|" ) )
        {
            if( e != null && e.isJsonArray( ) )
            {
                e = e.getAsJsonArray( ).isEmpty( ) ? null : e.getAsJsonArray( ).get( 0 );
            }
            e = e != null && e.isJsonObject( ) ? e.getAsJsonObject( ).get( step ) : null;
        }
        return e;
    }
}
