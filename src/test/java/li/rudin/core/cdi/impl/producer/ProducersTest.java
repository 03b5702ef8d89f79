/*
 * Checks three things the library produces: a logger named after the class it is injected into, an
 * executor that shuts down with the container, and the ServletContextEvent from a running servlet
 * container.
 */
package li.rudin.core.cdi.impl.producer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.servlet.ServletContextEvent;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.Test;
import org.slf4j.Logger;

public class ProducersTest
{

    public static class LoggerHolder
    {
        @Inject
        Logger logger;
    }

    @Test
    public void loggerIsNamedAfterTheInjectingClass()
    {
        try (WeldContainer container = new Weld().initialize())
        {
            assertEquals(LoggerHolder.class.getName(), container.select(LoggerHolder.class).get().logger.getName());
        }
    }

    @Test
    public void poolRunsTasksAndIsShutDownWithTheContainer() throws Exception
    {
        // Declared outside the try so its state can be checked after the container closes.
        ExecutorService pool;
        try (WeldContainer container = new Weld().initialize())
        {
            pool = container.select(ExecutorService.class).get();
            assertEquals(Integer.valueOf(42), pool.submit(() -> 42).get());
        }
        assertTrue(pool.isShutdown());
    }

    @Test
    public void servletContextEventComesFromTheServletContainer() throws Exception
    {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Binds to loopback only, and port 0 lets the system pick a free port.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler handler = new ServletContextHandler();
        // ServletContextProducer is registered as a listener, so Jetty hands it the context event
        // when the server starts.
        handler.addEventListener(new ServletContextProducer());
        server.setHandler(handler);
        server.start();
        // Weld starts after Jetty, so the event has already been received; assertSame shows it
        // carries Jetty's own context.
        try (WeldContainer container = new Weld().initialize())
        {
            assertSame(handler.getServletContext(), container.select(ServletContextEvent.class).get().getServletContext());
        }
        finally
        {
            server.stop();
        }
    }

}
