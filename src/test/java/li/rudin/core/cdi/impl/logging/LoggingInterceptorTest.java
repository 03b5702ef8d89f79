package li.rudin.core.cdi.impl.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import li.rudin.core.cdi.logging.LogLevel;
import li.rudin.core.cdi.logging.Logged;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.Test;

public class LoggingInterceptorTest
{

    @Logged(level = LogLevel.INFO, logReturnValue = false)
    public static class LoggedBean
    {
        public String echo(String text)
        {
            return text;
        }

        @Logged(level = LogLevel.INFO)
        public String join(String a, String b)
        {
            return a + b;
        }

        @Logged(level = LogLevel.INFO, logArguments = false)
        public String secret(String text)
        {
            return "hidden";
        }

        @Logged(level = LogLevel.INFO)
        public void fail(RuntimeException exception)
        {
            throw exception;
        }
    }

    @Test
    public void logsEnterAndExit()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream err = System.err;
        IllegalStateException thrown = new IllegalStateException("boom");
        try (WeldContainer container = new Weld().initialize())
        {
            LoggedBean bean = container.select(LoggedBean.class).get();
            System.setErr(new PrintStream(out, true));
            assertEquals("ab", bean.join("a", "b"));
            bean.echo("x");
            bean.secret("password");
            try
            {
                bean.fail(thrown);
                fail();
            }
            catch (IllegalStateException e)
            {
                assertSame(thrown, e);
            }
            finally
            {
                System.setErr(err);
            }
        }
        String prefix = "INFO " + LoggedBean.class.getName() + " - ";
        String[] expected = { "ENTER join\\(a,b\\)", "EXIT: join \\(time: \\d+ ms\\) \\(returned: ab\\)",
                "ENTER echo\\(x\\)", "EXIT: echo \\(time: \\d+ ms\\)",
                "ENTER secret", "EXIT: secret \\(time: \\d+ ms\\) \\(returned: hidden\\)",
                "ENTER fail\\(java.lang.IllegalStateException: boom\\)", "EXIT: fail \\(time: \\d+ ms\\)\\(threw: java.lang.IllegalStateException message: 'boom'\\)" };
        String[] lines = out.toString().trim().split("\\R");
        assertEquals(out.toString(), expected.length, lines.length);
        for (int i = 0; i < expected.length; i++)
        {
            assertTrue(lines[i], lines[i].matches(".*" + Pattern.quote(prefix) + expected[i]));
        }
    }

}
