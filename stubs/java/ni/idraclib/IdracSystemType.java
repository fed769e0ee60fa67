// Stand-in for the iDRAC library: the Dell server generations.
package ni.idraclib;

public enum IdracSystemType
{
    DELL_12G_MONOLITHIC, DELL_13G_MONOLITHIC
}
