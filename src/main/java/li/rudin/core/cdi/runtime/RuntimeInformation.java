package li.rudin.core.cdi.runtime;

public interface RuntimeInformation
{

    /**
     * @return milliseconds since the application started.
     */
    long getRuntime();

}
