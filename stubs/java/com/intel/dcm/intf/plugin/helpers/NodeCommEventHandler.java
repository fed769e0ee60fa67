// Stand-in for the host API: the callback through which a plug-in hands the host a job's result or error.
package com.intel.dcm.intf.plugin.helpers;

public interface NodeCommEventHandler
{
    int handleEvent( Object result, Throwable error );
}
