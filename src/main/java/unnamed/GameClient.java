/*
 * Opens a socket to host and port as soon as it is built and wraps it in a ServerConnection, whose
 * reader thread appends decoded packets to packets and whose writer runs as a task on pool.
 * sendRequest formats request strings for that writer, and split is a standalone tokenizer.
 */
package unnamed;

import game.ChienBinhRong;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class GameClient
{
	private String host;
	private int port;
	private boolean connected;
	private SocketConnection socket;
        public TaskQueue pool;
	private ChienBinhRong app;
	private ServerConnection connection;
	
	public Vector packets;
	
	public GameClient(String host,int port,ChienBinhRong app)
	{
		this.host = host;
		this.port = port;
		this.packets = new Vector();
		
		this.app = app;
        // packets and pool must exist before connect runs, because the ServerConnection
        // constructor aliases client.packets and submits its writer to client.pool.
        this.pool = new TaskQueue();
		this.connect();
	}
	
	/**
	 * Returns true only when the socket opens, and false without reopening if already connected;
	 * on any exception it closes the connection, clears packets and passes the connected flag to
	 * destroyApp.
	 */
	private boolean connect()
	{
		boolean con = false;
		try
		{
			if(this.connected) return false;
			System.out.println("Start connect to server : "+this.host+" : "+this.port);
			socket = (SocketConnection)Connector.open("socket://"+this.host+":"+this.port);
			connection = new ServerConnection(socket,this);
			con = this.connected = true;			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				this.connection.close();
				this.packets.removeAllElements();
				System.out.println("Close Game Client");
			} 
			catch (Exception e2) 
			{
				e2.printStackTrace();
			}
			this.app.destroyApp(this.connected);
		}
		
		return con;
	}
	
	public final void sendRequest(String type,String header)
	{
		if(this.connected)
		{
			// Dropped unless connected; type "LOGIN" with header "x" is sent as "03RQ##LOGIN##x".
			this.connection.send("03"+"RQ"+"##"+type+"##"+header);
		}
	}
	
	 /**
	  * Empty tokens between separators are skipped, but the token at the last character is kept
	  * even when empty: "a,,b" gives [a, b], "a," gives [a, ""], and "" gives an empty array.
	  */
	 public static String[] split(String original, char separator)
	 {
        Vector nodes = new Vector();

        // Parse nodes into vector
        String parsedLine=original;
        String currentToken = "";
        for (int i = 0; i < parsedLine.length(); i++) 
        {
            if ( parsedLine.charAt(i) != separator )
                    currentToken+=parsedLine.charAt(i);
            else {

                    if (currentToken.length() > 0) 
                    {
                    	nodes.addElement(currentToken);
                    	currentToken = "";
                    }
            }

            if (i == (parsedLine.length()-1) ) 
            {
            	nodes.addElement(currentToken);
            	currentToken = "";
            }
        }

        // Parsed nodes into array
        String[] parsedNodes = new String[nodes.size()];
        for ( int i=0; i<parsedNodes.length; i++ ) {
                parsedNodes[i] = (String)nodes.elementAt(i);
        }

        return parsedNodes;
	 }
}
