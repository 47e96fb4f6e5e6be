/*
 * Turns the reply stream into packet objects on its own thread and appends them to the
 * connection's queue. run blocks for a type byte, then processData reads the bytes that follow and
 * splits them at separator pairs. The first packet after that byte takes it as its type, while
 * later packets in the same burst carry their own type byte. Bytes after the last separator are
 * held in rest and prepended to the next read, so a packet split across reads is joined.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class MessageReceiver implements Runnable
{
	private DataInputStream in;
	public boolean running;
	private Vector queue;
	private ServerConnection connection;

	private byte[] socketData = null;
	private int socketFrameLength;
	private int available;

	private boolean isFirstPackage = true;

	private int startPosit = 0;
	private ByteArrayInputStream mes;
	private byte[] packetBytes = null;
	// bytes after the last separator: the start of a packet whose rest has not come yet
	private byte[] rest = new byte[0];

	public MessageReceiver(DataInputStream in,ServerConnection connection)
	{
		try
		{
			this.running = true;
			this.in = in;
			this.connection = connection;
			this.queue = this.connection.queue;
			Thread t = new Thread(this);
			t.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void processData(byte type) throws IOException
	{

		// reads on until the reply's first packet and any packet begun have come whole
		while (in.available() > 0 || this.rest.length > 0 || this.isFirstPackage)
		{

			System.out.println("Have data..." + in.available());

			this.available = in.available();
			// At least one byte is read even when none is available, so readFully blocks for data
			// while the loop still waits on a packet; with 3 bytes in rest and 5 available the
			// frame is 8 bytes.
			this.socketData = new byte[this.rest.length + Math.max(this.available, 1)];
			this.socketFrameLength = socketData.length;
			System.arraycopy(this.rest, 0, this.socketData, 0, this.rest.length);
			in.readFully(socketData, this.rest.length, this.socketFrameLength - this.rest.length);

			startPosit = 0;
			// Stops one short of the end so i + 1 stays in range; a trailing 0xC0 falls into rest
			// and is matched against the next read.
			for (int i = 0; i < this.socketFrameLength - 1; i++)
			{

				// packets are separated by the byte pair 0xC0 0x80
				if (socketData[i] == -64 && socketData[i + 1] == -128)
				{
					mes = new ByteArrayInputStream(this.socketData, startPosit, i);
					// The packet is the bytes from startPosit up to the separator; the next one
					// starts two bytes later, past the pair.
					packetBytes = new byte[i - startPosit];
					mes.read(packetBytes);
					startPosit = i + 2;
					
					if (isFirstPackage)
					{
						isFirstPackage = false;
						
						// 1: raw payload; 2, 4, 5: UTF-8 text content
						switch (type)
						{
							
							case 1:
								// appId puts the low four bits of byte 0 above the low four bits
								// of byte 1, so bytes 0x12 0x34 give 0x24, which is 36; bytes 2
								// and 3 are the reserved byte and sub-id.
								short appId = (short) (((packetBytes[0] << 4) & 0xf0) | (packetBytes[1] & 0x0f));
								RawPacket rawpkPush = new RawPacket(appId,packetBytes[2],packetBytes[3]);
								rawpkPush.setPayload(packetBytes, 4);
								if (this.connection.queue != null) this.connection.queue.addElement(rawpkPush);
								break;
							case 2:
							case 4:
							case 5:
								short appIdmm = (short) (((packetBytes[0] << 4) & 0xf0) | (packetBytes[1] & 0x0f));
								ContentPacket packet = new ContentPacket(type,appIdmm,packetBytes[2],packetBytes[3]);
								packet.data = new String(packetBytes,4,packetBytes.length-4, "UTF-8");
								if (this.connection.queue != null)this.connection.queue.addElement(packet);
								System.out.println("ContentPackage : appID "+ packet.appId+" data :"+ packet.data);
								break;
						
						}

					}
					else
					{

						// later packets carry their type in the first byte
						switch (packetBytes[0])
						{
							case 1:
								// Same layout as a first packet, shifted one byte by the leading
								// type; types other than 1, 2, 4 and 5 are dropped.
								short appId = (short) (((packetBytes[1] << 4) & 0xf0) | (packetBytes[2] & 0x0f));
								RawPacket pk = new RawPacket(appId, packetBytes[3], packetBytes[4]);
								pk.setPayload(packetBytes, 5);
								if (this.connection.queue != null)this.connection.queue.addElement(pk);
								break;
							case 2:
							case 4:
							case 5:
								short appIdmm = (short) (((packetBytes[1] << 4) & 0xf0) | (packetBytes[2] & 0x0f));
								ContentPacket packet = new ContentPacket(packetBytes[0],appIdmm,packetBytes[3],packetBytes[4]);
								packet.data = new String(packetBytes,5,packetBytes.length-5, "UTF-8");
								if (this.connection.queue != null)this.connection.queue.addElement(packet);
								break;
						}

					}

					packetBytes = null;
					mes = null;
				}
			}

			// Keeps what follows the last separator; when the frame ended on a full separator,
			// rest is empty and the loop can exit.
			this.rest = new byte[this.socketFrameLength - startPosit];
			System.arraycopy(this.socketData, startPosit, this.rest, 0, this.rest.length);
			socketData = null;

		}

	}

	/**
	 * Each pass waits for one type byte and drains the burst after it. A failed read counts toward
	 * the limit and is never reset; the 101st stops the loop, closes the stream and connection and
	 * clears the queue, while errors in processData are only printed.
	 */
	public final void run()
	{
		int excep = 0;

		while (this.running)
		{
			byte type = 0x00;
			try
			{
				this.isFirstPackage = true;
				type = in.readByte();
			}
			catch (IOException e1)
			{
				excep++;
				System.out.println("Time Out : "+excep);
				if (excep > 100)
				{
					this.running = false;
					try
					{
						in.close();
						this.queue.removeAllElements();
						this.connection.close();
						break;
					}
					catch (IOException e)
					{
						break;
					}
				}
				continue;
			}
			try
			{
				this.processData(type);
				Thread.sleep(10);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		this.connection.close();
	}

}
