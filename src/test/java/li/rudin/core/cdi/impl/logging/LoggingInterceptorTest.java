/*
 * Captures what the logging interceptor writes to System.err and checks the exact sequence of
 * ENTER and EXIT lines for class-level, method-level, inherited, stereotype and throwing cases.
 * Each expected entry is a regex matched after a prefix made of the level and the test's class
 * name, so logger names are the nested classes.
 */
package li.rudin.core.cdi.impl.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

import javax.enterprise.inject.Stereotype;

import li.rudin.core.cdi.logging.LogLevel;
import li.rudin.core.cdi.logging.Logged;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.Test;

public class LoggingInterceptorTest
{

    /**
     * The class-level binding covers echo. join, secret and fail carry their own Logged, whose
     * settings win, so join's return value is logged while echo's is not.
     */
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

        /**
         * Without arguments the ENTER line is just the method name; the return value is still
         * logged because that attribute defaults to true.
         */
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

    /**
     * Unannotated. SubBean's binding still intercepts inherited, yet the log lines name BaseBean,
     * the class that declares the method.
     */
    public static class BaseBean
    {
        public String inherited(String text)
        {
            return text;
        }
    }

    @Logged(level = LogLevel.INFO)
    public static class SubBean extends BaseBean
    {
    }

    /**
     * A stereotype that carries the binding, so AuditedBean is intercepted with these settings.
     */
    @Stereotype
    @Logged(level = LogLevel.INFO, logReturnValue = false)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Audited
    {
    }

    @Audited
    public static class AuditedBean
    {
        public String audited(String text)
        {
            return text;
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
            // Redirected only after the lookup, so container start-up output stays out of the
            // captured lines.
            System.setErr(new PrintStream(out, true));
            assertEquals("ab", bean.join("a", "b"));
            bean.echo("x");
            bean.secret("password");
            container.select(SubBean.class).get().inherited("y");
            container.select(AuditedBean.class).get().audited("z");
            try
            {
                bean.fail(thrown);
                fail();
            }
            catch (IllegalStateException e)
            {
                // The interceptor rethrows the very same exception instance after writing the EXIT
                // line.
                assertSame(thrown, e);
            }
            finally
            {
                System.setErr(err);
            }
        }
        String prefix = "INFO " + LoggingInterceptorTest.class.getName() + "$";
        String[] expected = { "LoggedBean - ENTER join\\(a,b\\)", "LoggedBean - EXIT: join \\(time: \\d+ ms\\) \\(returned: ab\\)",
                "LoggedBean - ENTER echo\\(x\\)", "LoggedBean - EXIT: echo \\(time: \\d+ ms\\)",
                "LoggedBean - ENTER secret", "LoggedBean - EXIT: secret \\(time: \\d+ ms\\) \\(returned: hidden\\)",
                "BaseBean - ENTER inherited\\(y\\)", "BaseBean - EXIT: inherited \\(time: \\d+ ms\\) \\(returned: y\\)",
                "AuditedBean - ENTER audited\\(z\\)", "AuditedBean - EXIT: audited \\(time: \\d+ ms\\)",
                "LoggedBean - ENTER fail\\(java.lang.IllegalStateException: boom\\)", "LoggedBean - EXIT: fail \\(time: \\d+ ms\\)\\(threw: java.lang.IllegalStateException message: 'boom'\\)" };
        // Splits on any line break; the count must match exactly, so any extra log line fails the
        // test.
        String[] lines = out.toString().trim().split("\\R");
        assertEquals(out.toString(), expected.length, lines.length);
        for (int i = 0; i < expected.length; i++)
        {
            assertTrue(lines[i], lines[i].matches(".*" + Pattern.quote(prefix) + expected[i]));
        }
    }

}
