package unnamed;

/**
 * The type of a message that owns configs and extensions; declares no members.
 */
public class MessageType {
}
