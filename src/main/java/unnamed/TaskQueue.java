/*
 * Runs submitted tasks one after another on a single thread started by the constructor. takeTask
 * removes the head task and submits it again at the tail, so tasks run round robin, each one
 * repeatedly. A task's run executes on this thread, so a task that loops until stopped, such as
 * the message writer, holds the thread while it runs. Exceptions from a task are printed and the
 * loop continues.
 */
package unnamed;

import java.util.Vector;

public final class TaskQueue implements Runnable 
{
        private Thread _thread;
	private Vector tasks;
	private boolean running;
    

    public TaskQueue()
    {
    	this.tasks = new Vector();
    	this.running = true;
        this._thread = null;
        this._thread = new Thread(this);
        this._thread.start();
    }

    public final void run() 
    {
        while(this.running)
        {
            try
            {		
            	Runnable task = this.takeTask();
            	if(task != null) 
            	{
            		task.run();
            	}
            	else
            	{
            		this.tasks.removeElement(task);
            	}
            }
            catch (Exception e) 
            {
                System.out.println("Main thread pool error:"+e.toString());
            }
        }
    }
    
    public final void submit(Runnable task)
    {
    	try 
    	{
    		synchronized (this.tasks)
    		{
    			
    			if(this.tasks != null)
            	this.tasks.addElement(task);
    			
    		}
		} 
    	catch (Exception e) 
    	{
			System.out.println("Error putTask:"+e.toString());
		}
    }
    
    private Runnable takeTask()
    {
    	Runnable task = null;
    	
    	try 
    	{
    		synchronized (this.tasks)
    		{
    			if(this.tasks.size() > 0)
        		{
        			task = (Runnable)this.tasks.elementAt(0);
        			this.tasks.removeElementAt(0);
        			// the task is queued again so it keeps being run
        			this.submit(task);
        		}
			}
		} 
    	catch (Exception e) 
    	{
			System.out.println("Error getTask:"+e.toString());
		}
    	
    	return task;
    }
    
}
