/*
 * Writes a byte stream into a newly recreated record store, buffering up to 8192 bytes and adding
 * each flushed buffer as its own record after an eight-byte header record. The constructor
 * reserves that header record at once; close flushes what remains, then overwrites the header
 * through writeHeader and closes the store. The value stored in the header is 1 if no data record
 * was ever added and 0 otherwise.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreOutputStream extends OutputStream {
   private long checksum;
   private RecordStore store;
   private byte[] buffer;
   private int bufPos;
   private final String name;

   public static void deleteStore(String storeName) {
      // A missing store and any other failure are ignored alike.
      try {
         RecordStore.deleteRecordStore(storeName);
      } catch (RecordStoreException e) {
      }

   }

   public static void deleteAllStores() {
      String[] names;
      // listRecordStores returns null when the suite owns no stores.
      if((names = RecordStore.listRecordStores()) != null) {
         int index = names.length;

         while(index-- > 0) {
            deleteStore(names[index]);
         }
      }

   }

   public final void close() throws IOException {
      if(this.store != null) {
         try {
            // Data is flushed before the header. writeHeader reuses the buffer as scratch space.
            // The store is closed even when either of them throws.
            try {
               this.flushBuffer();
               this.writeHeader();
            } finally {
               this.store.closeRecordStore();
            }
         } catch (RecordStoreException e) {
            throw new IOException(e.getMessage());
         } finally {
            // Cleared on every path, so a second close finds no store and throws IOException.
            this.store = null;
            this.buffer = null;
            this.bufPos = 0;
         }

         super.close();
      } else {
         throw new IOException();
      }
   }

   public final void flush() throws IOException {
      try {
         this.flushBuffer();
      } catch (RecordStoreException e) {
         throw new IOException(e.getMessage());
      }

      super.flush();
   }

   public final void write(int value) throws IOException {
      // A full buffer is flushed only when the next byte arrives, so each data record holds at
      // most 8192 bytes.
      if(this.bufPos == this.buffer.length) {
         try {
            this.flushBuffer();
         } catch (RecordStoreException e) {
            throw new IOException(e.getMessage());
         }
      }

      this.buffer[this.bufPos++] = (byte)value;
   }

   private void flushBuffer() throws RecordStoreException {
      if(this.bufPos > 0) {
         this.store.addRecord(this.buffer, 0, this.bufPos);
         (new StringBuffer()).append(this.name).append("\twrote: ").append(this.bufPos);
         this.checksum = 0L;
         this.bufPos = 0;
      }

   }

   // Overwrites the eight-byte header record reserved when the store was opened.
   private void writeHeader() throws RecordStoreException {
      ByteCodec.writeLong(this.checksum, this.buffer, 0);
      this.store.setRecord(1, this.buffer, 0, 8);
   }

   public RecordStoreOutputStream(String storeName) throws IOException {
      // The store is always new, so the placeholder added below gets record ID 1, which
      // writeHeader targets.
      deleteStore(storeName);

      try {
         this.store = RecordStore.openRecordStore(storeName, true);
         this.name = storeName;
         this.buffer = new byte[8192];
         this.bufPos = 8;
         this.flushBuffer();
         this.checksum = 1L;
      } catch (RecordStoreException e) {
         throw new IOException(e.getMessage());
      }
   }
}
