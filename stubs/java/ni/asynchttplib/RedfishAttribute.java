// Stand-in for the asynchronous HTTP library: the Redfish monitoring attributes a config entry can hold.
package ni.asynchttplib;

public enum RedfishAttribute
{
    MONITORING_IVENTORY_REDFISH_CAPABILITY, MONITORING_HEALTH_CAPABILITY
}
