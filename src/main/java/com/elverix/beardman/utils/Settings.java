/*
 * Holds the game's progress and options in static fields and moves them to and from libGDX
 * Preferences. The sound flag and run count are stored plain. Gold, gems, unlocked levels, bought
 * beards, per-level data and power-up counts are each written as a delimited string, encrypted by
 * one shared MCrypt instance and stored as hex. load replaces or updates the fields from saved
 * data. save writes every field back and then flushes.
 */
package com.elverix.beardman.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.elverix.beardman.world.BeardColor;
import com.elverix.beardman.world.PowerUp;

public class Settings {

    public static int GOLD_MULTIPLIER = 50;
    public static int GOLD_INDEX = 0, OIL_INDEX = 1;

    public static Num maxLevels = new Num(100), gold = new Num(0), gems = new Num(0), unlockedLevels = new Num(1);
    public static int currentLevel, numRuns;
    /**
     * Sized from maxLevels, so it has 100 rows of two ints each, and level numbers used with it
     * are 1-based.
     */
    public static int[][] levelData = new int[maxLevels.getNumber()][2];
    private static MCrypt mcrypt = new MCrypt(MCrypt.generateKey(20), "ac09b3fe29e87d0d");
    public static boolean soundEnabled;
    /**
     * Filled in the static block with one Num per PowerUp. load changes these same Num objects in
     * place, so references returned by getPowerUpNum stay current.
     */
    private static ArrayMap<PowerUp, Num> powerUpMap = new ArrayMap<PowerUp, Num>();
    private static String defaultPowerUps;

    static {
        // Initialize multi-dimensional array
        for(int i = 0; i < levelData.length; i++) {
            levelData[i] = new int[2];
        }

        // Initialize defaultPowerUps
        StringBuilder sb = new StringBuilder();
        PowerUp[] powerUps = PowerUp.values();
        for(int i = 0; i < powerUps.length; i++) {
            powerUpMap.put(powerUps[i], new Num(0));
            // Builds NAME:0 pairs joined by ';'. When no saved power-up string exists, load
            // decrypts this default and gets a zero count for every power-up.
            sb.append(powerUps[i]).append(":").append("0");
            if(i < powerUps.length - 1) sb.append(";");
        }
        try {
            defaultPowerUps = MCrypt.bytesToHex(mcrypt.encrypt(sb.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(Preferences prefs) {
        soundEnabled = prefs.getBoolean("soundEnabled", false);
        numRuns = prefs.getInteger("numRuns", 0);

        // All encrypted fields share one try. An exception at any step leaves every later field
        // unread, keeping its previous value; on a fresh install the defaults below fail to
        // decrypt, so gold, gems and unlockedLevels keep their starting values.
        try {
            // gold, gems and unlockedLevels are replaced by new Num objects, so a Num reference
            // taken before load keeps the old value.
            gold = new Num(Integer.parseInt(new String(mcrypt.decrypt(prefs.getString("gold", "20915d60da242fa7a2c74384c4d3d3f4")))));
            gems = new Num(Integer.parseInt(new String(mcrypt.decrypt(prefs.getString("gems", "b298945bc0a4f35dc063a9c4ffd39728")))));
            unlockedLevels = new Num(Integer.parseInt(new String(mcrypt.decrypt(prefs.getString("unlockedLevels", "cc417e19df8168063599d334e8956fa5")))));

            // Beards
            String beard;
            String[] split;
            // Holds only bought beards, each as NAME:flag where "1" marks equipped. Load sets
            // these flags but never clears them. With none bought the string is empty, and
            // split gives one empty entry, which is skipped.
            String[] beards = new String(mcrypt.decrypt(prefs.getString("beards", "ba75e618be6c96e53498dcfb2de6e4b0"))).split(";");
            for(int i = 0; i < beards.length; i++) {
                beard = beards[i];
                if(beard.isEmpty()) continue;
                split = beard.split(":");
                BeardColor bc = BeardColor.valueOf(split[0]);
                bc.bought = true;
                if("1".equals(split[1])) {
                    bc.equipped = true;
                }
            }

            // Level data
            String[] levels = new String(mcrypt.decrypt(prefs.getString("levelData", "fa89950429140d3452376d05835e6c13"))).split(";");
            String[] curr;
            for(int i = 0; i < levels.length; i++) {
                curr = levels[i].split(",");
                levelData[i][0] = Integer.parseInt(curr[0]);
                levelData[i][1] = Integer.parseInt(curr[1]);
            }

            // Power ups
            String[] powerUps = new String(mcrypt.decrypt(prefs.getString("powerUps", defaultPowerUps))).split(";");
            String name;
            int amount;
            for(int i = 0; i < powerUps.length; i++) {
                split = powerUps[i].split(":");
                name = split[0];
                amount = Integer.parseInt(split[1]);
                // The lookup relies on the static block having already added an entry for every
                // PowerUp; set changes that Num in place.
                powerUpMap.get(PowerUp.valueOf(name)).set(amount);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when decryption or parsing failed, so equipped beards are refreshed from
        // whatever flags were set before the failure.
        BeardColor.setEquippedBeards();
    }

    /**
     * All encrypted fields share one try, so an exception skips the later fields. The values
     * already put are still flushed at the end.
     */
    public static void save(Preferences prefs) {
        prefs.putBoolean("soundEnabled", soundEnabled);
        prefs.putInteger("numRuns", numRuns);

        try {
            prefs.putString("gold", MCrypt.bytesToHex(mcrypt.encrypt(gold.toString())));
            prefs.putString("gems", MCrypt.bytesToHex(mcrypt.encrypt(gems.toString())));
            prefs.putString("unlockedLevels", MCrypt.bytesToHex(mcrypt.encrypt(unlockedLevels.toString())));

            // Beards
            StringBuilder sb = new StringBuilder();
            BeardColor[] beardColors = BeardColor.values();
            BeardColor curr;
            for(int i = 0; i < beardColors.length; i++) {
                curr = beardColors[i];
                if(curr.bought) {
                    // Only bought beards are written, which is why load marks every listed beard
                    // as bought.
                    sb.append(curr).append(":").append(curr.equipped ? "1" : "0").append(";");
                }
            }
            prefs.putString("beards", MCrypt.bytesToHex(mcrypt.encrypt(sb.toString())));

            // Level data
            sb = new StringBuilder();
            for(int[] row : levelData) {
                sb.append(row[0]).append(",").append(row[1]).append(";");
            }
            prefs.putString("levelData", MCrypt.bytesToHex(mcrypt.encrypt(sb.toString())));

            // Power ups
            sb = new StringBuilder();
            ArrayMap.Entries<PowerUp, Num> entries = powerUpMap.entries();
            for(ObjectMap.Entry<PowerUp, Num> e : entries) {
                // e.value prints through Num.toString, so the plain count is saved rather than the
                // offset form.
                sb.append(e.key).append(":").append(e.value).append(";");
            }
            prefs.putString("powerUps", MCrypt.bytesToHex(mcrypt.encrypt(sb.toString())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        prefs.flush();
    }

    public static Num getPowerUpNum(PowerUp powerUp) {
        return powerUpMap.get(powerUp);
    }

    public static int[] getCurrentLevelData() {
        // currentLevel is 1-based, so level 1 reads row 0. Its default of 0, or any value above
        // 100, throws ArrayIndexOutOfBoundsException.
        return levelData[currentLevel - 1];
    }

    public static int[] getLevelData(int level) {
        return levelData[level - 1];
    }

}
