/*
 * Decodes transform operands for opcodes 0 to 6 from a byte array, hands them to TransformStack
 * functions that write node.matrix, and returns the offset just past the operands. applyOperands
 * passes only the decoded operands. composeOperands also passes the nine current matrix entries,
 * so the operands are combined with the existing transform. Any other opcode leaves the matrix
 * alone and returns the offset unchanged.
 */
package unnamed;

public final class OpcodeOperands {
   /**
    * Operand widths per opcode are: 0, six ints (24 bytes); 1 to 3, two ints (8); 4, four ints
    * (16); 5, one 3-byte value (3); 6, a 3-byte value and two ints (11).
    */
   public static int applyOperands(Transformer node, int opcode, byte[] data, int offset) {
      switch(opcode) {
      case 0:
         TransformStack.setMatrix(node.matrix, 0, ByteCodec.readInt(data, offset), ByteCodec.readInt(data, offset + 4), ByteCodec.readInt(data, offset + 8), ByteCodec.readInt(data, offset + 12), ByteCodec.readInt(data, offset + 16), ByteCodec.readInt(data, offset + 20));
         offset += 24;
         break;
      case 1:
         TransformStack.translate(node.matrix, 0, ByteCodec.readInt(data, offset), ByteCodec.readInt(data, offset + 4));
         offset += 8;
         break;
      case 2:
         TransformStack.scale(node.matrix, 0, ByteCodec.readInt(data, offset), ByteCodec.readInt(data, offset + 4));
         offset += 8;
         break;
      case 3:
         TransformStack.shear(node.matrix, 0, ByteCodec.readInt(data, offset), ByteCodec.readInt(data, offset + 4));
         offset += 8;
         break;
      case 4:
         TransformStack.setAffine(node.matrix, 0, ByteCodec.readInt(data, offset), ByteCodec.readInt(data, offset + 4), ByteCodec.readInt(data, offset + 8), ByteCodec.readInt(data, offset + 12));
         offset += 16;
         break;
      case 5:
         // Opcode 5 is opcode 6 with its two trailing ints replaced by 0, 0.
         TransformStack.setRotation(node.matrix, 0, ByteCodec.readInt24(data, offset), 0, 0);
         offset += 3;
         break;
      case 6:
         // Example: at offset 10 this reads 3 bytes at 10 and ints at 13 and 17, then returns 21.
         TransformStack.setRotation(node.matrix, 0, ByteCodec.readInt24(data, offset), ByteCodec.readInt(data, offset + 3), ByteCodec.readInt(data, offset + 7));
         offset += 11;
         break;
      default:
         break;
      }

      return offset;
   }

   public static int composeOperands(Transformer node, int opcode, byte[] data, int offset) {
      switch(opcode) {
      case 0:
         // The six operands are padded with 0, 0, 65536 to form the second nine-entry matrix.
         TransformStack.composeMatrices(node.matrix, 0, node.matrix[0], node.matrix[1], node.matrix[2], node.matrix[3], node.matrix[4], node.matrix[5], node.matrix[6], node.matrix[7], node.matrix[8], ByteCodec.readInt(data, offset), ByteCodec.readInt(data, offset + 4), ByteCodec.readInt(data, offset + 8), ByteCodec.readInt(data, offset + 12), ByteCodec.readInt(data, offset + 16), ByteCodec.readInt(data, offset + 20), 0, 0, 65536);
         offset += 24;
         break;
      case 1:
         TransformStack.multiplyTranslate(node.matrix, 0, node.matrix[0], node.matrix[1], node.matrix[2], node.matrix[3], node.matrix[4], node.matrix[5], node.matrix[6], node.matrix[7], node.matrix[8], ByteCodec.readInt(data, offset), ByteCodec.readInt(data, offset + 4));
         offset += 8;
         break;
      case 2:
         TransformStack.multiplyScale(node.matrix, 0, node.matrix[0], node.matrix[1], node.matrix[2], node.matrix[3], node.matrix[4], node.matrix[5], node.matrix[6], node.matrix[7], node.matrix[8], ByteCodec.readInt(data, offset), ByteCodec.readInt(data, offset + 4));
         offset += 8;
         break;
      case 3:
         TransformStack.multiplyShear(node.matrix, 0, node.matrix[0], node.matrix[1], node.matrix[2], node.matrix[3], node.matrix[4], node.matrix[5], node.matrix[6], node.matrix[7], node.matrix[8], ByteCodec.readInt(data, offset), ByteCodec.readInt(data, offset + 4));
         offset += 8;
         break;
      case 4:
         TransformStack.multiplyAffine(node.matrix, 0, node.matrix[0], node.matrix[1], node.matrix[2], node.matrix[3], node.matrix[4], node.matrix[5], node.matrix[6], node.matrix[7], node.matrix[8], ByteCodec.readInt(data, offset), ByteCodec.readInt(data, offset + 4), ByteCodec.readInt(data, offset + 8), ByteCodec.readInt(data, offset + 12));
         offset += 16;
         break;
      case 5:
         TransformStack.multiplyRotation(node.matrix, 0, node.matrix[0], node.matrix[1], node.matrix[2], node.matrix[3], node.matrix[4], node.matrix[5], node.matrix[6], node.matrix[7], node.matrix[8], ByteCodec.readInt24(data, offset), 0, 0);
         offset += 3;
         break;
      case 6:
         // Same call as case 5, but the two ints that follow the 3-byte value are passed instead
         // of zeros.
         TransformStack.multiplyRotation(node.matrix, 0, node.matrix[0], node.matrix[1], node.matrix[2], node.matrix[3], node.matrix[4], node.matrix[5], node.matrix[6], node.matrix[7], node.matrix[8], ByteCodec.readInt24(data, offset), ByteCodec.readInt(data, offset + 3), ByteCodec.readInt(data, offset + 7));
         offset += 11;
         break;
      default:
         break;
      }

      return offset;
   }
}
