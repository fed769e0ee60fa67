// Stand-in for the iDRAC library: iDRAC OEM System Info parameters (Get/Set System Info Parameters, 06h/59h and
// 06h/58h) over the stand-in IPMI transport; the parameter selectors are this stand-in's own.
package ni.idraclib;

import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.nio.charset.StandardCharsets;

import ni.ipmilib.IpmiInstance;

public class IdracCommandExecutor
{
    public static final int MODEL = 0xC1, SERVICE_TAG = 0xC2, FIRMWARE_VERSION = 0xC3;
    public static final int DATA_CENTER = 0xD0, AISLE = 0xD1, RACK = 0xD2, CHASSIS = 0xD3, RACK_SLOT = 0xD4;

    public final IpmiInstance ipmi;
    private final IdracSystemType systemType;

    public IdracCommandExecutor( IpmiInstance ipmi, IdracSystemType systemType )
    {
        this.ipmi = ipmi;
        this.systemType = systemType;
    }

    public IdracSystemType getSystemType( )
    {
        return systemType;
    }

    // The answer is the parameter revision, then the value.
    public String getSystemInfo( int selector ) throws PluginCommunicationException, PluginOperationFailedException
    {
        byte[] answer = ipmi.send( 0x06, 0x59, 0, selector, 0, 0 );
        return new String( answer, 1, answer.length - 1, StandardCharsets.UTF_8 );
    }

    public void setSystemInfo( int selector, String value ) throws PluginCommunicationException, PluginOperationFailedException
    {
        byte[] bytes = value.getBytes( StandardCharsets.UTF_8 );
        int[] data = new int[bytes.length + 1];
        data[0] = selector;
        for( int i = 0; i < bytes.length; i++ )
        {
            data[i + 1] = bytes[i];
        }
        ipmi.send( 0x06, 0x58, data );
    }
}
