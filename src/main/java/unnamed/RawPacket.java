/*
 * Received type-1 packet; setPayload copies buf from start to its end as the payload.
 */
package unnamed;

public final class RawPacket extends PacketHeader
{
	private byte[] data;

	public RawPacket(short appId, byte reserved, short subId)
	{
		super((byte)1, appId, reserved);
	}

	public final void setPayload(byte[] buf, int start)
	{
		this.data = new byte[buf.length - start];
		System.arraycopy(buf, start, this.data, 0, buf.length - start);
	}
}
