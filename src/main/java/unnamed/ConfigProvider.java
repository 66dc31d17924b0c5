/*
 * Interface exposing a config holder, an active flag and an owner message type.
 */
package unnamed;

public interface ConfigProvider {
    ConfigHolder getConfig();

    boolean isActive();

    MessageType getOwner();
}
