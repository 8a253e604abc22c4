/*
 * Keeps the playing flag in step with play, stop and player events, and loopsLeft counts down on
 * each endOfMedia event. Every player call swallows exceptions, so a failing call leaves the flags
 * as they were. play, stop and rewind do nothing until prepare has built a player.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays the byte range through a MIDP Player. prepare creates the player; release releases it.
 */
public class SoundClip extends ByteSlice implements PlayerListener {
   public String mimeType;
   public Player player = null;
   public boolean playing = false;
   public int loopsLeft;

   public SoundClip(byte[] bytes, int offset, int length, String mimeType) {
      super(bytes, offset, length);
      this.mimeType = mimeType;
   }

   public final void play(int loopCount) {
      // Ignored while already playing. A loopCount of 0 leaves the player's loop count and
      // loopsLeft as they were.
      if(this.player != null && !this.playing) {
         try {
            if(loopCount != 0) {
               this.player.setLoopCount(loopCount);
               this.loopsLeft = loopCount;
            }

            this.player.start();
            // Set only if start returns normally.
            this.playing = true;
         } catch (Exception e) {
            ;
         }
      }

   }

   public final void stop() {
      if(this.player != null && this.playing) {
         try {
            this.player.stop();
            this.playing = false;
         } catch (Exception e) {
            ;
         }
      }

   }

   public final void release() {
      if(this.player != null) {
         try {
            this.player.stop();
            this.player.deallocate();
            this.player.close();
         } catch (Exception e) {
            ;
         }

         // Cleared even if stop, deallocate or close threw, so a later prepare builds a fresh
         // player.
         this.player = null;
      }

   }

   public final void rewind() {
      // Rewinding only happens while playing.
      if(this.player != null && this.playing) {
         try {
            this.player.setMediaTime(0L);
         } catch (Exception e) {
            ;
         }
      }

   }

   public final synchronized boolean isPlaying() {
      return this.playing;
   }

   public final void prepare() {
      InputStream stream = null;
      // Builds the player once. If createPlayer fails, player stays null. If listening or prefetch
      // fails, release releases it again.
      if(this.player == null) {
         try {
            stream = new ByteArrayInputStream(this.bytes, this.offset, this.length);
         } catch (Exception e) {
            ;
         }

         try {
            this.player = Manager.createPlayer(stream, this.mimeType);

            try {
               this.player.addPlayerListener(this);
               this.player.prefetch();
            } catch (Exception e) {
               this.release();
            }
         } catch (Exception e) {
            ;
         }

         // The byte stream is closed after the player has been created and prefetched, whether or
         // not those steps succeeded.
         if(stream != null) {
            try {
               stream.close();
            } catch (Exception e) {
               ;
            }
         }
      }

   }

   public void playerUpdate(Player player, String event, Object eventData) {
      // These strings are the MIDP PlayerListener event names. A started event sets playing even
      // when the start did not come through play.
      if(event.equals("endOfMedia")) {
         this.playing = false;
         --this.loopsLeft;
      } else if(event.equals("started")) {
         this.playing = true;
      }

   }

   public boolean equals(Object obj) {
      // For two SoundClips the result is true if the ByteSlice equality holds or if this player is
      // non-null and equals the other's player; for anything else it is plain ByteSlice equality.
      return obj instanceof SoundClip?super.equals(obj) || this.player != null && this.player.equals(((SoundClip)obj).player):super.equals(obj);
   }
}
