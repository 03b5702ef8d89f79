/*
 * File formats a ConfigurationBean can be stored in; only XML exists.
 */
package li.rudin.core.cdi.bean;

public enum ConfigurationFileType
{
    XML
}
