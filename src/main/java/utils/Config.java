/*
 * Keeps app settings as strings, seeded with defaults and overwritten from the SQLite store at
 * construction. Getters parse the strings into booleans or ints, and setters change only the
 * in-memory table until saveSettings writes it out. The full-version flag comes from comparing the
 * stored full_version value with an MD5 digest built from the device's Android ID.
 */
package utils;

import android.provider.Settings;
import android.util.Log;

import com.fenlatra.karaoke.Main;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;

public class Config {
	/**
	 * Only names put here by the constructor are read back from the database, so a new setting
	 * needs a default entry.
	 */
	Hashtable<String, String> mSettings = new Hashtable<String, String>();
	public boolean is_full_version = false;

    public SQLBase db_link;

    public String mImei = "";

	public Config(SQLBase db)
	{
        // mImei starts as an empty string, so this branch runs on every construction; a missing
        // Android ID falls back to a fixed identifier.
        if (mImei == null || mImei.length() < 1) {
            String android_id = Settings.Secure.getString(Main.main_link.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (android_id == null || android_id.length() < 1) {
                mImei = "112233445566";
            } else {
                mImei = android_id;
            }
        }

        db_link = db;
		//setup config with default value
		mSettings.put("music_enable", "1");
		mSettings.put("sound_enable", "1");
		mSettings.put("vibro_enable", "1");
        mSettings.put("app_starts", "0");
        mSettings.put("voted", "0");
        mSettings.put("full_version", "0");
        mSettings.put("snooze_time", "0");
        mSettings.put("scene_type", "0");

		// Must follow the defaults above, because loading copies only keys that are already
		// present in mSettings.
		loadSettings();
	}

	public void loadSettings()
	{
		Hashtable<?,?> settings = db_link.loadSettings();
		if (settings != null) {
			// Iterates this object's keys rather than the stored ones, so rows with unknown names
			// are ignored and keys absent from storage keep their defaults.
			Enumeration<String> names = mSettings.keys();

		    while(names.hasMoreElements()){
		        String name = names.nextElement();
		        
		        String new_value = (String)settings.get(name);
		        if (new_value != null) {
		        	mSettings.put(name, new_value);
		        }
		    }
            // The default "0" can never equal a 32-character hex digest, so full version is
            // enabled only by a value that setFullVersion(true) stored for the same device ID.
            is_full_version = (mSettings.get("full_version").equals(getFullVersionHash()) ? true : false);

			return;
		}
	}
	
	public void saveSettings()
	{
        if (db_link != null) {
            db_link.saveSettings(mSettings);
        }
	}
	
	/**
	 * An unknown name logs an error and yields an empty string, which the boolean getters read as
	 * false and the int parsers reject.
	 */
	private String getValue (String name)
	{
		String value = mSettings.get(name);
		if (value == null)
		{
			Log.e("ZZZ","value=null with name="+name);
			value = "";
		}
		return value;
	}
	
	private String boolToStr (boolean value)
	{
		return ((value)? "1" : "0");
	}
	
	/**
	 * Example: app_starts "3" with incr 1 becomes "4"; a value that does not parse is logged and
	 * left unchanged.
	 */
	private void incrIntValue(String value, int incr)
	{
        try {
            String old_value = getValue(value);
            int new_value = Integer.parseInt(old_value)+incr;
            mSettings.put(value, "" + new_value);
        } catch (Exception e) {
            Log.e("ZZZ","exception="+e.toString());
        }
	}
	
	public boolean isMusicEnabled()
	{
		return getValue("music_enable").equals("1");
	}
	
	public void setMusicEnabled(boolean state)
	{
		mSettings.put("music_enable", boolToStr(state));
	}
	
	public boolean isSoundEnabled()
	{
		return getValue("sound_enable").equals("1");
	}
	
	public void setSoundEnabled(boolean state)
	{
		mSettings.put("sound_enable", boolToStr(state));
	}
	
	public boolean isVibroEnabled()
	{
		return getValue("vibro_enable").equals("1");
	}
	
	public void setVibroEnabled(boolean state)
	{
		mSettings.put("vibro_enable", boolToStr(state));
	}

    public String getTotalAppStarts()
    {
        return getValue("app_starts");
    }

	public void incrAppStarts()
	{
		incrIntValue("app_starts",1);
	}

	public boolean isVoted() {
		return getValue("voted").equals("1");
	}

	public void setVoted(boolean state) {
		mSettings.put("voted", boolToStr(state));
	}

    /**
     * Any stored value that does not parse, including an empty string, yields 0.
     */
    public int getSnoozeTime() {
        int value = 0;
        try {
            String old_value = getValue("snooze_time");
            value = Integer.parseInt(old_value);
        } catch (Exception e) {
            value = 0;
        }

        return value;
    }

    public void setSnoozeTime(int minutes_to_snooze) {
        mSettings.put("snooze_time", "" + minutes_to_snooze);
    }

    public int getSceneType() {
        int value = 0;
        try {
            String old_value = getValue("scene_type");
            value = Integer.parseInt(old_value);
        } catch (Exception e) {
            value = 0;
        }

        return value;
    }

    public void setSceneType(int scene_type) {
        mSettings.put("scene_type", "" + scene_type);
    }

    public boolean isFullVersionForChangeDiff(int diff) {
        boolean result = is_full_version;

        return result;
    }
    /**
     * Changes only memory; saveSettings must be called to keep the state across restarts.
     */
    public void setFullVersion(boolean state) {
        if (state) {
            mSettings.put("full_version", getFullVersionHash());
        } else {
            mSettings.put("full_version", "0");
        }

        is_full_version = state;
    }

    public String getFullVersionHash() {
        return GetMD5Hash(mImei+"zasAdse3v");
    }

    /**
     * Returns the lowercase hex form with two digits per byte, adding a leading zero where needed
     * (byte 0x0A becomes "0a"), so the result is always 32 characters, or an empty string if MD5
     * is unavailable.
     */
    public static String GetMD5Hash(String pass)
    {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(pass.getBytes());

            byte[] passDigest = digest.digest();
            String h;

            StringBuffer hexPass = new StringBuffer();
            for (int i = 0; i < passDigest.length; i++) {
                h = Integer.toHexString(0xFF & passDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexPass.append(h);
            }

            return hexPass.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
