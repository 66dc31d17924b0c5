/*
 * Builds a FlatBuffers table of seven fields: six offset fields and one inline int at slot 3.
 * createObjectTable starts the object, adds slots 6 down to 0 and ends it, returning the table's
 * offset. Callers using the add methods directly must call startObject(7) first and endTable
 * afterward.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ObjectTableBuilder extends Table {

  public static int createObjectTable(
          FlatBufferBuilder builder,
          int slot0,
          int slot1,
          int slot2,
          int slot3,
          int slot4,
          int slot5,
          int slot6) {
    // Referenced objects such as strings or vectors must be built before this call, since
    // FlatBuffers does not allow nested object construction.
    builder.startObject(7);
    addSlot6(builder, slot6);
    addSlot5(builder, slot5);
    addSlot4(builder, slot4);
    addIntSlot3(builder, slot3);
    addSlot2(builder, slot2);
    addSlot1(builder, slot1);
    addSlot0(builder, slot0);
    return endTable(builder);
  }

  public static void addSlot0(FlatBufferBuilder builder, int slot0) {
    // With default 0, an offset of 0 is left out of the table unless the builder forces defaults.
    builder.addOffset(0, slot0, 0);
  }

  public static void addSlot1(FlatBufferBuilder builder, int slot1) {
    builder.addOffset(1, slot1, 0);
  }

  public static void addSlot2(FlatBufferBuilder builder, int slot2) {
    builder.addOffset(2, slot2, 0);
  }

  public static void addIntSlot3(FlatBufferBuilder builder, int slot3) {
    // Slot 3 is written inline as an int; a value of 0 equals the default and is likewise omitted.
    builder.addInt(3, slot3, 0);
  }

  public static void addSlot4(FlatBufferBuilder builder, int slot4) {
    builder.addOffset(4, slot4, 0);
  }

  public static void addSlot5(FlatBufferBuilder builder, int slot5) {
    builder.addOffset(5, slot5, 0);
  }

  public static void addSlot6(FlatBufferBuilder builder, int slot6) {
    builder.addOffset(6, slot6, 0);
  }

  public static int endTable(FlatBufferBuilder builder) {
    return builder.endObject();
  }
}
