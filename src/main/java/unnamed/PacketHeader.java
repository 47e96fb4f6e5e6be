/*
 * Type and application id shared by the received packet classes.
 */
package unnamed;

public class PacketHeader {
    public byte type;
    public short appId;
    
    public PacketHeader(byte type, short appId, byte reserved)
    {
        this.type = type;
        this.appId = appId;
    }
}
