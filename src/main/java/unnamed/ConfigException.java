/*
 * Unchecked exception whose constructors optionally pass a message to RuntimeException.
 */
package unnamed;

public class ConfigException extends RuntimeException {
    public ConfigException() {
    }
    public ConfigException(String s) {
        super(s);
    }
}
