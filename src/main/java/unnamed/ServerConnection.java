/*
 * Binds a socket to a receiving thread and a sending task that runs on the client's pool. Incoming
 * packets go into the client's packets vector, which queue aliases, and send hands strings to the
 * writer.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.SocketConnection;

public final class ServerConnection 
{
	private GameClient client;
	private SocketConnection socket;
	private MessageReceiver reader;
	private MessageSender writer;
	protected Vector queue;
        

	public ServerConnection(SocketConnection socket,GameClient client)
	{
		try 
		{
			this.socket = socket;
			this.client = client;
			this.queue = this.client.packets;
			this.reader = new MessageReceiver(socket.openDataInputStream(),this);
			this.writer = new MessageSender(socket.openDataOutputStream());
			this.client.pool.submit(this.writer);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public final void send(String message)
	{
		if(this.writer != null)
			this.writer.enqueue(message);
	}
	
	/**
	 * Closes and drops the writer, only flags the reader to stop, then closes the socket. The
	 * reader's run also calls close on exit, and the null checks make that second call skip both.
	 */
	public final void close()
	{
		try 
		{
			if(this.writer != null)
			{
				this.writer.running = false;
				this.writer.close();
				this.writer = null;
			}
			
			if(this.reader != null)
			{
				this.reader.running = false;
				this.reader = null;
			}
			
			this.socket.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}


}
