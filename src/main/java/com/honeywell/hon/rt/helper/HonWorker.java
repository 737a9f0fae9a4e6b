package com.honeywell.hon.rt.helper;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.TextUtil;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFloat;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * HonWorker - runs the work items supplied by an ITodo on its own thread
 * and can be stopped.
 */
public class HonWorker
{
	/**
	 * Constructor given an ITodo instance.
	 */
	public HonWorker(Worker.ITodo todo) { this.todo = todo; }

	public Worker.ITodo getTodo() { return todo; }

	public int getTimeout() { return timeout; }
	public void setTimeout(int timeout) { this.timeout = timeout; }

	public String toString()
	{
		return TextUtil.getClassName(getClass()) + " [" +
				(isAlive ? "Running" : "Stopped") + "]";
	}

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

	public boolean isRunning()
	{
		return thread != null && isAlive;
	}

	public final void start(String threadName)
	{
		start(Thread.currentThread().getThreadGroup(), threadName);
	}

	public void start(ThreadGroup threadGroup, String threadName)
	{
		// Returns early while isAlive is true, so a second call never starts a second thread.
		if (isAlive) { return; }

		isAlive = true;
		startTime = Clock.millis();
		startTicks = Clock.ticks();
		numProcessed = 0;
		thread = new Thread(threadGroup, new Processor(), threadName);
		thread.start();
	}

	/**
	 * Tells the thread to stop and interrupts it, so that the loop
	 * exits once the current work item is done.
	 */
	public void stop()
	{
		isAlive = false;
		if (thread != null) thread.interrupt();
	}

////////////////////////////////////////////////////////////////
// Runnable
////////////////////////////////////////////////////////////////

	class Processor implements Runnable
	{
		public void run()
		{
			Thread me = Thread.currentThread();
			while(isAlive && thread == me)
			{
				try
				{
					Runnable work = todo.todo(timeout);
					long t1 = Clock.ticks();
					process(work);
					long t2 = Clock.ticks();
					// Only the ticks spent inside process() accumulate here, which is what spy()
					// later divides by uptime and by numProcessed.
					processingTicks = processingTicks + (t2-t1);
					numProcessed++;
				}
				catch(InterruptedException e)
				{
					if (log.isLoggable(Level.FINER))
					{
						log.log(Level.FINER, "Interrupted!\n" + e);
					}
					// Sets the interrupt status again only when the loop is about to end, because
					// stop() has cleared isAlive or a newer thread has taken over.
					if (!isAlive || thread != me) Thread.currentThread().interrupt();
				}
				catch(Exception e)
				{
					// Any other exception from a work item is logged, and the loop moves on to the
					// next item.
					log.log(Level.SEVERE, "Unable to run this thread\n" + e);
				}
			}
		}
	}

	/**
	 * Process the provided runnable.
	 */
	protected void process(Runnable work) throws Exception
	{
		if (work != null) { work.run(); }
	}

////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////

	public void spy(SpyWriter out) throws Exception
	{
		out.startProps("Worker");
		spyImpl(out);
		out.endProps();
	}

	void spyImpl(SpyWriter out)
	{
		out.prop("isAlive", isAlive+"");
		// Timing figures are written only while the worker is running.
		if (this.isAlive)
		{
			spy(out, startTime, startTicks, processingTicks, numProcessed);
		}

		out.prop("todo", todo.getClass().getName());
		if (todo instanceof Queue)
		{
			Queue q = (Queue)todo;
			out.prop("queue.size", ""+q.size());
			out.prop("queue.maxSize", ""+q.maxSize());
		}
	}

	static void spy(SpyWriter out,
			long startTime,
			long startTicks,
			long processingTicks,
			int numProcessed)
	{
		long uptime        = Clock.ticks() - startTicks;
		// With 250 processing ticks over 1000 uptime ticks, the result is 25%; with 250 ticks over
		// 10 items, avg is 25.0.
		float percent      = (((float)processingTicks)/uptime)*100;
		float avg          = ((float)processingTicks)/((float)numProcessed);

		out.prop("startTime", BAbsTime.make(startTime));
		out.prop("upTime", BRelTime.toString(uptime));
		out.prop("processing", BRelTime.toString(processingTicks));
		out.prop("numProcessed", numProcessed+"");
		out.prop("average", BFloat.toString(avg, null) + "ms/work");
		out.prop("utilization", (int)percent + "%");
	}

	private int      timeout    = 0;
	private Worker.ITodo todo;

	protected volatile boolean  isAlive;
	protected volatile Thread   thread;

	private int      numProcessed;
	private long     startTime;     // for uptime calc
	private long     startTicks;    // for uptime calc
	private long     processingTicks; //amount of time in process() method

	private Logger      log = Logger.getLogger("honBACnetUtilities.HonWorker");


}
