/*
 * Builds an Order table with FlatBuffers. createOrder opens an object with three slots, fills
 * createdAt in slot 0, updatedAt in slot 1 and the name offset in slot 2, then closes the object
 * and returns the table's offset.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class OrderTableBuilder extends Table {
    public static void addUpdatedAt(FlatBufferBuilder builder, long updatedAt) {
        builder.addLong(1, updatedAt, 0);
    }

    public static void addCreatedAt(FlatBufferBuilder builder, long createdAt) {
        builder.addLong(0, createdAt, 0);
    }

    /**
     * The name string must be built before this call, since FlatBuffers forbids creating other
     * objects while a table is open. Fields equal to their default of 0 are left out.
     */
    public static int createOrder(FlatBufferBuilder builder,
                                  long createdAt,
                                  long updatedAt,
                                  int nameOffset) {
        builder.startObject(3);
        addUpdatedAt(builder, updatedAt);
        addCreatedAt(builder, createdAt);
        addNameOffset(builder, nameOffset);
        return endOrder(builder);
    }

    public static void addNameOffset(FlatBufferBuilder builder,
                                     int nameOffset) {
        builder.addOffset(2, nameOffset, 0);
    }

    public static int createItemsVector(FlatBufferBuilder builder,
                                        int[] data) {
        // Offsets are added from last to first because the builder writes back to front, so
        // data[0] ends up first in the vector.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }

    public static int endOrder(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
