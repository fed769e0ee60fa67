// Stand-in for the asynchronous HTTP library: reads a Redfish config file from the class path.
package ni.asynchttplib;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RedfishInventoryConfig
{
    public final HashMap< String, HashMap< RedfishAttribute, RedfishConfigEntry > > platforms = new HashMap<>( );
    private final String fileName, inventoryEntryName;

    public RedfishInventoryConfig( String fileName, String inventoryEntryName )
    {
        this.fileName = fileName;
        this.inventoryEntryName = inventoryEntryName;
    }

    public String getInventoryEntryName( )
    {
        return inventoryEntryName;
    }

    // <entry name="..."><attribute name="RedfishAttribute"><item .../>...</attribute>...</entry>
    public void readConfig( ) throws Exception
    {
        try( InputStream in = RedfishInventoryConfig.class.getResourceAsStream( "/" + fileName ) )
        {
            NodeList entries = DocumentBuilderFactory.newInstance( ).newDocumentBuilder( ).parse( in ).getElementsByTagName( "entry" );
            for( int i = 0; i < entries.getLength( ); i++ )
            {
                HashMap< RedfishAttribute, RedfishConfigEntry > attributes = new HashMap<>( );
                NodeList list = ( ( Element ) entries.item( i ) ).getElementsByTagName( "attribute" );
                for( int j = 0; j < list.getLength( ); j++ )
                {
                    Element attribute = ( Element ) list.item( j );
                    NodeList items = attribute.getElementsByTagName( "item" );
                    ArrayList< Element > configItems = new ArrayList<>( );
                    for( int k = 0; k < items.getLength( ); k++ )
                    {
                        configItems.add( ( Element ) items.item( k ) );
                    }
                    attributes.put( RedfishAttribute.valueOf( attribute.getAttribute( "name" ) ), new RedfishConfigEntry( configItems.toArray( new Element[0] ) ) );
                }
                platforms.put( ( ( Element ) entries.item( i ) ).getAttribute( "name" ), attributes );
            }
        }
    }
}
