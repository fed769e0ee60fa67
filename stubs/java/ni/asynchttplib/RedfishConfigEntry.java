// Stand-in for the asynchronous HTTP library: one attribute's config items, as the <item> elements of the config file.
package ni.asynchttplib;

import org.w3c.dom.Element;

public class RedfishConfigEntry
{
    public final Element[] configItems;

    public RedfishConfigEntry( Element[] configItems )
    {
        this.configItems = configItems;
    }
}
