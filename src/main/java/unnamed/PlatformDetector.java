/*
 * Works out which raw key codes the device uses and records them as pairs in keyMap, translated to
 * 65517, 65518 and sometimes Canvas.KEY_STAR, which mapKey then applies. detect has to run with
 * the MIDlet and a Canvas before mapKey maps anything. It tries platform-name substrings, vendor
 * system properties, Canvas key names, optional vendor classes and the canvas width in a fixed
 * order; the first match adds its pairs and returns. The stored MIDlet also backs openUrl and
 * getAppProperty, which give false or null when it is absent or throws.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public final class PlatformDetector
{
    /**
     * The single shared instance; the private constructor allows no other.
     */
    public static final PlatformDetector instance = new PlatformDetector();
    /**
     * A flat array of (device code, mapped code) pairs, empty until detect adds some.
     */
    private int[] keyMap;

    public MIDlet midlet;

    /**
     * Set only by the detect branches that assign it; the other branches add mappings and leave it
     * unchanged.
     */
    public boolean recognized;
    /**
     * When true, openUrl reports success even if platformRequest returns false.
     */
    public boolean allowAll;

    private PlatformDetector() {
        this.keyMap = new int[0];
    }

  public final int mapKey(int key) {
        int length = this.keyMap.length;
        // Pairs are scanned from the end, so a later mapping for the same code wins; an unmapped
        // code is returned unchanged.
        while(length >= 2) {
            if(this.keyMap[length - 2] == key) {
                return this.keyMap[length - 1];
            }
            length += -2;
        }

        return key;
    }

    private void addMapping(int key, int mappedKey) {
        int length = this.keyMap.length;
        // The new pair is written to the last two slots, which relies on grow returning an array
        // two ints longer with the old pairs kept.
        this.keyMap = ArrayUtil.grow(this.keyMap, 2);
        this.keyMap[0 + length] = key;
        this.keyMap[length + 1] = mappedKey;
    }

  public final boolean openUrl(String url) {
      try {
          if(this.midlet == null) {
              return false;
          }
          if(this.midlet.platformRequest(url) || this.allowAll) {
              return true;
          }

          return false;
      } catch(Exception e) {
          return false;
      }
    }

    public final String getAppProperty(String key) {
        try {
            if(this.midlet == null) {
                return null;
            }
            return this.midlet.getAppProperty(key);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Returns null instead of passing on any exception from the lookup.
     */
    public static String getSystemProperty(String key) {
        try {
            return System.getProperty(key);
        } catch(Exception e) {
            return null;
        }
    }

    public final void detect(MIDlet midlet, Canvas canvas) {
        String plat;
        this.midlet = midlet;
        // A missing platform property becomes the empty string, so the substring checks below
        // simply fail.
        String platform = System.getProperty("microedition.platform");
        if(platform == null) {
            plat = "";
        } else {
            plat = platform;
        }

        if(plat.indexOf("SonyEricsson") != -1) {
            // This sub-case maps codes 2 and 5 and, unlike the other branch, leaves recognized
            // unchanged.
            if(plat.indexOf("P9") != -1) {
                this.addMapping(2, 65517);
                this.addMapping(5, 65518);
                return;
            }

            this.recognized = true;
            this.addMapping(-6, 65517);
            this.addMapping(-7, 65518);
            return;
        }

        if(System.getProperty("com.siemens.IMEI") != null || System.getProperty("com.siemens.MNC") != null) {
            this.addMapping(-1, 65517);
            this.addMapping(-4, 65518);
            return;
        }

        if(plat.indexOf("Nokia") != -1) {
            this.addMapping(-6, 65517);
            this.addMapping(-7, 65518);
            return;
        }

        boolean recognized = false;
        boolean foundSoft1 = false;
        try {
            // getKeyName throws IllegalArgumentException for a code the device lacks, so each
            // probe is wrapped and a failure just moves on to the next.
            if(canvas.getKeyName(-21).equals("SOFT1")) {
                foundSoft1 = true;
                recognized = true;
            }
        }
        catch(IllegalArgumentException e) {
        }

        if(!recognized) {
            try {
                if(canvas.getKeyName(21).equals("SOFT1")) {
                    foundSoft1 = false;
                    recognized = true;
                }
            }
            catch(IllegalArgumentException e) {
            }

            if(!recognized) {
                try {
                    // Each Class.forName probe succeeds only if that class exists. The first one
                    // found ends the search with foundSoft1 still false, so the positive codes get
                    // mapped.
                    Class.forName("com.motorola.funlight.FunLight");
                    recognized = true;
                }
                catch(ClassNotFoundException e) {
                }

                if(!recognized) {
                    try {
                        Class.forName("com.motorola.graphics.j3d.Vector3D");
                        recognized = true;
                    }
                    catch(ClassNotFoundException e) {
                    }

                    if(!recognized) {
                        try {
                            Class.forName("com.motorola.multimedia.Lighting");
                            recognized = true;
                        }
                        catch(ClassNotFoundException e) {
                        }

                        if(!recognized) {
                            try {
                                Class.forName("com.motorola.multimedia.Vibrator");
                                recognized = true;
                            }
                            catch(ClassNotFoundException e) {
                            }

                            if(!recognized) {
                                try {
                                    Class.forName("com.motorola.phonebook.PhoneBookRecord");
                                    recognized = true;
                                }
                                catch(ClassNotFoundException e) {
                                }

                                if(!recognized) {
                                    try {
                                        Class.forName("com.motorola.io.FileConnection");
                                        recognized = true;
                                    }
                                    catch(ClassNotFoundException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if(recognized) {
            this.recognized = true;
            // foundSoft1 chooses between the negative codes -21 to -23 and the positive codes 21
            // to 23.
            if(foundSoft1) {
                this.addMapping(-21, 65517);
                this.addMapping(-22, 65518);
                this.addMapping(-23, Canvas.KEY_STAR);
            }
            else {
                this.addMapping(21, 65517);
                this.addMapping(22, 65518);
                this.addMapping(23, Canvas.KEY_STAR);
            }

            return;
        }

        if(plat.indexOf("intent") != -1) {
            this.recognized = true;
            this.addMapping(57345, 65517);
            this.addMapping(57346, 65518);
            return;
        }

        int canvasWidth = canvas.getWidth();
        int expectedWidth = 208;
        // Reached only after every name and class probe has failed.
        if(canvasWidth == expectedWidth) {
            this.recognized = true;
            this.addMapping(2, 65517);
            this.addMapping(5, 65518);
            return;
        }

        try {
            // Both key names have to match; a throw from either one falls through to the fallback.
            if (canvas.getKeyName(-202).equals("SOFT1") && (canvas.getKeyName(-203).equals("SOFT2"))) {
                addMapping(-202, 65517);
                addMapping(-203, 65518);
                return;
            }
        } catch (IllegalArgumentException e) {
        }

        // The fallback when nothing matched maps -6 and -7 without setting recognized.
        this.addMapping(-6, 65517);
        this.addMapping(-7, 65518);
    }

}
