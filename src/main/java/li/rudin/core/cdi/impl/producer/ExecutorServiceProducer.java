/*
 * Owns one application-wide fixed-size thread pool, built when the bean is constructed and shut
 * down when it is destroyed. Every ExecutorService injection point is handed that same pool.
 */
package li.rudin.core.cdi.impl.producer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;

@ApplicationScoped
public class ExecutorServiceProducer
{
	
	private ExecutorService pool;
	
	@PostConstruct
	public void init()
	{
		// Lets set the pool to the size of the count of the cores.
		this.pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	}
	
	@PreDestroy
	public void destroy()
	{
		// A plain shutdown lets tasks already submitted finish but rejects new ones, and it does
		// not wait for them.
		this.pool.shutdown();
	}
	
	@Produces
	public ExecutorService produceExecutorService()
	{
		// Each injection point receives this one shared instance, so callers must not shut it down
		// themselves.
		return this.pool;
	}
	
}
