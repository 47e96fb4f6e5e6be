/*
 * Received packet carrying a sub-id and a text payload, which the receiver decodes from UTF-8.
 */
package unnamed;

public final class ContentPacket extends PacketHeader{
    public short subId;
    public String data;
    
    public ContentPacket(byte type, short appId, byte reserved, short subId)
    {
        super(type, appId, reserved);
        this.subId = subId;
    }
}
