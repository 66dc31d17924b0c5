/*
 * Empty abstract type parameterised by a message type and a value type.
 */
package unnamed;

public abstract class ExtensionDescriptor<ContainingType extends MessageType, Type> {
}
