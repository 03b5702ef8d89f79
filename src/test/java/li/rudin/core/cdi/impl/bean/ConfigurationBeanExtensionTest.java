/*
 * Checks that a configuration bean writes its defaults to a missing file and reads edited values
 * back on the next start. It also checks that an eager one is written without ever being looked
 * up.
 */
package li.rudin.core.cdi.impl.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.enterprise.context.ApplicationScoped;

import li.rudin.core.cdi.bean.ConfigurationBean;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.Test;

public class ConfigurationBeanExtensionTest
{

    @ApplicationScoped
    @ConfigurationBean("target/settings.xml")
    public static class Settings
    {
        private String name = "default";
        private int    port = 8080;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public int getPort()
        {
            return port;
        }

        public void setPort(int port)
        {
            this.port = port;
        }
    }

    /**
     * Has no properties; only eager = true matters here, so the file should appear at start.
     */
    @ApplicationScoped
    @ConfigurationBean(value = "target/eager-settings.xml", eager = true)
    public static class EagerSettings
    {
    }

    @Test
    public void writesDefaultsThenReadsTheFile() throws Exception
    {
        // Deleting the file first means the first container start sees no file; delete just
        // returns false if there is none.
        File file = new File("target/settings.xml");
        file.delete();
        try (WeldContainer container = new Weld().initialize())
        {
            Settings settings = container.select(Settings.class).get();
            assertEquals("default", settings.getName());
            assertEquals(8080, settings.getPort());
        }
        // Read after the container closes; the file holds one element per property, named after
        // that property.
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("<name>default</name>") && written.contains("<port>8080</port>"));

        // A new container then builds the bean from this edited file instead of from the defaults.
        Files.write(file.toPath(), "<settings><name>edited</name><port>9090</port></settings>".getBytes(StandardCharsets.UTF_8));
        try (WeldContainer container = new Weld().initialize())
        {
            Settings settings = container.select(Settings.class).get();
            assertEquals("edited", settings.getName());
            assertEquals(9090, settings.getPort());
        }
    }

    @Test
    public void eagerBeanIsWrittenAtStart()
    {
        File file = new File("target/eager-settings.xml");
        file.delete();
        // No bean is selected here, so the file can only exist because the container created the
        // bean at start.
        try (WeldContainer container = new Weld().initialize())
        {
            assertTrue(file.exists());
        }
    }

}
