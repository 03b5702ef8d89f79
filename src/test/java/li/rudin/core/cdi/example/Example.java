/*
 * Runs the library end to end. main starts a Weld SE container and takes Example from it, so its
 * fields are injected and greet is intercepted, then passes greet's result to print. Settings
 * comes from its configuration file and the logger and pool come from the container. print runs
 * work on the pool and then logs the settings, the task result and the runtime.
 */
package li.rudin.core.cdi.example;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import li.rudin.core.cdi.bean.ConfigurationBean;
import li.rudin.core.cdi.logging.LogLevel;
import li.rudin.core.cdi.logging.Logged;
import li.rudin.core.cdi.runtime.RuntimeInformation;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.slf4j.Logger;

/**
 * Boots Weld SE with the library on the class path, greets the command-line arguments and prints
 * the settings, a pool task's result and the runtime.
 */
public class Example
{

    /**
     * The field defaults hold until the file exists, since the instance is read from the file or
     * first written to it.
     */
    @ApplicationScoped
    @ConfigurationBean("target/example-settings.xml")
    public static class Settings
    {
        private String greeting = "Hello";
        private int    times    = 2;

        public String getGreeting()
        {
            return greeting;
        }

        public void setGreeting(String greeting)
        {
            this.greeting = greeting;
        }

        public int getTimes()
        {
            return times;
        }

        public void setTimes(int times)
        {
            this.times = times;
        }
    }

    @Inject
    Settings           settings;

    @Inject
    Logger             logger;

    @Inject
    ExecutorService    pool;

    @Inject
    RuntimeInformation runtimeInformation;

    /**
     * Logged at INFO with its arguments and return value; with args Ann and Bob and the default
     * greeting it returns Hello Ann, Bob.
     */
    @Logged(level = LogLevel.INFO)
    public String greet(List<String> names)
    {
        return this.settings.getGreeting() + " " + String.join(", ", names);
    }

    public void print(String greeting) throws Exception
    {
        // get blocks until the pool task finishes. With times 2 and greeting x the result is x /
        // x, and a negative times makes nCopies throw, which get rethrows inside an
        // ExecutionException.
        String repeated = this.pool.submit(() -> String.join(" / ", Collections.nCopies(this.settings.getTimes(), greeting))).get();
        this.logger.info("settings: greeting '{}', times {}", this.settings.getGreeting(), this.settings.getTimes());
        this.logger.info("task result: {}", repeated);
        this.logger.info("runtime: {} ms", this.runtimeInformation.getRuntime());
    }

    public static void main(String[] args) throws Exception
    {
        try (WeldContainer container = new Weld().initialize())
        {
            Example example = container.select(Example.class).get();
            example.print(example.greet(Arrays.asList(args)));
        }
    }

}
