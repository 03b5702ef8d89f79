/*
 * Makes the servlet context event injectable by storing the event from the container's startup
 * callback in a static field and returning it from a static producer method.
 */
package li.rudin.core.cdi.impl.producer;

import javax.enterprise.inject.Produces;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

@WebListener
public class ServletContextProducer implements ServletContextListener {

    /**
     * Static because the servlet container creates its own listener instance, separate from any
     * instance CDI would create, so a static field is the state both can reach.
     */
    private static ServletContextEvent sce;

    @Produces
    public static ServletContextEvent produceServletContextEvent() {
        // Returns null if it is called before contextInitialized has run; the value is never
        // cleared on shutdown.
        return sce;
    }

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        ServletContextProducer.sce = sce;
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }
}
