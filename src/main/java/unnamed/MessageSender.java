/*
 * Sends queued strings through a polling loop that runs as a task on the client's TaskQueue: each
 * pass takes at most the oldest message, encodes it as UTF-8, writes it with a terminating 0x03
 * byte and sleeps 10 ms. The loop ends once running is cleared.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class MessageSender implements Runnable 
{
	private DataOutputStream out;
	public boolean running; 
	private Vector queue;
	private String current;


	public MessageSender(DataOutputStream out)
	{
		try 
		{
			this.running = true;
			this.out = out;
			this.queue = new Vector(); 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public final synchronized void enqueue(String message)
	{
		synchronized(this.queue)
		{
			this.queue.addElement(message);
		}
		// run does not wait on this monitor; it picks the message up on its next 10 ms pass.
		this.notify();
	}
	
	public final void run() 
	{

		while(this.running)
		{
			try
			{
				try
				{
					if(this.queue.size() > 0)
					{
						this.current = null;
						this.current = (String)this.queue.elementAt(0);
						System.out.println("Send:"+this.current);
						this.queue.removeElementAt(0);
						byte[] buf = null;
						
						try 
						{
							// each message is terminated by a 0x03 byte
							byte[] b = this.current.getBytes("UTF-8");
							// "03RQ##A##b" becomes its 10 UTF-8 bytes plus a final 3, 11 bytes in
							// all.
							buf = new byte[b.length+1];
							System.arraycopy(b, 0, buf, 0, b.length);
							buf[buf.length-1] = 3;
							
						} 
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						
						// Encoding or write errors are printed and that message is dropped; the
						// loop goes on with the next one.
						if(buf != null) 
						{
							try 
							{
								this.out.write(buf);
								this.out.flush();
							} 
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				try
				{
					Thread.sleep(10);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
		}

	}

	public final void close() throws IOException 
	{
		this.out.close();
		this.queue.removeAllElements();
	}

}
